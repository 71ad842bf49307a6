/*
 * Stand-in for com.sunmi.controller.ICallback of the Sunmi built-in printer SDK (the V1Printer jar),
 * which no registry here serves. Only the members the app implements: the results V1Printer reports.
 */
package com.sunmi.controller;

public interface ICallback {

    void onRunResult(boolean isSuccess);

    void onReturnString(String result);

    void onRaiseException(int code, String msg);
}
