// Part of the stand-in backend server (see StandInServer): one request as a handler sees it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** One request as a handler sees it. */
public final class Request {
    private final String rest;
    private final Map<String, String> query;
    private final JsonObject body;
    private final Map<String, List<String>> headers;

    Request(String rest, Map<String, String> query, JsonObject body, Map<String, List<String>> headers) {
        this.rest = rest;
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    /**
     * For a route registered with {@link StandInServer#prefix}: the part of the path after the
     * prefix ("rest/audio-list/" on "rest/audio-list/7/0" gives "7/0"); "" when nothing follows.
     * For an exact route: "".
     */
    public String rest() { return rest; }

    /** {@link #rest()} split at "/" ("7/0" gives ["7", "0"]; "" gives []). */
    public String[] restParts() { return rest.isEmpty() ? new String[0] : rest.split("/"); }

    /** One query parameter (URL-decoded; the last one wins when a name repeats), or null. */
    public String query(String name) { return query.get(name); }

    /** The body parsed as a JSON object, or null when the body is empty. */
    public JsonObject body() { return body; }

    /** A body member as a string; null when the body, the key or its value is missing or JSON null. */
    public String str(String key) {
        if (body == null) return null;
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A body member as a long; null when missing or not a number. */
    public Long lng(String key) {
        String s = str(key);
        if (s == null) return null;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The first value of a request header (name case-insensitive), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> h : headers.entrySet()) {
            if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                return h.getValue().get(0);
            }
        }
        return null;
    }
}
