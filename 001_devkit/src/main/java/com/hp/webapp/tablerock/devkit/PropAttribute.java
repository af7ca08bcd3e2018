package com.hp.webapp.tablerock.devkit;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Attributes read from a Java properties file into the inherited m_Tree.
 */
public class PropAttribute extends Attribute {

    /**
     * The name of the file from which the information was retrieved.
     */
    private String           m_filename;

    /**
     * Create a new attribute list from the given file
     * @param filename the file to load the information from
     */
    public PropAttribute(String filename)
    {
        super( );
        // A null filename leaves both the tree and m_filename empty, and nothing is loaded.
        if ((filename != null))
        {
            m_filename = filename;
            load(filename);
        }
    }

    /**
     * Create a new attribute list from an existing object
     * @param that the object to duplicate
     */
    public PropAttribute(PropAttribute that)
    {
        super(that);
        m_filename = that.m_filename;
    }

    /**
     * Load the tree from the given file
     * @param filename the file to load
     * @return a flag indicating successful (true) or failed (false) object
     */
    public boolean load(String filename)
    {
        boolean bReturn = true;

        // Entries merge into the existing tree: keys from the file overwrite equal keys and other
        // keys stay. prop.load finishes before any put, so a file that fails to parse leaves the
        // tree unchanged.
        try (FileInputStream fis = new FileInputStream(filename)) {
            Properties prop = new Properties();
            prop.load(fis);

            Enumeration pNames = prop.propertyNames();
            StringBuffer strName = new StringBuffer();
            while (pNames.hasMoreElements()) {
                // Capacity is never below length, so this clears the whole buffer.
                strName.delete(0, strName.capacity());
                strName.append(pNames.nextElement());
                m_Tree.put(strName.toString(), prop.getProperty(strName.toString()));
            }
        }
        catch (Exception ex)
        {
            System.out.println("PropAttribute::load: Exception: " + ex.getMessage());
            LogFile.msg("PropAttribute::load: Exception: " + ex.getMessage());
            bReturn = false;
        }

        return bReturn;
    }

/**
* Return a printable string which formats the list of attributes.
* @return String a printable string representation of the class
*/
    public String toString ()
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("com.hp.webapp.devkit.PropAttribute: ");
        strBuf.append(m_filename);
        strBuf.append("\r\n");
        // The keys are copied into a sorted set so output is alphabetical. This requires every key
        // to be a String.
        TreeSet keys = new TreeSet(m_Tree.keySet());
        Iterator iter = keys.iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            strBuf.append("  - ");
            strBuf.append(key );
            strBuf.append(" = '");
            strBuf.append(m_Tree.get(key));
            strBuf.append("'\r\n");
        }
        return strBuf.toString();
    }

    /**
     * return a full duplicate of this object
     *
     * @return the duplicated object
     */
    public Attribute duplicate()
    {
        return new PropAttribute(this);
    }

/**
* Update the attribute with the target the 'target' node is replaced
* or added in the tree.
*/
    public boolean update(String updateType, String updateTarget)
    {
        String strTarget = updateTarget;

        // If the target is itself a key, its value is used as the file name. The lookup runs
        // before the clear below, so "Complete" still resolves it.
        if ( m_Tree.containsKey(updateTarget) ) {
            strTarget = (String) m_Tree.get(updateTarget);
        }

        // "Complete" replaces the contents; any other type merges into them.
        if ( updateType.equals("Complete") ) {
            m_Tree.clear();
        }

        return load (strTarget);
    }

}
