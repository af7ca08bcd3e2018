/*
 * Runs GET, GET NEXT and SET through SnmpManager against the agent on the local host at port 161,
 * using v1, v2c and v3 contexts. SET values take their MIB syntax from a loaded MIB so that
 * SnmpRequest.getSyntax picks the encoding. Every manager is destroyed in a finally block, which
 * closes its connection even when an assertion fails.
 */
package net.lordadex.mibble.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibLoader;
import net.lordadex.mibble.MibType;
import net.lordadex.mibble.snmp.SnmpObjectType;

/** Get, get next and set against the printer agent (stubs/printer/snmpd.sh start). */
class SnmpManagerTest {

    private static final String HOST = "127.0.0.1";
    private static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    private static final String SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
    private static final String IF_ADMIN_STATUS = "1.3.6.1.2.1.2.2.1.7.1";
    private static final String HP_DATE = "1.3.6.1.4.1.11.2.3.9.4.2.1.1.2.6.0";

    /**
     * Looks up the symbol by instance OID and casts its type to SnmpObjectType, so an OID with no
     * matching symbol fails here rather than in the request.
     */
    private static MibType syntax(Mib mib, String oid) {
        return ((SnmpObjectType) mib.getSymbolByOid(oid).getType()).getSyntax();
    }

    private static String value(SnmpManager manager, String oid) throws SnmpException {
        return manager.get(oid).getValue(0).toString();
    }

    @Test
    void getAndGetNextOnEachVersion() throws Exception {
        // The v3 manager sets MD5 authentication, which is what lets its CBC-DES privacy take
        // effect.
        SnmpManager[] managers = {
            SnmpManager.createSNMPv1(HOST, 161, "public"),
            SnmpManager.createSNMPv2c(HOST, 161, "public"),
            SnmpManager.createSNMPv3(HOST, 161, "", "", "printerUser",
                    new SnmpAuthentication("MD5", "printerAuth123"),
                    new SnmpPrivacy("CBC-DES", "printerPriv123")) };
        for (SnmpManager m : managers) {
            try {
                SnmpResponse r = m.get("1.3.6.1.2.1.1.5.0");
                assertEquals(1, r.getCount());
                assertEquals("printer-standin", r.getValue(0).toString());
                r = m.getNext("1.3.6.1.2.1.1.5");
                assertEquals("1.3.6.1.2.1.1.5.0", r.getOid(0));
            } finally {
                m.destroy();
            }
        }
    }

    @Test
    void setIntegerAndStringWithWriteCommunity() throws Exception {
        Mib rfc = new MibLoader().load("RFC1213-MIB");
        MibType location = syntax(rfc, SYS_LOCATION);
        MibType admin = syntax(rfc, IF_ADMIN_STATUS);
        // The private community is used for writes. ifAdminStatus maps to the INTEGER syntax, and
        // sysLocation maps to OCTET STRING.
        SnmpManager m = SnmpManager.createSNMPv2c(HOST, 161, "private");
        try {
            m.set(new SnmpRequest(IF_ADMIN_STATUS, admin, "2"));
            assertEquals("2", value(m, IF_ADMIN_STATUS));
            m.set(new SnmpRequest(SYS_LOCATION, location, "Print room 4"));
            assertEquals("Print room 4", value(m, SYS_LOCATION));
        } finally {
            // Restores both values even if an assertion fails, so later tests and runs see the
            // starting state.
            m.set(new SnmpRequest(IF_ADMIN_STATUS, admin, "1"));
            m.set(new SnmpRequest(SYS_LOCATION, location, "Unknown"));
            m.destroy();
        }
    }

    @Test
    void setDateAndTimeThroughMibSyntax(@TempDir Path dir) throws Exception {
        File file = dir.resolve("HP-DATE-MIB").toFile();
        // A throwaway MIB gives hpDate the DateAndTime syntax. Its reference symbol makes
        // getSyntax choose SNMP_SET_SYNTAX_DATEANDTIME instead of plain OCTET STRING.
        Files.writeString(file.toPath(), "HP-DATE-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS OBJECT-TYPE, enterprises FROM SNMPv2-SMI DateAndTime FROM SNMPv2-TC;\n"
                + "hpDate OBJECT-TYPE SYNTAX DateAndTime MAX-ACCESS read-write STATUS current\n"
                + "  DESCRIPTION \"date\" ::= { enterprises 11 2 3 9 4 2 1 1 2 6 }\nEND\n");
        MibLoader loader = new MibLoader();
        MibType date = syntax(loader.load(file), HP_DATE);
        MibType text = syntax(loader.load("RFC1213-MIB"), SYS_LOCATION);
        SnmpManager m = SnmpManager.createSNMPv2c(HOST, 161, "private");
        String old = value(m, HP_DATE);
        try {
            m.set(new SnmpRequest(HP_DATE, date, "2026-12-10,19:00:00.5,+01:00"));
            // In the SNMPv2-TC layout, 2026 becomes 07:EA, month 0C, day 0A, hour 13, minute and
            // second 00, deci-second 05, then the offset sign, hours and minutes as 2B:01:00.
            assertEquals("0x07:EA:0C:0A:13:00:00:05:2B:01:00", value(m, HP_DATE));
        } finally {
            // back to the 8 octets the agent started with, one character per octet
            StringBuilder octets = new StringBuilder();
            for (String hex : old.substring(2).split(":")) {
                octets.append((char) Integer.parseInt(hex, 16));
            }
            // Sends the raw octets with sysLocation's text syntax, so they go out as an OCTET
            // STRING instead of being parsed as a date string.
            m.set(new SnmpRequest(HP_DATE, text, octets.toString()));
            assertEquals(old, value(m, HP_DATE));
            m.destroy();
        }
    }

    @Test
    void errors() throws Exception {
        SnmpManager m = SnmpManager.createSNMPv2c(HOST, 161, "wrong-community");
        try {
            // No answer comes back for the wrong community, and the stack's timeout message is
            // passed through send as the exception text.
            assertEquals("Timed out", assertThrows(SnmpException.class,
                    () -> m.get(SYS_DESCR)).getMessage());
        } finally {
            m.destroy();
        }
        Mib rfc = new MibLoader().load("RFC1213-MIB");
        SnmpManager w = SnmpManager.createSNMPv2c(HOST, 161, "private");
        try {
            // The agent rejects a SET on read-only sysDescr, and its error text becomes the
            // exception message.
            assertEquals("Not writable error", assertThrows(SnmpException.class,
                    () -> w.set(new SnmpRequest(SYS_DESCR, syntax(rfc, SYS_DESCR), "x"))).getMessage());
        } finally {
            w.destroy();
        }
    }
}
