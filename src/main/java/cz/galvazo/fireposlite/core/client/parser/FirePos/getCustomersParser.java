/*
 * Maps a JSON response through Gson onto addBillItemsListResponsCustomersEntity; malformed JSON
 * throws, and the base parse method catches it and reports a general error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.parser.Parser;
import cz.galvazo.fireposlite.core.client.response.addBillItemsListResponsCustomersEntity;

import java.io.BufferedReader;

public class getCustomersParser extends Parser<addBillItemsListResponsCustomersEntity> {

    @Override
    protected addBillItemsListResponsCustomersEntity getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, addBillItemsListResponsCustomersEntity.class);
    }
}
