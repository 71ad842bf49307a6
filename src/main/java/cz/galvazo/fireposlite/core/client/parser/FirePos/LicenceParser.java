/*
 * Reads the whole response into a string, then deletes every literal occurrence of "Tudy" before
 * Gson maps the rest to a LicenceResponse.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.LicenceResponse;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;
import java.io.IOException;

public class LicenceParser extends Parser<LicenceResponse> {

    @Override
    protected LicenceResponse getFromJson(BufferedReader rd) throws IllegalStateException, IOException {
        final Gson gson = new Gson();

        String line;
        StringBuilder response = new StringBuilder();
        // Each line is joined with a newline, restoring the breaks that readLine strips.
        while ((line = rd.readLine()) != null) {
            response.append(line);
            response.append('\n');
        }
        String jsonTxt  = response.toString().replace("Tudy", "");
        return gson.fromJson(jsonTxt, LicenceResponse.class);
    }
}
