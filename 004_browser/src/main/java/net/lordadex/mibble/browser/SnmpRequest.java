package net.lordadex.mibble.browser;

import net.lordadex.mibble.MibType;
import net.lordadex.mibble.MibTypeSymbol;
import net.lordadex.mibble.MibTypeTag;

/**
 * SNMP 요청 객체: 요청할 OID와, SET이면 MIB syntax와 value 문자열.
 */
public class SnmpRequest {
    private String  oid; // 요청 OID.
    private MibType type; // SET value의 MIB syntax.
    private String  value; // SET value 문자열.

    /**
     * Create an SNMP request (GET, GET NEXT).
     * 
     * @param oid               요청 OID.
     */
    public SnmpRequest(String oid) {
        this(oid, null, null);
    }

    /**
     * Create an SNMP SET request.
     * 
     * @param oid               요청 OID.
     * @param type              value의 MIB syntax.
     * @param value             value 문자열 값.
     */
    public SnmpRequest(String oid, MibType type, String value) {
        this.oid = oid;
        this.type = type;
        this.value = value;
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
     * Get value.
     * 
     * @return value 문자열
     */
    public String getValue() {
        return value;
    }

    /**
     * Get the SnmpSetVariable syntax of the value's MIB syntax.
     * 
     * @return SnmpSetVariable.SNMP_SET_SYNTAX_*, 알 수 없는 syntax면 -1
     */
    public int getSyntax() {
        if (type == null) {
            return -1;
        } else if (type.hasTag(MibTypeTag.UNIVERSAL_CATEGORY, 2)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_INTEGER;
        } else if (type.hasTag(MibTypeTag.UNIVERSAL_CATEGORY, 4)) {
            MibTypeSymbol ref = type.getReferenceSymbol();
            if (ref != null && ref.getName().equals("DateAndTime")) {// SNMPv2-TC
                return SnmpSetVariable.SNMP_SET_SYNTAX_DATEANDTIME;
            }
            return SnmpSetVariable.SNMP_SET_SYNTAX_OCTET_STRING;
        } else if (type.hasTag(MibTypeTag.UNIVERSAL_CATEGORY, 6)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_OBJECT_IDENTIFIER;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 0)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_IPADDRESS;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 1)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_COUNTER;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 2)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_GAUGE;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 3)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_TIME_TICKS;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 4)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_OPAQUE;
        } else if (type.hasTag(MibTypeTag.APPLICATION_CATEGORY, 6)) {
            return SnmpSetVariable.SNMP_SET_SYNTAX_COUNTER64;
        }
        return -1;
    }
}
