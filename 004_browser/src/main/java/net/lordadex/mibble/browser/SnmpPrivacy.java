package net.lordadex.mibble.browser;

/**
 * SNMPv3 암호화(privacy) 설정.
 */
public class SnmpPrivacy {
    public static final String CBC_DES_TYPE = "CBC-DES";

    private String type; // 암호화 방식: CBC_DES_TYPE.
    private String password; // 암호화 비밀번호.

    /**
     * Create an SNMPv3 privacy.
     * 
     * @param type              암호화 방식 ("CBC-DES").
     * @param password          암호화 비밀번호.
     */
    public SnmpPrivacy(String type, String password) {
        this.type = type;
        this.password = password;
    }

    /**
     * Get privacy type.
     * 
     * @return CBC_DES_TYPE
     */
    public String getType() {
        return type;
    }

    /**
     * Get privacy password.
     * 
     * @return password
     */
    public String getPassword() {
        return password;
    }
}
