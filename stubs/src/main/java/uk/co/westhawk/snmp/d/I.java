/*
 * Stand-in for uk.co.westhawk.snmp.d.I of the obfuscated Westhawk SNMP stack
 * build the MIB Reader was made with (not served by any registry): an
 * SNMPv2c community context, handing on to the real Westhawk 4_13
 * SnmpContextv2c.
 */
package uk.co.westhawk.snmp.d;

import java.io.IOException;

import uk.co.westhawk.snmp.stack.SnmpContextv2c;

/**
 * An SNMPv2c context: a host, a port and a community.
 */
public class I extends SnmpContextv2c {

	/**
	 * Creates a context to the agent on host and port.
	 *
	 * @param host  the agent's host name or address
	 * @param port  the agent's udp port
	 * @exception IOException when the socket cannot be made
	 */
	public I(String host, int port) throws IOException {
		super(host, port);
	}

	/**
	 * Sets the community.
	 *
	 * @param community  the community name
	 */
	public void a(String community) {
		setCommunity(community);
	}

	/**
	 * Destroys the context and frees its socket.
	 */
	public void a() {
		destroy();
	}
}
