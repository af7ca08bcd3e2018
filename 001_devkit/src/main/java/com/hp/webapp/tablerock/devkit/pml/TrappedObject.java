package com.hp.webapp.tablerock.devkit.pml;

/**
 * TRAPPEDOBJECT stores all information of an object whose attribute is trapped:
 * its OID (name), value (as an Object) and its bits of interest (if its a 
 * string)
 */
public class TrappedObject 
{
  private String m_elemName;
  private Object m_value;
  private int m_bits;
  
  public TrappedObject(String elemName, Object value, int bit) 
  {
    m_elemName = elemName;  
    m_value = value;
    m_bits = 0;
    if (bit >= 0) setBit(bit);
  }

  protected int getBits() { return m_bits; }

  protected String getElemName() { return m_elemName; }

  protected Object getValue() { return m_value; }

  protected void setElemName(String elemName) { m_elemName = elemName; }

  protected void setValue (Object value) { m_value = value; }
  
  protected void setBit(int bit) 
  {
    if (bit >= 0) 
    {
      bit = (int) Math.pow(2,bit);
      if ((m_bits & bit) != bit) m_bits += bit;  
    }
  }

  protected void resetBit(int bit) 
  {
    bit = (int) Math.pow(2, bit);
    if ((m_bits & bit) == bit) m_bits -= bit;
  }
}
