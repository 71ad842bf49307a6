/*
 * Deserializes the reader's JSON into a GetCustomerResponse with Gson; an empty body gives null,
 * which the base parse method turns into an error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.GetCustomerResponse;

import java.io.BufferedReader;

public class getCustomerParser extends Parser<GetCustomerResponse> {

    @Override
    protected GetCustomerResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, GetCustomerResponse.class);
    }
}
