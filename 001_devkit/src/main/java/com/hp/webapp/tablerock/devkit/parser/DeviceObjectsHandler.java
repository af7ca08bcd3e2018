/*
 * Sends parse events for a PmlObject or SnmpObject document into two object maps supplied by the
 * caller. Either root name switches the handler into section mode. In that mode a Regular section
 * fills the regular map and a Dynamic section fills the dynamic map, each through its own
 * PrinterObjectsHandler, and any other section is skipped. Begin and end tags go to the active
 * child first through childBeginTag and childEndTag, and are handled here only when the child
 * returns false.
 */
package com.hp.webapp.tablerock.devkit.parser;

import java.util.Map;

/*
<!DOCTYPE PmlObject|SnmpObject PUBLIC "HP-Java" "Object.dtd">
<PmlObject>
    <Regular >
        <Object ...>
        <Object ...>
    </Regular>
    <Dynamic>
        <Object ...>
        <Object ...>
    </Dynamic>
</PmlObject>
*/
public class DeviceObjectsHandler extends XMLHandler implements IParserConstants {
    /**
     * Holds the section tag that was last opened. A matching end tag ends the child handler.
     */
    protected String m_currentTag;
    protected String m_tagName;
    protected Map m_pml,
                  m_dynamic;
    protected boolean m_bRootFound;

    public DeviceObjectsHandler(Map pml, Map dynamic) {
        m_bRootFound = false;
        m_currentTag = null;
        m_pml = pml;
        m_dynamic = dynamic;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        // A true result from the child means it consumed the tag, so none of the checks below run.
        boolean bReturn = childBeginTag(theTag);

        if (!bReturn) {
            bReturn = true;
            m_currentTag = theTag;

            if (m_bRootFound) {
                // Found PmlObjects, waiting for Regular or Dynamic
                if (theTag.equals(kRegular)) {
                    createPrinterObjectsHandler(m_pml);
                } else if (theTag.equals(kDynamic)){
                    createPrinterObjectsHandler(m_dynamic);
                } else {
                    createSkipTagHandler();
                }
            } else if (theTag.equals(kPmlRootTag) || theTag.equals(kSnmpRootTag)) {
                m_bRootFound = true;
            } else {
                // Before either root tag appears, every tag is refused by returning false.
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = childEndTag(theTag);

        if (!bReturn) {
            bReturn = true;

            // This check comes before the root check, so an end tag equal to m_currentTag is
            // always treated as the end of a section.
            if (theTag.equals(m_currentTag)) {
                // Ended the Regular/Dynamic section
                m_currentTag = null;
                // The child is finished through childDocumentEnd before m_currentHandler is
                // cleared. Clearing it lets the next Regular or Dynamic begin tag reach this
                // handler.
                childDocumentEnd();
                m_currentHandler = null;
            } else if (theTag.equals(kPmlRootTag) || theTag.equals(kSnmpRootTag)) {
                // Ended the PmlObject/SnmpObject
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

    protected void createPrinterObjectsHandler(Map container) {
        m_currentHandler = new PrinterObjectsHandler(container);
    }

    protected void createSkipTagHandler() {
        // This depends on m_currentTag already holding the tag that opened the skipped section.
        m_currentHandler = new SkipTagHandler(m_currentTag);
    }
}
