/*
 * Formats BigDecimal amounts as currency text for up to three currencies, each set by a language
 * and country pair read from PrefUtils: main, other (selector 1 or true) and third (selector 2).
 * Most methods first round to two places with that currency's rounding mode, then pass the value
 * to a convertWithoutRounding variant, which builds a Locale and applies NumberFormat's currency
 * instance. String overloads parse loosely before formatting. The Base1 variants format the number
 * 1 and strip it, leaving only the currency symbol. The class also holds a discount factor and a
 * work-shift lookup.
 */
package cz.galvazo.fireposlite.core.utils.billing;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class BillingUtils{
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final int VAT_COEFFICIENT_SCALE = 4;
    public static final int RELEVANT_DECIMAL_PLACES = 2;

    public static boolean isZero(BigDecimal number){
        // equals also compares scale, so 0.00 fails the first test and is caught by the double
        // comparison; nonzero values too small for a double also count as zero, and a null
        // argument throws NullPointerException at doubleValue.
        return BigDecimal.ZERO.equals(number) || number.doubleValue() == 0.0;
    }

    public static BigDecimal getDiscount(BigDecimal discount) {
        // Turns a percent into the share left to pay: 15 gives 0.15, then 1 - 0.15 = 0.85.
        // Dividing by 100 always terminates, so divide without a MathContext cannot throw here;
        // 150 would give -0.5.
        BigDecimal discountToPay = discount.divide(new BigDecimal("100"));
        BigDecimal result = BigDecimal.ONE.subtract(discountToPay);
        return result;
    }

    public static String convertPercent(BigDecimal big) {
        // Uses BigDecimal.toString, so there is no locale grouping and no decimal comma: with a
        // HALF_UP mode, 12.345 gives "12.35%".
        big = big.setScale(2, PrefUtils.getRoundingMode());
        return big.toString()+"%";
    }

    public static String convert(BigDecimal big) {
        // Unlike the guarded overloads, a null amount here throws NullPointerException from
        // setScale.
        big = big.setScale(2, PrefUtils.getRoundingMode());
        String s =convertWithoutRounding(big);
        return s;
    }

    public static String convert(BigDecimal big, boolean other) {
        // The flag picks only the rounding mode, because the formatting below always uses the main
        // currency locale. Any exception while rounding, such as a null amount, formats zero
        // instead.
        try {
            if (other) {
                big = big.setScale(2, PrefUtils.getRoundingModeSec());
            } else {
                big = big.setScale(2, PrefUtils.getRoundingMode());
            }
        } catch (Exception e){
            big = BigDecimal.ZERO;
        }
        return convertWithoutRounding(big);
    }

    /**
     * Selector 1 means the other currency, 2 the third and any other value the main one, for both
     * the rounding mode and the locale; failures format zero.
     */
    public static String convert(BigDecimal big, int other) {
        try {
            if (other==1) {
                big = big.setScale(2, PrefUtils.getRoundingModeSec());
            } else if (other==2) {
                big = big.setScale(2, PrefUtils.getRoundingModeThird());
            } else {
                big = big.setScale(2, PrefUtils.getRoundingMode());
            }
        } catch (Exception e){
            big = BigDecimal.ZERO;
        }
        return convertWithoutRounding(big, other);
    }

    public static String convert2(BigDecimal big) {
        try {
            big = big.setScale(2, PrefUtils.getRoundingMode());
        } catch (Exception e){
            big = BigDecimal.ZERO;
        }
        return convertWithoutRounding2(big);
    }

    /**
     * Like convert(BigDecimal, boolean), but here the flag also switches the locale to the other
     * currency.
     */
    public static String convert3(BigDecimal big, boolean other) {
        try {
            if (other) {
                big = big.setScale(2, PrefUtils.getRoundingModeSec());
            } else {
                big = big.setScale(2, PrefUtils.getRoundingMode());
            }
        } catch (Exception e){
            big = BigDecimal.ZERO;
        }
        return convertWithoutRounding(big, other);
    }

    public static String convertDecRelevant(BigDecimal big, boolean other) {
        // Scale comes from the chosen currency's configured digit count instead of a fixed two
        // places, e.g. 0 digits turns 12.50 into 13 under HALF_UP; failures format zero.
        try {
            if (other) {
                big = big.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } else {
                big = big.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
        } catch (Exception e){
            big = BigDecimal.ZERO;
        }
        return convertWithoutRounding(big, other);
    }

    public static String convertOther(BigDecimal big) {
        // No rounding step here: NumberFormat applies the currency's own fraction digits with its
        // default HALF_EVEN rounding.
        Locale localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convert(String s) {
        BigDecimal big;
        if (s != null && !"".equals(s)) {
            // Commas become dots, then every character except digits and dots is removed, which
            // also drops the minus sign: "-1 234,50" becomes "1234.50" and is negated below to
            // -1234.50. Input with no digits or with two dots throws NumberFormatException, which
            // is not caught.
            big = new BigDecimal(s.trim().replace(",", ".").replaceAll("([^\\d\\.])", ""));
            // The sign test reads the untrimmed input, so a minus counts only in the very first
            // position.
            if (s != null && s.startsWith("-")) {
                big = big.negate();
            }
        } else {
            // Null or empty text formats as zero.
            big = BigDecimal.ZERO;
        }
        big = big.setScale(2, PrefUtils.getRoundingMode());
        String s2 =convertWithoutRounding(big);

        return s2;
    }

    public static String convert2(String s) {
        BigDecimal big;
        if (s != null && !"".equals(s)) {
            big = new BigDecimal(s.trim().replace(",", ".").replaceAll("([^\\d\\.])", ""));
            if (s != null && s.startsWith("-")) {
                big = big.negate();
            }
        } else {
            big = BigDecimal.ZERO;
        }
        big = big.setScale(2, PrefUtils.getRoundingMode());
        String s2 =convertWithoutRounding2(big);

        return s2;
    }

    public static String convertWithoutRounding(BigDecimal big) {
        Locale localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convertWithoutRounding(BigDecimal big, boolean other) {
        Locale localeMain;
        if (other) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        }
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convertWithoutRounding(BigDecimal big, int other) {
        // Uses the same selector as convert(BigDecimal, int): 1 for other, 2 for third, else main.
        Locale localeMain;
        if (other==1) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else if (other==2) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        }
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convertWithoutRoundingBase1(String s) {
        String base;
        Locale localeMain;
        // The currency follows CalculatorActivity.getHelpCurrency() with the same 1, 2 or else
        // selector.
        if (CalculatorActivity.getHelpCurrency()==1) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
            base = NumberFormat.getCurrencyInstance(localeMain).format(1);
        } else if (CalculatorActivity.getHelpCurrency()==2) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
            base = NumberFormat.getCurrencyInstance(localeMain).format(1);
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
            base = NumberFormat.getCurrencyInstance(localeMain).format(1);
        }

        // Formatting 1 and stripping "1.00", "1,00" and then any remaining "1" leaves the symbol
        // with its spacing; if the format is "$1.00", the result is s + "$".
        return s+ base.replace("1.00", "").replace("1,00", "").replace("1", "");
    }

    public static String convertWithoutRoundingBase1(String s, int type) {
        BigDecimal big = BigDecimal.ONE;
        // type uses the 1, 2 or else selector, and the same stripping leaves only the currency
        // symbol to append.
        String base = convertWithoutRoundingBase(big, type).replace("1.00", "").replace("1,00", "").replace("1","");
        return s+ base;
    }

    public static String convertWithoutRoundingBase(BigDecimal big) {
        Locale localeMain;
        if (CalculatorActivity.getHelpCurrency()==1) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else if (CalculatorActivity.getHelpCurrency()==2){
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        }
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convertWithoutRoundingBase(BigDecimal big, boolean other) {
        Locale localeMain;
        if (other) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        }
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static String convertWithoutRoundingBase(BigDecimal big, int other) {
        Locale localeMain;
        if (other==1) {
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else if (other==2){
            localeMain = new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird());
        } else {
            localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        }
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    /**
     * Uses the same locale and gives the same output as the single-argument
     * convertWithoutRounding.
     */
    public static String convertWithoutRounding2(BigDecimal big) {
        Locale localeMain = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        return NumberFormat.getCurrencyInstance(localeMain).format(big);
    }

    public static WorkShift getWorkShiftLast() {
        // When storage has no shift, one is started and the last shift is queried again instead of
        // returning the null local.
        final WorkShift last = AppStorage.WorkShiftHandler.getLast();
        if (last == null) {
            AppStorage.WorkShiftHandler.startShift();
        }
        return AppStorage.WorkShiftHandler.getLast();
    }

}
