package com.hp.webapp.tablerock.devkit.pml;

/**
 * Thrown when a printer object cannot be described, read or written
 * by a PrinterObjectAttribute.
 */
public class PrinterObjectAttributeException extends Exception
{
    public PrinterObjectAttributeException(String msg)
    {
        super(msg);
    }
}
