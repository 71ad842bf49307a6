/*
 * Receives an API call's outcome: the response on success, or the exception on failure, each with
 * its status.
 */
package cz.galvazo.fireposlite.core.client;

import cz.galvazo.fireposlite.core.client.response.Response;

public interface APICallListener {
    void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response);
    void onAPICallFail(APICallTask apiCallTask, ResponseStatus responseStatus, Exception e);
}
