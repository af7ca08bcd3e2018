package com.hp.webapp.tablerock.devkit.pml;

/**
 * Thrown by PMLAttribute when a PML object cannot be read or written.
 */
public class PMLException extends PrinterObjectAttributeException {

    public PMLException(String msg) {
        super(msg);
    }
}
