/*
 * Checks that SnmpSetVariable turns a typed value into the right SNMP object, mostly by comparing
 * the BER bytes that object writes as lowercase hex. It covers each supported syntax, the 11 and 8
 * octet DateAndTime forms and a raw byte array, then checks the SnmpException messages for
 * malformed dates and bad or unsupported input.
 */
package net.lordadex.mibble.browser;

import static net.lordadex.mibble.browser.SnmpSetVariable.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;

/** The job "turn a typed set value into the SNMP value to send". */
class SnmpSetVariableTest {

    private static final String OID = "1.3.6.1.2.1.1.5.0";

    /** The BER encoding (type, length, value) the stack sends for the typed value. */
    private static String wire(int syntax, String value) throws Exception {
        return wire(new SnmpSetVariable(OID, syntax, value).getSyntaxObject());
    }

    private static String wire(AsnObject o) throws Exception {
        // The stack's write method is not public and this test sits outside its package, so it is
        // reached by reflection; invoke still dispatches to the subclass override.
        Method write = AsnObject.class.getDeclaredMethod("write", OutputStream.class, int.class);
        write.setAccessible(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The position argument only appears in debug output, so 0 is enough.
        write.invoke(o, out, 0);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            // Each octet becomes two lowercase hex digits and a space; the trailing space is
            // trimmed below.
            hex.append(String.format("%02x ", b));
        }
        return hex.toString().trim();
    }

    @Test
    void integerStringAndOid() throws Exception {
        AsnObject i = new SnmpSetVariable(OID, SNMP_SET_SYNTAX_INTEGER, "-5").getSyntaxObject();
        // INTEGER is checked through the decoded value rather than its bytes.
        assertEquals(-5, ((AsnInteger) i).getValue());
        // Tag 04 is OCTET STRING, and the value is one octet per character: "lj3" gives 6c 6a 33.
        assertEquals("04 03 6c 6a 33", wire(SNMP_SET_SYNTAX_OCTET_STRING, "lj3"));
        assertEquals("06 03 2b 06 01", wire(SNMP_SET_SYNTAX_OBJECT_IDENTIFIER, "1.3.6.1"));
    }

    @Test
    void ipAddress() throws Exception {
        assertEquals("40 04 7f 00 00 01", wire(SNMP_SET_SYNTAX_IPADDRESS, "127.0.0.1"));
    }

    @Test
    void counterGaugeTimeticksCounter64AndOpaque() throws Exception {
        assertEquals("41 01 07", wire(SNMP_SET_SYNTAX_COUNTER, "7"));
        // 300 is 0x012c, so it needs two value octets.
        assertEquals("42 02 01 2c", wire(SNMP_SET_SYNTAX_GAUGE, "300"));
        assertEquals("43 03 01 86 a0", wire(SNMP_SET_SYNTAX_TIME_TICKS, "100000"));
        // 4294967296 is 2^32, one bit past 32, so it takes five octets 01 00 00 00 00 under
        // Counter64's tag 46.
        assertEquals("46 05 01 00 00 00 00", wire(SNMP_SET_SYNTAX_COUNTER64, "4294967296"));
        assertEquals("44 02 78 79", wire(SNMP_SET_SYNTAX_OPAQUE, "xy"));
    }

    @Test
    void dateAndTime() throws Exception {
        // 2015 = 07 df, May 25, 18:30:19.1, '+' 9:00
        assertEquals("04 0b 07 df 05 19 12 1e 13 01 2b 09 00",
                wire(SNMP_SET_SYNTAX_DATEANDTIME, "2015-05-25,18:30:19.1,+09:00"));
        // 2025 is 07 e9, then 0c 1f for December 31, 00 05 09 for the time, 07 for the .7 seconds,
        // 2d for '-', and 05 1e for 5:30.
        assertEquals("04 0b 07 e9 0c 1f 00 05 09 07 2d 05 1e",
                wire(SNMP_SET_SYNTAX_DATEANDTIME, "2025-12-31,00:05:09.7,-05:30"));
        // EDS: 8 octets, no zone
        assertEquals("04 08 07 df 05 19 12 1e 13 01",
                wire(SNMP_SET_SYNTAX_DATEANDTIME_EDS, "2015-05-25,18:30:19.1,+09:00"));
    }

    @Test
    void bytes() throws Exception {
        byte[] raw = { 0, 1, (byte) 0xff };
        assertEquals("04 03 00 01 ff", wire(new SnmpSetVariable(OID, SNMP_SET_SYNTAX_BYTES, raw).getSyntaxObject()));
    }

    @Test
    void malformedDateIsRefused() {
        // The first date has no deci-seconds and the second has no time or zone, so both must be
        // refused.
        for (String date : new String[] {"2015-05-25,18:30:19,+09:00", "2015-05-25"}) {
            assertThrows(SnmpException.class,
                    () -> new SnmpSetVariable(OID, SNMP_SET_SYNTAX_DATEANDTIME, date).getSyntaxObject());
        }
        // The short EDS form still needs the time part.
        assertThrows(SnmpException.class,
                () -> new SnmpSetVariable(OID, SNMP_SET_SYNTAX_DATEANDTIME_EDS, "2015-05-25").getSyntaxObject());
    }

    @Test
    void errors() {
        assertEquals("Value not numeric: abc", assertThrows(SnmpException.class,
                () -> new SnmpSetVariable(OID, SNMP_SET_SYNTAX_INTEGER, "abc").getSyntaxObject()).getMessage());
        assertThrows(SnmpException.class,
                () -> new SnmpSetVariable(OID, SNMP_SET_SYNTAX_IPADDRESS, "no-such-host.invalid").getSyntaxObject());
        assertThrows(SnmpException.class,
                () -> new SnmpSetVariable(OID, SNMP_SET_SYNTAX_BYTES, "00ff").getSyntaxObject());
        assertEquals("Unsupported MIB type: 99", assertThrows(SnmpException.class,
                () -> new SnmpSetVariable(OID, 99, "1").getSyntaxObject()).getMessage());
    }
}
