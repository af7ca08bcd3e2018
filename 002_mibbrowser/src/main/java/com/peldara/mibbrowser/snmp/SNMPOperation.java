package com.peldara.mibbrowser.snmp;

import javax.swing.SwingUtilities;

import com.peldara.mibbrowser.browser.MainBrowser;

import net.lordadex.mibble.browser.SnmpException;
import net.lordadex.mibble.browser.SnmpManager;
import net.lordadex.mibble.browser.SnmpRequest;
import net.lordadex.mibble.browser.SnmpResponse;

/**
 * An SNMP operation (get, get next, get subtree, walk or set) run on a
 * worker thread. Each response or error is handed to the
 * SNMPResponseCollector on the Swing thread.
 */
public class SNMPOperation implements Runnable {

	private static final int GET = 0;
	private static final int GETNEXT = 1;
	private static final int GETSUBTREE = 2;
	private static final int WALK = 3;
	private static final int SET = 4;

	private SnmpManager manager = null;
	private SnmpRequest request = null;

	private int operation = GET;
	private String subtreeOid = null;
	private volatile boolean stopped = false;

	public SNMPOperation(SnmpManager manager, SnmpRequest request) {
		this.manager = manager;
		this.request = request;
	}

	public void startGet() {
		start(GET);
	}

	public void startGetNext() {
		start(GETNEXT);
	}

	/**
	 * get all the OIDs below the specified OID
	 */
	public void startGetSubTree(String subtreeOid) {
		this.subtreeOid = subtreeOid;
		start(GETSUBTREE);
	}

	/**
	 * get the OIDs from the request OID to the end of the agent's MIB
	 */
	public void startWalk() {
		start(WALK);
	}

	public void startSet() {
		start(SET);
	}

	/**
	 * stop the running get subtree or walk
	 */
	public void stop() {
		stopped = true;
	}

	private void start(int operation) {
		this.operation = operation;

		MainBrowser browser = MainBrowser.getInstance();
		browser.showOperationRunningStatus(true);
		browser.turn_on_StopButton();

		new Thread(this, "SNMPOperation").start();
	}

	public void run() {
		try {
			switch (operation) {
			case GET:
				handleResponse(manager.get(request.getOid()));
				break;
			case GETNEXT:
				handleResponse(manager.getNext(request.getOid()));
				break;
			case GETSUBTREE:
				walk(subtreeOid, subtreeOid + ".");
				break;
			case WALK:
				walk(request.getOid(), null);
				break;
			case SET:
				handleResponse(manager.set(request));
				break;
			}
		} catch (SnmpException e) {
			handleError(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			handleError(e.toString());
		} finally {
			manager.destroy();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MainBrowser browser = MainBrowser.getInstance();
					browser.showOperationRunningStatus(false);
					browser.turn_off_StopButton();
				}
			});
		}
	}

	/**
	 * repeated get next from the OID, while the answers start with the prefix
	 * (any answer if the prefix is null), up to the end of the agent's MIB
	 * view, or until stopped
	 */
	private void walk(String oid, String prefix) throws SnmpException {
		boolean first = true;

		while (!stopped) {
			SnmpResponse response;
			try {
				response = manager.getNext(oid);
			} catch (SnmpException e) {
				// SNMPv1 agents answer noSuchName at the end of their MIB
				if (!first && e.getMessage() != null
						&& e.getMessage().toLowerCase().indexOf("no such name") >= 0)
					return;
				throw e;
			}
			first = false;
			if (response == null || response.getCount() == 0)
				return;

			// SNMPv2c/v3 agents answer endOfMibView with the same OID
			String nextOid = response.getOid(0);
			if (nextOid == null || nextOid.equals(oid))
				return;
			if (prefix != null && !nextOid.startsWith(prefix))
				return;

			handleResponse(response);
			oid = nextOid;
		}
	}

	private void handleResponse(final SnmpResponse response) {
		final boolean set = (operation == SET);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SNMPResponseCollector.getInstance().collectResponse(set,
						response);
			}
		});
	}

	private void handleError(final String message) {
		final boolean set = (operation == SET);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SNMPResponseCollector.getInstance().collectErrorResponse(set,
						message);
			}
		});
	}
}
