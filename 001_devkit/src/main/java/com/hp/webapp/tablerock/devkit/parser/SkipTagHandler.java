package com.hp.webapp.tablerock.devkit.parser;

/**
 * SkipTagHandler - passes over a whole section of a document: every tag,
 *                  attribute and value nested in it is accepted and ignored.
 *                  The end of the section itself is left to the parent handler.
 */
public class SkipTagHandler extends XMLHandler {
    protected String m_tagName;
    protected int m_iDepth;

    public SkipTagHandler(String tagName) {
        m_tagName = tagName;
        m_iDepth = 0;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        m_iDepth++;
        return true;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        return true;
    }

    public void onValue(String theValue) {
    }

    public boolean onEndTag(String theTag) {
        if (m_iDepth == 0) {
            // the end of the skipped section: the parent's
            return false;
        }
        m_iDepth--;
        return true;
    }
}
