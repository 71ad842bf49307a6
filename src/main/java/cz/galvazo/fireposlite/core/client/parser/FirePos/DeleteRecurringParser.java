/*
 * Deserializes the reader's JSON into a DeleteRecurringResponse through Gson; an empty body gives
 * null, which the base parse method turns into an error response.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.DeleteRecurringResponse;

import java.io.BufferedReader;

public class DeleteRecurringParser extends Parser<DeleteRecurringResponse> {

    @Override
    protected DeleteRecurringResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, DeleteRecurringResponse.class);
    }
}
