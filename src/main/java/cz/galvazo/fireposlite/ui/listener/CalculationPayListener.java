/*
 * Receives the actions from a payment choice for a CalculatorBill: ticket, cash, card, a long
 * press with its PaymentMethod, pre-print and history. Each bill action carries whether it is a
 * pre-print.
 */
package cz.galvazo.fireposlite.ui.listener;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.materialdialog.MaterialDialog;

public interface CalculationPayListener {

	void onTicketClick(CalculatorBill calculatorBill, boolean isPrePrint);

	void onCashClick(CalculatorBill calculatorBill, boolean isPrePrint);

	void onCardClick(CalculatorBill calculatorBill, boolean isPrePrint);

	void onLongClick(CalculatorBill calculatorBill, boolean isPrePrint, PaymentMethod paymentMethod);

	void onPrePrintClick();

	void onHistoryClick(MaterialDialog dialog, CalculatorBill activeBill);
}
