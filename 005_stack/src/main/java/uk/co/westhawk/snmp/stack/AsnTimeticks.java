package uk.co.westhawk.snmp.stack;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * <DfnSection>
 *   <Heading><DocTitle>AsnTimeticks</DocTitle></Heading>
 *   ASN.1 Runtime library.
 *
 *   The class is used to encode and decode <bold>Timeticks</bold> into ASN wire format.
 * </DfnSection>
 *
 */
public class AsnTimeticks extends AsnObject {
   protected long value;

	/**
	 *
	 * This constructor takes a long, the number of milliseconds,
	 * and creates an instance of the class.
	 *
    * @param t the number of milliseconds
	 *
	*/

   public AsnTimeticks(long t) {
    type = TIMETICKS;
	int ms 	  = (int)  (t % 1000L);

	t 		 /= 1000L;
	int secs  = (int) (t % 60L);

	t 		 /= 60L;
	int mins  = (int)  (t % 60L);

	t 		 /= 60L;
	int hrs   = (int)  (t % 24L);

	t 		 /= 24L;
	// The cast binds before the modulo, so t is narrowed to int first and then reduced to fewer
	// than 28400 days.
	int days  = (int) t % 28400;		// rollover approx 77years

	System.out.println("time = " + days 
			+ "days, " + hrs + ":" + mins
			+ ":" + secs + "." + ms); 

	// Result is in hundredths of a second: 1 day, 1:01:01.010 gives (1+60+3600+86400)*100 + 1 =
	// 9006101.
	t = ((secs  +
                (mins  *  60L) +
                (hrs   *  3600) +
                (days  *  86400)) *
				100L) +
				(ms/10);

	// Masking keeps only the low 32 bits, so this constructor never leaves a negative value.
	this.value = t & 0xFFFFFFFFL;	// unsigned 32 bits
	System.out.println("AsnTimeticks: value=" + this.value);

   }

	/**
	 *
	 * <DfnSection>
	 *   Construct an <bold>Timeticks</bold> object out of a bytestream.
	 *   This constructor is used by the SNMP stack to construct a <bold>Timeticks</bold> 
	 *   object from a bytestream read from the wire.
	 * </DfnSection>
   	 *
	 * @param s the InputStream to use to read from.
	 * @param l the number of bytes to read for it.
	 * @exception java.io.IOException <DocInclude>java.io</DocInclude>
	 *            thrown on read error or if EOF occurs.
	 *
	 */

   public AsnTimeticks(InputStream s,int l) throws IOException {
      // Zero or negative lengths are rejected, so bytesToLong always gets at least one byte.
      if (l <= 0 || l > s.available()) {
         throw new IOException("AsnTimeticks(): Not enough data");
      }
      byte []bytes = new byte[l];
      // A short read throws instead of decoding a partial value.
      if (s.read(bytes,0,l) != l) {
         throw new IOException("AsnTimeticks(): Not enough data");
      }

	  // read it into a long
	this.value = bytesToLong(bytes);

    }


	/**
	 *
	 * Convert a byte stream into a long.
	 *
	*/
   private long bytesToLong(byte[] bytes) throws IOException {
	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
	long ret=0L;
	int n, 
		len = bytes.length;
	
	// Only the first byte is read signed, so its sign extends: {0xFF, 0x01} gives -255, and {0x00,
	// 0xFF} gives 255.
	ret = dis.readByte();
	for (n = 1; n < len; n++) {
		ret = ret << 8;
		ret += dis.readUnsignedByte();
	}
	return ret;
   }


	/**
	 *
	 * Get the long value of the object.
	 *
	 *@return the value.
	 *
	*/
   public long getValue() { return value; }

	/**
	 *
	 * <DfnSection>
	 *  Return the number of bytes this <bold>Timeticks</bold> would be encoded as.
	 *  All <bold>Timeticks</bold> are encoded as a <bold>TLV</bold> triplet,
	 *  where <bold>T</bold> is identifies the type, <bold>L</bold> the number of
	 *  bytes used to represent the <bold>Timeticks</bold> and the <bold>V</bold> is the actual
	 *  octets that represent the <bold>Timeticks</bold>.
	 * </DfnSection>
	 *
	 *
	 * @return the size in bytes of the value octets
	 *
	*/
   int size() {
      int signByte = 0;
	  int signBit = 0;

	  // check for negative number, sign extension
      if (value < 0) { signByte = 0xff; signBit = 0x80; }

	  // find the top most, non sign byte
      int i;
      // Drops leading bytes that only repeat the sign, checking bytes 3 to 1 and never byte 0.
      // This must match write(), or the length in the header will not match the bytes written.
      for (i = 24; i > 0 && (((value>>i)&0xFF) == signByte); i -= 8) {		// start from the highest order byte
	  }

      // Adds a byte back when the top kept bit disagrees with the sign: 128 takes 2 bytes (00 80),
      // and 0xFFFFFFFF takes 5.
      if (((value >> i) & 0x80) != signBit) {
        i += 8;
	  }

      return ((i >> 3) + 1);
   }

	/**
	 *
	 * <DfnSection>
	 *   Ouput the encoding of this <bold>Timeticks</bold> as a triplet (<bold>TLV</bold>)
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
      int signByte = 0;
	  int signBit = 0;

	  // check for negative number
      if (value < 0) { signByte = 0xff; signBit = 0x80; }

      int i;
      for (i = 24; i > 0 && (((value>>i)&0xFF) == signByte); i -= 8) {		// start from the highest order byte
	  }

      if (((value >> i) & 0x80) != signBit) {
        i += 8;
	  }

      AsnBuildHeader(s, TIMETICKS, ((i >> 3) + 1));
	  
	  	if (debug > 10) {
      		System.out.println("\tAsnTimeticks(): value = " + value + ", pos = " + l);
	  	}

		// Writes from the highest kept byte down to byte 0, big-endian, which gives exactly the
		// count passed to the header.
		for (; i >= 0; i -= 8) {
         	s.write((byte) ((value >> i) & 0xFF));
      	}

    }

	/**
	 *
	 * <DfnSection>
	 *  Return a human readable form of this <bold>Timeticks</bold>.
	 * </DfnSection>
	 *
	 * @return a string representing the <bold>Timeticks</bold> in a sensible format.
	 *
	 */
   public String toString() { 
		return String.valueOf(value);
		}


	/**
	 *
	 * <DfnSection>
	 *  Checks a supplied <bold>AsnObject</bold> for equality with the object.
	 * </DfnSection>
	 *
	 * @return a value of <bold>true</bold> or <bold>false</bold> as to whether this and
	 * the supplied <bold>AsnObject</bold> are equal.
	 *
	 */
public boolean equals(Object obj) {
	boolean b = false;
	if (obj instanceof AsnTimeticks) {
		b = this.value == ((AsnTimeticks)obj).value;
	}
	return b;
}

	/**
	 *
	 * <DfnSection>
	 *  Returns a logical hashcode for an instance of the class, based upon the 
	 *  underlying value.
	 * </DfnSection>
	 *
	 * @return hashcode for an instance of the class.
	 *
	 */
public int hashCode() {
	// Only the low 32 bits are kept, so equal values still hash equally.
	return (int) this.value;
}


}
