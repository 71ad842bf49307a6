/*
 * Stand-in for com.sunmi.impl.V1Printer of the Sunmi built-in printer SDK, which no registry here
 * serves. Only the members CitaqV1 calls. Nothing reaches paper: what would be printed is kept, in
 * order, in PRINTED (each text as the String handed over, each bitmap as the Bitmap, a self-check
 * page as SELF_CHECK), where a run reads it back. As on the device, what is printed inside a
 * transaction is held until commitTransaction prints it, and cancelTransaction drops what is still
 * held; each print reports success to the callback (onRunResult(true)).
 */
package com.sunmi.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.sunmi.controller.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V1Printer {

    /** Stands in PRINTED for the self-check page printerSelfChecking prints. */
    public static final String SELF_CHECK = "[self-check]";

    /** Everything printed so far by every V1Printer, in order. */
    public static final List<Object> PRINTED = Collections.synchronizedList(new ArrayList<Object>());

    private final List<Object> transaction = new ArrayList<>();
    private boolean inTransaction;
    private ICallback callback;

    public V1Printer(Context context) {
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void beginTransaction() {
        transaction.clear();
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        PRINTED.addAll(transaction);
        transaction.clear();
        reportSuccess();
    }

    public void cancelTransaction() {
        inTransaction = false;
        transaction.clear();
    }

    public void printText(String text) {
        print(text);
    }

    public void printTextWithFont(String text, String typeface, float fontSize) {
        print(text);
    }

    /** Changes only how later text looks. */
    public void setFontSize(float fontSize) {
    }

    public void printBitmap(Bitmap bitmap) {
        print(bitmap);
    }

    public void printerSelfChecking() {
        print(SELF_CHECK);
    }

    private void print(Object item) {
        if (inTransaction) {
            transaction.add(item);
        } else {
            PRINTED.add(item);
            reportSuccess();
        }
    }

    private void reportSuccess() {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
