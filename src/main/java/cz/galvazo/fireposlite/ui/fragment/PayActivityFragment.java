package cz.galvazo.fireposlite.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.adapter.PayHotAdapter;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * The items and the total of the bill held by PayActivity. The state is static: PayActivity and
 * PayHotAdapter reach it through new instances and static calls.
 */
public class PayActivityFragment extends Fragment implements PayHotAdapter.PayAdapterListener {

    private static PayHotAdapter adapter;
    private static TextView sumView;
    private static List<CalculatorBillItems> items;
    private static BigDecimal sum = BigDecimal.ZERO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.pay_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PayHotAdapter(null);
        list.setAdapter(adapter);
        sumView = (TextView) view.findViewById(R.id.pay_sum);
        return view;
    }

    /**
     * Reloads the bill's items and shows them with their total in the bill's currency, rounded as
     * that currency's settings say (as a cash payment rounds it).
     */
    public static void calculateSum() {
        CalculatorBill bill = PayActivity.getBill();
        items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
        if (items == null || adapter == null) {
            return;
        }
        sum = BigDecimal.ZERO;
        for (CalculatorBillItems item : items) {
            sum = sum.add(item.getTotal());
        }
        adapter.reloadData(items);
        adapter.notifyDataSetChanged();
        int currency = bill.isOtherCurrency() ? bill.getOtherCurrencyType() : 0;
        BigDecimal rounded;
        if (currency == 1) {
            rounded = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
        } else if (currency == 2) {
            rounded = sum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird());
        } else {
            rounded = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
        }
        sumView.setText(BillingUtils.convertWithoutRounding(rounded, currency));
    }

    /** Prints the bill as it stands, as a proforma; nothing is saved. */
    public static void prePrint() {
        Printer.printCalculationPredTisk(PayActivity.getBill(), items, sum);
    }

    /** Applies the discount (percent, 0-100) to every item of the bill. */
    public static void showSaleWholeBill(BigDecimal sale) {
        for (CalculatorBillItems item : AppStorage.CalculatorHandler.getAllBillItemsByBillNotNull(PayActivity.getBill())) {
            AppStorage.CalculatorHandler.sateBillItem(item, sale);
        }
        calculateSum();
    }

    /** A tapped item asks for a discount (percent, 0-100) on that item alone. */
    @Override
    public void chooseBillItem(final CalculatorBillItems tableBill, int position) {
        new MaterialDialog.Builder(PayActivity.getContext())
                .title(R.string.sale)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("%", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        BigDecimal sale = new BigDecimal(input.toString().trim())
                                .max(BigDecimal.ZERO).min(new BigDecimal("100"));
                        AppStorage.CalculatorHandler.sateBillItem(tableBill, sale);
                        calculateSum();
                    }
                }).show();
    }
}
