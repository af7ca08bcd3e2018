package snmphelper.client.util;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * One variable binding of an SNMP response, as the readers look at it.
 * It may be built from null (no answer): then every test is false and
 * the getters return null or -1.
 */
public final class SnmpResponse
{
    /**
     * Null when the query got no answer.
     */
    private varbind binding;

    public SnmpResponse(varbind binding)
    {
        this.binding = binding;
    }

    /** Whether the response OID lies in the subtree of root, element by element. */
    public boolean startsWith(AsnObjectId root)
    {
        // False for a null binding, so walks that loop on this test end on no answer.
        return binding != null && binding.getOid().startsWith(root);
    }

    /**
     * All the subtree tests below are this same check.
     */
    public boolean isUnder(AsnObjectId root) { return startsWith(root); }

    public boolean isInSubtree(AsnObjectId root) { return startsWith(root); }

    public boolean startsWithOidString(String root) { return startsWith(new AsnObjectId(root)); }

    public boolean isUnder(String root) { return startsWith(new AsnObjectId(root)); }

    public boolean isUnderText(String root) { return startsWith(new AsnObjectId(root)); }

    public boolean isInSubtree(String root) { return startsWith(new AsnObjectId(root)); }

    /** The value as text. */
    public String getValueString()
    {
        if(binding == null)
            return null;
        return valueText(binding);
    }

    /**
     * The value of a binding as text: octets that are not all printable
     * give their hex form without the "0x" prefix, e.g. 00:1B:A9.
     */
    public static String valueText(varbind binding)
    {
        AsnObject value = binding.getValue();
        if(value instanceof AsnOctets)
        {
            String text = value.toString();
            String hex = ((AsnOctets) value).toHex();
            // toString gives the prefixed hex only for octets it cannot print, so matching it
            // tells the two forms apart; printable text is returned as it is.
            if(text.equals(AsnOctets.HEX_PREFIX + hex))
                return hex;
            return text;
        }
        return value.toString();
    }

    public String getValue() { return getValueString(); }

    public String getValueText() { return getValueString(); }

    /** The value as a number (integer, counter, gauge), or -1 when it is none. */
    public int getIntValue()
    {
        // A null binding gives parseInt(null), which throws NumberFormatException, so it too
        // returns -1, as does a value outside the int range.
        try
        {
            return Integer.parseInt(getValueString());
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * The value as int, not the ASN type of the binding.
     */
    public int getType() { return getIntValue(); }

    /** The OID of the response. */
    public AsnObjectId getOid()
    {
        if(binding == null)
            return null;
        return binding.getOid();
    }

    /**
     * The response's own OID. Under GETNEXT that is the OID following the one asked for, which is
     * the key for the next step of a walk.
     */
    public AsnObjectId getNextOid() { return getOid(); }

    /** The elements of the response OID. */
    public long[] getOidElements()
    {
        // An empty array, not null, for no binding.
        if(binding == null)
            return new long[0];
        AsnObjectId oid = binding.getOid();
        long[] elements = new long[oid.getSize()];
        for(int i = 0; i < elements.length; i++)
            elements[i] = oid.getElementAt(i);
        return elements;
    }

    public long[] getOidParts() { return getOidElements(); }

    public long[] getOidComponents() { return getOidElements(); }

    /** Element i (0-based) of the response OID. */
    public long getOidElement(int i)
    {
        if(binding == null)
            return -1;
        return binding.getOid().getElementAt(i);
    }

    public long getOidPart(int i) { return getOidElement(i); }

    public long getComponent(int i) { return getOidElement(i); }
}
