package cz.galvazo.fireposlite.core.Entity.EET;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One EET message (schema v3): the header (Hlavicka), the sale data (Data) and the seller's
 * security codes (KontrolniKody). Dates are written by the envelope's DateFormatTransformer in
 * DATE_FORMAT and amounts with two decimals (Body.amount).
 */
@Root(name = "Trzba")
@Namespace(reference = Trzba.NS_REF)
@Order(elements = {"Hlavicka", "Data", "KontrolniKody"})
public class Trzba {

    private static final String TAG = Trzba.class.getSimpleName();

    public static final String NS_REF = "http://fs.mfcr.cz/eet/schema/v3";

    /**
     * dat_odesl and dat_trzby, e.g. 2017-03-01T14:05:09+01:00.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    @Element(name = "Hlavicka")
    @Namespace(reference = NS_REF)
    public Header header;

    @Element(name = "Data")
    @Namespace(reference = NS_REF)
    public Body body;

    @Element(name = "KontrolniKody")
    @Namespace(reference = NS_REF)
    public Signature signature;

    /**
     * The header exists from the start, so it can be set before a caller assigns a new one.
     */
    public Trzba() {
        header = new Header();
    }

    /**
     * A new message: its own uuid_zpravy, sent now, a first sending, not a validation.
     */
    public static class Header {

        @Attribute(name = "uuid_zpravy")
        public String uuidZpravy = UUID.randomUUID().toString();

        @Attribute(name = "dat_odesl")
        public Date datOdesl = new Date();

        @Attribute(name = "prvni_zaslani")
        public boolean prvniZaslani = true;

        /**
         * true asks the server to check the message only (validation mode); nothing is registered.
         */
        @Attribute(name = "overeni")
        public boolean overeni = false;
    }

    /**
     * The sale. It starts with the seller's data from the settings (DIC, establishment, register,
     * mode), the current time as dat_trzby and that time of day as porad_cis; the amounts start
     * unset and are left out of the message while null.
     */
    public static class Body {

        @Attribute(name = "dic_popl")
        public String dicPopl;

        @Attribute(name = "dic_poverujiciho", required = false)
        public String dicPoverujiciho;

        @Attribute(name = "id_provoz")
        public String idProvoz;

        @Attribute(name = "id_pokl")
        public String idPokl;

        @Attribute(name = "porad_cis")
        public String poradCis;

        @Attribute(name = "dat_trzby")
        public Date datTrzby;

        @Attribute(name = "celk_trzba")
        public Double celkTrzba;

        @Attribute(name = "zakl_nepodl_dph", required = false)
        public Double zaklNepodlDph;

        @Attribute(name = "zakl_dan1", required = false)
        public Double zaklDan1;

        @Attribute(name = "dan1", required = false)
        public Double dan1;

        @Attribute(name = "zakl_dan2", required = false)
        public Double zaklDan2;

        @Attribute(name = "dan2", required = false)
        public Double dan2;

        @Attribute(name = "zakl_dan3", required = false)
        public Double zaklDan3;

        @Attribute(name = "dan3", required = false)
        public Double dan3;

        @Attribute(name = "pouzit_zboz1", required = false)
        public Double pouzitZboz1;

        @Attribute(name = "pouzit_zboz2", required = false)
        public Double pouzitZboz2;

        @Attribute(name = "pouzit_zboz3", required = false)
        public Double pouzitZboz3;

        /**
         * 0 the usual mode (online), 1 the simplified mode.
         */
        @Attribute(name = "rezim")
        public int rezim;

        public Body() {
            dicPopl = PrefUtils.getDIC();
            idProvoz = PrefUtils.getEetProvozovna();
            idPokl = PrefUtils.getEetPokladna();
            datTrzby = new Date();
            poradCis = new SimpleDateFormat("HH:mm:ss", Locale.US).format(datTrzby);
            rezim = PrefUtils.isEETRezim() ? 0 : 1;
        }

        /**
         * Adds one item's base and VAT to the fields of its rate: 0 % to zakl_nepodl_dph, the basic
         * rate (R.string.mainvat) and above to zakl_dan1/dan1, rates above the second reduced one
         * (R.string.sluzbavat) to zakl_dan2/dan2, the rest to zakl_dan3/dan3. Used goods
         * (pouzitZbozi) add the whole amount to pouzit_zboz1..3 of the rate instead.
         */
        public void addItem(BigDecimal vat, double base, double vatAmount, boolean pouzitZbozi) {
            if (vat.signum() == 0) {
                zaklNepodlDph = add(zaklNepodlDph, base);
            } else if (vat.compareTo(new BigDecimal(App.getStr(R.string.mainvat))) >= 0) {
                if (pouzitZbozi) {
                    pouzitZboz1 = add(pouzitZboz1, base + vatAmount);
                } else {
                    zaklDan1 = add(zaklDan1, base);
                    dan1 = add(dan1, vatAmount);
                }
            } else if (vat.compareTo(new BigDecimal(App.getStr(R.string.sluzbavat))) > 0) {
                if (pouzitZbozi) {
                    pouzitZboz2 = add(pouzitZboz2, base + vatAmount);
                } else {
                    zaklDan2 = add(zaklDan2, base);
                    dan2 = add(dan2, vatAmount);
                }
            } else {
                if (pouzitZbozi) {
                    pouzitZboz3 = add(pouzitZboz3, base + vatAmount);
                } else {
                    zaklDan3 = add(zaklDan3, base);
                    dan3 = add(dan3, vatAmount);
                }
            }
        }

        private static Double add(Double sum, double value) {
            return sum == null ? value : sum + value;
        }

        /**
         * The text the PKP signs: dic_popl|id_provoz|id_pokl|porad_cis|dat_trzby|celk_trzba, with
         * the date and the amount as the message writes them.
         */
        public String getPkpPlaintext() {
            return dicPopl + "|" + idProvoz + "|" + idPokl + "|" + poradCis + "|"
                    + new SimpleDateFormat(DATE_FORMAT, Locale.US).format(datTrzby) + "|" + amount(celkTrzba);
        }

        /**
         * An amount as EET writes it: two decimals, rounded half up, e.g. 99.9944 -> 99.99.
         */
        public static String amount(Double value) {
            return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    /**
     * KontrolniKody: the PKP and the BKP, filled when the envelope is signed.
     */
    @Order(elements = {"pkp", "bkp"})
    public static class Signature {

        @Element(name = "pkp")
        @Namespace(reference = NS_REF)
        public Pkp pkp = new Pkp();

        @Element(name = "bkp")
        @Namespace(reference = NS_REF)
        public Bkp bkp = new Bkp();
    }

    public static class Pkp {

        @Attribute(name = "digest")
        public String digest = "SHA256";

        @Attribute(name = "cipher")
        public String cipher = "RSA2048";

        @Attribute(name = "encoding")
        public String encoding = "base64";

        @Text
        public String content;
    }

    public static class Bkp {

        @Attribute(name = "digest")
        public String digest = "SHA1";

        @Attribute(name = "encoding")
        public String encoding = "base16";

        @Text
        public String content;
    }
}
