package com.hp.webapp.tablerock.devkit.parser;

/**
 * ObjParameter - a constructor parameter collected by the ObjectHandler: its value
 *                and the class the constructor declares for it (the className
 *                attribute), or else the class of the value.
 */
public class ObjParameter {
    protected String m_className;
    protected Object m_value;

    public ObjParameter(String className, Object value) {
        m_className = className;
        m_value = value;
    }

    public Class getObjClass() throws ClassNotFoundException {
        if (m_className != null)
            return Class.forName(m_className);
        return m_value.getClass();
    }

    public Object getValue() {
        return m_value;
    }
}
