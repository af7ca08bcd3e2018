package com.hp.webapp.tablerock.devkit;

import com.hp.webapp.tablerock.devkit.parser.AttributeHandler;
import com.hp.webapp.tablerock.devkit.parser.XMLParser;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Attributes read from an XML file, with AttributeHandler writing into the inherited m_Tree.
 */
public class  XMLAttribute extends Attribute
{
    /**
    * The name of the file from which the information was retrieved.
    */
    protected String           m_filename;

/**
* Create a new attribute list from the given file
* @param filename the file to load the information from
*/
    public XMLAttribute(String filename)
    {
        super( );

        // A file that does not exist yields "", so the tree stays empty and only a message is
        // printed. A null filename throws NullPointerException in verifyFilename.
        m_filename = verifyFilename(filename);
        if (!m_filename.equals( ""))
        {
            load(m_filename);
        }
        else
        {
            System.out.println("XMLAttribute: constructor: parsing failed with file: " + filename);
        }
    }

/**
* Create a new attribute list from an existing object
* @param that the object to duplicate
*/
    public XMLAttribute(XMLAttribute that)
    {
        super(that);
        m_filename = that.m_filename;
    }

/**
* Load the tree from the given file
* @param filename the file to load
* @return a flag indicating successful (true) or failed (false) object
*/
    protected boolean load(String filename)
    {
        boolean bReturn = true;
        // The handler fills m_Tree directly, so parsed entries are added to whatever is already
        // there.
        AttributeHandler theHandler = new AttributeHandler(m_Tree);
        XMLParser theParser = new XMLParser();

        try
        {
            // Only a failure reported by the parser records a last error; an exception is logged
            // but sets none.
            if (!theParser.parseDocument(theHandler, filename))
            {
                bReturn = false;
                setLastError(theParser.getLastError());
            }
        }
        catch (Exception ex)
        {
            System.out.println("XMLAttribute: constructor: parsing failed: " + ex.toString());
            LogFile.msg("XMLAttribute: constructor: parsing failed: " + ex.toString());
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
        StringBuffer strBuf = new StringBuffer("com.hp.webapp.devkit.XMLAttribute: ");
        strBuf.append("filename = ");
        strBuf.append(m_filename);
        strBuf.append("\r\n");
        TreeSet keys = new TreeSet( m_Tree.keySet());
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
* Update the attribute with the target the 'target' node is replaced
* or added in the tree.
*/
    public boolean update(String updateType, String updateTarget)
    {
        String strTarget = updateTarget;

        // A key's value is used as the file name, as in PropAttribute. load receives strTarget
        // unchanged, without verifyFilename, so relative names are not resolved against HomePath
        // here.
        if ( m_Tree.containsKey(updateTarget) ) {
            strTarget = (String) m_Tree.get(updateTarget);
        }

        if ( updateType.equals("Complete") ) {
            m_Tree.clear();
        }

        return load (strTarget);
    }

    /**
     * return a full duplicate of this object
     *
     * @return the duplicated object
     */
    public Attribute duplicate()
    {
        return new XMLAttribute(this);
    }

    /**
     * Relative names are resolved against the HomePath preference. For example, HomePath
     * "/opt/app" and "cfg/a.xml" give "/opt/app/cfg/a.xml". If HomePath is unset, the name is used
     * as given. A missing file returns "".
     */
    private String verifyFilename(String initFilename)
    {
        File theFile = new File(initFilename);

        if (!theFile.isAbsolute())
        {
            theFile = new File((String)Preferences.getValue("HomePath"), initFilename);
        }

        if (theFile.exists())
        {
            return theFile.getAbsolutePath();
        }
        else
        {
            return "";
        }
    }

}
