/*
 * Holds the settings for reaching a device over SNMP: host, port, community or user and passwords,
 * version, socket type, authentication protocol and flags. Each constructor fills one group of
 * fields, leaving the rest null, false or 0. Setters then replace fields freely, except version
 * and protocol, which are clamped to known values.
 */
package com.hp.webapp.tablerock.devkit.pml;

/**
 * SNMPPrefereces is the set of preferences of the negotiation
 * between the Printer Model Layer and the specific SNMP plugin.
 */
public class SNMPPreferences 
{
  private String m_host;
  private int m_port;
  private String m_community;
  private String m_user;
  private String m_authPassword;
  private String m_privPassword;
  private int m_SNMPVersion;


  private String m_socketType;
  
  private boolean m_useAuthentication;
  private boolean m_usePrivacy;
  private int m_protocol;
    
  /**
   * These are instance fields, not static, so reading them needs an object; the constructors copy
   * them into the matching fields.
   */
  public final int DEFAULT_PORT = 161;
  public final String DEFAULT_COMMUNITY = "public";
  public final String DEFAULT_SOCKETTYPE = "Standard";
  public final boolean DEFAULT_USEAUTH = true;
  public final int DEFAULT_PROTOCOL = 0;
  public final boolean DEFAULT_USEPRIV = false;

  /**
   * User-based setup applies the socket type, protocol, authentication and privacy defaults but
   * leaves the community null.
   */
  public SNMPPreferences(String host, int port, String user, String password) 
  {
	m_SNMPVersion = 0;
    m_host = host;
    m_port = port;
    m_user = user;
    m_authPassword = password;
    m_socketType = DEFAULT_SOCKETTYPE;
    m_protocol = DEFAULT_PROTOCOL;
    m_useAuthentication = DEFAULT_USEAUTH;
    m_usePrivacy = DEFAULT_USEPRIV;
  }
  
  /**
   * The authentication flags stay false and the protocol stays 0 here, because DEFAULT_USEAUTH is
   * applied only by the user constructor.
   */
  public SNMPPreferences(String host, int port, String community) 
  {
	m_SNMPVersion = 0;
    m_host = host;
    m_port = port;
    m_community = community;
	m_socketType = DEFAULT_SOCKETTYPE;
  }
  
  public SNMPPreferences(String host) 
  {
	m_SNMPVersion = 0;
    m_host = host;
    m_port = DEFAULT_PORT;
    m_community = DEFAULT_COMMUNITY;
	m_socketType = DEFAULT_SOCKETTYPE;
  }

  public void setSNMPVersion(int version)
  { 
	// Values outside 1 to 3 are clamped, so 5 becomes 3 while -2 becomes 0.
	if (version < 1 || version > 3)
	{
	  // TE should not allow versions that are not supported; we manage 
	  // this with the traditional default case
  	  if (version > 3) m_SNMPVersion = 3;
      else m_SNMPVersion = 0;
	}
	else m_SNMPVersion = version;
  }

  public int getSNMPVersion() { return m_SNMPVersion; }

  public void setHost(String host) { m_host = host; }

  public String getHost() { return m_host; }

  public void setSocketType(String socketType) 
  {
    m_socketType = socketType;
  }

  public String getSocketType() 
  {
    return m_socketType;
  }

  public void setPort(int port) { m_port = port; }

  public int getPort() { return m_port; }

  public void setCommunity(String community) { m_community = community; }

  public String getCommunity() { return m_community; }

  public void setUser(String user) { m_user = user; }

  public String getUser() { return m_user; }

  public void setAuthPassword(String password) { m_authPassword = password; }

  public String getAuthPassword() { return m_authPassword; }

  public void setUseAuthentication(boolean useAuthentication){ m_useAuthentication=useAuthentication; }

  public boolean getUseAuthentication() { return m_useAuthentication; }

  public void setUsePrivacy(boolean usePriv) { m_usePrivacy = usePriv; }
  
  public boolean getUsePrivacy() { return m_usePrivacy; }

  public void setPrivacyPassword(String password) { m_privPassword = password; }

  public String getPrivacyPassword() { return m_privPassword; }

  public void setAuthentProtocol(int protocol) 
  { 
	// Only 1 is kept; any other value, such as 2, is stored as 0, matching DEFAULT_PROTOCOL.
	if (protocol == 1) m_protocol = 1;
	else m_protocol = 0;  
  }

  public int getAuthentProtocol() { return m_protocol; }
}
