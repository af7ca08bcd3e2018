package uk.co.westhawk.snmp.stack;

import java.util.GregorianCalendar;

/**
 *
 * <DfnSection>
 *   <Heading><DocTitle>NetCalendar</DocTitle></Heading>
 *   A calendar for the short ("EDS") form of the SNMPv2-TC <bold>DateAndTime</bold>.
 *
 *   <bold>AsnOctets(NetCalendar)</bold> encodes it in 8 octets, without the
 *   direction and offset from UTC that <bold>AsnOctets(Calendar)</bold> adds.
 * </DfnSection>
 *
 */
public class NetCalendar extends GregorianCalendar {

	/**
	 *
	 * Create a NetCalendar set to the current time in the default time zone.
	 *
	 *@return the new NetCalendar.
	 *
	*/
   public static NetCalendar getInstance() {
	return new NetCalendar();
   }
}
