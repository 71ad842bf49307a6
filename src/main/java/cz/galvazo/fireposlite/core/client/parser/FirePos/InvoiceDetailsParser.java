/*
 * Deserializes the reader's JSON into an InvoiceDetailsResponse with Gson; malformed input throws,
 * and the base parse method logs it and returns a general error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.InvoiceDetailsResponse;

import java.io.BufferedReader;

public class InvoiceDetailsParser extends Parser<InvoiceDetailsResponse> {

    @Override
    protected InvoiceDetailsResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, InvoiceDetailsResponse.class);
    }
}
