/*
 * Maps the named bits of an integer bit set to and from per-bit Boolean values. The constructor
 * parses a "name(position);..." string into two lookup maps, one per direction. mapObjToXml then
 * tests one named bit of an Integer value, and mapXmlToObj sets or clears it.
 */
package com.hp.webapp.tablerock.devkit.pml;

import java.util.HashMap;
import java.util.StringTokenizer;

public class CollectionObject extends PrinterObject {

    /**
     * Both maps are filled together by processBits, so each name and its position point at each
     * other; a repeated name or position keeps the last one parsed.
     */
    HashMap m_BitNameToBitIntMap = null;
    HashMap m_BitIntToBitNameMap = null;

    public CollectionObject(String oid, Integer access, Integer syntax, String bits) {
        super(oid,access,syntax);
        processBits(bits);
    }
    public boolean isCollection() {
        return true;
    }

    /**
     * Gives null for a position not listed in the bits string, while getBitInt gives -1 for an
     * unknown name.
     */
    protected String getBitName(Integer bitInt) {
        return (String) m_BitIntToBitNameMap.get(bitInt);
    }

    protected int getBitInt(String bitName) {

        Integer bit = (Integer) m_BitNameToBitIntMap.get(bitName);
        if(null == bit)
            return -1;
        else
            return bit.intValue();
    }

    /**
     * The stored position becomes a mask before testing; for a name at position 3 and a value of
     * 10 (binary 1010), the mask is 8 and 10 & 8 == 8, so the result is true. It returns null for
     * an unknown name or a non-Integer value.
     */
    protected Object mapObjToXml(Object objValue, String bitName) {

        Integer bitInt = (Integer) m_BitNameToBitIntMap.get(bitName);

        if(bitInt != null) {

            int bit = bitInt.intValue();
            if(objValue instanceof Integer) {
                int objVal = ((Integer) objValue).intValue();
                bit = 1 << bit; // bit position to mask
                return new Boolean((objVal & bit) == bit);
            }
        }
        
        return null;
    }

    protected Object mapXmlToObj(Object objValue, String bitName, Object bitValue) throws PrinterObjectAttributeException {
        if(bitValue instanceof Boolean) {

            Integer bitInt = (Integer) m_BitNameToBitIntMap.get(bitName);
            
            if(bitInt != null) {

                int bit = bitInt.intValue();
                bit = 1 << bit; // bit position to mask

                Integer newVal;

                if(((Boolean) bitValue).booleanValue()) {
                    newVal = new Integer(bit | ((Integer) objValue).intValue()); // bit on
                } else {
                    // XOR with all ones inverts the mask, so the AND clears only that bit; with
                    // position 3 and a value of 10, 10 & ~8 gives 2.
                    bit = bit ^ 0xFFFFFFFF;     // turn bit off
                    newVal = new Integer(bit & ((Integer) objValue).intValue());
                }

                return newVal;
            }
            return null;
            
        } else {
            throw new PrinterObjectAttributeException("incompatible types: boolean required");
        }
    }

    /**
     * A token such as "ready(0)" gives the name "ready" at position 0. A token lacking "(" or ")"
     * throws StringIndexOutOfBoundsException, and a non-numeric position throws
     * NumberFormatException.
     */
    private void processBits(String bits) {

        m_BitNameToBitIntMap = new HashMap();
        m_BitIntToBitNameMap = new HashMap();

        // split string using delimiter ';'
        StringTokenizer collectionBits = new StringTokenizer(bits,";");
        
        while(collectionBits.hasMoreTokens()) {
            
            String bit = collectionBits.nextToken();

            // bitName = string up to '('
            String bitName = bit.substring(0,bit.indexOf("("));
            // bitInt = string from '(' to ')' change to integer
            Integer bitInt = new Integer(bit.substring(bit.indexOf("(")+1,bit.indexOf(")")));
            
            m_BitNameToBitIntMap.put(bitName,bitInt);
            m_BitIntToBitNameMap.put(bitInt,bitName);
        }
    }
}
