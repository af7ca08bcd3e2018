/*
 * Checks how AsnTimeticks encodes and decodes its value, and that the 11 octet DateAndTime from
 * AsnOctets counts daylight saving in its UTC offset.
 */
package uk.co.westhawk.snmp.stack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class AsnTimeticksTest {

    /**
     * This test is in the stack's package, so it can call write directly.
     */
    private static byte[] wire(AsnObject o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        o.write(out, 0);
        return out.toByteArray();
    }

    @Test
    void encodesHundredthsAndDecodesTheSameValue() throws Exception {
        // 1 h 2 min 3.45 s in hundredths
        AsnTimeticks ticks = new AsnTimeticks(3723450L);
        // The constructor takes milliseconds and keeps hundredths: 3723450 / 10 = 372345.
        assertEquals(372345, ticks.getValue());
        byte[] bytes = wire(ticks);
        // 372345 is 0x05AE79, and the high bit of 05 is clear, so three octets suffice.
        assertArrayEquals(new byte[] {0x43, 0x03, 0x05, (byte) 0xAE, 0x79}, bytes);
        // Offset 2 skips the tag and length octets, so only the value is decoded.
        assertEquals(372345, new AsnTimeticks(new ByteArrayInputStream(bytes, 2, 3), 3).getValue());

        // 300 days is above the signed 32-bit range: unsigned, with a leading zero octet
        bytes = wire(new AsnTimeticks(300L * 86400000L));
        // 25920000000 ms gives 2592000000 hundredths, or 0x9A7EC800; its top bit is set, so a 00
        // octet keeps it positive.
        assertArrayEquals(new byte[] {0x43, 0x05, 0x00, (byte) 0x9A, 0x7E, (byte) 0xC8, 0x00}, bytes);
        assertEquals(2592000000L, new AsnTimeticks(new ByteArrayInputStream(bytes, 2, 5), 5).getValue());
    }

    @Test
    void dateAndTimeOffsetIncludesDaylightSaving() throws Exception {
        Calendar summer = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
        summer.set(2015, Calendar.JULY, 1, 12, 0, 0);
        summer.set(Calendar.MILLISECOND, 0);
        byte[] bytes = wire(new AsnOctets(summer));
        // Berlin in July is one hour of zone offset plus one hour of DST, so the offset is +2:00;
        // value octets 8 to 10 sit after the 2 header octets.
        assertArrayEquals(new byte[] {'+', 2, 0}, java.util.Arrays.copyOfRange(bytes, 10, 13));
    }
}
