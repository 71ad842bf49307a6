/*
 * Maps a JSON body onto an EmailEntity through Gson, filling ok and the ok_message value for the
 * base parse method to classify.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EmailEntity;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;

public class EmailParser extends Parser<EmailEntity> {

    @Override
    protected EmailEntity getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, EmailEntity.class);
    }
}
