/*
 * Holds one value for an SNMP set request: an OID, a syntax code and a value stored as either a
 * String or a byte array, with valueType recording which constructor was used. getSyntaxObject
 * converts the stored value into the matching Westhawk AsnObject. It first reduces the value to a
 * string, except for raw bytes under the BYTES syntax, and then switches on syntax, calling
 * private parsers for integers, longs, host addresses and date strings. Parse failures reach the
 * caller as SnmpException. The two date parsers return null on any error, and getSyntaxObject
 * turns that null into an exception.
 */
package net.lordadex.mibble.browser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.AsnUnsInteger;
import uk.co.westhawk.snmp.stack.AsnUnsInteger64;
import uk.co.westhawk.snmp.stack.NetCalendar;

/**
 * SNMP set variable 객체.
 */
public class SnmpSetVariable {
	/**
	 * Syntax codes matched by the second switch in getSyntaxObject; any other int reaches its
	 * default branch and throws "Unsupported MIB type".
	 */
	public static final int SNMP_SET_SYNTAX_INTEGER    	 	 	= 0;
	public static final int SNMP_SET_SYNTAX_OCTET_STRING 		= 1;
	public static final int SNMP_SET_SYNTAX_OBJECT_IDENTIFIER 	= 2;
	public static final int SNMP_SET_SYNTAX_IPADDRESS    		= 3;
	public static final int SNMP_SET_SYNTAX_COUNTER      		= 4;
	public static final int SNMP_SET_SYNTAX_GAUGE        		= 5;
	public static final int SNMP_SET_SYNTAX_TIME_TICKS   		= 6;
	public static final int SNMP_SET_SYNTAX_OPAQUE	     		= 7;
	public static final int SNMP_SET_SYNTAX_COUNTER64    		= 8;
	public static final int SNMP_SET_SYNTAX_DATEANDTIME			= 9;
	public static final int SNMP_SET_SYNTAX_DATEANDTIME_EDS 	= 10;
	public static final int SNMP_SET_SYNTAX_BYTES 				= 11;
	
	/**
	 * Tells getSyntaxObject how to cast value: STRING means a String, BYTEARRAY means a byte[].
	 */
	public static final int VALUE_TYPE_UNKNOWN      = 0;
	public static final int VALUE_TYPE_STRING       = 1;
	public static final int VALUE_TYPE_BYTEARRAY    = 2;
	
    private String oid; // variable 식별 문자열.
    private int    syntax; // value의 SNMP type.
    private Object value; // value 값.
    /**
     * The initializer is overwritten by both constructors, which set STRING or BYTEARRAY to match
     * the value they store.
     */
    private int valueType = VALUE_TYPE_UNKNOWN;

    /**
     * Create an SNMP variable.
     * 
     * @param oid            	variable 식별 문자열.
     * @param syntax    		value의 SNMP type.
     * @param value         	value 문자열 값.
     */
    public SnmpSetVariable(String oid, int syntax, String value) {
        this.oid = oid;
        this.syntax = syntax;
        // Nothing is validated here; a value that does not fit the syntax is only detected when
        // getSyntaxObject parses it.
        this.value = value;
        this.valueType = VALUE_TYPE_STRING;
    }

    /**
     * Create an SNMP variable.
     * 
     * @param oid            	variable 식별 문자열.
     * @param syntax    		value의 SNMP type.
     * @param value         	value 바이너리 값.
     */
	public SnmpSetVariable(String oid, int syntax, byte[] value) {
		this.oid = oid;
    	this.syntax = syntax;
    	// The array reference itself is stored, so later changes the caller makes to the array
    	// appear in getSyntaxObject's result.
    	this.value = value;
    	this.valueType = VALUE_TYPE_BYTEARRAY;
	}

    /**
     * Get OID.
     * 
     * @return OID
     */
    public String getOid() {
        return oid;
    }

    /**
     * Get value type.
     * 
     * @return SnmpSetVariable syntax type
     */
    public int getSyntax() {
        return syntax;
    }

    /**
     * Get value.
     * 
     * @return value.
     */
    public Object getValue() {
    	 return value;
    }
    
    public int getValueType() {
    	return valueType;
    }
    
    /**
     * InetAddress.getByName accepts a literal address or a host name, and a name may need a
     * lookup; an unresolvable input becomes an SnmpException.
     */
    private InetAddress parseInetAddress(String value) throws SnmpException {
    	try {
    		return InetAddress.getByName(value);
    	} catch (UnknownHostException e) {
    		throw new SnmpException("Invalid hostname or IP address: " + value);
    	}
    }

	/**
	 * Integer.parseInt rejects anything outside the int range, so "2147483648" turns into
	 * SnmpException just as non-digits do.
	 */
	private int parseInteger(String value) throws SnmpException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new SnmpException("Value not numeric: " + value);
        }
    }

    /**
     * Used for Counter, Gauge, TimeTicks and Counter64; text above Long.MAX_VALUE is reported as
     * not numeric.
     */
    private long parseLong(String value) throws SnmpException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new SnmpException("Value not numeric: " + value);
        }
    }
    
    /**
     * Parses "YYYY-MM-DD,HH:MM:SS.D,+HH:MM" onto a Calendar that starts from the current time.
     * Every exception is caught and null is returned, including the SnmpException thrown by its
     * own format checks and an index error when a part is missing.
     */
    private Calendar parseDateAndTime(String value) throws SnmpException {
    	Calendar cal = Calendar.getInstance();
    	    	
    	try {

		// 형식: YYYY-MM-DD,HH:MM:SS.DS,+HH:MM
		String[] parts = value.split(",");
				
		//YYYY-MM-DD
		if(parts[0].length() > 10) {
			throw new SnmpException("Incorrect string format" + value);
		}
		// The year must be exactly four characters, while month and day only have a maximum
		// length, so "2015-5-3" passes; digits are not range-checked here.
		String[] YMD = parts[0].split("-");
		if (YMD[0].length() != 4) {// YYYY-
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.YEAR, Integer.parseInt(YMD[0]));
		if (YMD[1].length() > 2) {// MM-
			throw new SnmpException("Incorrect string format" + value);			
		}
		cal.set(Calendar.MONTH, Integer.parseInt(YMD[1])-1);
		if (YMD[2].length() > 2) {// DD
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.DATE, Integer.parseInt(YMD[2]));
		
		//HH:MM:SS.DS
		if(parts[1].length() > 10) {
			throw new SnmpException("Incorrect string format" + value);
		}
		String[] HMS = parts[1].split(":");
		if (HMS[0].length() > 2) {// HH:
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(HMS[0]));
		if (HMS[1].length() > 2) {// MM:
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.MINUTE, Integer.parseInt(HMS[1]));
		// A limit of four characters allows "19.1" but rejects "19.12", because exactly one tenths
		// digit is expected after the dot.
		if (HMS[2].length() > 4) {// SS.DS
			throw new SnmpException("Incorrect string format" + value);
		}
		String[] SD = HMS[2].split("\\.");//dot escape
		if (SD.length != 2) {
			throw new SnmpException("Incorrect string format" + value);
		}
		if (SD[0].length() > 2) {// SS.
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.SECOND, Integer.parseInt(SD[0]));
		if (SD[1].length() > 1) {// DS
			throw new SnmpException("Incorrect string format" + value);
		}
		// A tenths digit becomes milliseconds, so "1" gives 100 ms.
		cal.set(Calendar.MILLISECOND, Integer.parseInt(SD[1]) * 100);// DS -> ms
		
		//UTC
		if (parts[2].length() > 6 || (!parts[2].startsWith("+") && !parts[2].startsWith("-"))) {//+-HH:MM
			throw new SnmpException("Incorrect string format" + value);
		}			
		String[] GMT = parts[2].split(":");
		if (GMT.length != 2) {
			throw new SnmpException("Incorrect string format" + value);
		}
		if (GMT[0].length() > 3) {// +HH->+09
			throw new SnmpException("Incorrect string format" + value);
		} 
		
		//초 단위
		int zoneOffset = Integer.parseInt(GMT[0].substring(1)) * 60 * 60;// seconds
		if (GMT[1].length() > 2) {// :MM
			throw new SnmpException("Incorrect string format" + value);
		}
		// For "-05:30" this gives 5*3600 + 30*60 = 19800 seconds before the sign is applied.
		zoneOffset = zoneOffset + (Integer.parseInt(GMT[1]) * 60);// add minutes
				
		//millisecond convert.
		if (parts[2].startsWith("+")) {
			// Calendar.ZONE_OFFSET is in milliseconds, so "+09:00" gives 32400 * 1000 = 32400000.
			zoneOffset = zoneOffset * 1000;
		} else if(parts[2].startsWith("-")){// 감산
			zoneOffset = -1 * zoneOffset * 1000;
		}
		cal.set(Calendar.ZONE_OFFSET, zoneOffset);
		// Clearing the DST offset makes the parsed zone the whole shift from UTC.
		cal.set(Calendar.DST_OFFSET, 0);

    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; // 호출한 쪽에서 에러처리.
    	}
		
    	return cal;
    }

    /**
     * EDS용 date/time MIB string 을 구조체에 파싱한다.
     * @param value 2015-05-25,18:30:19.1,+09:00 (Date/Time(DateAndTime) 8/9 bytes Date(OCTET STRING))
     * @return NetCalendar 구조체, 파싱 실패시 null
     * @throws SnmpException 형식 에러시 사용자 예외.
     */
    private NetCalendar parseDateAndTime_EDS(String value) throws SnmpException {    	
    	
    	// Same parsing rules and null-on-failure behaviour as parseDateAndTime, but the result is
    	// a NetCalendar for the EDS date syntax.
    	NetCalendar cal = NetCalendar.getInstance();
    	    	
    	try {

		// 형식: YYYY-MM-DD,HH:MM:SS.DS,+HH:MM
		String[] parts = value.split(",");
				
		//YYYY-MM-DD
		if(parts[0].length() > 10) {
			throw new SnmpException("Incorrect string format" + value);
		}
		String[] YMD = parts[0].split("-");
		if (YMD[0].length() != 4) {// YYYY-
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.YEAR, Integer.parseInt(YMD[0]));
		if (YMD[1].length() > 2) {// MM-
			throw new SnmpException("Incorrect string format" + value);			
		}
		
		cal.set(Calendar.MONTH, Integer.parseInt(YMD[1])-1);
		if (YMD[2].length() > 2) {// DD
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.DATE, Integer.parseInt(YMD[2]));
		
		//HH:MM:SS.DS
		if(parts[1].length() > 10) {
			throw new SnmpException("Incorrect string format" + value);
		}
		String[] HMS = parts[1].split(":");
		if (HMS[0].length() > 2) {// HH:
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(HMS[0]));
		if (HMS[1].length() > 2) {// MM:
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.MINUTE, Integer.parseInt(HMS[1]));
		if (HMS[2].length() > 4) {// SS.DS
			throw new SnmpException("Incorrect string format" + value);
		}
		String[] SD = HMS[2].split("\\.");
		if (SD.length != 2) {
			throw new SnmpException("Incorrect string format" + value);
		}
		if (SD[0].length() > 2) {// SS.
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.SECOND, Integer.parseInt(SD[0]));
		if (SD[1].length() > 1) {// DS
			throw new SnmpException("Incorrect string format" + value);
		}
		cal.set(Calendar.MILLISECOND, Integer.parseInt(SD[1]) * 100);// DS -> ms
		
		//UTC
		if (parts[2].length() > 6 || (!parts[2].startsWith("+") && !parts[2].startsWith("-"))) {//+-HH:MM
			throw new SnmpException("Incorrect string format" + value);
		}			
		String[] GMT = parts[2].split(":");
		if (GMT.length != 2) {
			throw new SnmpException("Incorrect string format" + value);
		}
		if (GMT[0].length() > 3) {// +HH->+09
			throw new SnmpException("Incorrect string format" + value);
		} 
		
		//초 단위
		int zoneOffset = Integer.parseInt(GMT[0].substring(1)) * 60 * 60;// seconds
		if (GMT[1].length() > 2) {// :MM
			throw new SnmpException("Incorrect string format" + value);
		}
		zoneOffset = zoneOffset + (Integer.parseInt(GMT[1]) * 60);// add minutes
		
		
		//millisecond convert.
		if (parts[2].startsWith("+")) {
			zoneOffset = zoneOffset * 1000;
		} else if(parts[2].startsWith("-")){// 감산
			zoneOffset = -1 * zoneOffset * 1000;
		}
		// Unlike parseDateAndTime, DST_OFFSET is left unchanged here.
		cal.set(Calendar.ZONE_OFFSET, zoneOffset);
		
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null; // 호출한 쪽에서 에러처리.
    	}
		
    	return cal;
    }

	/**
	 * Return SNMP syntax object
	 * @return SNMP syntax에 맞게 변환된 value 객체
	 * @throws SnmpException
	 */
	public AsnObject getSyntaxObject() throws SnmpException {
		
		// value 변환.
		String myValue = "";
		// First pass: reduce the stored value to the string that the syntax parsers below expect.
		switch(valueType) {		
		case VALUE_TYPE_STRING:
			myValue = (String)value;
			break;
			
		case VALUE_TYPE_BYTEARRAY:			
			// For BYTES with a byte array, myValue stays empty because the BYTES case uses the
			// array directly.
			if(syntax == SNMP_SET_SYNTAX_BYTES)
				;
			else
				myValue = new String((byte[])value);
			break;
			
		default:
			throw new SnmpException("Unsupported Value type: " + valueType);
		}
		
		// Second pass: build the ASN object for the syntax code, parsing myValue where a number,
		// address or date is needed.
		switch (this.syntax) {
        case SNMP_SET_SYNTAX_INTEGER:
            return new AsnInteger(parseInteger(myValue));
        case SNMP_SET_SYNTAX_OCTET_STRING:
            return new AsnOctets(myValue);
        case SNMP_SET_SYNTAX_OBJECT_IDENTIFIER:
            return new AsnObjectId(myValue);
        case SNMP_SET_SYNTAX_IPADDRESS:
        	return new AsnOctets(parseInetAddress(myValue));
        case SNMP_SET_SYNTAX_TIME_TICKS:
        	// TimeTicks, Counter and Gauge share AsnUnsInteger and differ only in the type tag
        	// passed with the parsed long.
        	return new AsnUnsInteger(parseLong(myValue), AsnObject.TIMETICKS);
        case SNMP_SET_SYNTAX_COUNTER:
        	return new AsnUnsInteger(parseLong(myValue), AsnObject.COUNTER);
        case SNMP_SET_SYNTAX_GAUGE:
     		return new AsnUnsInteger(parseLong(myValue), AsnObject.GAUGE);     
        case SNMP_SET_SYNTAX_COUNTER64:
        	return new AsnUnsInteger64(parseLong(myValue));
        case SNMP_SET_SYNTAX_OPAQUE:
        	// Opaque carries the string's bytes in the default charset, tagged as OPAQUE instead
        	// of OCTET STRING.
        	return new AsnOctets(myValue.getBytes(), AsnObject.OPAQUE);        	
        case SNMP_SET_SYNTAX_DATEANDTIME:
        	try {
        		Calendar cal = parseDateAndTime(myValue);
        		// The parser reports failure with null, so null is turned into an exception here;
        		// the catch below writes the message to stderr and rethrows the same exception.
        		if (cal == null) throw new SnmpException("Incorrect string format" + myValue);
        		return new AsnOctets(cal);
        	} catch (SnmpException e) {
        		System.err.println("SnmpException:"+e.getMessage());
        		throw e;
        	}
        case SNMP_SET_SYNTAX_DATEANDTIME_EDS:
        	try {
        		// Same flow as DATEANDTIME, but with the EDS parser and a NetCalendar.
        		NetCalendar cal = parseDateAndTime_EDS(myValue);
        		if (cal == null) throw new SnmpException("Incorrect string format" + myValue);
        		return new AsnOctets(cal);
        	} catch (SnmpException e) {
        		System.err.println("SnmpException:"+e.getMessage());
        		throw e;
        	}
        	
        case SNMP_SET_SYNTAX_BYTES:
        	// BYTES needs the byte-array constructor; a String value is rejected rather than
        	// converted.
        	if(valueType != VALUE_TYPE_BYTEARRAY)
        		throw new SnmpException("Incorrect Value Type: " + valueType);
        	return new AsnOctets((byte[])value);
        	
        default:
            // Reached for any syntax code outside the defined constants.
            throw new SnmpException("Unsupported MIB type: " + syntax);
		}		
	}
}
