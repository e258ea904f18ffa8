/*
 * Copies the top-level keys of two JSON objects into a new object, leaving both inputs unchanged.
 */
package app.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {

	public static JSONObject merge(JSONObject primary, JSONObject fallback) {
		JSONObject merged = new JSONObject();
		try {
			// fallback is copied first so primary overwrites shared keys: primary {a:1,b:2} over
			// fallback {b:9,c:3} gives {a:1,b:2,c:3}; null sources are skipped.
			JSONObject[] sources = new JSONObject[] { fallback, primary };
			for (JSONObject src : sources) {
				if (src != null) {
					Iterator<String> it = src.keys();
					while (it.hasNext()) {
						String key = it.next();
						merged.put(key, src.get(key));
					}
				}
			}
		} catch (JSONException e) {
			// After an exception, the partly merged object is still returned.
			AlipayLogger.logException(e);
		}
		return merged;
	}
}
