/*
 * Builds the calculator keypad screen and sends each key press to a CalculatorFragment instance
 * created in onCreateView. onCreateView only looks up the views. setCalView runs on every resume:
 * it applies the keypad layout preference, binds the digit, operator, delete and print keys, and
 * loads the VAT buttons from AppStorage. Each VAT button carries its VAT id as a view tag, and its
 * click or long-click handlers read that tag back. Because setCalView runs again on each resume, a
 * later resume undoes any listener swap made by addSubstract.
 */
package cz.galvazo.fireposlite.ui.fragment.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.List;

public class CalculatorCalFragment extends Fragment {

    /**
     * Receives every key press from this screen; it is replaced with a new CalculatorFragment each
     * time onCreateView runs.
     */
    private static CalculatorFragment calculatorFragment;

    private ImageView del;
    private TextView nula, jedna, dva, tri, ctyri, pet, sest, sedm, osm, devet, tecka;
    private static TextView fcePlus;
    private TextView fceKrat;
    private TextView fceMinus;
    private AppCompatTextView fcePrint;
    private TextView vat0;
    private TextView vat10;
    private TextView vat15;
    private TextView vat21;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator_calcul, container, false);

        // Created before setCalView binds listeners, so every handler installed on resume calls
        // this fresh instance.
        calculatorFragment = new CalculatorFragment();

        vat0 = (TextView) view.findViewById(R.id.vat_0);
        vat10 = (TextView) view.findViewById(R.id.vat_10);
        vat15 = (TextView) view.findViewById(R.id.vat_15);
        vat21 = (TextView) view.findViewById(R.id.vat_21);

        fcePlus = (TextView) view.findViewById(R.id.cal_plus);
        fceKrat = (TextView) view.findViewById(R.id.cal_krat);
        fceMinus = (TextView) view.findViewById(R.id.cal_procento);
        fcePrint = (AppCompatTextView) view.findViewById(R.id.cal_print);

        jedna = (TextView) view.findViewById(R.id.cal_1);
        dva = (TextView) view.findViewById(R.id.cal_2);
        tri = (TextView) view.findViewById(R.id.cal_3);
        ctyri = (TextView) view.findViewById(R.id.cal_4);
        pet = (TextView) view.findViewById(R.id.cal_5);
        sest = (TextView) view.findViewById(R.id.cal_6);
        sedm = (TextView) view.findViewById(R.id.cal_7);
        osm = (TextView) view.findViewById(R.id.cal_8);
        devet = (TextView) view.findViewById(R.id.cal_9);
        nula = (TextView) view.findViewById(R.id.cal_0);
        tecka = (TextView) view.findViewById(R.id.cal_tecka);
        del = (ImageView) view.findViewById(R.id.cal_del);

        return view;

    }

    // on click
    View.OnClickListener plus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            calculatorFragment.addChar("+");
        }
    };

    /**
     * Installed on fcePlus by addSubstract, after which the plus key appends "-" until the next
     * setCalView rebinds the regular plus listener.
     */
    View.OnClickListener minus = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            calculatorFragment.addChar("-");
        }
    };

    /**
     * Swaps only the click listener of fcePlus; its long-click listener and label stay as they
     * were.
     */
    public void addSubstract() {
        fcePlus.setOnClickListener(minus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are bound here rather than in onCreateView, so changed keypad and VAT
        // preferences take effect whenever the screen comes back to the foreground.
        setCalView();
    }

    private void setCalView() {
        // nastaveni defaultniho numpadu
        if (PrefUtils.isCalculatorStyle()) {
            // Calculator style puts 7-8-9 on the top row by relabelling the first three digit
            // views and the last three. For example, in this mode the view named jedna shows "7".
            jedna.setText("7");
            dva.setText("8");
            tri.setText("9");

            sedm.setText("1");
            osm.setText("2");
            devet.setText("3");

        } // nastaveni anglickeho numpadu
        else {
            jedna.setText("1");
            dva.setText("2");
            tri.setText("3");

            sedm.setText("7");
            osm.setText("8");
            devet.setText("9");
        }

        // Enters the digit from the key's current label, not from the field name, so the
        // relabelling above decides which digit a key adds.
        OnClickListener click = v -> calculatorFragment.addNumber(((TextView) v).getText().toString());

        TextView[] numbers = {
                jedna, dva, tri,
                ctyri, pet, sest,
                sedm, osm, devet,
                nula};

        for (TextView number : numbers) {
            number.setOnClickListener(click);
        }

        // Returns true to consume the long press, so releasing the key does not also enter a
        // single 0 after the "00".
        nula.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                calculatorFragment.addNumber("00");
                return true;
            }
        });

        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.deleteLastChar();
            }
        });

        del.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                calculatorFragment.deleteAllChars();
                // Returns false, so on release Android also runs the click listener, and
                // deleteLastChar follows deleteAllChars.
                return false;
            }
        });

        tecka.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.addPoint();
            }
        });

        fcePlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.addChar("+");
            }
        });

        fcePlus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                addSubstract();
                // Returns false, so the click that follows on release already goes to the minus
                // listener just installed. A single long press therefore appends "-".
                return false;
            }
        });

        fceKrat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.addChar("x");
            }
        });

        // The view found under cal_procento appends "-", the same character as the minus listener.
        fceMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.addChar("-");
            }
        });

        fcePrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.print();
            }
        });

        // The tags and labels below are set only when the storage call returns a list. Otherwise
        // the VAT buttons keep their layout text and have no tag.
        List<VAT> vats = AppStorage.VATHandler.getAll();
        if (vats != null) {
            // Maps the list by index. Entry 0 goes to vat21, entry 1 to vat15, entry 2 to vat10
            // and entry 3 to vat0.
            TextView vatsTw[] = {vat21, vat15, vat10, vat0};
            // Reads exactly four entries, so the list must hold at least four or get throws
            // IndexOutOfBoundsException. Each label is the VAT value followed by "%".
            for (int i = 0; i < 4; i++) {
                VAT vat = vats.get(i);
                vatsTw[i].setTag(vat.getId());
                vatsTw[i].setText(vat.getVat().toString() + "%");
            }
        }

        // A long press always asks for a note, prefilled with the stored calculator note. Empty
        // input is allowed. On OK, the trimmed text is passed along with the button's VAT id.
        final OnLongClickListener longNote = new OnLongClickListener() {
            public boolean onLongClick(final View view) {
                new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.note)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                try {
                                    // If the button has no tag because the VAT list was null,
                                    // unboxing throws. The catch swallows it, and OK then does
                                    // nothing.
                                    int idVat = (Integer) view.getTag();
                                    calculatorFragment.vatSelected(idVat, input.toString().trim());
                                } catch (Exception e) {

                                }
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                        .show();
                return true;
            }
        };

        final OnClickListener vatsClick = new OnClickListener() {
            public void onClick(final View view) {
                // With this preference on, a normal tap behaves like the long press and asks for a
                // note first.
                if (PrefUtils.isNoteCalculatoreEverytime()) {
                    new MaterialDialog.Builder(CalculatorActivity.getContext())
                            .title(R.string.note)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    try {
                                        int idVat = (Integer) view.getTag();
                                        calculatorFragment.vatSelected(idVat, input.toString().trim());
                                    } catch (Exception e) {

                                    }
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                            .show();
                } else {
                    // Without the note preference, the tap selects the VAT by id immediately, and
                    // a missing tag is silently ignored.
                    try {
                        int idVat = (Integer) view.getTag();
                        calculatorFragment.vatSelected(idVat);
                    } catch (Exception e) {

                    }
                }
            }
        };

        vat0.setOnClickListener(vatsClick);
        vat10.setOnClickListener(vatsClick);
        vat15.setOnClickListener(vatsClick);
        vat21.setOnClickListener(vatsClick);

        vat0.setOnLongClickListener(longNote);
        vat10.setOnLongClickListener(longNote);
        vat15.setOnLongClickListener(longNote);
        vat21.setOnLongClickListener(longNote);

        // VAT payers see all four buttons. vat0 is relabelled "0%" and no longer shows the text
        // from the VAT list.
        if (PrefUtils.getVatPayer()) {
            vat0.setVisibility(View.VISIBLE);
            vat0.setText("0%");
            vat10.setVisibility(View.VISIBLE);
            vat15.setVisibility(View.VISIBLE);
            vat21.setVisibility(View.VISIBLE);
        } else {
            // Non-payers get only vat0, labelled with the "next" string. It still carries the tag
            // of the fourth VAT entry, so tapping it selects that VAT.
            vat0.setVisibility(View.VISIBLE);
            vat0.setText(R.string.next);
            vat10.setVisibility(View.GONE);
            vat15.setVisibility(View.GONE);
            vat21.setVisibility(View.GONE);
        }
    }
}
