/*
 * Callback that handles a request with its JSON data and returns a boolean.
 */
package callback;

import request.RequestInfo;

import org.json.JSONObject;

public interface ResultHandler {

	boolean handle(RequestInfo request, JSONObject data);

}
