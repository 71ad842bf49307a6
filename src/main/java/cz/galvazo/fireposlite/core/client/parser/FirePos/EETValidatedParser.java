/*
 * Converts the reader's JSON into an EETValidated with Gson, yielding the status and description
 * fields for the base parse method to check.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETValidated;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;

public class EETValidatedParser extends Parser<EETValidated> {

    @Override
    protected EETValidated getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, EETValidated.class);
    }
}
