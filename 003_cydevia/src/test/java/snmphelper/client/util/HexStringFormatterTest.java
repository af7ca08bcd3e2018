/*
 * Checks string and OID-list formatting in HexStringFormatter and the empty case of SnmpResponse
 * by comparing the returned values with fixed expectations.
 */
package snmphelper.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class HexStringFormatterTest {

    @Test
    void colonHexTextIsTranslatedAndOtherValuesPassThrough() {
        assertEquals("Toner Black", HexStringFormatter.format("54:6F:6E:65:72:20:42:6C:61:63:6B:00:00"));
        // Colon hex that is not expected to be text, such as this six-octet value, comes back
        // unchanged, and so does a single pair with no colons.
        assertEquals("00:1B:A9:4C:12:7E", HexStringFormatter.format("00:1B:A9:4C:12:7E"));
        assertEquals("41", HexStringFormatter.format("41"));
    }

    @Test
    void pageCountNamesEachVendorsCounterAndIsNullWithoutOne() {
        assertEquals("Page count OIDs found for HP:\n1.3.6.1.4.1.11.2.3.9.4.2.1.4.1.2.5.0\n\n",
                HexStringFormatter.format(Arrays.asList("1.3.6.1.4.1.11.2.3.9.4.2.1.1.3.3.0",
                        "1.3.6.1.4.1.11.2.3.9.4.2.1.4.1.2.5.0", "1.3.6.1.4.1.367.3.2.1.2.19.1.0").iterator()));
        // The only OID given is not expected to count as a page counter, so the result is null
        // rather than an empty header.
        assertNull(HexStringFormatter.formatPageCount(Arrays.asList("1.3.6.1.4.1.367.3.2.1.2.19.1.0").iterator()));
    }

    @Test
    void aResponseToNoAnswerHasNoOidElements() {
        assertEquals(-1, new SnmpResponse(null).getOidElement(6));
    }
}
