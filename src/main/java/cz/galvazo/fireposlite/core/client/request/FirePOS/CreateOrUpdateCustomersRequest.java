/*
 * Builds a POST to the customer web service with service=addCustomer, the stored login and
 * password, and a json field holding a hand-written JSON object for one Zakaznik, including
 * optional adresy and telefony arrays. Building the body can change data: a customer without an
 * email gets a random one, which is stored on the object and saved through
 * AppStorage.updateZakaznik before the text is returned. Because of that save, later requests for
 * the same customer reuse the generated address. CreateUpdataParser reads the reply into a
 * CreateUpdateCustomersResponse.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.parser.FirePos.CreateUpdataParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.CreateUpdateCustomersResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class CreateOrUpdateCustomersRequest extends Request {

    private final static String REQUEST_METHOD = "POST";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;

    /**
     * Customer whose fields are written into the body; getContent may set its email and persist
     * it.
     */
    private Zakaznik zakaznik;

    public CreateOrUpdateCustomersRequest(Zakaznik zakaznik) {
        this.zakaznik = zakaznik;
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public Response<CreateUpdateCustomersResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new CreateUpdataParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // Stays empty until the whole body has been built. If URLEncoder throws
        // UnsupportedEncodingException part way, the method returns an empty byte array instead of
        // a partial body.
        String string = "";

        try {
            // Form fields go in the order service, login, password, json. Login and password are
            // URL-encoded, so a password "a b" is sent as "a+b".
            stringBuilder.append("service=addCustomer");
            stringBuilder.append("&");
            stringBuilder.append("login=");
            stringBuilder.append(URLEncoder.encode(PrefUtils.getCustomersLogin(),"UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append("password=");
            stringBuilder.append(URLEncoder.encode(PrefUtils.getCustomersPassword(),"UTF-8"));
            stringBuilder.append("&");
            stringBuilder.append("json=");
            // Only the values inside the JSON are passed through URLEncoder; the quotes, colons
            // and braces are written literally. For example, the jmeno "Jan Novák" appears as
            // "Jan+Nov%C3%A1k".
            stringBuilder.append("{");
            stringBuilder.append("\"jmeno\":");
            stringBuilder.append("\"" + URLEncoder.encode(zakaznik.getJmeno(),"UTF-8") + "\",");
            stringBuilder.append("\"prijmeni\":\"" + URLEncoder.encode(zakaznik.getPrijmeni(),"UTF-8") + "\",");
            // With no email, six characters are drawn from the 62 letters and digits in SALTCHARS,
            // and a fixed domain is appended. The result is both sent and written back to the
            // customer, so the server and local storage hold the same address.
            if(zakaznik.getEmail() == null){
                String SALTCHARS = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9abcdefghijklmnopqrstuvwxyz";
                StringBuilder salt = new StringBuilder();
                Random rnd = new Random();
                while (salt.length() < 6) { // length of the random string.
                    // nextInt(62) yields 0..61, so every index is valid for SALTCHARS.
                    int index = rnd.nextInt(SALTCHARS.length());
                    salt.append(SALTCHARS.charAt(index));
                }
                stringBuilder.append("\"email\":\"" + URLEncoder.encode(salt.toString()+"@fakeemail.com","UTF-8") + "\",");
                zakaznik.setEmail(salt.toString()+"@fakeemail.com");
                AppStorage.updateZakaznik(zakaznik);
            } else {
                stringBuilder.append("\"email\":\"" + URLEncoder.encode(zakaznik.getEmail(),"UTF-8") + "\",");
            }
            // An absent optional value is sent as the quoted text "null", not as a JSON null. The
            // same applies to ic, dic, foto, datum_add and poznamka.
            if(zakaznik.getDatum_narozeni() != null){
                stringBuilder.append("\"datum_narozani\":\"" + URLEncoder.encode(zakaznik.getDatum_narozeni(),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"datum_narozani\":\"null\",");
            }
            // An idcp of -1 is sent as id "0"; any other value, for example 42, is sent as "42".
            if(zakaznik.getIdcp() != -1){
                stringBuilder.append("\"id\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getIdcp()),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"id\":\"0\",");
            }
            if(zakaznik.getIc() != null){
                stringBuilder.append("\"ic\":\"" + URLEncoder.encode(zakaznik.getIc(),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"ic\":\"null\",");
            }
            if(zakaznik.getDic() != null){
                stringBuilder.append("\"dic\":\"" + URLEncoder.encode(zakaznik.getDic(),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"dic\":\"null\",");
            }
            // foto is inserted as stored, without URLEncoder, unlike the other string values.
            if(zakaznik.getFoto() != null){
                stringBuilder.append("\"foto\":\"" + zakaznik.getFoto() + "\",");
            } else {
                stringBuilder.append("\"foto\":\"null\",");
            }
            if(zakaznik.getDatum_add() != null){
                stringBuilder.append("\"datum_add\":\"" + URLEncoder.encode(zakaznik.getDatum_add(),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"datum_add\":\"null\",");
            }
            // datum_upd is always sent as "null", whatever the customer holds.
            stringBuilder.append("\"datum_upd\":\"null\",");
            if(zakaznik.getPoznamka() != null){
                stringBuilder.append("\"poznamka\":\"" + URLEncoder.encode(zakaznik.getPoznamka(),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"poznamka\":\"null\",");
            }
            // The debet flag becomes the string "1" or "0".
            if(zakaznik.getDebet() == true){
                stringBuilder.append("\"debet_ano\":\"1\",");
            } else {
                stringBuilder.append("\"debet_ano\":\"0\",");
            }
            // A max_debet of 0 is sent as "0"; other values are sent as their String.valueOf text,
            // URL-encoded.
            if(zakaznik.getMax_debet() != 0){
                stringBuilder.append("\"max_debet\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getMax_debet()),"UTF-8") + "\",");
            } else {
                stringBuilder.append("\"max_debet\":\"0\",");
            }
            // These fields are always sent as "null". misto_narozeni has no trailing comma because
            // it ends the object unless an array follows, and each array supplies its own leading
            // comma.
            stringBuilder.append("\"cislo_op_pasu\":\"null\",");
            stringBuilder.append("\"trvale_bydliste\":\"null\",");
            stringBuilder.append("\"narodnost\":\"null\",");
            stringBuilder.append("\"prislusnost\":\"null\",");
            stringBuilder.append("\"spz_auta\":\"null\",");
            stringBuilder.append("\"misto_narozeni\":\"null\"");

            //Adresy
            if(!zakaznik.getAddress_list().isEmpty()) {
                stringBuilder.append(",\"adresy\":[");
                // A comma is written before every element except the first, so three addresses
                // give {..},{..},{..}.
                for (int i = 0; i <= zakaznik.getAddress_list().size()-1; i++) {
                    if(i != 0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("{");
                    // Each address repeats the customer id. Here -1 becomes "null", whereas the
                    // top-level id uses "0".
                    if(zakaznik.getIdcp() != -1) {
                        stringBuilder.append("\"zakaznik_id\":\"" + zakaznik.getIdcp() + "\",");
                    } else {
                        stringBuilder.append("\"zakaznik_id\":\"null\",");
                    }
                    // Address parts are URL-encoded like the other string values.
                    if(zakaznik.getAddress_list().get(i).getUlice() != null){
                        stringBuilder.append("\"ulice\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getAddress_list().get(i).getUlice()),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"ulice\":\"null\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getCo() != null){
                        stringBuilder.append("\"co\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getAddress_list().get(i).getCo()),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"co\":\"null\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getCp() != null){
                        stringBuilder.append("\"cp\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getAddress_list().get(i).getCp()),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"cp\":\"null\",");
                    }
                    if(zakaznik.getAddress_list().get(i).getObec() != null){
                        stringBuilder.append("\"obec\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getAddress_list().get(i).getObec()),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"obec\":\"null\",");
                    }
                    stringBuilder.append("\"cast_obce\":\"null\",");
                    // A missing psc is sent as "0" rather than "null".
                    if(zakaznik.getAddress_list().get(i).getPsc() != null){
                        stringBuilder.append("\"psc\":\"" + URLEncoder.encode(String.valueOf(zakaznik.getAddress_list().get(i).getPsc()),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"psc\":\"0\",");
                    }
                    // hlavni is the last key of an element, so it has no trailing comma.
                    if(zakaznik.getAddress_list().get(i).getHlavni()){
                        stringBuilder.append("\"hlavni\":\"1\"");
                    } else {
                        stringBuilder.append("\"hlavni\":\"0\"");
                    }
                    if(i == zakaznik.getAddress_list().size()-1){
                        stringBuilder.append("}");
                    } else {
                        stringBuilder.append("}");
                    }
                }
                stringBuilder.append("]");
            }
            //Telefony
            if(!zakaznik.getPhone_list().isEmpty()){
                stringBuilder.append(",\"telefony\":[");
                for (int i = 0; i <= zakaznik.getPhone_list().size()-1; i++) {
                    if(i != 0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("{");
                    if(zakaznik.getIdcp() != -1) {
                        stringBuilder.append("\"zakaznik_id\":\"" + zakaznik.getIdcp() + "\",");
                    } else {
                        stringBuilder.append("\"zakaznik_id\":\"null\",");
                    }
                    if(zakaznik.getPhone_list().get(i).getTelefon() != null){
                        stringBuilder.append("\"telefon\":\"" + URLEncoder.encode(zakaznik.getPhone_list().get(i).getTelefon(),"UTF-8") + "\",");
                    } else {
                        stringBuilder.append("\"telefon\":\"null\",");
                    }
                    if(zakaznik.getPhone_list().get(i).getHlavni()){
                        stringBuilder.append("\"hlavni\":\"1\"");
                    } else {
                        stringBuilder.append("\"hlavni\":\"0\"");
                    }
                    if(i == zakaznik.getPhone_list().size()-1){
                        stringBuilder.append("}");
                    } else {
                        stringBuilder.append("}");
                    }
                }
                stringBuilder.append("]");
            }
            // Closes the top-level JSON object after the optional arrays.
            stringBuilder.append("}");
            string = stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {

        }
        // Converted with the platform default charset; the result is an empty array after an
        // encoding failure.
        return string.getBytes();
    }

    @Override
    public String getAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        // Fixed endpoint of the customer web service.
        stringBuilder.append("https://customer-cloud.example/cloud/cm/webservice.php");
        return stringBuilder.toString();
    }
}
