/*
 * A timer task that polls trapped SNMP objects: on each tick it reads every trapped OID through
 * the owning SNMPAttribute and compares the result with the value cached in its TrappedObject. The
 * map is shared with the attribute rather than copied, so later additions are polled too. Non-null
 * changes are passed to the attribute's trapsHandler.
 */
package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.NameIterator;

import java.util.Iterator;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * SNMPTraps allows polling of the trapped objects; requested by the DevKit.
 */
public class SNMPTraps extends TimerTask 
{
  private TreeMap m_trappedObjects;
  private SNMPAttribute m_theAttribute;
  
  public SNMPTraps(SNMPAttribute theAttribute, TreeMap trappedObjects) 
  {
    m_trappedObjects = trappedObjects;
    m_theAttribute = theAttribute;
  }
  
  public void run() 
  {
    if (!m_trappedObjects.isEmpty()) 
    {
System.out.println("aaaa");    
      verifyTraps();
    }
  }
  
  private void verifyTraps() 
  {
	TrappedObject trappedObj;
	Object hostValue;
	Object currentValue;
	String oid;
	// Iterates a shallow copy so concurrent map changes cannot disturb the loop; the TrappedObject
	// values themselves stay shared.
	TreeMap clone = (TreeMap) m_trappedObjects.clone();
	Iterator iter = new NameIterator(null, clone.keySet());
	while (iter.hasNext()) 
	{		
	  oid = (String) iter.next();
	  trappedObj = (TrappedObject) clone.get(oid);
	  try 
	  {
		currentValue = trappedObj.getValue();
	    hostValue = m_theAttribute.getValue(oid);
	    // Null-safe inequality: a change is detected when exactly one side is null or equals
	    // fails.
	    if (hostValue == null ? currentValue != null : !hostValue.equals(currentValue))
	    { 
	      // A value that turns null only updates the cache, without calling trapsHandler.
	      if (hostValue == null) 
	      {
System.out.println("SNMPTraps: Value changed: NULL");		    	
		    trappedObj.setValue(hostValue);
	      }
          else 
          {
System.out.println("SNMPTraps: Value changed: New value");		    	
		    m_theAttribute.trapsHandler(oid, hostValue);
	      }  	
	    }  
	  } catch (PrinterObjectAttributeException e) {}
	}
  }
}
