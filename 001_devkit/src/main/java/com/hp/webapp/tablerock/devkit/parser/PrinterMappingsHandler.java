package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/*
    <RegularMappings>
        <MapContainer from="value1" to="value2"/>
    </RegularMappings>

    Each MapContainer maps the name "from" (the name shown by the map) to the
    name "to" (the name in the mapped attribute): container.put(from, to).
*/
public class PrinterMappingsHandler extends XMLHandler implements IParserConstants {
    protected static final String kMapContainer = "MapContainer",
                                  kFromAttr     = "from",
                                  kToAttr       = "to";

    protected Map m_container;
    protected boolean m_bInMap;
    protected String m_from, m_to;

    public PrinterMappingsHandler(Map container) {
        m_container = container;
        m_bInMap = false;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        if (m_bInMap || !theTag.equals(kMapContainer)) {
            return false;
        }
        m_bInMap = true;
        m_from = m_to = null;
        return true;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        if (!m_bInMap) {
            return false;
        }
        if (theAttribute.equals(kFromAttr)) {
            m_from = attrValue;
        } else if (theAttribute.equals(kToAttr)) {
            m_to = attrValue;
        } else {
            return false;
        }
        return true;
    }

    public boolean onEndTag(String theTag) {
        if (!m_bInMap || !theTag.equals(kMapContainer)) {
            // the end of the RegularMappings/DynamicMappings section is the parent's
            return false;
        }
        m_bInMap = false;

        if (m_from == null || m_to == null) {
            System.out.println("PrinterMappingsHandler: MapContainer without from or to");
            return false;
        }
        m_container.put(m_from, m_to);
        return true;
    }
}
