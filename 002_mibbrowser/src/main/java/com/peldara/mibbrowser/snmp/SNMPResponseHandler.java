package com.peldara.mibbrowser.snmp;

import net.lordadex.mibble.browser.SnmpResponse;

/**
 * Receives the results of the SNMP operations from the
 * SNMPResponseCollector, on the Swing thread.
 */
public interface SNMPResponseHandler {

	/**
	 * called when a response is received
	 * set - indicated it is SNMP set operation, otherwise get operation
	 * response - the decapulated response message
	 */
	public void handleResponse(boolean set, SnmpResponse response);

	/**
	 * called when an operation failed
	 */
	public void handleErrorResponse(boolean set, String errMessage);

}
