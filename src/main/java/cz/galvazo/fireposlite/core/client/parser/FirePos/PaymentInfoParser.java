/*
 * Converts the reader's JSON into a PaymentInfoResponse with Gson; a syntax error is caught and
 * logged by the base parse method.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.PaymentInfoResponse;

import java.io.BufferedReader;

public class PaymentInfoParser extends Parser<PaymentInfoResponse> {

    @Override
    protected PaymentInfoResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, PaymentInfoResponse.class);
    }
}
