// Part of the stand-in backend server (see StandInServer): the subscription purchase endpoints.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.UUID;

import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * Subscription purchase: the price and validity (amount-details), coupons (check-couponcode),
 * starting a payment (subscribes), confirming it (get-transaction-by-txn-id) and the PayU
 * confirmation (update-subscription).
 *
 * <p>Data: "subscriptionPlan" (data/payment.json): {price (whole rupees), noOfDays}; "coupons":
 * {couponCode, coupnId, amount}. Kept in memory: "transactions" ({id, txnId, userId, amount,
 * status, paymentId}).
 *
 * <p>A transaction starts PENDING. Only the payment gateway would mark it COMPLETED (with its
 * paymentId), and nothing here does: the Instamojo stand-in takes no payment, and no scratch card
 * exists. So confirmations are refused and no subscription is ever added here.
 */
public final class PaymentApi {
    private PaymentApi() {
    }

    static final String TRANSACTIONS = "transactions";

    public static void register(StandInServer s) {
        s.route("GET", "rest/amount-details", req -> {
            // The price is whole rupees (the coupon path parses it with Integer.parseInt), and
            // noOfDays sits next to result, outside it.
            JsonObject plan = plan(s);
            JsonObject env = new JsonObject();
            env.addProperty("status", 200);
            env.addProperty("message", "Success");
            env.addProperty("result", plan.get("price").getAsInt());
            env.addProperty("noOfDays", plan.get("noOfDays").getAsInt());
            return Reply.json(200, env);
        });
        s.route("GET", "rest/check-couponcode", req -> {
            JsonObject coupon = s.find("coupons", "couponCode", req.query("couponCode"));
            if (coupon == null) return reply(300, "Invalid coupon code", null);
            JsonObject result = new JsonObject();
            result.addProperty("amount", coupon.get("amount").getAsInt());
            result.addProperty("coupnId", coupon.get("coupnId").getAsInt());
            return ok(result);
        });
        s.route("POST", "rest/subscribes", req -> subscribe(s, req));
        s.prefix("GET", "rest/get-transaction-by-txn-id/", req -> {
            JsonObject user = s.basicAuthUser(req);
            if (user == null) return StandInServer.unauthorized();
            String[] ids = req.restParts();
            JsonObject txn = ids.length == 0 ? null : s.find(TRANSACTIONS, "txnId", ids[0]);
            if (txn == null || txn.get("userId").getAsLong() != user.get("id").getAsLong()) {
                return reply(300, "No such transaction", null);
            }
            if (!completed(txn) || ids.length < 2 || !ids[1].equals(str(txn, "paymentId"))) {
                return reply(300, "No completed payment was received for transaction " + str(txn, "txnId"), null);
            }
            return ok(txn);
        });
        s.route("POST", "rest/update-subscription", req -> {
            JsonObject txn = req.body() == null ? null : s.find(TRANSACTIONS, "txnId", req.str("txnid"));
            if (txn == null || !completed(txn)) {
                return reply(300, "No completed payment was received for this transaction", null);
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("userId", txn.get("userId").getAsLong());
            sub.addProperty("startDate", LocalDate.now().toString());
            sub.addProperty("endDate", LocalDate.now().plusDays(plan(s).get("noOfDays").getAsInt()).toString());
            sub.addProperty("txnId", str(txn, "txnId"));
            sub.addProperty("amount", str(txn, "amount"));
            s.collection("subscriptions").add(sub);
            JsonObject result = new JsonObject();
            result.addProperty("txnid", str(txn, "txnId"));
            return reply(200, "Subscription updated", result);
        });
    }

    static JsonObject plan(StandInServer s) {
        return s.store().getAsJsonObject("subscriptionPlan");
    }

    static boolean completed(JsonObject txn) {
        return "COMPLETED".equals(str(txn, "status")) && str(txn, "paymentId") != null;
    }

    /**
     * Starts a payment for the signed-in user: the server's price less the coupon's amount, kept
     * as a PENDING transaction, answered with what ActivityInstamojoPayment reads.
     */
    static Reply subscribe(StandInServer s, Request req) {
        JsonObject user = s.basicAuthUser(req);
        if (user == null) return StandInServer.unauthorized();
        if (req.body() == null) return reply(300, "Please fill required fields", null);
        if ("SratchCard".equals(req.str("paymentType"))) {
            return reply(300, "Invalid subscription code or scratch card key", null);
        }
        int amount = plan(s).get("price").getAsInt();
        Long couponId = req.lng("coupnId");
        if (couponId != null && couponId != 0) {
            JsonObject coupon = s.find("coupons", "coupnId", couponId);
            if (coupon == null) return reply(300, "Invalid coupon code", null);
            amount -= coupon.get("amount").getAsInt();
        }
        long id = s.nextId(TRANSACTIONS, "id");
        JsonObject txn = new JsonObject();
        txn.addProperty("id", id);
        txn.addProperty("txnId", "CK" + id + UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        txn.addProperty("userId", user.get("id").getAsLong());
        txn.addProperty("amount", String.valueOf(amount));
        txn.addProperty("status", "PENDING");
        s.collection(TRANSACTIONS).add(txn);

        JsonObject result = new JsonObject();
        result.addProperty("txnId", str(txn, "txnId"));
        result.addProperty("name", req.str("name"));
        result.addProperty("email", req.str("email"));
        result.addProperty("phone", req.str("mobile"));
        result.addProperty("amount", String.valueOf(amount));
        result.addProperty("description", "Compete Key subscription for "
                + plan(s).get("noOfDays").getAsInt() + " days");
        result.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        return ok(result);
    }
}
