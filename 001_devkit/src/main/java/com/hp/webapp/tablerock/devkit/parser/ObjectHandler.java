/*
 * Builds one object by reflection from nested XML tags. A class-name element supplies the class to
 * create. Inside a parameter list, each use-object, new-object or value tag gets its own child
 * handler, and when that parameter's tag ends, its value is stored with any class-name attribute.
 * getValue then looks up a public constructor whose parameter types match the stored parameters in
 * order and calls it. Nested object and use-object handlers share the same container map, and
 * substitutions are passed down to value and object handlers unchanged.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class ObjectHandler extends XMLHandler implements IParserConstants {
    /**
     * True between the start and end of the parameter-list tag; it decides whether a tag is taken
     * as a parameter or as the class name.
     */
    protected boolean m_bParameterList;
    protected String  m_currentClass ;
    protected Vector m_Parameters;
    /**
     * Always equal to the size of m_Parameters, because both change together in onEndTag.
     */
    protected int m_iParamCount;
    protected String m_paramName;
    protected Map m_deviceContainer, m_substitutions;
    protected String m_className;

    public ObjectHandler(Map deviceContainer, Map substitutions) {
        // A null container is replaced by a fresh Hashtable, so nested handlers always receive a
        // map to share.
        if (deviceContainer != null)
            m_deviceContainer = deviceContainer;
        else
            m_deviceContainer = new Hashtable();

        m_substitutions = substitutions;
        m_currentClass = null;
        m_bParameterList = false;
        m_iParamCount = 0;
        m_paramName = null;
        m_Parameters = new Vector();
        m_className = null;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        // The active child handler gets the tag first; this handler interprets it only when the
        // child does not claim it.
        boolean bReturn = childBeginTag(theTag);

        if (!bReturn) {
            bReturn = true;

            if (m_bParameterList) {
                // The tag name is remembered so that its matching end tag closes this parameter.
                m_paramName = theTag;
                if (theTag.equals(kUseObject))
                    createUseObjectHandler();
                else if (theTag.equals(kNewObject))
                    createObjectHandler();
                else if (theTag.equals(kNewValue))
                    createValueHandler(null);
                else
                    bReturn = false;
            } else if (theTag.equals(kClassName)) {
                // The class name is read as a string value, whose result becomes m_currentClass
                // when the tag ends.
                createValueHandler("string");
            } else if (theTag.equals(kParameterList)) {
                m_bParameterList = true;
            } else {
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = childEndTag(theTag);

        if (!bReturn) {
            bReturn = true;

            if (m_bParameterList) {
                if (theTag.equals(m_paramName)) {
                    // The parameter pairs the class-name attribute seen for it, if any, with the
                    // child's value; m_className is then cleared so it does not carry over to the
                    // next parameter.
                    m_Parameters.add(new ObjParameter(m_className, m_currentHandler.getValue()));
                    m_iParamCount++;
                    m_className = null;
                    m_currentHandler = null;
                    m_paramName = null;
                } else if (theTag.equals(kParameterList)) {
                    m_bParameterList = false;
                } else {
                    bReturn = false;
                }
            } else if (theTag.equals(kClassName)){
                m_currentClass = (String)m_currentHandler.getValue();
                m_currentHandler = null;
            } else {
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        boolean bReturn = childAttribute(theAttribute, attrValue);

        // A class-name attribute that no child claims is kept for the parameter that ends next.
        if (!bReturn && theAttribute.equals(kClassNameAttr)) {
            m_className = attrValue;
            bReturn = true;
        }

        return bReturn;
    }

    // ================================================================== //
    // IParserValue overrides
    // ================================================================== //

    public Object getValue() {
        // With no class name, or on any reflection failure such as an unknown class, no matching
        // constructor or an exception thrown by the constructor, the result is null.
        if (m_currentClass != null) {
            try {
                Class objClass = Class.forName(m_currentClass);
                Class[] paramClasses = new Class[m_iParamCount];
                Object[] paramValues = new Object[m_iParamCount];
                for (int iIndex = 0; iIndex < m_iParamCount; iIndex++) {
                    ObjParameter theParameter = (ObjParameter)m_Parameters.get(iIndex);
                    paramClasses[iIndex] = theParameter.getObjClass();
                    paramValues[iIndex] = theParameter.getValue();
                }
                // getConstructor needs an exact match of public parameter types in list order,
                // taken from each ObjParameter.
                Constructor objCtor = objClass.getConstructor(paramClasses);
                return objCtor.newInstance(paramValues);
            } catch (Exception ex) {
                System.out.println("ObjectHandler: getValue: " + ex.toString());
            }
        }
        return null;
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    protected void createObjectHandler() {
        m_currentHandler = new ObjectHandler(m_deviceContainer, m_substitutions);
    }

    protected void createUseObjectHandler() {
        m_currentHandler = new UseObjectHandler(m_deviceContainer);
    }

    protected void createValueHandler(String strDataType) {
        m_currentHandler = new ValueHandler(strDataType, m_substitutions);
    }
}
