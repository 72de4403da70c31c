package server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a handler answers: an HTTP status code, a content type and the body bytes. Build envelope
 * replies with {@link StandInServer#ok}/{@link StandInServer#reply}; use the factories here for
 * anything else (a bare JSON body, HTML, bytes).
 */
public final class Reply {
    public final int httpStatus;
    public final String contentType;
    public final byte[] body;
    /** Extra response headers (Content-Type is set from {@link #contentType}). */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int httpStatus, String contentType, byte[] body) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** Any JSON value as the whole body (no envelope added). */
    public static Reply json(int httpStatus, JsonElement body) {
        return new Reply(httpStatus, "application/json; charset=utf-8",
                StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Plain text or HTML, e.g. a payment result page. */
    public static Reply text(int httpStatus, String contentType, String text) {
        return new Reply(httpStatus, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a response header; returns this. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    Reply withHeaders(Map<String, String> more) {
        headers.putAll(more);
        return this;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
