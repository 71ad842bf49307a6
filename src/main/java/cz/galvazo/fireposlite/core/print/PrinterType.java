/*
 * Lists five printer kinds as enum constants, ETHERNET through CITAQV1.
 */
package cz.galvazo.fireposlite.core.print;

public enum PrinterType {
    ETHERNET,BLUETOOTH,USB,SUNMIV2,CITAQV1
}
