/*
 * Keeps a printer object's identifier string, an access bit mask and a syntax code, and decodes
 * the mask into read, write and trap flags; the XML mapping methods return their argument
 * unchanged.
 */
package com.hp.webapp.tablerock.devkit.pml;

public class PrinterObject {

    private String m_oid;
    private int m_access;
    private int m_syntax;

    /**
     * Unboxes both Integer arguments, so a null access or syntax throws NullPointerException here.
     */
    public PrinterObject(String oid, Integer access, Integer syntax) {
        m_oid = oid;
        m_access = access.intValue();
        m_syntax = syntax.intValue();
    }
    
    public boolean isCollection() {
        return false;
    }

    protected String getOid() {
        return m_oid;
    }
    
    protected int getAccess() {
        return m_access; 
    }
    
    protected int getSyntax() {
        return m_syntax; 
    }
    
    protected void setOid(String oid) {
        m_oid = oid;
    }
    
    protected void setAccess(int access) {
        m_access = access; 
    }
    
    protected void setSyntax(int syntax) {
        m_syntax =  syntax;
    }

    /**
     * Each flag tests one bit of the access mask; for example, access 5 (0x05) reads as readable
     * and trappable but not writable.
     */
    protected boolean isRead() {
        return ((m_access & 0x01) == 0x01);
    }

    protected boolean isWrite() {
        return ((m_access & 0x02) == 0x02);
    }

    protected boolean isTrappable() {
        return ((m_access & 0x04) == 0x04);
    }

    protected Object mapObjToXml(Object objValue) {
        return objValue;
    }

    protected Object mapXmlToObj(Object xmlValue) throws PrinterObjectAttributeException {
        return xmlValue;
    }
    
}
