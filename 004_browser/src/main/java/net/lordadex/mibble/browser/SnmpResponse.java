package net.lordadex.mibble.browser;

import uk.co.westhawk.snmp.stack.varbind;

/**
 * SNMP 응답 객체: 한 응답의 variable binding 목록.
 */
public class SnmpResponse {
    private varbind[] vars; // 응답 variable binding.

    /**
     * Create an SNMP response.
     * 
     * @param vars              응답 variable binding 목록.
     */
    SnmpResponse(varbind[] vars) {
        this.vars = (vars == null) ? new varbind[0] : vars;
    }

    /**
     * Get number of variable bindings.
     * 
     * @return count
     */
    public int getCount() {
        return vars.length;
    }

    /**
     * Get OID of a variable binding.
     * 
     * @param index             variable binding 번호 (0부터).
     * @return OID 문자열 (예: 1.3.6.1.2.1.1.1.0)
     */
    public String getOid(int index) {
        return vars[index].getOid().toString();
    }

    /**
     * Get value of a variable binding.
     * 
     * @param index             variable binding 번호 (0부터).
     * @return value 객체 (toString()은 표시용 문자열)
     */
    public Object getValue(int index) {
        return vars[index].getValue();
    }
}
