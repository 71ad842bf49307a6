/*
 * Base for response parsers: a subclass turns the text of a stream into an entity, and parse wraps
 * that entity in a Response. Any exception from the subclass is logged and treated as no result.
 * The entity's errors take precedence over its message. A missing entity becomes an error carrying
 * a general localized message. Subclasses may use streamToString to read raw text first.
 */
package cz.galvazo.fireposlite.core.client.parser;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;
import cz.galvazo.fireposlite.core.client.response.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class Parser<T extends BaseAPICallEntity>
{

    private static final String ns = null;

    protected abstract T getFromJson(BufferedReader rd) throws Exception;

    public Response<T> parse(InputStream in) throws IOException, JsonParseException
    {
        BufferedReader rd = null;
        T postFromJson = null;
        try
        {
            rd = new BufferedReader(new InputStreamReader(in));
            postFromJson = getFromJson(rd);
        }
        catch (Exception e)
        {
            // The failure is only logged; postFromJson stays null and leads to the general error
            // below.
            App.logE(e);
        }
        finally
        {
            if (rd != null)
            {
                // Closing the reader also closes the input stream; an IOException from close
                // reaches the caller.
                rd.close();
            }
        }

        Response<T> response;
        if (postFromJson != null)
        {
            // Errors are checked before the message, so an entity carrying both is reported
            // through the parsed error list.
            if(postFromJson.getErrors() != null)
            {
                response = new Response<>();
                response.setError(true);
                response.setErrorList(ErrorResponseParser.parse(postFromJson.getErrors()));
            }
            else if(postFromJson.getMessage() != null)
            {
                response = new Response<>();
                response.setError(true);
                response.setErrorMessage(postFromJson.getMessage());
            }
            else
            {
                response = new Response<>();
                response.setError(false);
                response.setResponseObject(postFromJson);
            }
        }
        else
        {
            response = new Response<>();
            response.setError(true);
            response.setResponseObject(null);
            response.setErrorMessage(App.getContext().getString(R.string.global_general_error));
        }

        return response;
    }

    // Joins all lines of the reader into one string
    protected String streamToString(BufferedReader reader)
    {
        StringBuilder response = new StringBuilder();
        try
        {
            String inputStr;
            // readLine strips line breaks and none are added back, so lines run together; an
            // IOException ends reading and returns what was read so far.
            while ((inputStr = reader.readLine()) != null)
            {
                response.append(inputStr);
            }
        }
        catch (IOException e)
        {
        }
        return response.toString();
    }

}
