// Part of the stand-in backend server (see StandInServer): the notes, audio and video endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.ok;
import static server.StandInServer.reply;

/**
 * Study content: a category's notes, audio and video items, ten a page, and one note by id.
 *
 * <p>Data (data/study.json): "notes" {noteId, categoryId, heading (HTML), notes (HTML, images as
 * "../getImage/{name}/image")}; "audios" {audioId, categoryId, description, audioFile (a name in
 * data/files), audioLink}; "videos" {videoId, categoryId, description, videoFile}.
 *
 * <p>Paging: {@code .../{catId}/{cursor}} gives the category's items in id order whose id is
 * above the cursor (0 = from the start), at most {@link #PAGE} of them; an empty page ends the
 * list. Audio and video need Basic auth; notes don't (the app sends none).
 */
public final class StudyApi {
    private StudyApi() {
    }

    static final int PAGE = 10;

    public static void register(StandInServer s) {
        s.prefix("GET", "rest/note-list/", req -> page(s, req, "notes", "noteId"));
        s.prefix("GET", "rest/note-byid/", req -> {
            JsonObject note = s.find("notes", "noteId", number(req.restParts(), 0));
            return note == null ? reply(300, "Note not found", null) : ok(note);
        });
        s.prefix("GET", "rest/audio-list/", req -> {
            if (s.basicAuthUser(req) == null) return StandInServer.unauthorized();
            return page(s, req, "audios", "audioId");
        });
        s.prefix("GET", "rest/video-list/", req -> {
            if (s.basicAuthUser(req) == null) return StandInServer.unauthorized();
            return page(s, req, "videos", "videoId");
        });
    }

    /** The page of {@code collection} for the {catId}/{cursor} in the path. */
    private static Reply page(StandInServer s, Request req, String collection, String idKey) {
        Long catId = number(req.restParts(), 0);
        Long cursor = number(req.restParts(), 1);
        if (catId == null || cursor == null) return reply(300, "Expected {categoryId}/{0 or last id}", null);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : s.findAll(collection, "categoryId", catId)) {
            if (o.get(idKey).getAsLong() > cursor) items.add(o);
        }
        items.sort(Comparator.comparingLong(o -> o.get(idKey).getAsLong()));
        JsonArray result = new JsonArray();
        for (JsonObject o : items.subList(0, Math.min(PAGE, items.size()))) result.add(o.deepCopy());
        return ok(result);
    }

    /** The path part at {@code i} as a number, or null when absent or not a number. */
    private static Long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.valueOf(parts[i].trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
