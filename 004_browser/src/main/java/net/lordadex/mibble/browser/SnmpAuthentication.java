package net.lordadex.mibble.browser;

/**
 * SNMPv3 인증(authentication) 설정.
 */
public class SnmpAuthentication {
    public static final String MD5_TYPE  = "MD5";
    public static final String SHA1_TYPE = "SHA-1";

    private String type; // 인증 방식: MD5_TYPE 또는 SHA1_TYPE.
    private String password; // 인증 비밀번호.

    /**
     * Create an SNMPv3 authentication.
     * 
     * @param type              인증 방식 ("MD5" 또는 "SHA-1").
     * @param password          인증 비밀번호.
     */
    public SnmpAuthentication(String type, String password) {
        this.type = type;
        this.password = password;
    }

    /**
     * Get authentication type.
     * 
     * @return MD5_TYPE or SHA1_TYPE
     */
    public String getType() {
        return type;
    }

    /**
     * Get authentication password.
     * 
     * @return password
     */
    public String getPassword() {
        return password;
    }
}
