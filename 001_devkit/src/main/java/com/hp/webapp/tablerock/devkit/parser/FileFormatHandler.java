/*
 * Checks the Format and Version entries of a file header. A begin tag sets one of two exclusive
 * flags, the next value is checked against that flag, and the matching end tag clears both flags.
 * Any value that fails a check, or that arrives with neither flag set, raises
 * UnexpectedXMLValueException.
 */
package com.hp.webapp.tablerock.devkit.parser;

public class FileFormatHandler extends XMLHandler implements IParserConstants {
    protected String m_SupportedFormat;
    /**
     * At most one of these flags is true at a time, because each begin tag clears the other flag.
     */
    protected boolean m_bFormat,
                      m_bVersion;

    public FileFormatHandler(String format) {
        m_SupportedFormat = format;
        m_bFormat = false;
        m_bVersion = false;
    }

    // ================================================================== //
    // XMLHandler overrides
    // ================================================================== //

    public boolean onBeginTag(String theTag) {
        boolean bReturn = true;

        if (theTag.equals(kFormat)) {
            m_bFormat = true;
            m_bVersion = false;
        } else if (theTag.equals(kVersion)) {
            m_bVersion = true;
            m_bFormat = false;
        } else {
            bReturn = false;
        }

        return bReturn;
    }

    public void onValue(String theValue) throws UnexpectedXMLValueException {
        if (m_bFormat) {
            // The format must match the supported string exactly, with case and whitespace
            // counting.
            if (!theValue.equals(m_SupportedFormat)) {
                System.out.println("Unsupported File Format: " + theValue);
                throw new UnexpectedXMLValueException("Unsupported File Format");
            }
        } else if (m_bVersion) {
            try {
                // For example, "1.0" parses below 1.1f and is rejected, while "1.1" and "2" pass.
                // Non-numeric text such as "abc" ends up in the catch branch.
                float givenVersion = Float.parseFloat(theValue);
                if (givenVersion < kfSupportedVersion) {
                    System.out.println("Unsupported File Version: " + theValue);
                    // This exception is not a NumberFormatException, so it passes the catch below
                    // and reaches the caller unchanged.
                    throw new UnexpectedXMLValueException("Unsupported File Version");
                }
            } catch (NumberFormatException ex) {
                System.out.println("FileFormatHandler: onValue: Invalid float value format");
                throw new UnexpectedXMLValueException("Invalid File Version format");
            }
        } else {
            throw new UnexpectedXMLValueException("Unexpected value in FileFormat");
        }
    }

    public boolean onEndTag(String theTag) {
        boolean bReturn = false;

        // An end tag closes only the open element. A Version end tag while Format is open returns
        // false and leaves the flags set.
        if (m_bFormat && theTag.equals(kFormat) ||
            m_bVersion && theTag.equals(kVersion)) {
            m_bFormat = false;
            m_bVersion = false;
            bReturn = true;
        }
        return bReturn;
    }

}
