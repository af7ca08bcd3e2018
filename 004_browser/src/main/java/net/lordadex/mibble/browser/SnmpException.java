package net.lordadex.mibble.browser;

/**
 * SNMP 처리 에러 예외.
 */
public class SnmpException extends Exception {

    /**
     * Create an SNMP exception.
     * 
     * @param message           에러 메시지.
     */
    public SnmpException(String message) {
        super(message);
    }
}
