/*
 * Stand-in for com.seikoinstruments.sdk.thermalprinter.PrinterManager of the Seiko Instruments
 * thermal printer SDK, which no registry here serves. Only the members BluetoothPrinterService
 * calls: connecting to a printer and opening its cash drawers. Nothing is printed through it; each
 * drawer opened is kept, in order, in OPENED_DRAWERS, where a run reads it back. Connecting
 * succeeds; opening a drawer without a connection fails with PrinterException, as in the SDK.
 */
package com.seikoinstruments.sdk.thermalprinter;

import com.seikoinstruments.sdk.thermalprinter.printerenum.DrawerNum;
import com.seikoinstruments.sdk.thermalprinter.printerenum.PulseWidth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterManager {

    /** Every drawer opened so far by every PrinterManager, in order. */
    public static final List<DrawerNum> OPENED_DRAWERS = Collections.synchronizedList(new ArrayList<DrawerNum>());

    private boolean connected;

    public void connect(int model, String address, boolean secure) throws PrinterException {
        connected = true;
    }

    public void openDrawer(DrawerNum drawer, PulseWidth pulseWidth) throws PrinterException {
        if (!connected) {
            throw new PrinterException("not connected");
        }
        OPENED_DRAWERS.add(drawer);
    }
}
