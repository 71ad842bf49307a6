/*
 * Stand-in for com.seikoinstruments.sdk.thermalprinter.printerenum.PulseWidth of the Seiko
 * Instruments thermal printer SDK, which no registry here serves: the pulse that opens a drawer.
 * Only the value the app uses.
 */
package com.seikoinstruments.sdk.thermalprinter.printerenum;

public enum PulseWidth {
    ON_OFF_TIME_400
}
