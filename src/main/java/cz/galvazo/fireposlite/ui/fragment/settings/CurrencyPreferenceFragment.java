/*
 * Builds and runs the currency and VAT settings screen: one main currency, two further currencies
 * with exchange rates, rounding digits and modes for each of the three, and a list of VAT rates
 * behind a VAT-payer switch. onCreateView wires the rounding spinners and the VAT-payer toggle
 * straight to PrefUtils. onViewCreated then fills the currency spinners, the "more currencies"
 * dialogs and the VAT list, in that order. The currency spinners draw on the static
 * mCurrencySelection, which is reset to eight fixed codes and then extended with any stored
 * currency not among them. Accepted choices are written to PrefUtils at once, and VAT rows are
 * rebuilt from AppStorage after every save or delete.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.Utils;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.fireposlite.ui.adapter.spinner.CurrencySpinnerAdapter;
import cz.galvazo.fireposlite.ui.adapter.spinner.VATRatesSpinnerAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for the currency and VAT preferences. Views are built by hand in onCreateView rather
 * than from a preference XML, and the VAT rows are added to a LinearLayout instead of a list
 * adapter.
 */
public class CurrencyPreferenceFragment extends PreferenceFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled once by the static block with the strings "0" through "100", so it holds 101 entries,
     * index equal to the percentage.
     */
    private static final List<String> mRates = new ArrayList<>(100);
    private static final int VATS_PERCENT = 100; // 100%
    private static final String NORMAL = "100.0";
    /**
     * Static, so it is shared by every instance of this fragment. initializeCurrencySelection
     * clears it and refills it, and the main and other currency setup then append to it. Any code
     * that rebuilds the spinners must reset it first, or currencies from earlier choices stay in
     * the list.
     */
    private static List<Currency> mCurrencySelection = new ArrayList<Currency>();

    static {
        // Inclusive bound: i runs from 0 to VATS_PERCENT, which adds 101 strings.
        for (int i = 0; i <= VATS_PERCENT; i++) {
            mRates.add(String.valueOf(i));
        }
    }

    /**
     * Latest snapshot of all VAT records, reloaded by makeVat each time the rows are rebuilt.
     */
    List<VAT> list;

    Button mAddButton;
    Button mBack;
    CheckedTextView mVatPayer;
    LinearLayout mListView;

    /**
     * Locale whose currency is the second currency. It is read from PrefUtils and replaced
     * whenever the user picks another one from the spinner or the dialog.
     */
    private Locale mLocaleOther;
    /**
     * Exchange rate for the second currency. It is loaded in initializeOtherCurrency and updated
     * by the rate dialog when firstCurrency is true.
     */
    private BigDecimal mRate;
    Button mCurrencyRateButton;
    View mOtherCurrencyLayout;
    Spinner mCountrySpinner2;

    /**
     * Third currency counterparts of mLocaleOther and mRate. The rate dialog edits these when
     * firstCurrency is false.
     */
    private Locale mLocaleOther3;
    private BigDecimal mRate3;
    Button mCurrencyRateButton3;
    View mOtherCurrencyLayout3;
    Spinner mCountrySpinner3;

    Spinner mCountrySpinner1;
    Button moreCurrenciesButton1;
    Button moreCurrenciesButton2;
    Button moreCurrenciesButton3;

    /**
     * Clears the padding of the container that holds this fragment's view, so the layout reaches
     * the container's edges. It checks both getView and its parent for null, because either can be
     * absent.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            View view = (View) getView().getParent();
            if (view != null)
                view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Inflates the layout without a parent and sets up the action bar through the activity
     * returned by SettingsOldActivity.getContext. Any exception from the cast or the action bar
     * calls is caught and ignored, so the view is still set up below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_settings_currency, null);
            if (view != null) {
                ActionBar mActionBar = ((SettingsOldActivity) SettingsOldActivity.getContext()).getActionBar();
                mActionBar.setHomeButtonEnabled(true);
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setDisplayShowTitleEnabled(true);
                mActionBar.setDisplayUseLogoEnabled(true);
                mActionBar.setIcon(R.drawable.ic_currency_accent);
                mActionBar.setTitle(App.getStr(R.string.preferences_currency));
            }
        } catch (Exception e) {

        }

        // The view lookups below assume the inflate above produced a view.
        mCurrencyRateButton = (Button) view.findViewById(R.id.otherCurrencyRateButton);
        mOtherCurrencyLayout = (View) view.findViewById(R.id.otherCurrency_layout);

        mCurrencyRateButton3 = (Button) view.findViewById(R.id.otherCurrencyRateButton3);
        mOtherCurrencyLayout3 = (View) view.findViewById(R.id.otherCurrency_layout3);

        mVatPayer = (CheckedTextView) view.findViewById(R.id.vat_payer);
        mCountrySpinner1 = (Spinner) view.findViewById(R.id.countrySpinner1);
        mCountrySpinner2 = (Spinner) view.findViewById(R.id.countrySpinner2);
        mCountrySpinner3 = (Spinner) view.findViewById(R.id.countrySpinner3);

        moreCurrenciesButton1 = (Button) view.findViewById(R.id.moreCurrenciesButton1);
        moreCurrenciesButton2 = (Button) view.findViewById(R.id.moreCurrenciesButton2);
        moreCurrenciesButton3 = (Button) view.findViewById(R.id.moreCurrenciesButton3);

        GraficUtils.setUpPayAnimation(mCurrencyRateButton);
        GraficUtils.setUpPayAnimation(mCurrencyRateButton3);
        GraficUtils.setUpPayAnimation(moreCurrenciesButton1);
        GraficUtils.setUpPayAnimation(moreCurrenciesButton2);
        GraficUtils.setUpPayAnimation(moreCurrenciesButton3);

        mListView = (LinearLayout) view.findViewById(R.id.vat_listview);
        mBack = (Button) view.findViewById(R.id.backButton);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mAddButton = (Button) view.findViewById(R.id.add);

        GraficUtils.setUpPayAnimation(mBack);

        mAddButton.setText(R.string.settings_vat_add_title);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newVAT();
            }
        });

        // listener
        mVatPayer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View p1) {
                onVatPayer();
            }
        });

        final Spinner spinnerMainRoundingMode = (Spinner) view.findViewById(R.id.rounding_mode_primary);
        final Spinner spinnerMainRoundingDigits = (Spinner) view.findViewById(R.id.rounding_digits_primary);

        final Spinner spinnerMainRoundingModeSec = (Spinner) view.findViewById(R.id.rounding_mode_secondary);
        final Spinner spinnerMainRoundingDigitsSec = (Spinner) view.findViewById(R.id.rounding_digits_secondary);

        final Spinner spinnerMainRoundingModeSec3 = (Spinner) view.findViewById(R.id.rounding_mode_secondary3);
        final Spinner spinnerMainRoundingDigitsSec3 = (Spinner) view.findViewById(R.id.rounding_digits_secondary3);

        // Stored rounding-mode values, read by the mode spinners by position. This array and
        // round_mode_entries must stay index-aligned, because the spinner shows the entries but
        // stores the value at the same index.
        String[] vatueMode = App.getContext().getResources().getStringArray(R.array.round_mode_values);

        ArrayAdapter<CharSequence> adapterMainRoundingDigits = null;
        ArrayAdapter<CharSequence> adapterMainRoundingMode = null;

        try {
            adapterMainRoundingDigits = ArrayAdapter.createFromResource(
                    SettingsOldActivity.getContext(), R.array.round_digits_entries, R.layout.simple_spinner_item);
        } catch (Exception e) {

        }
        try {
            adapterMainRoundingMode = ArrayAdapter.createFromResource(
                    SettingsOldActivity.getContext(), R.array.round_mode_entries, R.layout.simple_spinner_item);
        } catch (Exception e) {

        }


        try {
            spinnerMainRoundingDigits.setAdapter(adapterMainRoundingDigits);
        } catch (Exception e) {

        }

        // Maps the spinner position to a digit count by swapping positions 1 and 2. Position 1
        // stores 2 digits, position 2 stores 1, and position 0 stores 0. Any other position stores
        // its own number, so position 3 stores 3.
        spinnerMainRoundingDigits.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (position == 1) {
                    PrefUtils.setBRoundingDigits(2);
                } else if (position == 2) {
                    PrefUtils.setBRoundingDigits(1);
                } else {
                    PrefUtils.setBRoundingDigits(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Reverse of the listener's mapping: 1 stored digit selects position 2, 2 digits select
        // position 1, and any other stored value selects position 0. The selection is made after
        // the listener is attached, so a resulting callback writes the same value back.
        int digits = PrefUtils.getRoundingDigits();
        spinnerMainRoundingDigits.setSelection(digits == 1 ? 2 : digits == 2 ? 1 : 0);

        try {
            spinnerMainRoundingDigitsSec.setAdapter(adapterMainRoundingDigits);
        } catch (Exception e) {

        }

        // Same position-to-digits swap as the primary spinner, stored as the second currency's
        // rounding digits.
        spinnerMainRoundingDigitsSec.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (position == 1) {
                    PrefUtils.setBRoundingDigitsSec(2);
                } else if (position == 2) {
                    PrefUtils.setBRoundingDigitsSec(1);
                } else {
                    PrefUtils.setBRoundingDigitsSec(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int digitsSec = PrefUtils.getRoundingDigitsSec();
        spinnerMainRoundingDigitsSec.setSelection(digitsSec == 1 ? 2 : digitsSec == 2 ? 1 : 0);

        try {
            spinnerMainRoundingDigitsSec3.setAdapter(adapterMainRoundingDigits);
        } catch (Exception e) {

        }

        // Same swap again for the third currency. All three digit spinners share one adapter built
        // from round_digits_entries.
        spinnerMainRoundingDigitsSec3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (position == 1) {
                    PrefUtils.setBRoundingDigitsSecThird(2);
                } else if (position == 2) {
                    PrefUtils.setBRoundingDigitsSecThird(1);
                } else {
                    PrefUtils.setBRoundingDigitsSecThird(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int digitsSec3 = PrefUtils.getRoundingDigitsSecThird();
        spinnerMainRoundingDigitsSec3.setSelection(digitsSec3 == 1 ? 2 : digitsSec3 == 2 ? 1 : 0);


        // The three mode spinners share one adapter. Each writes vatueMode[position] to its own
        // preference, and each is initialised from a stored index, not from the stored string.
        spinnerMainRoundingMode.setAdapter(adapterMainRoundingMode);

        spinnerMainRoundingMode.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                PrefUtils.setRoundingMode(vatueMode[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMainRoundingMode.setSelection(PrefUtils.getRoundingModeInt());

        spinnerMainRoundingModeSec.setAdapter(adapterMainRoundingMode);

        spinnerMainRoundingModeSec.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                PrefUtils.setRoundingModeSec(vatueMode[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMainRoundingModeSec.setSelection(PrefUtils.getRoundingModeIntSec());

        spinnerMainRoundingModeSec3.setAdapter(adapterMainRoundingMode);

        spinnerMainRoundingModeSec3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                PrefUtils.setRoundingModeThird(vatueMode[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMainRoundingModeSec3.setSelection(PrefUtils.getRoundingModeIntThird());


        // set default values
        mVatPayer.setChecked(PrefUtils.getVatPayer());
        // The list is shown only for a VAT payer. Both branches set the add button to GONE.
        if (mVatPayer.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            mAddButton.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mAddButton.setVisibility(View.GONE);
        }

        if (PrefUtils.isBasic())
            mAddButton.setVisibility(View.GONE); // is not premium, so go away !


        return view;
    }

    /**
     * Order matters. initializeCurrencySelection must run first, because the main and other
     * currency setup append to the shared list it resets. The button dialogs and the VAT list come
     * after the spinners are filled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeCurrencySelection();

        initializeMainCurrency(); // load the main currency

        initializeOtherCurrency(); // load other currency

        initializeButton1();

        initializeButton2();

        makeVat();
    }

    /**
     * Rebuilds the VAT rows from storage each time it is called. removeAllViews runs first, so
     * repeated calls after a save or delete do not duplicate rows. An empty list leaves the
     * container empty.
     */
    private void makeVat() {
        list = AppStorage.VATHandler.getAll();
        mListView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Final per iteration, so each row's click handlers capture their own VAT and not the
            // last one in the loop.
            final VAT vat = list.get(i);
            LinearLayout parent = new LinearLayout(App.getContext());
            LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(paramsLayout);
            parent.setOrientation(LinearLayout.HORIZONTAL);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVATDialog(vat);
                }
            });

            TextView textView = new TextView(App.getContext());
            // The label and the delete icon both have weight 1, so leftover width is split between
            // them. The label starts at 63dp and the icon at 48dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(63), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1f;
            params.leftMargin = Utils.convertDpToPixel(8);
            textView.setTextColor(App.getColors(R.color.text));
            // Label text is the name followed by the formatted rate in parentheses, for example
            // "Standard (21 %)" if convertPercent formats 21 that way.
            textView.setText(vat.getName() + " (" + BillingUtils.convertPercent(vat.getVat()) + ")");
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            parent.addView(textView);

            ImageView imageView = new ImageView(App.getContext());
            LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(Utils.convertDpToPixel(48), Utils.convertDpToPixel(48));
            imageViewParam.gravity = Gravity.CENTER_VERTICAL;
            imageViewParam.weight = 1f;
            imageView.setLayoutParams(imageViewParam);
            imageView.setPadding(Utils.convertDpToPixel(8), Utils.convertDpToPixel(8), Utils.convertDpToPixel(8), Utils.convertDpToPixel(8));
            imageView.setScaleType(ImageView.ScaleType.FIT_END);

            Drawable drawable = App.getContext().getResources().getDrawable(R.drawable.ic_cross_white);
            imageView.setImageDrawable(drawable);
            imageView.setBackgroundColor(App.getColors(android.R.color.transparent));
            imageView.setColorFilter(App.getColors(R.color.text));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(vat);
                }
            });

            // When the basic flag is set, the delete icon is hidden, so VAT rates cannot be
            // deleted from this screen; a row tap still opens the edit dialog.
            if (PrefUtils.isBasic())
                imageView.setVisibility(View.GONE);

            parent.addView(imageView);

            mListView.addView(parent);
        }
    }

    /**
     * Opens the edit dialog for the tapped VAT. The item must be a VAT, since it is cast directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        VAT vat = (VAT) parent.getItemAtPosition(position);
        showVATDialog(vat);
    }

    /**
     * Opens the shared dialog with an empty VAT. Its null name selects the "add" title and its
     * zero tax id gets a new id on save.
     */
    public void newVAT() {
        showVATDialog(new VAT());
    }

    /**
     * CheckedTextView does not toggle itself on click, so this flips the state by hand. It reads
     * the current check, stores and shows the opposite, and shows the VAT list only when the new
     * state is checked.
     */
    public void onVatPayer() {
        if (!mVatPayer.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            mAddButton.setVisibility(View.GONE);
            PrefUtils.setVatPayer(true);
            mVatPayer.setChecked(true);
        } else {
            mListView.setVisibility(View.GONE);
            mAddButton.setVisibility(View.GONE);

            PrefUtils.setVatPayer(false);
            mVatPayer.setChecked(false);
        }
    }

    /**
     * Dialog pro výběr VAT. Ten editovat
     *
     * @param vat
     */
    public void showVATDialog(final VAT vat) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final ScrollView view = (ScrollView) inflater.inflate(R.layout.dialog_settings_vat, null);

        final EditText vatName = (EditText) view.findViewById(R.id.spinner_vat_name);
        vatName.setText(vat.getName());

        final Spinner vatRates = (Spinner) view.findViewById(R.id.spinner_vat_value);
        final VATRatesSpinnerAdapter adapter = new VATRatesSpinnerAdapter(getActivity());
        vatRates.setAdapter(adapter);
        vatRates.setSelection(adapter.getVatPosition(vat));

        // A null name means a new record, so the add title is shown; an existing record gets the
        // edit title. The positive button is created without a listener here and given one once
        // the dialog is shown.
        builder.setTitle(getString(vat.getName() == null ? R.string.settings_vat_add_title : R.string.settings_vat_edit_title))
                .setView(view)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.personal_price_dialog_ok), null);
        final AlertDialog dialog = builder.create();
        // dialog.getButton returns a button only after the dialog is shown, so the save handler is
        // attached in onShow. Setting the click listener directly means the handler itself closes
        // the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        vat.setName(vatName.getText().toString().trim());
                        // The rate comes from the spinner item's text, parsed as a BigDecimal, so
                        // every item's toString must be a plain number such as "21".
                        vat.setVat(new BigDecimal(vatRates.getSelectedItem().toString()));
                        List<VAT> list = AppStorage.VATHandler.getAll();
                        // An edited VAT keeps its tax id; one without an id takes the next after
                        // the highest in use.
                        if (vat.getIdTax() == 0) {
                            // Example: stored tax ids 1, 2 and 5 give the new VAT the id 6. With
                            // no stored VATs, highest stays 0 and the id becomes 1.
                            int highest = 0;
                            for (VAT other : list) {
                                highest = Math.max(highest, other.getIdTax());
                            }
                            vat.setIdTax(highest + 1);
                        }
                        // The same call saves both new and edited records. makeVat then reloads
                        // from storage so the row shows the saved name and rate.
                        AppStorage.VATHandler.createOrUpdate(vat);

                        dialog.dismiss();

                        makeVat();
                    }
                });


            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Resets the shared list to the same eight fixed codes in a fixed order, dropping any currency
     * appended by earlier setup calls.
     */
    private void initializeCurrencySelection() {
        mCurrencySelection.clear();
        mCurrencySelection.add(Currency.getInstance("CZK"));
        mCurrencySelection.add(Currency.getInstance("EUR"));
        mCurrencySelection.add(Currency.getInstance("USD"));
        mCurrencySelection.add(Currency.getInstance("GBP"));
        mCurrencySelection.add(Currency.getInstance("HRK"));
        mCurrencySelection.add(Currency.getInstance("HUF"));
        mCurrencySelection.add(Currency.getInstance("PLN"));
        mCurrencySelection.add(Currency.getInstance("RUB"));
    }

    /**
     * Builds both further-currency spinners from the shared list and connects their spinners and
     * rate buttons. When the personal flag is set, it hides the second currency layout and returns
     * at once, so the spinners get no adapter, the rates stay unloaded and the rate buttons get no
     * listener.
     */
    private void initializeOtherCurrency() {
        // if Personal, hide the other currency
        if (PrefUtils.isPersonal()) {
            mOtherCurrencyLayout.setVisibility(View.GONE); // hide it
            return; // don't continue
        }

        // if is not basic
        if (!PrefUtils.isBasic())
            mOtherCurrencyLayout3.setVisibility(View.GONE);

        // Currency.getInstance on a Locale throws if the stored language and country do not form a
        // locale with a currency, so the stored country must be a valid one.
        mLocaleOther = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        Currency selectedOtherCurrency = Currency.getInstance(mLocaleOther);

        mLocaleOther3 = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
        Currency selectedOtherCurrency3 = Currency.getInstance(mLocaleOther3);

        // Appends the stored currencies only if missing, so a currency outside the eight fixed
        // codes can still be shown and selected without appearing twice.
        if (!mCurrencySelection.contains(selectedOtherCurrency)) {
            mCurrencySelection.add(selectedOtherCurrency);
        }

        if (!mCurrencySelection.contains(selectedOtherCurrency3)) {
            mCurrencySelection.add(selectedOtherCurrency3);
        }

        // second
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        // Each spinner gets its own adapter, limited to the shared list, so the two spinners
        // select independently.
        adapter.onlyThisCurrencies(mCurrencySelection);

        // third
        final CurrencySpinnerAdapter adapter3 = new CurrencySpinnerAdapter(getActivity());
        adapter3.onlyThisCurrencies(mCurrencySelection);

        mCountrySpinner2.setAdapter(adapter);

        mCountrySpinner3.setAdapter(adapter3);

        // exchange rates
        mRate = PrefUtils.getOtherCurrencyRate();
        // The rates are loaded here and read later by showOtherCurrencyRateDialog to fill its text
        // field.
        mRate3 = PrefUtils.getOtherCurrencyRate3();

        // listener
        mCountrySpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                // The adapter maps the picked Currency back to a Locale, and language and country
                // are stored separately. The spinner does not store the currency code itself.
                Currency c = (Currency) adapter.getItem(position);

                mLocaleOther = adapter.getLocale(c);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mCountrySpinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                Currency c = (Currency) adapter3.getItem(position);

                mLocaleOther3 = adapter3.getLocale(c);
                PrefUtils.setOtherCurrencyLanguageThird(mLocaleOther3.getLanguage());
                PrefUtils.setOtherCountryThird(mLocaleOther3.getCountry());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // true edits the second currency's rate (mRate) and false edits the third (mRate3).
        mCurrencyRateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOtherCurrencyRateDialog(true);
            }
        });

        mCurrencyRateButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOtherCurrencyRateDialog(false);
            }
        });

        // Selection is set after the listeners are attached, so the resulting callbacks write the
        // stored locales back unchanged.
        mCountrySpinner2.setSelection(adapter.getPosition(selectedOtherCurrency));

        mCountrySpinner3.setSelection(adapter.getPosition(selectedOtherCurrency3));
    }

    /**
     * Builds the main currency spinner from the shared list, appending the stored main currency if
     * it is not among the fixed codes. While EET use is on, only the cs/CZ locale may be saved as
     * the main currency.
     */
    private void initializeMainCurrency() {
        // with EET in use only the "cs"+"CZ" currency is allowed
        Locale localeRestriction = new Locale("cs", "CZ");

        // Throws if the stored language and country do not form a locale that has a currency.
        final Locale localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        final Currency selectedMainCurrency = Currency.getInstance(localeMain);

        if (!mCurrencySelection.contains(selectedMainCurrency)) {
            mCurrencySelection.add(selectedMainCurrency);
        }

        // first
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        adapter.onlyThisCurrencies(mCurrencySelection);
        mCountrySpinner1.setAdapter(adapter);

        mCountrySpinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                Currency c = (Currency) adapter.getItem(position);
                Locale locale = adapter.getLocale(c);

                // A rejected pick only shows a toast and returns. The spinner keeps showing the
                // rejected item while the stored main currency stays as it was.
                if (PrefUtils.isEetUse()) {
                    if (!locale.equals(localeRestriction)) {
                        Toast.makeText(App.getContext(), R.string.this_is_not_allow, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                PrefUtils.setMainCurrencyLanguage(locale.getLanguage());
                PrefUtils.setCountry(locale.getCountry());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows the stored main currency. If EET is on and the stored locale is not cs/CZ, the
        // resulting callback refuses to write it back.
        mCountrySpinner1.setSelection(adapter.getPosition(selectedMainCurrency));
    }

    /**
     * Sets up the main currency "more" button with a pick dialog. Its adapter is not narrowed by
     * onlyThisCurrencies, unlike the spinner adapters. The builder is kept, so each button press
     * calls show and creates a new dialog from it.
     */
    private void initializeButton1() {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(R.string.choose_currency);
        builderSingle.setCancelable(true);
        builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Currency c = (Currency) adapter.getItem(which);
                Locale locale = adapter.getLocale(c);
                // Same EET rule as the main spinner: a locale other than cs/CZ only raises a
                // toast. The dialog is then left open, because the return skips dismiss.
                if (PrefUtils.isEetUse() && !locale.equals(new Locale("cs", "CZ"))) {
                    Toast.makeText(App.getContext(), R.string.this_is_not_allow, Toast.LENGTH_LONG).show();
                    return;
                }
                PrefUtils.setMainCurrencyLanguage(locale.getLanguage());
                PrefUtils.setCountry(locale.getCountry());

                // Reset first, then rebuild, so the newly stored currency is appended to a fresh
                // list and the spinner selects it without leftover entries.
                initializeCurrencySelection();
                initializeMainCurrency(); // load the main currency
                dialog.dismiss();
            }
        });

        final AlertDialog.Builder finalBuilderSingle = builderSingle;
        moreCurrenciesButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalBuilderSingle.show();
            }
        });
    }

    /**
     * Sets up the pick dialogs for the second and third currencies, each stored as a language and
     * country. After a pick, the shared list is reset and initializeOtherCurrency rebuilds both
     * spinners so they show the stored choice.
     */
    private void initializeButton2() {
        final CurrencySpinnerAdapter adapter = new CurrencySpinnerAdapter(getActivity());
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(R.string.choose_currency);
        builderSingle.setCancelable(true);
        builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Currency c = (Currency) adapter.getItem(which);
                mLocaleOther = adapter.getLocale(c);
                PrefUtils.setOtherCurrencyLanguage(mLocaleOther.getLanguage());
                PrefUtils.setOtherCountry(mLocaleOther.getCountry());
                // initializeOtherCurrency also rebuilds the third spinner, and it returns early
                // when the personal flag is set, so the second currency is stored but not shown
                // then.
                initializeCurrencySelection();
                initializeOtherCurrency(); // load other currency
                dialog.dismiss();
            }
        });

        final AlertDialog.Builder finalBuilderSingle = builderSingle;
        moreCurrenciesButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalBuilderSingle.show();
            }
        });

        // third
        final CurrencySpinnerAdapter adapter3 = new CurrencySpinnerAdapter(getActivity());
        // Dialog for the third currency, built the same way as the second with its own adapter and
        // builder.
        AlertDialog.Builder builderSingle3 = new AlertDialog.Builder(getActivity());
        builderSingle3.setTitle(R.string.choose_currency);
        builderSingle3.setCancelable(true);
        builderSingle3.setAdapter(adapter3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Currency c = (Currency) adapter.getItem(which);

                mLocaleOther3 = adapter3.getLocale(c);
                PrefUtils.setOtherCurrencyLanguageThird(mLocaleOther3.getLanguage());
                PrefUtils.setOtherCountryThird(mLocaleOther3.getCountry());

                initializeCurrencySelection();
                initializeOtherCurrency(); // load other currency
                dialog.dismiss();
            }
        });
        final AlertDialog.Builder finalBuilderSingle3 = builderSingle3;
        moreCurrenciesButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalBuilderSingle3.show();
            }
        });
    }

    /**
     * Edits one of the two stored exchange rates in a one-line decimal field prefilled with the
     * current value. On OK, text that BigDecimal cannot parse is rejected with a toast, and a
     * parsed value of zero or less is replaced by 1. The result is stored in the field and in
     * PrefUtils.
     */
    private void showOtherCurrencyRateDialog(final boolean firstCurrency) {
        final Context context = getActivity();
        final EditText input = new EditText(getActivity());
        input.setLines(1);
        input.setMaxLines(1);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Assumes the chosen rate was loaded in initializeOtherCurrency, because toString is
        // called on it.
        BigDecimal ExchangeRateDialog = firstCurrency ? mRate : mRate3;

        input.setText(ExchangeRateDialog.toString());
        // The whole prefilled value is selected so typing replaces it.
        input.selectAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.other_currency_title));
        builder.setView(input)
                .setPositiveButton(getString(R.string.other_currency_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String st = input.getText().toString().trim();

                        // Rejects text that BigDecimal cannot parse, empty text included, with a
                        // toast. The dialog closes and the stored rate is left unchanged.
                        try {
                            new BigDecimal(st);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), R.string.error_invalid_number_format, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        BigDecimal result;
                        if (input.getText().length() > 0) {
                            result = new BigDecimal(st);
                            // Example: "0" or "-2.5" is stored as 1, while "0.5" is kept as
                            // entered.
                            if (result.doubleValue() <= 0.0)
                                result = BigDecimal.ONE;
                        } else
                            result = mRate;

                        if (firstCurrency) {
                            mRate = result;
                            PrefUtils.setOtherCurrencyRate(mRate);
                        } else {
                            mRate3 = result;

                            PrefUtils.setOtherCurrencyRate3(mRate3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();

        // When the keyboard reports the editor action with id 6, this hides the keyboard and
        // clicks the positive button, so OK runs its usual check and save. Other actions are left
        // to the default handling.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Refuses to delete a VAT that a calculator macro still refers to: it shows a toast and opens
     * no dialog. The lookup uses the record id from getId, not the tax id assigned in
     * showVATDialog.
     */
    private void showDeleteDialog(final VAT vat) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsOldActivity.getContext());

        if (AppStorage.CalculatorMacroHandler.getByVat(vat.getId()) != null) {
            Toast.makeText(SettingsOldActivity.getContext(), R.string.error_cannot_delete_vat, Toast.LENGTH_LONG).show();
            return;
        }

        // set dialog message
        alertDialogBuilder
                .setMessage(SettingsOldActivity.getContext().getString(R.string.settings_delete_question) + " " + vat.getName() + "?")
                .setPositiveButton(SettingsOldActivity.getContext().getString(R.string.delete_short), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes from storage and rebuilds the rows, so the removed VAT
                        // disappears from the list.
                        AppStorage.VATHandler.delete(vat);
                        makeVat();
                    }
                })
                .setNegativeButton(SettingsOldActivity.getContext().getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
