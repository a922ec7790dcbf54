package request;

/**
 * The request that a callback.ResultHandler is handed together with its response data.
 */
public class RequestInfo {
}
