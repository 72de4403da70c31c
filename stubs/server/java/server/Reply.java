// Part of the stand-in backend server (see StandInServer): what a handler answers.
package server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/**
 * What a handler answers: an HTTP status code, a content type and the body bytes. Build envelope
 * replies with {@link StandInServer#ok}/{@link StandInServer#reply}; use {@link #json} for a bare
 * JSON body.
 */
public final class Reply {
    public final int httpStatus;
    public final String contentType;
    public final byte[] body;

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
}
