/*
 * Enum of two print type constants, ORDERS and BILL.
 */
package cz.galvazo.fireposlite.core.utils.preference;

public enum TypePrint {
    ORDERS,
    BILL
}
