package snmphelper.client.util;

import java.io.IOException;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpConstants;
import uk.co.westhawk.snmp.stack.SnmpContextBasisFace;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.SnmpContextv3;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Sends SNMP GETNEXT requests for the readers, through a v2c or v3
 * context, and waits for the answer.
 */
public final class SnmpQuery
{
    // the wait (ms) before each retry of later requests; null for the stack's default
    private static int[] retryIntervals = null;
    /**
     * When false, failures are silent and callers see only null, so a timeout cannot be told from
     * an agent error.
     */
    private boolean debug;

    public SnmpQuery(boolean debug)
    {
        this.debug = debug;
    }

    /** Sets the retry intervals (ms) of later requests. */
    public static void setRetryIntervals(int[] intervals)
    {
        retryIntervals = intervals;
    }

    /** The OID of the given elements, e.g. { 1, 3, 6 } for 1.3.6. */
    public static AsnObjectId toOid(long[] elements)
    {
        StringBuffer buf = new StringBuffer();
        for(int n = 0; n < elements.length; n++)
        {
            if(n > 0)
                buf.append('.');
            buf.append(elements[n]);
        }
        return new AsnObjectId(buf.toString());
    }

    /**
     * GETNEXT on several OIDs in one PDU.
     * @return the bindings in request order, an element null where the agent
     * has nothing after that OID (end of its MIB view); null on timeout or error
     */
    public varbind[] getNext(SnmpContextBasisFace context, AsnObjectId[] oids)
    {
        // The block PDU waits for the response on the calling thread, through all retries.
        BlockPdu pdu = new BlockPdu(context);
        pdu.setPduType(BlockPdu.GETNEXT);
        // Without intervals set, the stack's own retry defaults apply.
        if(retryIntervals != null)
            pdu.setRetryIntervals(retryIntervals);
        for(int n = 0; n < oids.length; n++)
            pdu.addOid(oids[n]);
        try
        {
            varbind[] bindings = pdu.getResponseVariableBindings();
            // A reply with a different number of bindings than requested counts as a failure of
            // the whole request.
            if(bindings == null || bindings.length != oids.length)
                return null;
            varbind[] result = new varbind[bindings.length];
            for(int n = 0; n < bindings.length; n++)
            {
                // End of MIB view becomes a null element, so walks stop on null instead of on a
                // binding with no value.
                if(bindings[n].getValue().getRespType() != SnmpConstants.SNMP_VAR_ENDOFMIBVIEW)
                    result[n] = bindings[n];
            }
            return result;
        }
        catch(PduException e)
        {
            if(debug) e.printStackTrace();
            return null;
        }
        catch(IOException e)
        {
            if(debug) e.printStackTrace();
            return null;
        }
    }

    /**
     * GETNEXT on one OID.
     * @return the binding, or null when the agent has nothing (timeout, error, end of its MIB view)
     */
    public varbind getNext(SnmpContextBasisFace context, AsnObjectId oid)
    {
        varbind[] result = getNext(context, new AsnObjectId[] { oid });
        if(result == null)
            return null;
        return result[0];
    }

    /**
     * The same GETNEXT under several names; the v2c array form is getNextRow.
     */
    public varbind query(SnmpContextv2c context, AsnObjectId oid) { return getNext(context, oid); }

    public varbind query(SnmpContextv3 context, AsnObjectId oid) { return getNext(context, oid); }

    public varbind[] getNextRow(SnmpContextv2c context, AsnObjectId[] oids) { return getNext(context, oids); }

    public varbind[] query(SnmpContextv3 context, AsnObjectId[] oids) { return getNext(context, oids); }
}
