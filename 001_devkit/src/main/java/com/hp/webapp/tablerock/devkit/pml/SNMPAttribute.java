package com.hp.webapp.tablerock.devkit.pml;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AbstractSnmpContext;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnNull;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnPrimitive;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * SNMPAttribute implements all DevKit functions related to SNMP protocol. It 
 * is in charge of creating an SNMP context based on the address of the 
 * device; using the SNMP plugin.
 */
public class SNMPAttribute extends PrinterObjectAttribute implements 
  IDevKitConstants
{
  private AbstractSnmpContext m_context;
  private SNMPPreferences m_prefs;
  private String m_configFile;
  protected Timer m_pollingTimer;
  protected String m_pollRequest;
  protected Integer m_pollRate;
  protected boolean m_pollingStarted;
  private final String Standard_Printer_MIB = "1.3.6.1.4.1.11.2.3.9.4.2.2"; 
  private final String Host_Resources_MIB = "1.3.6.1.4.1.11.2.3.9.4.2.3"; 

  /**
   * SNMPATTRIBUTE constructor
   */
  public SNMPAttribute(Device dev, String filename, String config)
    throws PrinterObjectAttributeException
  {
    super(dev, filename);
    m_configFile = config;
    setAddress((String)dev.getElement("Address"));
    m_pollingStarted = false;
  }

  /**
   * SETADDRESS uses the Prefecences / Plugin sequence to create an appropriate 
   * context for SNMP communication. Raise SNMPException if it cannot create an 
   * appropriate context.
   */
  public synchronized void setAddress(String hostname)
    throws SNMPException 
  {
    m_prefs = new SNMPPreferences(hostname);
    if (m_configFile != null) loadConfig();
    if (! createContext()) 
    {
	  throw new SNMPException ("SNMPAttribute: SNMP Context creation failure. Impossible to access printer objects");
    }
  }

  /**
   * LOADCONFIG loads from the configuration file the Preferences for the
   * specific context (SNMPv1 or SNMP v 3).
   */
  private void loadConfig() 
  {
	XMLAttribute snmpConfig = new XMLAttribute(m_configFile); 
	String elem;
	int version = 0;
	boolean useAuth = false;
	boolean usePriv = false;
	
	// to verify version
	Iterator iter = snmpConfig.getNameIterator("Version");
	if (iter.hasNext())
	{
	  elem = (String) snmpConfig.getElement ((String) iter.next());
	  if (elem.equals("1")) version = 1;
	  else if (elem.equals("2")) version = 2;
	  else if (elem.equals("3")) version = 3;
    }
    m_prefs.setSNMPVersion (version);
    
	if (version == 1 || version == 2)
	{
	  String community = (String) snmpConfig.getElement ("Community");
	  m_prefs.setCommunity (community);	
	}
	else if  (version == 0 || version == 3) 
	{
	  if(version == 0)
      {
		String tagValue = null;
		tagValue = (String) snmpConfig.getElement("Community");
		if (tagValue != null) m_prefs.setCommunity (tagValue);
		}

	 	elem = (String) snmpConfig.getElement ("Authentication");
		if ("true".equals(elem)) useAuth = true;
	    
	    elem = (String) snmpConfig.getElement ("Privacy");
	    if ("true".equals(elem)) usePriv = true;

		if (useAuth)
		{
		  m_prefs.setUseAuthentication(true);
		  elem = (String) snmpConfig.getElement ("AuthPassword");
		  m_prefs.setAuthPassword (elem);
		  elem = (String) snmpConfig.getElement ("User");
		  m_prefs.setUser (elem);
		  elem = (String) snmpConfig.getElement ("AuthProtocol");
		  if (elem.equals("SHA")) m_prefs.setAuthentProtocol(1);
		  else m_prefs.setAuthentProtocol(0);
		} else m_prefs.setUseAuthentication(false);
		if (usePriv)
		{
		  m_prefs.setUsePrivacy(true);
		  elem = (String) snmpConfig.getElement ("PrivacyPassword");
		  m_prefs.setPrivacyPassword (elem);		  
		} else m_prefs.setUsePrivacy(false);
	}

	return;
  }

  /**
   * CREATECONTEXT_V3 would create an SNMPv3 context; SNMPv3 is not
   * supported, so it always returns false.
   */
  private boolean createContext_v3() 
  {
	return false;
  }	  

  /**
   * CREATECONTEXT_V2C tries to create an SNMPv2c context.
   */
  private boolean createContext_v2c() 
  {
	boolean sendOK = false;

    if (m_context != null) m_context.destroy();
	try 
	{
	  String host = m_prefs.getHost();
	  int port = m_prefs.getPort();
	  String socketType = m_prefs.getSocketType();

	  SnmpContextv2c context_v2c = new SnmpContextv2c (host, port, socketType);
	  context_v2c.setCommunity (m_prefs.getCommunity());
	  m_context = context_v2c;
	} 
	catch (IOException exc) 
	{
	  System.out.println("IOException: Creating context v2c: " + exc.toString());
	  if (m_context != null) m_context.destroy();
	  m_context = null;
	  return false;
	}
  // check by reading
	try 
	{
	  sendOK = (getValue (OIDTESTSNMP) != null);
	} 
	catch (SNMPException exc) 
	{
      System.out.println("SNMPAttribute: createContext_v1: " + exc.toString());
	}
    if (sendOK) 
    {
      m_prefs.setSNMPVersion(2);
      System.out.println("Version: 2");
	  return true;
	} 
	else 
	{
      m_context.destroy();
	  m_context = null;
	  return false;
    }	
  }

  /**
   * CREATECONTEXT_V1 tries to create an SNMPv1 context, using the parameters
   * specified in the SNMPPreferences.
   */
  private boolean createContext_v1() 
  {
	boolean sendOK = false;

    if (m_context != null) m_context.destroy();
	try 
	{
	  String host = m_prefs.getHost();
	  int port = m_prefs.getPort();
	  String socketType = m_prefs.getSocketType();

	  SnmpContext context_v1 = new SnmpContext (host, port, socketType);
	  context_v1.setCommunity (m_prefs.getCommunity());
	  m_context = context_v1;
	} 
	catch (IOException exc) 
	{
	  System.out.println("IOException: Creating context v1: " + exc.toString());
	  if (m_context != null) m_context.destroy();
	  m_context = null;
	  return false;
	}
  // check by reading
	try 
	{
	  sendOK = (getValue (OIDTESTSNMP) != null);
	} 
	catch (SNMPException exc) 
	{
      System.out.println("SNMPAttribute: createContext_v1: " + exc.toString());
	}
    if (sendOK) 
    {
      m_prefs.setSNMPVersion(1);
      System.out.println("Version: 1");
	  return true;
	} 
	else 
	{
      m_context.destroy();
	  m_context = null;
	  return false;
    }	
  }

  /** 
   * CREATECONTEXT tries to create a context, starting from the latest version
   * (SNMPv3) to the lowest (SNMPv1), unless there is a preconfigured option.
   */
  private boolean createContext() 
  {
	if (m_prefs.getSNMPVersion() == 0) 
	{
		if (createContext_v3()) return true;
		else
		{
		  if (createContext_v2c()) return true;
		  else if (createContext_v1()) return true;
		}
	}
	else
	{
	  if ( m_prefs.getSNMPVersion() == 1)
	  {
		return createContext_v1();
	  }
	  else if (m_prefs.getSNMPVersion() == 2)
	  { 
		return createContext_v2c();
	  }
	  else if (m_prefs.getSNMPVersion() == 3)
	  { 
		return createContext_v3();
      }
	}
    return false;
  }

  /** 
   * GETVALUE accesses the specific element to get its value.
   */
  public Object getValue(String oid)
	throws SNMPException 
  {
    BlockPdu pdu;
    
    pdu = new BlockPdu(m_context);
    pdu.setPduType(BlockPdu.GET);
    pdu.addOid(oid);
    AsnObject retObj = sendRequest(pdu);
    if (pdu.getErrorStatus() != 0) 
    {
      throw new SNMPException("SNMPAttribute: getValue: " + 
                              pdu.getErrorStatusString());
    } 
    else 
    {
      if (retObj == null) return retObj;
      Object retval = convertFromAsnObject (retObj);
      return removeSymbolSet(retval);
    }
  }
    
  /** 
   * SETVALUE allows to set a value to the object specified.
   */
  protected void setValue(String oid, Object value, int dataType)
	throws SNMPException 
  {
	AsnObject asnValue = convertToAsnObject (value, dataType);
	BlockPdu pdu = new BlockPdu (m_context);
	pdu.setPduType (BlockPdu.SET);
	pdu.addOid (oid, asnValue);
	sendRequest (pdu);
	if (pdu.getErrorStatus() != 0) throw new SNMPException ("SNMPAttribute: setValue: " + pdu.getErrorStatusString());
  }
  
  /** 
   * SENDREQUEST is the low level function for SNMP request and
   * get its respective response, in case of a GET. A request that fails
   * without an error status (e.g. it cannot be sent) raises SNMPException.
   */
  private AsnObject sendRequest(BlockPdu pdu) 
    throws SNMPException
  {
    AsnObject res = null;
    
    try 
    {
      varbind var  = pdu.getResponseVariableBinding(); 
      if (var != null) res = var.getValue();
    } 
    catch (PduException exc) 
    {
      System.out.println(pdu.getErrorStatusString());
      System.out.println("PduException:" + exc.toString());
      if (pdu.getErrorStatus() == 0) throw new SNMPException("SNMPAttribute: sendRequest: " + exc.toString());
    } 
  	catch (IOException exc) 
  	{
      System.out.println(pdu.getErrorStatusString());
      System.out.println("PduIOException" + exc.toString());
      if (pdu.getErrorStatus() == 0) throw new SNMPException("SNMPAttribute: sendRequest: " + exc.toString());
  	}
    return res;
  }

  /** 
   * DESTROY allows to delete the SNMP context created.
   */
  public void destroy() 
  {
	stopPolling();
    if (m_context != null) 
    {
      m_context.destroy();
      m_context = null;
    }
  }

  /** 
   * CONVERTFROMASNOBJECT allows the translation of the structure returned 
   * by the SNMP plugin into a readable string.
   */
  private Object convertFromAsnObject(AsnObject input) 
  {
	if (input instanceof AsnNull || input instanceof AsnPrimitive) return null;
    input.getRespType();
    if (input instanceof AsnInteger) return new Integer (((AsnInteger) input).getValue());
    else if (input instanceof AsnOctets) return new String (((AsnOctets) input).toDisplayString());
    else if (input instanceof AsnObjectId) return new String (((AsnObjectId) input).getValue());
    else if (input instanceof AsnUnsInteger) return new Long (((AsnUnsInteger) input).getValue());
    else if (input instanceof AsnUnsInteger64) return new Long (((AsnUnsInteger64) input).getValue());
    else if (input instanceof AsnPrimitive) return new String (((AsnPrimitive) input).toString());
    return null;
  }

  /**
   * CONVERTTOASNOBJECT allows to prepare the AsnObject for its use in the
   * SNMP requests.
   */
  private AsnObject convertToAsnObject(Object value, int type) 
    throws SNMPException
  {
    if (type == INTEGER) 
    {
      if (value instanceof Integer) return new AsnInteger(((Integer) value).intValue());
    } 
    else if (type == OCTET_STRING || type == OBJECT_IDENTIFIER || type == DISPLAYSTRING || type == IPADDRESS || type ==PHYSADDRESS) 
    {
      if (value instanceof String)
      {
        value = addSymbolSet(value);
      	return new AsnOctets((String) value);
      }
    } 
    else if (type == GAUGE || type == COUNTER || type == TIMETICKS) 
    {
      if (value instanceof Long) return new AsnUnsInteger(((Long) value).longValue());
    } 
    else 
    {
      throw new SNMPException("SNMPAttribute: convertToAsnObject: this data type is not supported");
    }
    throw new SNMPException("SNMPAttribute: convertToAsnObject: the new value is incompatible with the object data type");
  }

  private Object removeSymbolSet(Object value)
  {
	if (value instanceof String && ((String) value).startsWith("\u0001"))
	{
	  if (((String) value).length() >2)
	  {
        value = ((String) value).substring(2);
      }
      else
      {
        if (((String) value).length() >0) value = new String("");
	  }
    }
    return value;
  }

  private Object addSymbolSet(Object value)
  {
	if (!((String) value).startsWith(Host_Resources_MIB) && 
	    !((String) value).startsWith(Standard_Printer_MIB))
	{
	  byte[] b = new byte [2];
      b[0] = 1; b[1] = 15;
      String newValue = new String (b);
      value = newValue.concat(((String) value));
    }
    return value;
  }

  /**
   * TURNOFFTRAP does nothing for SNMP.
   */
  protected void turnOffTrap(String oid) {}

  /**
   * SETTRAP always accepts the trap.
   */
  protected boolean setTrap(String oid)
  {
	return true;  
  }

  protected Object getInternalElement(String elemName)
  {
	if (elemName.equals(":::PollRequest")) return m_pollRequest;
	else if (elemName.equals(":::PollRate")) return m_pollRate;
	return "not supported";
  }

  protected void setInternalElement (String elemName, Object value)
  {
	if (elemName.equals(":::PollRequest"))
	{
	  m_pollRequest = (String) value;
	}
	else if (elemName.equals(":::PollRate"))
	{
	  m_pollRate = (Integer) value;
	}
	else if (elemName.equals(":::PollingState"))
	{
      String state = (String) value;
	  if (state.equals(":::StartPolling"))
	  {
		if (m_pollRequest == null || m_pollRate == null) return;
        else startPolling();
      }
      else if (state.equals(":::StopPolling")) 
      {
		stopPolling();
	  }
    }
  }

  private void startPolling()
  {
	if (!m_pollingStarted)
	{
	  m_pollingTimer = new Timer(false);
	  m_pollingTimer.scheduleAtFixedRate (new SNMPTraps(this, m_trappedObjects), 0, m_pollRate.longValue());
	  m_pollingStarted = true;
	}
  }

  private void stopPolling()
  {
	if (m_pollingStarted)
	{
	  m_pollingTimer.cancel();
	  m_pollingTimer = null;
      m_pollingStarted = false;
	}
  }

  protected void finalize()
  {
	stopPolling();
  }
}
