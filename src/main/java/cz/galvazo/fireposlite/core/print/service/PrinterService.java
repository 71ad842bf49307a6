package cz.galvazo.fireposlite.core.print.service;

import android.app.Activity;

import java.util.List;

/**
 * A receipt printer. Each entry of the list is printed as one line; a leading "2" (not "21") or
 * "3" is a size marker the service strips, and "blablablabla" marks the cut between the two
 * copies of a print-twice bill.
 */
public interface PrinterService {

    void print(List<String> toPrint);

    /**
     * Prints the test text, the printer test of the print settings.
     */
    void printCheck(Activity activity);
}
