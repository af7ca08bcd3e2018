/*
 * Reads a list of object tags and stores each built object in a shared map under its name
 * attribute. Each object tag, matched ignoring case, starts a new ObjectHandler that shares the
 * same map and substitutions. When the tag ends, that handler's getValue builds the object, which
 * is stored under the name, or reported and skipped if the result is null.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Hashtable;
import java.util.Map;

public class ObjectListHandler extends XMLHandler implements IParserConstants {
    protected Map m_container, m_substitutions;
    protected String m_objectName;

    public ObjectListHandler(Map deviceContainer, Map substitutions) {
        // A null container is replaced by a new Hashtable, and the built objects are put there.
        if (deviceContainer != null)
            m_container = deviceContainer;
        else
            m_container = new Hashtable();

        m_substitutions = substitutions;
        m_objectName = null;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        boolean bReturn = childBeginTag(theTag);

        if (!bReturn) {
            if (theTag.equalsIgnoreCase(kObject)) {
                bReturn = true;
                // The name is cleared at each new object so a name from an earlier object is never
                // reused.
                m_objectName = null;
                createObjectHandler();
            }
        }
        return bReturn;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        boolean bReturn = childAttribute(theAttribute, attrValue);

        if (!bReturn && theAttribute.equalsIgnoreCase(kNameAttr)) {
            m_objectName = attrValue;
            bReturn = true;
        }

        return bReturn;
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = childEndTag(theTag);

        if (!bReturn && theTag.equalsIgnoreCase(kObject)) {

            // getValue is where the object is actually constructed; a construction failure yields
            // null rather than an exception.
            Object theObj = m_currentHandler.getValue();

            if (theObj != null) {
                m_container.put(m_objectName, theObj);
            } else {
                System.out.println("The object named '" + m_objectName + "' is null");
            }

            // Name and child handler are reset so that the next object tag starts fresh.
            m_objectName = null;
            m_currentHandler = null;
            bReturn = true;
        }
        return bReturn;
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    protected void createObjectHandler() {
        m_currentHandler = new ObjectHandler(m_container, m_substitutions);
    }
}
