// Part of the stand-in backend server (see StandInServer): the home screen and drawer endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * The home screen's tabs and drawer screens: slider-list, marquee-and-updates/{cursor},
 * share-details, time-table, testimonials, subscription-section-list, enquiry and
 * user-subscriptions/{userId}. None of these callers sends Basic auth.
 *
 * <p>Data (data/home.json): "sliders" {sliderId, imageName, sliderLink}; "update" items of the
 * shared "marquees" collection {marqueeId, type, subType, heading, text, websiteUrl, documentUrl,
 * addedDate}; "shareDetails" (one object: updateSection, alertsSection, wiseTubeLink,
 * wiseTubeStatus); "timetable" {timetableId, event, date "yyyy-MM-dd", documentUrl, websiteUrl};
 * "testimonials" {testimonialId, testimonial, testimonialBy, testimonialByPost, imageName};
 * "subscriptionSections" {subscriptionSectionId, description, subscriptionLink, imageName};
 * "enquiries" (added by rest/enquiry/) {enquiryId, userId, name, email, mobile, message,
 * addedDate}. user-subscriptions reads the shared "subscriptions" collection.
 */
public final class HomeApi {
    private HomeApi() {
    }

    /** Update items per page of marquee-and-updates; FragmentLatestUpdates offers "Load more" at 10. */
    static final int UPDATES_PER_PAGE = 10;

    public static void register(StandInServer s) {
        s.route("GET", "rest/slider-list", req -> ok(s.collection("sliders")));
        s.prefix("GET", "rest/marquee-and-updates/", req -> updates(s, Long.parseLong(req.restParts()[0])));
        s.route("GET", "rest/share-details", req -> ok(s.store().get("shareDetails")));
        s.route("GET", "rest/time-table", req -> {
            List<JsonObject> rows = all(s, "timetable");
            rows.sort(Comparator.comparing(t -> str(t, "date")));
            return ok(rows);
        });
        s.route("GET", "rest/testimonials", req -> ok(s.collection("testimonials")));
        s.route("GET", "rest/subscription-section-list", req -> ok(s.collection("subscriptionSections")));
        s.route("POST", "rest/enquiry", req -> enquiry(s, req));
        s.prefix("GET", "rest/user-subscriptions/", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject sub : s.findAll("subscriptions", "userId", Long.parseLong(req.restParts()[0]))) {
                JsonObject row = new JsonObject();
                for (String k : new String[] {"startDate", "endDate", "amount"}) {
                    if (sub.has(k)) row.add(k, sub.get(k));
                }
                rows.add(row);
            }
            return ok(rows);
        });
    }

    /**
     * The items of "marquees" (every type) after the cursor id, in id order, up to and including
     * the UPDATES_PER_PAGE-th "update" item. The app's first page asks for cursor 1; each later
     * page for the id of the last item it received.
     */
    static Reply updates(StandInServer s, long cursor) {
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject m : all(s, "marquees")) {
            if (m.get("marqueeId").getAsLong() > cursor) after.add(m);
        }
        after.sort(Comparator.comparingLong(m -> m.get("marqueeId").getAsLong()));
        JsonArray page = new JsonArray();
        int updates = 0;
        for (JsonObject m : after) {
            if (updates == UPDATES_PER_PAGE) break;
            page.add(m);
            if ("update".equalsIgnoreCase(str(m, "type"))) updates++;
        }
        return ok(page);
    }

    /** {name, email, mobile, message, id} → kept in "enquiries"; 300 when there is no message. */
    static Reply enquiry(StandInServer s, Request req) {
        String message = req.str("message");
        if (message == null || message.trim().isEmpty()) {
            return reply(300, "Please enter your message", null);
        }
        JsonObject e = new JsonObject();
        e.addProperty("enquiryId", s.nextId("enquiries", "enquiryId"));
        e.addProperty("userId", req.lng("id"));
        e.addProperty("name", req.str("name"));
        e.addProperty("email", req.str("email"));
        e.addProperty("mobile", req.str("mobile"));
        e.addProperty("message", message.trim());
        e.addProperty("addedDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        s.collection("enquiries").add(e);
        return reply(200, "Thank you for contacting us. We will get back to you soon.", null);
    }

    private static List<JsonObject> all(StandInServer s, String collection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.collection(collection)) {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }
}
