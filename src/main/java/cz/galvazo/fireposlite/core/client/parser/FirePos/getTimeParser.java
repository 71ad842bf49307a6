/*
 * Turns the reader's JSON into a GetTimeEntity with Gson, filling its mtime value for the base
 * parse method to wrap.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.GetTimeEntity;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;

public class getTimeParser extends Parser<GetTimeEntity> {

    @Override
    protected GetTimeEntity getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, GetTimeEntity.class);
    }
}
