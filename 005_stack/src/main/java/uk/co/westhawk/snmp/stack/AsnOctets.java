package uk.co.westhawk.snmp.stack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Calendar;

/**
 *
 * <DfnSection>
 *   <Heading><DocTitle>AsnOctets</DocTitle></Heading>
 *   ASN.1 Runtime library.
 *
 *   The class is used to encode and decode <bold>OCTET STRING</bold>s (and
 *   <bold>IpAddress</bold> and <bold>Opaque</bold>) into ASN wire format.
 *
 *   This class takes the place of the AsnOctets of the Westhawk SNMP stack 4_13
 *   jar (this module comes first on the classpath). It keeps the members that the
 *   jar's own classes and this product call, and adds the two constructors for the
 *   SNMPv2-TC <bold>DateAndTime</bold>: <bold>AsnOctets(Calendar)</bold> (11 octets)
 *   and <bold>AsnOctets(NetCalendar)</bold> (the 8 octet "EDS" form, without zone).
 * </DfnSection>
 *
 */
public class AsnOctets extends AsnObject {

	/**
	 * The prefix <bold>toString()</bold> puts in front of the hex form
	 * of an octet string that is not printable.
	 */
   public static String HEX_PREFIX = "0x";

   byte[] value;

	/**
	 *
	 * Create an OCTET STRING out of a String, one octet for each character.
	 *
	 * @param s the string.
	 *
	*/
   public AsnOctets(String s) {
	// Only the low 8 bits of each char are kept, so 'é' (U+00E9) gives 0xE9 but '€' (U+20AC) gives
	// 0xAC. A null string throws NullPointerException here, not IllegalArgumentException.
	this(toOctets(s));
   }

	/**
	 *
	 * Create an OCTET STRING out of an array of octets.
	 *
	 * @param data the octets.
	 * @exception java.lang.IllegalArgumentException thrown when data is null.
	 *
	*/
   public AsnOctets(byte[] data) throws IllegalArgumentException {
	this(data, ASN_OCTET_STR);
   }

	/**
	 *
	 * Create an object of the given type (OCTET STRING, IpAddress, Opaque)
	 * out of an array of octets.
	 *
	 * @param data the octets.
	 * @param t the type.
	 * @exception java.lang.IllegalArgumentException thrown when data is null.
	 *
	*/
   public AsnOctets(byte[] data, byte t) throws IllegalArgumentException {
	if (data == null) {
		throw new IllegalArgumentException("Value is null");
	}
	// The given array itself is stored, and getBytes() returns it, so changing that array later
	// changes this object.
	value = data;
	type = t;
   }

	/**
	 *
	 * Create an <bold>IpAddress</bold> out of an InetAddress.
	 *
	 * @param iaddr the address.
	 * @exception java.lang.IllegalArgumentException thrown when iaddr is null.
	 *
	*/
   public AsnOctets(InetAddress iaddr) throws IllegalArgumentException {
	// A null address is passed on as null so the constructor below throws
	// IllegalArgumentException. IPv4 gives 4 octets, IPv6 gives 16.
	this(iaddr == null ? null : iaddr.getAddress(), IPADDRESS);
   }

	/**
	 *
	 * Create an SNMPv2-TC <bold>DateAndTime</bold> of 11 octets: year (2 octets),
	 * month, day, hour, minutes, seconds, deci-seconds, '+' or '-', hours and
	 * minutes from UTC (taken from the calendar's ZONE_OFFSET).
	 *
	 * @param cal the date and time.
	 *
	*/
   public AsnOctets(Calendar cal) {
	this(dateAndTime(cal, 11));
   }

	/**
	 *
	 * Create the 8 octet ("EDS") <bold>DateAndTime</bold>: year (2 octets),
	 * month, day, hour, minutes, seconds and deci-seconds, without the zone.
	 *
	 * @param cal the date and time.
	 *
	*/
   public AsnOctets(NetCalendar cal) {
	this(dateAndTime(cal, 8));
   }

	/**
	 *
	 * <DfnSection>
	 *   Construct an <bold>OCTET STRING</bold> object out of a bytestream.
	 *   This constructor is used by the SNMP stack to construct an object
	 *   from a bytestream read from the wire.
	 * </DfnSection>
   	 *
	 * @param s the InputStream to use to read from.
	 * @param l the number of bytes to read for it.
	 * @exception java.io.IOException thrown on read error or if EOF occurs.
	 *
	 */
   public AsnOctets(InputStream s, int l) throws IOException {
	// The length from the wire is checked against available() before the array is made. A bad
	// length then gives IOException rather than a large allocation. A length of 0 gives an empty
	// value with no read.
	if (l < 0 || l > s.available()) {
		throw new IOException("AsnOctets(): Not enough data");
	}
	value = new byte[l];
	// One read must deliver all l octets; a short read counts as missing data.
	if (l > 0 && s.read(value, 0, l) != l) {
		throw new IOException("AsnOctets(): Not enough data");
	}
	// Always OCTET STRING here; the type is not taken from the stream.
	type = ASN_OCTET_STR;
   }

   private static byte[] toOctets(String s) {
	byte[] b = new byte[s.length()];
	for (int i = 0; i < b.length; i++) {
		b[i] = (byte) s.charAt(i);
	}
	return b;
   }

   private static byte[] dateAndTime(Calendar cal, int len) {
	byte[] b = new byte[len];
	int year = cal.get(Calendar.YEAR);
	// The year is big-endian, so 2015 gives 0x07, 0xDF. MONTH counts from 0, hence the +1.
	b[0] = (byte) (year >> 8);
	b[1] = (byte) year;
	b[2] = (byte) (cal.get(Calendar.MONTH) + 1);
	b[3] = (byte) cal.get(Calendar.DATE);
	b[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
	b[5] = (byte) cal.get(Calendar.MINUTE);
	b[6] = (byte) cal.get(Calendar.SECOND);
	// 450 ms gives 4 deci-seconds, so this octet is always 0 to 9.
	b[7] = (byte) (cal.get(Calendar.MILLISECOND) / 100);
	if (len > 8) {
		// DST is included. Berlin in July gives (3600000 + 3600000) / 60000 = 120 minutes, written
		// as '+', 2, 0. An offset of -4:30 gives -270, written as '-', 4, 30.
		int mins = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000;
		b[8] = (byte) (mins < 0 ? '-' : '+');
		mins = Math.abs(mins);
		b[9] = (byte) (mins / 60);
		b[10] = (byte) (mins % 60);
	}
	return b;
   }

	/**
	 *
	 * Set the prefix of the hex form <bold>toString()</bold> gives.
	 *
	 * @param prefix the new prefix.
	 *
	*/
   public static void setHexPrefix(String prefix) {
	// The prefix is static, so this changes toString() of every instance.
	HEX_PREFIX = prefix;
   }

	/**
	 *
	 * Get the value, in the form <bold>toString()</bold> gives.
	 *
	 *@return the value.
	 *
	*/
   public String getValue() { return toString(); }

	/**
	 *
	 * Get the octets.
	 *
	 *@return the octets.
	 *
	*/
   public byte[] getBytes() { return value; }

	/**
	 *
	 * <DfnSection>
	 *  Return a human readable form: the dotted address for an
	 *  <bold>IpAddress</bold>, the string itself when every octet is printable,
	 *  else (and always for <bold>Opaque</bold>) HEX_PREFIX and the hex form.
	 * </DfnSection>
	 *
	 * @return a string representing the octets.
	 *
	 */
   public String toString() {
	if (type == IPADDRESS) {
		return toIpAddress();
	}
	for (int i = 0; i < value.length; i++) {
		int c = value[i];
		// Zero octets and whitespace count as printable. An empty value never enters the loop, so
		// it gives "" even for Opaque.
		if (type == OPAQUE || c != 0 && (c < 32 || c > 126) && !Character.isWhitespace((char) c)) {
			return HEX_PREFIX + toHex();
		}
	}
	// Decoded in the platform charset, like toDisplayString().
	return new String(value);
   }

	/**
	 *
	 * Return the number of bytes of the value octets.
	 *
	 * @return the size in bytes of the value octets
	 *
	*/
   int size() {
	return value.length;
   }

	/**
	 *
	 * <DfnSection>
	 *   Ouput the encoding of the octets as a triplet (<bold>TLV</bold>)
	 *   onto the supplied OutputStream.
	 * </DfnSection>
	 *
	 * @param s the OutputStream to write to.
   	 * @param l the position, used in debug output.
	 *
	 * @exception java.io.IOException thrown on error.
	 *
	 */
   void write(OutputStream s, int l) throws IOException {
	// The header carries value.length, so the octets must follow it unchanged.
	AsnBuildHeader(s, type, value.length);
	if (debug > 10) {
		System.out.println("\tAsnOctets(): value = " + toString() + ", pos = " + l);
	}
	s.write(value, 0, value.length);
   }

	/**
	 *
	 * Return the octets as a dotted address, e.g. 127.0.0.1.
	 *
	 * @return the address.
	 *
	 */
   public String toIpAddress() {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < value.length; i++) {
		if (i > 0) {
			buf.append('.');
		}
		// The mask prints 0xC0 as 192, not -64.
		buf.append(value[i] & 0xFF);
	}
	return buf.toString();
   }

	/**
	 *
	 * Return the octets in hex, separated by colons, e.g. 0A:FF.
	 *
	 * @return the hex form.
	 *
	 */
   public String toHex() {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < value.length; i++) {
		if (i > 0) {
			buf.append(':');
		}
		// Padding keeps two digits per octet: 0x0A gives "0A".
		String h = Integer.toHexString(value[i] & 0xFF).toUpperCase();
		if (h.length() < 2) {
			buf.append('0');
		}
		buf.append(h);
	}
	return buf.toString();
   }

	/**
	 *
	 * Return the octets as text in the platform's character set.
	 *
	 * @return the text.
	 *
	 */
   public String toDisplayString() {
	return new String(value);
   }

	/**
	 *
	 * <DfnSection>
	 *  Checks a supplied object for equality: an <bold>AsnOctets</bold> with
	 *  the same octets.
	 * </DfnSection>
	 *
	 * @return whether this and the supplied object are equal.
	 *
	 */
public boolean equals(Object obj) {
	// Only the octets are compared, not the type, so an IpAddress and an OCTET STRING with the
	// same octets are equal. hashCode() also uses only the octets.
	if (!(obj instanceof AsnOctets)) {
		return false;
	}
	byte[] other = ((AsnOctets)obj).value;
	if (other.length != value.length) {
		return false;
	}
	for (int i = 0; i < value.length; i++) {
		if (other[i] != value[i]) {
			return false;
		}
	}
	return true;
}

	/**
	 *
	 * <DfnSection>
	 *  Returns a hashcode based upon the octets.
	 * </DfnSection>
	 *
	 * @return hashcode for an instance of the class.
	 *
	 */
public int hashCode() {
	int h = 0;
	for (int i = 0; i < value.length; i++) {
		h = 31 * h + value[i];
	}
	return h;
}


}
