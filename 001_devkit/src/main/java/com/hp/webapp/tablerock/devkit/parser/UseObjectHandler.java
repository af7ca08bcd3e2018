package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/**
 * UseObjectHandler - the XMLHandler for a UseObject parameter: the value is the
 *                    name of an object already in the device container, e.g.
 *                    <UseObject>ThisDevice</UseObject>
 */
public class UseObjectHandler extends XMLHandler {
    protected Map m_deviceContainer;
    protected String m_objectName;

    public UseObjectHandler(Map deviceContainer) {
        m_deviceContainer = deviceContainer;
        m_objectName = null;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public void onValue(String theValue) {
        m_objectName = theValue;
    }

    // ================================================================== //
    // IParserValue overrides
    // ================================================================== //

    public Object getValue() {
        if (m_objectName == null)
            return null;
        return m_deviceContainer.get(m_objectName);
    }
}
