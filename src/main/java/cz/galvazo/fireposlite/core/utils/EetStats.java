/*
 * Builds a semicolon-separated CSV of every stored EET record, writes it to external storage and
 * then opens a share chooser with the file attached. Each row mixes values from the record with
 * the current preference values for establishment, register and mode. The bkp column comes from
 * makeSoapValidate, which builds a Trzba message from the same record, signs it with the key store
 * named in preferences and returns the bkp content. makeSoapValidate also overwrites the record's
 * UUID. Because the UUID column is written before that call, each row shows the UUID the record
 * held before signing.
 */
package cz.galvazo.fireposlite.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.EET.Body;
import cz.galvazo.fireposlite.core.Entity.EET.SoapEnvelope;
import cz.galvazo.fireposlite.core.Entity.EET.Trzba;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.utils.EETUtils.KeyStoreMaker;
import cz.galvazo.fireposlite.core.utils.EETUtils.TokenMaker;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EetStats {

    public static void makeEETReport(Activity activity){
        StringBuilder sb = new StringBuilder();
        // The header has 31 columns, and each row below appends exactly 31 values in the same
        // order, so adding or moving a column means changing both places.
        sb.append("uuid_zpravy;dat_odesl;prvni_zaslani;dic_popl;dic_poverujiciho;id_provoz;id_pokl;porad_cis;dat_trzby;celk_trzba;zakl_nepodl_dph;zakl_dan1;dan1;zakl_dan2;dan2;zakl_dan3;dan3;cest_sluz;pouzit_zboz1;pouzit_zboz2;pouzit_zboz3;urceno_cerp_zuct;cerp_zuct;rezim;bkp;dat_prij;fik;cert_sernum;dic_cert;duplicita;dat_zap_trzby");
        // Rows are separated with CRLF; the same terminator ends every data row.
        sb.append("\r\n");
        for(Eet eet: AppStorage.EETHandler.getAllS() ){
            // This is read before makeSoapValidate at the bkp column replaces the record's UUID,
            // so it is the value from before signing.
            sb.append(eet.getUUID());
            sb.append(";");
            sb.append(eet.getDateSended());
            sb.append(";");
            sb.append("");
            sb.append(";");
            sb.append(eet.getDic());
            sb.append(";");
            sb.append(eet.getDicpov());
            sb.append(";");
            // Establishment and register ids come from current preferences rather than the record,
            // so every row gets the settings in force at export time.
            sb.append(PrefUtils.getEetProvozovna());
            sb.append(";");
            sb.append(PrefUtils.getEetPokladna());
            sb.append(";");
            sb.append(eet.getcUctenky());
            sb.append(";");
            sb.append(eet.getDateOfCreted());
            sb.append(";");
            sb.append(eet.getTotal());
            sb.append(";");
            sb.append(eet.getVat0base());
            sb.append(";");
            sb.append(eet.getVat1base());
            sb.append(";");
            sb.append(eet.getVat1());
            sb.append(";");
            sb.append(eet.getVat2base());
            sb.append(";");
            sb.append(eet.getVat2());
            sb.append(";");
            sb.append(eet.getVat3base());
            sb.append(";");
            sb.append(eet.getVat3());
            sb.append(";");
            // Fills the six empty columns from cest_sluz through cerp_zuct.
            sb.append("");sb.append(";");sb.append("");sb.append(";");sb.append("");sb.append(";");sb.append("");sb.append(";");sb.append("");sb.append(";"); sb.append("");
            sb.append(";");
            // The rezim column is 1 when isEETRezim() is false and 0 when it is true, the same
            // mapping makeSoapValidate uses.
            sb.append(!PrefUtils.isEETRezim() ? 1 : 0);
            sb.append(";");
            // Each record is signed again here, so an export of N records does N key-store loads
            // and signings.
            sb.append(makeSoapValidate(eet));
            sb.append(";");
            // These and the values through the row end fill dat_prij through dat_zap_trzby with
            // empty strings.
            sb.append("");
            sb.append(";");
            sb.append("");
            sb.append(";");
            sb.append("");
            sb.append(";");
            sb.append("");
            sb.append(";");sb.append("");sb.append(";");sb.append("");

            sb.append("\r\n");
        }
        File file = null;
        try {
            // The file name is fixed and FileOutputStream truncates it, so each export replaces
            // the previous one.
            file = new File(Environment.getExternalStorageDirectory(),"EETKomunikace.csv");
            // If the file is missing and cannot be created, the method ends without a message or
            // share.
            if (!file.exists() && !file.createNewFile()) {
                return;
            }
            OutputStream fo = new FileOutputStream(file);
            try {
                // getBytes() uses the platform default charset.
                fo.write(sb.toString().getBytes());
            } finally {
                fo.close();
            }

        } catch (Exception e) {
            // Write failures are shown as a toast and nothing is shared.
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The chooser opens only if the file is still present.
            if(file.exists()) {
                emailIntent .setType("application/txt");
                emailIntent .putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
                emailIntent .putExtra(Intent.EXTRA_SUBJECT, App.getStr(R.string.storage));
                emailIntent.putExtra(Intent.EXTRA_TEXT, App.getStr(R.string.state_of_storage) + " " + sdf.format(new Date()) );
                activity.startActivity(Intent.createChooser(emailIntent, App.getStr(R.string.share)));
            }
        }catch (Exception e){

        }

    }

    /**
     * Fills a Trzba body from the record and preferences, signs it and returns the bkp string. It
     * returns an empty string if token setup throws. Each getter below has its own try, so a
     * failing getter leaves only that field at its default and the rest still get filled.
     */
    public static String makeSoapValidate(Eet eet){


        SoapEnvelope soapEnvelope = new SoapEnvelope();
        Trzba trzba = new Trzba();
        trzba.body = new Trzba.Body();
        trzba.body.rezim = !PrefUtils.isEETRezim() ? 1 : 0;
        // The delegating DIC is set only when the two DIC preferences differ. The comparison uses
        // preferences, not the record's own DIC values.
        if(!PrefUtils.getDIC().equals(PrefUtils.getDICPov())){
            trzba.body.dicPoverujiciho = PrefUtils.getDICPov();

        }
        BigDecimal bigDecimal = BigDecimal.ZERO;
        try {
            trzba.body.celkTrzba = eet.getTotal();
        }catch (Exception e){

        }
        try {
            trzba.body.dan1 = eet.getVat1();
        }catch (Exception e){

        }
        try {
            trzba.body.dan2 = eet.getVat2();
        }catch (Exception e){

        }
        try {
            trzba.body.dan3 = eet.getVat3();
        }catch (Exception e){

        }
        try {
            trzba.body.zaklDan1 = eet.getVat1base();
        }catch (Exception e){

        }
        try {
            trzba.body.zaklDan2 = eet.getVat2base();
        }catch (Exception e){

        }
        try {
            trzba.body.zaklDan3 = eet.getVat3base();
        }catch (Exception e){

        }

        try {
            trzba.body.zaklNepodlDph = eet.getVat0base();
        }catch (Exception  e){}

        trzba.header = new Trzba.Header();
        // The header marks the message as a first send in verification mode.
        trzba.header.prvniZaslani = true;
        trzba.header.overeni = true;
        trzba.signature = new Trzba.Signature();
        // Copies the new header's uuidZpravy into the caller's record, which changes the entity
        // passed in.
        eet.setUUID(trzba.header.uuidZpravy);

        soapEnvelope.setBody(new Body(trzba));
        TokenMaker tokenMaker = new TokenMaker();
        // The same preference password opens both the key store and the alias key in
        // tokenMaker.init.
        KeyStore kss = KeyStoreMaker.init(PrefUtils.getEetWay(), PrefUtils.getEetPassword());

        // A failed token init skips signing and leaves the bkp column empty.
        try {
            // The PKP plaintext is taken from the body filled above, so every body field must be
            // set before this call.
            tokenMaker.init(PrefUtils.getEetAlias(),kss, PrefUtils.getEetPassword(), soapEnvelope.body.getTrzba().body.getPkpPlaintext());
        } catch (Exception e) {
            return "";
        }
        // Signing fills signature.pkp and signature.bkp, which are read on the next lines.
        soapEnvelope.singAndGetStringEnvelope(tokenMaker);

        String  pkpKod=soapEnvelope.body.getTrzba().signature.pkp.content;
        String  bkpKod=soapEnvelope.body.getTrzba().signature.bkp.content;

        return  bkpKod;

    }
}
