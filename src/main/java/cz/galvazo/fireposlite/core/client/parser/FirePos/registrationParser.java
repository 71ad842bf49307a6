/*
 * Converts the reader's JSON into a RegistrationLicenceResponse via Gson; a syntax error here is
 * caught by the base parse method and reported as a general error.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.RegistrationLicenceResponse;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;

public class registrationParser extends Parser<RegistrationLicenceResponse> {

    @Override
    protected RegistrationLicenceResponse getFromJson(BufferedReader rd) throws IllegalStateException {
        final Gson gson = new Gson();
        return gson.fromJson(rd, RegistrationLicenceResponse.class);
    }
}
