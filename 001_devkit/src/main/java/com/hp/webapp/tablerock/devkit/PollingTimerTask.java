/*
 * Timer task that, on each run, updates an attribute with its stored request and reports the
 * change against the previous snapshot.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.TimerTask;

/** Represents the code in a polling thread for an attribute.
 */
public class PollingTimerTask extends TimerTask implements IDevKitConstants
{
		
	Attribute m_curAttribute;
	String m_request;
	Attribute m_oldAttribute;
	
	public PollingTimerTask (String request, Attribute attrib)
	{
		this.m_curAttribute = attrib;
		m_request = request;
	}	

	public void run ()
	{
		this.m_curAttribute.update( "Complete", this.m_request );
		Attribute curAttribCopy = this.m_curAttribute.duplicate();
		// On the first run m_oldAttribute is still null, because the constructor never sets it.
		this.m_curAttribute.fireElementChangeEvent( AllAlerts, this.m_oldAttribute, curAttribCopy);
		this.m_oldAttribute = curAttribCopy;
	}
}
