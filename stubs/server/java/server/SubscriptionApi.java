// Part of the stand-in backend server (see StandInServer): the subscription check endpoint.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * Subscription state: checks-subscription answers from the "subscriptions" records ({userId,
 * startDate, endDate "yyyy-MM-dd", txnId, amount}; kept in memory, empty at start), which only a
 * completed payment adds to.
 */
public final class SubscriptionApi {
    private SubscriptionApi() {
    }

    public static void register(StandInServer s) {
        s.prefix("GET", "rest/checks-subscription/", req -> {
            boolean subscribed = isSubscribed(s, Long.parseLong(req.restParts()[0]));
            return subscribed ? reply(200, "You have subscribed", true)
                    : reply(300, "You have not subscribed yet", false);
        });
    }

    /** Whether the user holds a subscription that has not ended. */
    public static boolean isSubscribed(StandInServer s, long userId) {
        for (JsonObject sub : s.findAll("subscriptions", "userId", userId)) {
            if (!LocalDate.parse(str(sub, "endDate")).isBefore(LocalDate.now())) return true;
        }
        return false;
    }
}
