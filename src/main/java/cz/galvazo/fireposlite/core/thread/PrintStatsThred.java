package cz.galvazo.fireposlite.core.thread;

import android.os.AsyncTask;

import cz.galvazo.fireposlite.core.Entity.CalStatsEntity;
import cz.galvazo.fireposlite.core.interfaces.StatsPrintInterface;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.service.PrinterFactory;
import cz.galvazo.fireposlite.core.print.service.PrinterService;

/**
 * Prints the shift report in the background, then tells the listener on the UI thread whether it
 * was printed (false when no printer service is chosen or printing fails).
 */
public class PrintStatsThred extends AsyncTask<Void, Void, Boolean> {

    private final CalStatsEntity stats;
    private final StatsPrintInterface listener;

    public PrintStatsThred(CalStatsEntity stats, StatsPrintInterface listener) {
        this.stats = stats;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            PrinterService printerService = PrinterFactory.forBills();
            if (printerService == null) {
                return false;
            }
            printerService.print(Printer.diacriticless(Printer.makeShiftStats(stats)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean printed) {
        listener.onPrintFinish(printed);
    }
}
