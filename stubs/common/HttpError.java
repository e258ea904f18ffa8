// Stand-in for the Youdao SDK's HTTP failure kinds (the SDK is not served from Maven Central).
package common;

public enum HttpError {
    /** No answer: the connection failed or timed out. */
    NETWORK_ERROR,
    /** The server answered with a status other than 2xx. */
    HTTP_STATUS_ERROR
}
