package cz.galvazo.fireposlite.core.client.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the "errors" of a reply into a list of messages, one "key: message" per entry, in the
 * order of the reply.
 */
public class ErrorResponseParser {

    public static List<String> parse(Map<String, String> errors) {
        List<String> errorList = new ArrayList<>();
        for (Map.Entry<String, String> error : errors.entrySet()) {
            errorList.add(error.getKey() + ": " + error.getValue());
        }
        return errorList;
    }
}
