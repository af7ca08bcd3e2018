/*
 * Stand-in for uk.co.westhawk.snmp.d.N of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an
 * SNMPv3 context, handing on to the real Westhawk 4_13 SnmpContextv3
 * (authentication MD5 by default, privacy DES).
 */
package uk.co.westhawk.snmp.d;

import java.io.IOException;

import uk.co.westhawk.snmp.stack.SnmpContextv3;

/**
 * An SNMPv3 context: a host, a port and a USM user.
 */
public class N extends SnmpContextv3 {

	/**
	 * Creates a context to the agent on host and port.
	 *
	 * @param host  the agent's host name or address
	 * @param port  the agent's udp port
	 * @exception IOException when the socket cannot be made
	 */
	public N(String host, int port) throws IOException {
		super(host, port);
	}

	/**
	 * Sets the user name.
	 *
	 * @param user  the USM user name
	 */
	public void a(String user) {
		setUserName(user);
	}

	/**
	 * Sets the authentication password.
	 *
	 * @param password  the password
	 */
	public void b(String password) {
		setUserAuthenticationPassword(password);
	}

	/**
	 * Sets the privacy password.
	 *
	 * @param password  the password
	 */
	public void c(String password) {
		setUserPrivacyPassword(password);
	}

	/**
	 * Sets the context name.
	 *
	 * @param name  the context name, "" for the default context
	 */
	public void d(String name) {
		setContextName(name);
	}

	/**
	 * Switches authentication on or off.
	 *
	 * @param use  true to authenticate the messages
	 */
	public void a(boolean use) {
		setUseAuthentication(use);
	}

	/**
	 * Switches privacy on or off.
	 *
	 * @param use  true to encrypt the messages
	 */
	public void b(boolean use) {
		setUsePrivacy(use);
	}

	/**
	 * Destroys the context and frees its socket.
	 */
	public void d() {
		destroy();
	}
}
