/*
 * Stand-in for com.seikoinstruments.sdk.thermalprinter.printerenum.DrawerNum of the Seiko
 * Instruments thermal printer SDK, which no registry here serves: the cash drawers a printer drives.
 */
package com.seikoinstruments.sdk.thermalprinter.printerenum;

public enum DrawerNum {
    DRAWER_1, DRAWER_2
}
