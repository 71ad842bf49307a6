/*
 * Callback reporting through a boolean whether printing has finished.
 */
package cz.galvazo.fireposlite.core.interfaces;

public interface StatsPrintInterface {
    void onPrintFinish(boolean finish);
}
