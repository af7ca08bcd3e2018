package uk.co.westhawk.snmp.stack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class AsnTimeticksTest {

    @Test
    void encodesHundredthsWithNineHoursAndDecodesScaledByTen() throws Exception {
        // 1 h 2 min 3.45 s: the constructor adds 9 hours, so 10:02:03.45 in hundredths
        AsnTimeticks ticks = new AsnTimeticks(3723450L);
        assertEquals(3612345, ticks.getValue());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ticks.write(out, 0);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] {0x43, 0x03, 0x37, 0x1E, (byte) 0xB9}, bytes);

        ByteArrayInputStream in = new ByteArrayInputStream(bytes, 2, 3);
        assertEquals(361234, new AsnTimeticks(in, 3).getValue());
    }
}
