/*
 * The makeSoap methods build a Trzba with a header, a body holding taxpayer ids, totals and VAT
 * splits, and an empty signature. They build it either from bill items or from a stored Eet
 * record, wrap it in a SoapEnvelope and pass it to makeIt or makeItUser. Those two load a
 * KeyStore, initialise a TokenMaker with the body's PKP plaintext, and sign the envelope. They
 * keep the signature's pkp and bkp contents in this instance and copy the UUID, envelope, dates
 * and amounts into an Eet record that is saved through AppStorage.EETHandler only when saved is
 * true. Credentials and taxpayer ids come from PrefUtils unless a proved user, explicit arguments
 * or the stored record supply them.
 */
package cz.galvazo.fireposlite.core.utils;

import cz.galvazo.fireposlite.core.Entity.EET.Body;
import cz.galvazo.fireposlite.core.Entity.EET.SoapEnvelope;
import cz.galvazo.fireposlite.core.Entity.EET.Trzba;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer;
import cz.galvazo.fireposlite.core.utils.EETUtils.KeyStoreMaker;
import cz.galvazo.fireposlite.core.utils.EETUtils.TokenMaker;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EET {

    /**
     * pkp and bkp are rewritten by every makeIt or makeItUser call. They hold the signature
     * contents on success and null when token init fails, so read them right after the call whose
     * result you need.
     */
    private String pkp = null;
    private String bkp = null;

    public String getPkp() {
        return pkp;
    }

    public String getBkp() {
        return bkp;
    }


    public Eet makeIt(SoapEnvelope e, Eet elektronicDesktop) {
        return makeIt(e, elektronicDesktop, true);
    }

    /**
     * Signs with the keystore path, password and alias taken from preferences. With saved false
     * nothing is persisted, but the passed record is still updated in memory.
     */
    public Eet makeIt(SoapEnvelope e, Eet elektronicDesktop, boolean saved) {

        TokenMaker tk = new TokenMaker();

        KeyStore ks = KeyStoreMaker.init(PrefUtils.getEetWay(), PrefUtils.getEetPassword());

        // A failed init ends the call before anything is signed or saved.
        try {
            tk.init(PrefUtils.getEetAlias(), ks, PrefUtils.getEetPassword(), e.body.getTrzba().body.getPkpPlaintext());
        } catch (Exception e2) {
            pkp = null;
            bkp = null;
            return elektronicDesktop == null ? new Eet() : elektronicDesktop;
        }

        // pkp and bkp are read only after singAndGetStringEnvelope has run with the initialised
        // token.
        String result = e.singAndGetStringEnvelope(tk);
        pkp = e.body.getTrzba().signature.pkp.content;
        bkp = e.body.getTrzba().signature.bkp.content;

        // Save the bill
        if (elektronicDesktop == null)
            elektronicDesktop = new Eet();
        // The UUID comes from the header created by the caller, so the stored record always
        // matches the signed message.
        elektronicDesktop.setUUID(e.body.getTrzba().header.uuidZpravy);
        elektronicDesktop.setEnvelope(result);

        // makeSoapFromListBillItemsCall(Eet) later splits the stored date string on "T", "-" and
        // ":". Changing this pattern would break that parse.
        cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer dft = new cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer(
                new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US
                )
        );

        try {
            // Unlike makeItUser, this method overwrites dateSended even on an existing record and
            // never sets dateOfCreted.
            elektronicDesktop.setDateSended(dft.write(e.body.getTrzba().header.datOdesl));
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        // Each amount is copied in its own try, so one failure does not stop the rest. A failed
        // copy leaves that field of the record at its previous value.
        try {
            elektronicDesktop.setTotal(e.body.getTrzba().body.celkTrzba);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat1(e.body.getTrzba().body.dan1);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat2(e.body.getTrzba().body.dan2);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat3(e.body.getTrzba().body.dan3);
        } catch (Exception e3) {
        }


        try {
            elektronicDesktop.setVat1base(e.body.getTrzba().body.zaklDan1);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat2base(e.body.getTrzba().body.zaklDan2);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat3base(e.body.getTrzba().body.zaklDan3);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat0base(e.body.getTrzba().body.zaklNepodlDph);
        } catch (Exception e3) {
        }

        if (saved) {
            AppStorage.EETHandler.createOrUpdate(elektronicDesktop);
        }
        return elektronicDesktop;
    }

    public Eet makeItUser(SoapEnvelope e, Eet elektronicDesktop, String password, String way) {
        return makeItUser(e, elektronicDesktop, password, way, true);
    }


    /**
     * Works like makeIt, but the keystore path and password come from the arguments, while the
     * alias is still read from preferences. It also stores the taxpayer ids, credentials and
     * receipt number, so a later resend can rebuild the message from the record alone.
     */
    public Eet makeItUser(SoapEnvelope e, Eet elektronicDesktop, String password, String way, boolean saved) {

        TokenMaker tk = new TokenMaker();

        KeyStore ks = KeyStoreMaker.init(way, password);

        try {
            tk.init(PrefUtils.getEetAlias(), ks, password, e.body.getTrzba().body.getPkpPlaintext());
        } catch (Exception e2) {
            pkp = null;
            bkp = null;
            return elektronicDesktop == null ? new Eet() : elektronicDesktop;
        }

        String result = e.singAndGetStringEnvelope(tk);
        pkp = e.body.getTrzba().signature.pkp.content;
        bkp = e.body.getTrzba().signature.bkp.content;

        // Save the bill
        if (elektronicDesktop == null)
            elektronicDesktop = new Eet();
        // An existing record passed in by a resend gets the new message UUID here, replacing the
        // one set on it earlier.
        elektronicDesktop.setUUID(e.body.getTrzba().header.uuidZpravy);
        elektronicDesktop.setEnvelope(result);

        cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer dft = new cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer(
                new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US
                )
        );

        // A stored record keeps its dates, so a later resend still reads the original sale time.
        boolean newRecord = elektronicDesktop.getDateSended() == null;

        try {
            if (newRecord)
                elektronicDesktop.setDateSended(dft.write(e.body.getTrzba().header.datOdesl));
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        try {
            if (newRecord)
                elektronicDesktop.setDateOfCreted(dft.write(e.body.getTrzba().header.datOdesl));
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        try {
            elektronicDesktop.setTotal(e.body.getTrzba().body.celkTrzba);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat1(e.body.getTrzba().body.dan1);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat2(e.body.getTrzba().body.dan2);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat3(e.body.getTrzba().body.dan3);
        } catch (Exception e3) {
        }


        try {
            elektronicDesktop.setVat1base(e.body.getTrzba().body.zaklDan1);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat2base(e.body.getTrzba().body.zaklDan2);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat3base(e.body.getTrzba().body.zaklDan3);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setVat0base(e.body.getTrzba().body.zaklNepodlDph);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setDic(e.body.getTrzba().body.dicPopl);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setDicpov(e.body.getTrzba().body.dicPoverujiciho);
        } catch (Exception e3) {
        }

        try {
            // The path and password saved here are what makeSoapFromListBillItemsCall(Eet) reads
            // back when the record is resent without a user.
            elektronicDesktop.setWay(way);
        } catch (Exception e3) {
        }

        try {
            elektronicDesktop.setHeslo(password);
        } catch (Exception e3) {
        }

        // This copy has no try, unlike the fields above it. The stored number is reused as
        // poradCis when the record is resent.
        elektronicDesktop.setcUctenky(e.body.getTrzba().body.poradCis);

        if (saved) {
            // Persisting happens after every field is set, so the saved row holds the signed
            // envelope.
            AppStorage.EETHandler.createOrUpdate(elektronicDesktop);
        }
        return elektronicDesktop;
    }

    /**
     * mena picks the conversion: 1 multiplies each item total by getOtherCurrencyRate, 2 by
     * getOtherCurrencyRate3, and any other value keeps the amounts unchanged. The result is a new
     * record signed with makeItUser and saved.
     */
    public Eet makeSoapFromListBillItemsCall(List<CalculatorBillItems> billItems, int mena) {

        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba t = new Trzba();

        t.body = new Trzba.Body();

        //Fixed data about a company

        t.body.dicPopl = PrefUtils.getDIC();

        // rezim is 0 when isEETRezim() is true and 1 otherwise.
        t.body.rezim = PrefUtils.isEETRezim() ? 0 : 1;

        // The delegating DIC is sent only when it differs from the payer's DIC. Both preference
        // values must be non-null for equals to run.
        if (!PrefUtils.getDIC().equals(PrefUtils.getDICPov())) {
            t.body.dicPoverujiciho = PrefUtils.getDICPov();
        }

        String way = PrefUtils.getEetWay();
        String password = PrefUtils.getEetPassword();

        User user = PrefUtils.getLoggedUser();

        // Only a proved user replaces the DICs, the keystore path and the password. An unproved or
        // missing user keeps the preference values.
        if (user != null) {
            if (user.isProved()) {
                t.body.dicPopl = user.getDic();
                if (!user.getDic().equals(user.getDicPov())) {
                    t.body.dicPoverujiciho = user.getDicPov();
                }
                way = user.getWay();
                password = user.getHeslo();
            }
        }

        BigDecimal sum = BigDecimal.ZERO;

        for (CalculatorBillItems billItem : billItems) {
            VAT vat_object;
            BigDecimal vat = BigDecimal.ZERO;
            BigDecimal total_vat;
            BigDecimal total_base;
            BigDecimal vat_percent;

            // An item whose VAT id finds no VAT row is skipped entirely and does not count toward
            // celkTrzba.
            vat_object = AppStorage.VATHandler.getVAT(billItem.getIdVat());
            if (vat_object != null) {
                vat_percent = VAT.calculateCoefficient(vat_object.getVat());
                BigDecimal total = billItem.getTotal();

                if (mena == 1) {
                    total = total.multiply(PrefUtils.getOtherCurrencyRate());
                }
                if (mena == 2) {
                    total = total.multiply(PrefUtils.getOtherCurrencyRate3());
                }

                sum = sum.add(total);
                // The coefficient is applied to the gross total to split off VAT. With a
                // coefficient of 0.2, a total of 100 gives VAT 20 and a base of 80.
                total_vat = total.multiply(vat_percent);
                total_base = total.subtract(total_vat);
                vat = vat_object.getVat();
            } else continue;

            // Only VAT payers get per-rate lines through addItem, but the total still includes
            // every item with a known VAT.
            if (!PrefUtils.getVatPayer()) {
                total_base = BigDecimal.ZERO;
                total_vat = BigDecimal.ZERO;
            } else {
                t.body.addItem(vat, total_base.doubleValue(), total_vat.doubleValue(), false);
            }

        }
        // The BigDecimal sum is converted to double only here, after all items are added.
        t.body.celkTrzba = sum.doubleValue();

        // The header and signature must exist before makeItUser reads header.uuidZpravy and
        // signature.pkp and bkp.
        t.header = new Trzba.Header();
        t.signature = new Trzba.Signature();


        Body b = new Body(t);

        soapEnvelope.setBody(b);

        // Passing null makes makeItUser create a fresh record, so both dates are set and the
        // record is saved.
        return makeItUser(soapEnvelope, null, password, way);
    }

    /**
     * With convertedCurrency true it converts like mena 1, and with false it keeps the amounts.
     * This overload never assigns rezim, so the body keeps the Trzba.Body default.
     */
    public Eet makeSoapFromListBillItemsCall(List<CalculatorBillItems> billItems, boolean convertedCurrency) {

        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba t = new Trzba();

        t.body = new Trzba.Body();

        //Fixed data about a company

        t.body.dicPopl = PrefUtils.getDIC();

        if (!PrefUtils.getDIC().equals(PrefUtils.getDICPov())) {
            t.body.dicPoverujiciho = PrefUtils.getDICPov();
        }

        String way = PrefUtils.getEetWay();
        String password = PrefUtils.getEetPassword();

        User user = PrefUtils.getLoggedUser();

        if (user != null) {
            if (user.isProved()) {
                t.body.dicPopl = user.getDic();
                if (!user.getDic().equals(user.getDicPov())) {
                    t.body.dicPoverujiciho = user.getDicPov();
                }
                way = user.getWay();
                password = user.getHeslo();
            }
        }

        BigDecimal sum = BigDecimal.ZERO;

        for (CalculatorBillItems billItem : billItems) {
            VAT vat_object;
            BigDecimal vat = BigDecimal.ZERO;
            BigDecimal total_vat;
            BigDecimal total_base;
            BigDecimal vat_percent;

            vat_object = AppStorage.VATHandler.getVAT(billItem.getIdVat());
            if (vat_object != null) {
                vat_percent = VAT.calculateCoefficient(vat_object.getVat());
                BigDecimal total = billItem.getTotal();

                if (convertedCurrency) {
                    total = total.multiply(PrefUtils.getOtherCurrencyRate());
                }

                sum = sum.add(total);
                total_vat = total.multiply(vat_percent);
                total_base = total.subtract(total_vat);
                vat = vat_object.getVat();
            } else continue;

            if (!PrefUtils.getVatPayer()) {
                total_base = BigDecimal.ZERO;
                total_vat = BigDecimal.ZERO;
            } else {
                t.body.addItem(vat, total_base.doubleValue(), total_vat.doubleValue(), false);
            }

        }
        t.body.celkTrzba = sum.doubleValue();

        t.header = new Trzba.Header();
        t.signature = new Trzba.Signature();


        Body b = new Body(t);

        soapEnvelope.setBody(b);

        return makeItUser(soapEnvelope, null, password, way);
    }


    public Eet makeSoapFromListBillItemsCall(Eet ed) {
        return makeSoapFromListBillItemsCall(ed, null);
    }


    /**
     * Rebuilds and re-signs a stored record for resending. The DICs, password and keystore path
     * fall back to preferences where the record holds null, and a proved user overrides them all.
     */
    public Eet makeSoapFromListBillItemsCall(Eet ed, User user) {
        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba t = new Trzba();

        t.body = new Trzba.Body();

        //Fixed data about a company

        t.body.dicPopl = ed.getDic() == null ? PrefUtils.getDIC() : ed.getDic();

        // Both sides resolve null to the preference value before comparing. If the record has a
        // DIC but no delegating DIC, the record's DIC is compared with the preference delegating
        // DIC.
        if (!(ed.getDicpov() == null ? PrefUtils.getDICPov() : ed.getDicpov())
                .equals(ed.getDic() == null ? PrefUtils.getDIC() : ed.getDic())
                ) {
            t.body.dicPoverujiciho = ed.getDicpov() == null ? PrefUtils.getDICPov() : ed.getDicpov();
        }
        String password = ed.getHeslo() == null ? PrefUtils.getEetPassword() : ed.getHeslo();
        String way = ed.getWay() == null ? PrefUtils.getEetWay() : ed.getWay();

        if (user != null) {
            if (user.isProved()) {
                t.body.dicPopl = user.getDic();
                if (!user.getDic().equals(user.getDicPov())) {
                    t.body.dicPoverujiciho = user.getDicPov();
                }
                way = user.getWay();
                password = user.getHeslo();
            }
        }

        BigDecimal sum = BigDecimal.ZERO;

        // The amounts come back exactly as stored, and no recalculation from items happens on
        // resend.
        try {
            t.body.celkTrzba = ed.getTotal();
        } catch (Exception e3) {
        }

        try {
            t.body.dan1 = ed.getVat1();
        } catch (Exception e3) {
        }

        try {
            t.body.dan2 = ed.getVat2();
        } catch (Exception e3) {
        }

        try {
            t.body.dan3 = ed.getVat3();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan1 = ed.getVat1base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan2 = ed.getVat2base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan3 = ed.getVat3base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklNepodlDph = ed.getVat0base();
        } catch (Exception e3) {
        }

        // Split the stored "yyyy-MM-dd'T'HH:mm:ss+zone" timestamp into date and time parts
        String s = ed.getDateSended();
        // dateAndTime[0] holds year-month-day, and dateAndTime[1] holds the time followed by the
        // zone offset. A stored value without "T" makes dateAndTime[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] dateAndTime = s.split("T");
        String[] dateParts = dateAndTime[0].split("-");
        // Both + and - offsets become one marker, so timeAndZone[0] is the time without its zone.
        String[] timeAndZone = dateAndTime[1].replace("+", "ututtutuut").replace("-", "ututtutuut").split("ututtutuut");
        // timeParts holds hour, minute and second in that order, and seconds must be present for
        // the parseInt below.
        String[] timeParts = timeAndZone[0].split(":");

        t.body.rezim = PrefUtils.isEETRezim() ? 0 : 1;

        t.header = new Trzba.Header();
        t.signature = new Trzba.Signature();

        // false marks the message as a repeat send rather than a first submission.
        t.header.prvniZaslani = false;

        // The record takes the new header's UUID before signing, and makeItUser sets the same
        // value again.
        ed.setUUID(t.header.uuidZpravy);

        Body b = new Body(t);

        // The deprecated Date constructor takes the year minus 1900 and a zero-based month. It
        // reads the fields in the device's default time zone, so the stored offset is ignored.
        Date date = new Date(
                Integer.parseInt(dateParts[0]) - 1900,
                Integer.parseInt(dateParts[1]) - 1,
                Integer.parseInt(dateParts[2]),
                Integer.parseInt(timeParts[0]),
                Integer.parseInt(timeParts[1]),
                Integer.parseInt(timeParts[2]));

        t.body.datTrzby = date;

        // Without a stored receipt number the time is used, formatted with HH, the 24-hour clock.
        if (ed.getcUctenky() != null) {
            t.body.poradCis = ed.getcUctenky();
        } else {
            DateFormatTransformer dft = new DateFormatTransformer(new SimpleDateFormat("HH:mm:ss", Locale.US));
            try {
                t.body.poradCis = dft.write(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        soapEnvelope.setBody(b);

        // Passing ed makes makeItUser update it in place and save it. Because ed already has
        // dateSended, its original dates are kept.
        return makeItUser(soapEnvelope, ed, password, way);
    }

    /**
     * Builds a verification message from the record's amounts, using the preference DICs. makeIt
     * runs with saved false, so nothing is persisted, but ed's UUID, envelope, dateSended and
     * amounts are replaced in memory.
     */
    public Eet makeSoapValidate(Eet ed) {
        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba t = new Trzba();

        t.body = new Trzba.Body();

        t.body.rezim = PrefUtils.isEETRezim() ? 0 : 1;

        t.body.dicPopl = PrefUtils.getDIC();

        t.header = new Trzba.Header();

        if (!PrefUtils.getDIC().equals(PrefUtils.getDICPov())) {
            t.body.dicPoverujiciho = PrefUtils.getDICPov();
        }

        BigDecimal sum = BigDecimal.ZERO;

        try {
            t.body.celkTrzba = ed.getTotal();
        } catch (Exception e3) {
        }

        try {
            t.body.dan1 = ed.getVat1();
        } catch (Exception e3) {
        }

        try {
            t.body.dan2 = ed.getVat2();
        } catch (Exception e3) {
        }

        try {
            t.body.dan3 = ed.getVat3();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan1 = ed.getVat1base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan2 = ed.getVat2base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan3 = ed.getVat3base();
        } catch (Exception e3) {
        }

        // prvniZaslani is true here, unlike the resend path, which sets it to false.
        t.header.prvniZaslani = true;

        try {
            t.body.zaklNepodlDph = ed.getVat0base();
        } catch (Exception e3) {
        }

        // The header created above is marked for verification, and the UUID below is read from it.
        t.header.overeni = true;
        t.signature = new Trzba.Signature();


        ed.setUUID(t.header.uuidZpravy);

        Body b = new Body(t);
        soapEnvelope.setBody(b);

        return makeIt(soapEnvelope, ed, false);
    }

    /**
     * Works like makeSoapValidate, but the identity and credentials come from the arguments and
     * signing goes through makeItUser without saving. dic_popl must be non-null for the equals
     * check.
     */
    public Eet makeSoapValidateUser(Eet ed, String dic_popl, String dic_pov, String password, String way) {
        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba t = new Trzba();

        t.body = new Trzba.Body();

        t.body.rezim = PrefUtils.isEETRezim() ? 0 : 1;

        t.body.dicPopl = dic_popl;

        t.header = new Trzba.Header();

        // When the two DICs match, dicPoverujiciho is not assigned and keeps the Trzba.Body
        // default.
        if (!dic_popl.equals(dic_pov)) {
            t.body.dicPoverujiciho = dic_pov;
        }

        BigDecimal sum = BigDecimal.ZERO;

        try {
            t.body.celkTrzba = ed.getTotal();
        } catch (Exception e3) {
        }

        try {
            t.body.dan1 = ed.getVat1();
        } catch (Exception e3) {
        }

        try {
            t.body.dan2 = ed.getVat2();
        } catch (Exception e3) {
        }

        try {
            t.body.dan3 = ed.getVat3();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan1 = ed.getVat1base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan2 = ed.getVat2base();
        } catch (Exception e3) {
        }

        try {
            t.body.zaklDan3 = ed.getVat3base();
        } catch (Exception e3) {
        }

        t.header.prvniZaslani = true;

        try {
            t.body.zaklNepodlDph = ed.getVat0base();
        } catch (Exception e3) {
        }

        t.header.overeni = true;
        t.signature = new Trzba.Signature();


        ed.setUUID(t.header.uuidZpravy);

        Body b = new Body(t);
        soapEnvelope.setBody(b);

        // Through makeItUser, ed also receives the passed DICs, path and password, and it keeps
        // its dates if it already has dateSended.
        return makeItUser(soapEnvelope, ed, password, way, false);
    }

}
