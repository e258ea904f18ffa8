// Stand-in for the app's backend: one endpoint of the local backend server.
package server;

import com.google.gson.JsonObject;

/**
 * Answers one path. request is the parsed jsonData form field; the reply is the JSON body, with
 * errorCode 0 on success.
 */
public interface Handler {
    JsonObject handle(BackendState state, JsonObject request);
}
