package net.lordadex.mibble.browser;

import java.io.IOException;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextBasisFace;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.SnmpContextv3;
import uk.co.westhawk.snmp.stack.SnmpContextv3Face;

/**
 * SNMP manager: 한 agent에 GET, GET NEXT, SET 요청을 보낸다 (Westhawk SNMP stack).
 */
public class SnmpManager {
    private SnmpContextBasisFace context; // agent 연결.

    private SnmpManager(SnmpContextBasisFace context) {
        this.context = context;
    }

    /**
     * Create an SNMPv1 manager.
     * 
     * @param host              agent 주소.
     * @param port              agent 포트.
     * @param community         community 문자열.
     * @return SNMP manager
     * @throws SnmpException    연결을 만들 수 없을 때.
     */
    public static SnmpManager createSNMPv1(String host, int port, String community)
        throws SnmpException {

        try {
            SnmpContext ctx = new SnmpContext(host, port);
            ctx.setCommunity(community);
            return new SnmpManager(ctx);
        } catch (IOException e) {
            throw new SnmpException("SNMP communication error: " + e.getMessage());
        }
    }

    /**
     * Create an SNMPv2c manager.
     * 
     * @param host              agent 주소.
     * @param port              agent 포트.
     * @param community         community 문자열.
     * @return SNMP manager
     * @throws SnmpException    연결을 만들 수 없을 때.
     */
    public static SnmpManager createSNMPv2c(String host, int port, String community)
        throws SnmpException {

        try {
            SnmpContextv2c ctx = new SnmpContextv2c(host, port);
            ctx.setCommunity(community);
            return new SnmpManager(ctx);
        } catch (IOException e) {
            throw new SnmpException("SNMP communication error: " + e.getMessage());
        }
    }

    /**
     * Create an SNMPv3 manager. Privacy is only used with authentication.
     * 
     * @param host              agent 주소.
     * @param port              agent 포트.
     * @param contextName       context 이름.
     * @param contextEngine     context engine ID ("" 이면 agent에서 찾는다).
     * @param userName          사용자 이름.
     * @param auth              인증 설정, 없으면 null.
     * @param privacy           암호화 설정, 없으면 null.
     * @return SNMP manager
     * @throws SnmpException    연결을 만들 수 없거나 설정이 틀릴 때.
     */
    public static SnmpManager createSNMPv3(String host, int port, String contextName,
                                           String contextEngine, String userName,
                                           SnmpAuthentication auth, SnmpPrivacy privacy)
        throws SnmpException {

        SnmpContextv3 ctx;
        try {
            ctx = new SnmpContextv3(host, port);
        } catch (IOException e) {
            throw new SnmpException("SNMP communication error: " + e.getMessage());
        }
        try {
            ctx.setContextName(contextName);
            ctx.setContextEngineId(contextEngine.getBytes());
            ctx.setUserName(userName);
            if (auth != null) {
                if (auth.getType().equals(SnmpAuthentication.MD5_TYPE)) {
                    ctx.setAuthenticationProtocol(SnmpContextv3Face.MD5_PROTOCOL);
                } else if (auth.getType().equals(SnmpAuthentication.SHA1_TYPE)) {
                    ctx.setAuthenticationProtocol(SnmpContextv3Face.SHA1_PROTOCOL);
                } else {
                    throw new SnmpException("Unsupported authentication type: " + auth.getType());
                }
                ctx.setUseAuthentication(true);
                ctx.setUserAuthenticationPassword(auth.getPassword());
                if (privacy != null) {
                    if (!privacy.getType().equals(SnmpPrivacy.CBC_DES_TYPE)) {
                        throw new SnmpException("Unsupported privacy type: " + privacy.getType());
                    }
                    ctx.setUsePrivacy(true);
                    ctx.setUserPrivacyPassword(privacy.getPassword());
                }
            }
        } catch (SnmpException e) {
            ctx.destroy();
            throw e;
        }
        return new SnmpManager(ctx);
    }

    /**
     * Send GET request.
     * 
     * @param oid               요청 OID.
     * @return SNMP response
     * @throws SnmpException    시간 초과 또는 agent 에러.
     */
    public SnmpResponse get(String oid) throws SnmpException {
        return send(BlockPdu.GET, oid, null);
    }

    /**
     * Send GET NEXT request.
     * 
     * @param oid               요청 OID.
     * @return SNMP response (다음 OID와 value)
     * @throws SnmpException    시간 초과 또는 agent 에러.
     */
    public SnmpResponse getNext(String oid) throws SnmpException {
        return send(BlockPdu.GETNEXT, oid, null);
    }

    /**
     * Send SET request. The value string is converted by SnmpSetVariable
     * according to the request's MIB syntax.
     * 
     * @param request           SET 요청.
     * @return SNMP response
     * @throws SnmpException    value 변환 에러, 시간 초과 또는 agent 에러.
     */
    public SnmpResponse set(SnmpRequest request) throws SnmpException {
        SnmpSetVariable var = new SnmpSetVariable(request.getOid(), request.getSyntax(),
                                                  request.getValue());
        return send(BlockPdu.SET, request.getOid(), var.getSyntaxObject());
    }

    /**
     * Close the connection to the agent.
     */
    public void destroy() {
        context.destroy();
    }

    private SnmpResponse send(int pduType, String oid, AsnObject value) throws SnmpException {
        BlockPdu pdu = new BlockPdu(context);

        pdu.setPduType(pduType);
        if (value == null) {
            pdu.addOid(oid);
        } else {
            pdu.addOid(oid, value);
        }
        try {
            return new SnmpResponse(pdu.getResponseVariableBindings()); // 응답 대기.
        } catch (PduException e) {
            throw new SnmpException(e.getMessage());
        } catch (IOException e) {
            throw new SnmpException("SNMP communication error: " + e.getMessage());
        }
    }
}
