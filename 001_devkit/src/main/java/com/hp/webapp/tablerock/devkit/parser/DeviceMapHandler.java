/*
 * Routes parse events for a map definition document into two maps supplied by the caller. Until
 * the MapDefinition root tag is seen, every other begin tag is refused. After it, a
 * RegularMappings or DynamicMappings section gets a PrinterMappingsHandler that fills the regular
 * or dynamic map, and any other section gets a SkipTagHandler. Each event goes first to
 * childBeginTag or childEndTag, and this class acts on the tag only when that call returns false.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/*
<!DOCTYPE MapDefinition PUBLIC "HP-Java" "MapDef.dtd">
<MapDefinition>
    <RegularMappings>
        <MapContainer from="value1" to="value2"/>
    </RegularMappings>
    <DynamicMappings>
        <MapContainer from="value1" to="value2"/>
    </DynamicMappings>
</MapDefinition>
*/
public class DeviceMapHandler extends XMLHandler implements IParserConstants {
    /**
     * Name of the last begin tag this handler took itself. An end tag with the same name closes
     * the section and drops the child handler.
     */
    protected String m_currentTag;
    protected String m_tagName;
    protected Map m_pml,
                  m_dynamic;
    protected boolean m_bRootFound;

    /**
     * The two maps are not filled here but by the PrinterMappingsHandler created for each section.
     */
    public DeviceMapHandler(Map pml, Map dynamic) {
        m_bRootFound = false;
        m_currentTag = null;
        m_pml = pml;
        m_dynamic = dynamic;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        boolean bReturn = childBeginTag(theTag);

        if (!bReturn) {
            bReturn = true;
            // This is stored even before the root is found, so the root tag itself becomes
            // m_currentTag until a section opens.
            m_currentTag = theTag;

            if (m_bRootFound) {
                // Found MapDefiniton, waiting for Regular or Dynamic
                if (theTag.equals(kRegularMapping)) {
                    createPrinterMappingsHandler(m_pml);
                } else if (theTag.equals(kDynamicMapping)) {
                    createPrinterMappingsHandler(m_dynamic);
                } else {
                    createSkipTagHandler();
                }
            } else if (theTag.equals(kMapRootTag)) {
                m_bRootFound = true;
            } else {
                // Any tag outside a MapDefinition is left unhandled, so the caller gets false.
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = childEndTag(theTag);

        if (!bReturn) {
            bReturn = true;

            if (theTag.equals(m_currentTag)) {
                // Ended the Regular or Dynamic section
                m_currentTag = null;
                // The child gets its end call before it is cleared, and later events then reach
                // this handler directly until the next section opens.
                childDocumentEnd();
                m_currentHandler = null;
            } else if (theTag.equals(kMapRootTag)) {
                // Ended the MapDefiniton
                m_bRootFound = false;
            } else {
                bReturn = false;
            }
        }
        return bReturn;
    }

    // ================================================================== //
    // helper methods
    // ================================================================== //

    protected void createPrinterMappingsHandler(Map container) {
        m_currentHandler = new PrinterMappingsHandler(container);
    }

    protected void createSkipTagHandler() {
        // This reads m_currentTag, so it must run after onBeginTag has stored the new tag, which
        // is the order onBeginTag uses.
        m_currentHandler = new SkipTagHandler(m_currentTag);
    }
}
