package com.peldara.mibbrowser.snmp;

import java.util.ArrayList;

import net.lordadex.mibble.browser.SnmpResponse;

/**
 * Collects the results of the SNMP operations and passes them on to the
 * registered handlers.
 */
public class SNMPResponseCollector {

	private static SNMPResponseCollector _instance = null;

	private ArrayList<SNMPResponseHandler> handlers = new ArrayList<SNMPResponseHandler>();

	private SNMPResponseCollector() {
	}

	/**
	 * get instance of the SNMPResponseCollector
	 * 
	 * @return the single SNMPResponseCollector instance
	 */
	public static synchronized SNMPResponseCollector getInstance() {
		if (_instance == null) {
			_instance = new SNMPResponseCollector();
		}
		return _instance;
	}

	public void addHandler(SNMPResponseHandler handler) {
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	/**
	 * pass a received response to the handlers
	 */
	public void collectResponse(boolean set, SnmpResponse response) {
		for (int i = 0; i < handlers.size(); i++)
			handlers.get(i).handleResponse(set, response);
	}

	/**
	 * pass an error message to the handlers
	 */
	public void collectErrorResponse(boolean set, String errMessage) {
		for (int i = 0; i < handlers.size(); i++)
			handlers.get(i).handleErrorResponse(set, errMessage);
	}
}
