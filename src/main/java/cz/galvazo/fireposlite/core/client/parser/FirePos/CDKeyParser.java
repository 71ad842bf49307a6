/*
 * Turns a JSON response read from the reader into a CDKeyEntity with Gson, for the base parse
 * method to sort into success or error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.CDKeyEntity;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;

public class CDKeyParser extends Parser<CDKeyEntity> {

    @Override
    protected CDKeyEntity getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, CDKeyEntity.class);
    }
}
