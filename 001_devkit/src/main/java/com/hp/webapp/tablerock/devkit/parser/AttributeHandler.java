package com.hp.webapp.tablerock.devkit.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * <pre>
 * AttributeHandler - This is the XMLHandler that flattens any document into a tree
 *                    of name/value strings for the XML attributes.
 *
 *  The name of an element is its path below the root element, the tags joined
 *  with ".": &lt;Config&gt;&lt;Version&gt;2&lt;/Version&gt;&lt;/Config&gt; gives "Version" = "2",
 *  &lt;Status&gt;&lt;Tray&gt;&lt;Level&gt;50&lt;/Level&gt;&lt;/Tray&gt;&lt;/Status&gt; gives "Tray.Level" = "50".
 *  A repeated element gets its count from the second one on: "Alert", "Alert[2]", ...
 *  An XML attribute is named by its element's path and its own name: "Tray.id".
 *  The text of the root element itself is named by the root tag.
 * </pre>
 */
public class AttributeHandler extends XMLHandler {
    protected TreeMap m_tree;
    protected Stack m_paths;
    protected Stack m_childCounts;
    protected String m_rootTag;

    public AttributeHandler(TreeMap tree) {
        m_tree = tree;
        m_paths = new Stack();
        m_childCounts = new Stack();
        m_rootTag = null;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        String thePath = "";

        if (m_paths.isEmpty()) {
            m_rootTag = theTag;
        } else {
            // count this tag among its siblings
            Map theCounts = (Map)m_childCounts.peek();
            Integer theCount = (Integer)theCounts.get(theTag);
            int iCount = (theCount == null) ? 1 : theCount.intValue() + 1;
            theCounts.put(theTag, new Integer(iCount));

            String theName = (iCount == 1) ? theTag : theTag + "[" + iCount + "]";
            String theParent = (String)m_paths.peek();
            thePath = (theParent.length() == 0) ? theName : theParent + "." + theName;
        }

        m_paths.push(thePath);
        m_childCounts.push(new HashMap());
        return true;
    }

    public boolean onAttribute(String theAttribute, String attrValue) {
        String thePath = (String)m_paths.peek();
        m_tree.put((thePath.length() == 0) ? theAttribute : thePath + "." + theAttribute, attrValue);
        return true;
    }

    public void onValue(String theValue) {
        String theName = (String)m_paths.peek();
        if (theName.length() == 0)
            theName = m_rootTag;
        m_tree.put(theName, theValue);
    }

    public boolean onEndTag(String theTag) {
        m_paths.pop();
        m_childCounts.pop();
        return true;
    }
}
