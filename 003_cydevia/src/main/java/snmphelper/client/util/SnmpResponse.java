package snmphelper.client.util;

import uk.co.westhawk.snmp.d.T;
import uk.co.westhawk.snmp.d.l;

/**
 * One variable binding of an SNMP response, as the readers look at it.
 * It may be built from null (no answer): then every test is false and
 * the getters return null or -1.
 */
public final class SnmpResponse
{
    private T binding;

    public SnmpResponse(T binding)
    {
        this.binding = binding;
    }

    /** Whether the response OID lies in the subtree of root, element by element. */
    public boolean startsWith(l root)
    {
        return binding != null && binding.a().a(root);
    }

    public boolean isUnder(l root) { return startsWith(root); }

    public boolean isInSubtree(l root) { return startsWith(root); }

    public boolean startsWithOidString(String root) { return startsWith(new l(root)); }

    public boolean isUnder(String root) { return startsWith(new l(root)); }

    public boolean isUnderText(String root) { return startsWith(new l(root)); }

    public boolean isInSubtree(String root) { return startsWith(new l(root)); }

    /** The value as text. */
    public String getValueString()
    {
        if(binding == null)
            return null;
        return binding.b().toString();
    }

    public String getValue() { return getValueString(); }

    public String getValueText() { return getValueString(); }

    /** The value as a number (integer, counter, gauge), or -1 when it is none. */
    public int getIntValue()
    {
        try
        {
            return Integer.parseInt(getValueString());
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }

    public int getType() { return getIntValue(); }

    /** The OID of the response. */
    public l getOid()
    {
        if(binding == null)
            return null;
        return binding.a();
    }

    public l getNextOid() { return getOid(); }

    /** The elements of the response OID. */
    public long[] getOidElements()
    {
        if(binding == null)
            return new long[0];
        l oid = binding.a();
        long[] elements = new long[oid.a()];
        for(int i = 0; i < elements.length; i++)
            elements[i] = oid.b(i);
        return elements;
    }

    public long[] getOidParts() { return getOidElements(); }

    public long[] getOidComponents() { return getOidElements(); }

    /** Element i (0-based) of the response OID. */
    public long getOidElement(int i)
    {
        if(binding == null)
            return -1;
        return binding.a().b(i);
    }

    public long getOidPart(int i) { return getOidElement(i); }

    public long getComponent(int i) { return getOidElement(i); }
}
