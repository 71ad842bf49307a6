/*
 * Stand-in for com.seikoinstruments.sdk.thermalprinter.PrinterException of the Seiko Instruments
 * thermal printer SDK, which no registry here serves: the failure PrinterManager reports.
 */
package com.seikoinstruments.sdk.thermalprinter;

public class PrinterException extends Exception {

    public PrinterException(String message) {
        super(message);
    }
}
