/*
 * Maps a JSON body onto a PaymentUpdateResponse through Gson, so the base parse method can check
 * its errors and message fields.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.PaymentUpdateResponse;

import java.io.BufferedReader;

public class PaymentUpdateParser extends Parser<PaymentUpdateResponse> {

    @Override
    protected PaymentUpdateResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, PaymentUpdateResponse.class);
    }
}
