package com.hp.webapp.tablerock.devkit.parser;

import com.hp.webapp.tablerock.devkit.pml.CollectionObject;
import com.hp.webapp.tablerock.devkit.pml.EnumObject;
import com.hp.webapp.tablerock.devkit.pml.PrinterObject;

import java.util.Map;

/*
    <Regular>
        <Object name="Status" oid="1.1.2.1" access="7" syntax="1" items="ready(1);busy(2);error(3)"/>
        <Object name="Alerts" oid="1.1.2.2" access="7" syntax="8" bits="paperOut(0);doorOpen(1)"/>
        <Object name="DeviceName" oid="1.1.1.2" access="3" syntax="4"/>
    </Regular>

    access: read 1 + write 2 + trap 4; syntax: the data type the attribute
    reads and writes the object with. An object with items is an EnumObject,
    one with bits a CollectionObject, any other a PrinterObject; each is put
    in the container under its name.
*/
public class PrinterObjectsHandler extends XMLHandler implements IParserConstants {
    protected static final String kItemsAttr = "items",
                                  kBitsAttr  = "bits";

    protected Map m_container;
    protected boolean m_bInObject;
    protected String m_name, m_oid, m_access, m_syntax, m_items, m_bits;

    public PrinterObjectsHandler(Map container) {
        m_container = container;
        m_bInObject = false;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        if (m_bInObject || !theTag.equals(kObject)) {
            return false;
        }
        m_bInObject = true;
        m_name = m_oid = m_access = m_syntax = m_items = m_bits = null;
        return true;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        if (!m_bInObject) {
            return false;
        }
        if (theAttribute.equals(kNameAttr)) {
            m_name = attrValue;
        } else if (theAttribute.equals(kOid)) {
            m_oid = attrValue;
        } else if (theAttribute.equals(kAccessType)) {
            m_access = attrValue;
        } else if (theAttribute.equals(kSyntaxType)) {
            m_syntax = attrValue;
        } else if (theAttribute.equals(kItemsAttr)) {
            m_items = attrValue;
        } else if (theAttribute.equals(kBitsAttr)) {
            m_bits = attrValue;
        } else {
            return false;
        }
        return true;
    }

    public boolean onEndTag(String theTag) {
        if (!m_bInObject || !theTag.equals(kObject)) {
            // the end of the Regular/Dynamic section is the parent's
            return false;
        }
        m_bInObject = false;

        if (m_name == null || m_oid == null || m_access == null || m_syntax == null) {
            System.out.println("PrinterObjectsHandler: object without name, oid, access or syntax: " + m_name);
            return false;
        }

        try {
            Integer access = new Integer(m_access);
            Integer syntax = new Integer(m_syntax);
            PrinterObject obj;
            if (m_items != null) {
                obj = new EnumObject(m_oid, access, syntax, m_items);
            } else if (m_bits != null) {
                obj = new CollectionObject(m_oid, access, syntax, m_bits);
            } else {
                obj = new PrinterObject(m_oid, access, syntax);
            }
            m_container.put(m_name, obj);
        } catch (RuntimeException ex) {
            System.out.println("PrinterObjectsHandler: bad object " + m_name + ": " + ex.toString());
            return false;
        }
        return true;
    }
}
