/*
 * Translates between enumeration names and their integer codes. The constructor parses a
 * "name(code);..." string into one map per direction, and the two mapping methods read them.
 */
package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

public class EnumObject extends PrinterObject {

    HashMap m_StrToIntMap = null;
    HashMap m_IntToStrMap = null;

    public EnumObject(String oid, Integer access, Integer syntax, String items) {
        super(oid,access,syntax);
        processItems(items);
    }

    /**
     * Gives null when the code has no listed name.
     */
    protected Object mapObjToXml(Object objValue) {
        return m_IntToStrMap.get(objValue);
    }

    /**
     * An unknown name gives null rather than an exception; only a non-String input throws.
     */
    protected Object mapXmlToObj(Object xmlValue) throws PrinterObjectAttributeException {

        if(xmlValue instanceof String) {
            return m_StrToIntMap.get(xmlValue);
        } else {
            throw new PrinterObjectAttributeException("incompatible types: string required");
        }
    }

    /**
     * For "idle(1);busy(2)", "idle" maps to 1 and "busy" to 2, both ways. A later duplicate name
     * or code overwrites the earlier entry.
     */
    private void processItems(String items) {

        m_StrToIntMap = new HashMap();
        m_IntToStrMap = new HashMap();

        // split string using delimiter ';'
        StringTokenizer enumItems = new StringTokenizer(items,";");
        
        while(enumItems.hasMoreTokens()) {
            
            String item = enumItems.nextToken();

            // itemName = string up to '('
            String itemName = item.substring(0,item.indexOf("("));
            // itemValue = string from '(' to ')' change to integer
            Integer itemValue = new Integer(item.substring(item.indexOf("(")+1,item.indexOf(")")));
            
            m_StrToIntMap.put(itemName,itemValue);
            m_IntToStrMap.put(itemValue,itemName);
        }
    }
}
