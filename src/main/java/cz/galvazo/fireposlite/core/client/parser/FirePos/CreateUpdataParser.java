/*
 * Maps a JSON body onto CreateUpdateCustomersResponse with Gson; a syntax error thrown here is
 * caught by the base parse method and reported as a general error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.CreateUpdateCustomersResponse;

import java.io.BufferedReader;

public class CreateUpdataParser extends Parser<CreateUpdateCustomersResponse> {

    @Override
    protected CreateUpdateCustomersResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, CreateUpdateCustomersResponse.class);
    }
}
