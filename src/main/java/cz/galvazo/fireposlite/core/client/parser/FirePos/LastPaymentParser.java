/*
 * Turns the reader's JSON into a LastPaymentResponse via Gson; an empty body yields null, which
 * the base parse method reports as an error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.LastPaymentResponse;

import java.io.BufferedReader;

public class LastPaymentParser extends Parser<LastPaymentResponse> {

    @Override
    protected LastPaymentResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, LastPaymentResponse.class);
    }
}
