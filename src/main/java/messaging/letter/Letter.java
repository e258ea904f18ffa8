/*
 * Immutable pair of envelope and body strings that the codec packs and unpacks, with a helper that
 * reads the body as JSON.
 */
package messaging.letter;

import android.text.TextUtils;

import org.json.JSONObject;

import app.utils.AlipayLogger;

public final class Letter {
    public final String envelope;
    public final String body;

    public Letter(String envelope, String body) {
        this.envelope = envelope;
        this.body = body;
    }

    public String getEnvelope() {
        return envelope;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns null for a null or empty body and also when the text is not valid JSON; the parse
     * error is logged rather than thrown.
     */
    public JSONObject parseBodyJson() {
        if (TextUtils.isEmpty(this.body)) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(this.body);
        } catch (Exception e) {
            AlipayLogger.logException(e);
        }
        return json;
    }

    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelope, body);
    }
}
