package com.hp.webapp.tablerock.devkit.pml;

/**
 * SNMPException is raised by SNMPAttribute when the SNMP context cannot be
 * created or an SNMP request fails.
 */
public class SNMPException extends PrinterObjectAttributeException
{
  public SNMPException(String msg)
  {
    super(msg);
  }
}
