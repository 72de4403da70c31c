// Part of the stand-in backend server (see StandInServer): the account endpoints.
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.StandInServer.ok;
import static server.StandInServer.reply;
import static server.StandInServer.str;

/**
 * Account endpoints: login, registration with OTP, Google registration, forgot/reset/change
 * password, logout, the device check and the FCM id upload.
 *
 * <p>Data: "users" (data/accounts.json): {id, name, mobile, email, password, district, taluka,
 * deviceId (FCM id), uniqueDeviceId (ANDROID_ID of the last sign-in), sessionToken, isPremium}.
 * Kept in memory only: "pendingRegistrations" ({sessionToken, otp, name, mobile, email, password,
 * deviceId, district, taluka, uniqueDeviceId}) and "passwordResets" ({mobile, otp}).
 *
 * <p>A user has one session: each sign-in makes a new sessionToken and records its
 * uniqueDeviceId, which check-device-id and Basic auth compare against.
 */
public final class AccountApi {
    private AccountApi() {
    }

    static final String USERS = "users";
    static final String PENDING = "pendingRegistrations";
    static final String RESETS = "passwordResets";

    public static void register(StandInServer s) {
        s.route("POST", "rest/login", req -> login(s, req));
        s.route("POST", "rest/register", req -> register(s, req));
        s.route("POST", "rest/checkOTP", req -> checkOtp(s, req));
        s.route("POST", "rest/resend-otp", req -> resendOtp(s, req));
        s.route("POST", "rest/google-register", req -> googleRegister(s, req));
        s.route("POST", "rest/forgot-password", req -> forgotPassword(s, req));
        s.route("POST", "rest/reset-password", req -> resetPassword(s, req));
        s.route("POST", "rest/change-password", req -> changePassword(s, req));
        s.route("POST", "rest/log-out", req -> logOut(s, req));
        s.route("POST", "rest/check-device-id", req -> checkDeviceId(s, req));
        s.route("POST", "rest/update-fcmid", req -> updateFcmId(s, req));
    }

    /**
     * The user as the app reads it after a sign-in (OtpActivity, Actvity_GoogleLogin): every key
     * present, strings never null.
     */
    public static JsonObject userJson(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.get("id").getAsLong());
        o.addProperty("deviceId", orEmpty(str(user, "deviceId")));
        o.addProperty("name", orEmpty(str(user, "name")));
        o.addProperty("mobile", orEmpty(str(user, "mobile")));
        o.addProperty("email", orEmpty(str(user, "email")));
        o.addProperty("isPremium", user.has("isPremium") && !user.get("isPremium").isJsonNull()
                && user.get("isPremium").getAsBoolean());
        o.addProperty("sessionToken", orEmpty(str(user, "sessionToken")));
        return o;
    }

    /** The user whose current session is {@code token}, or null. */
    public static JsonObject userBySession(StandInServer s, String token) {
        return token == null || token.isEmpty() ? null : s.find(USERS, "sessionToken", token);
    }

    /** The user with this mobile (trimmed), or null. */
    public static JsonObject userByMobile(StandInServer s, String mobile) {
        return mobile == null ? null : s.find(USERS, "mobile", mobile.trim());
    }

    /** The user with this id, or null. */
    public static JsonObject userById(StandInServer s, long id) {
        return s.find(USERS, "id", id);
    }

    // ------------------------------------------------------------------ endpoints

    /** {mobile, password, deviceId, uniqueDeviceId} → the user, signed in from uniqueDeviceId. */
    static Reply login(StandInServer s, Request req) {
        JsonObject user = userByMobile(s, req.str("mobile"));
        String password = req.str("password");
        String have = str(user, "password");
        if (user == null || password == null || have == null || !have.equals(password)) {
            return reply(300, "Invalid mobile number or password", null);
        }
        setIfGiven(user, "deviceId", req.str("deviceId"));
        signIn(user, req.str("uniqueDeviceId"));
        return reply(200, "Login successful", userJson(user));
    }

    /**
     * {name, mobile, email, password, deviceId, district, taluka, uniqueDeviceId} → a pending
     * registration and an OTP; result = the registration's session token (a string).
     */
    static Reply register(StandInServer s, Request req) {
        String mobile = trim(req.str("mobile"));
        String password = req.str("password");
        String name = trim(req.str("name"));
        if (blank(mobile) || blank(password) || blank(name)) {
            return reply(300, "Please enter your name, mobile number and password", null);
        }
        if (userByMobile(s, mobile) != null) {
            return reply(300, "Mobile number is already registered. Please login.", null);
        }
        for (JsonObject old : s.findAll(PENDING, "mobile", mobile)) s.collection(PENDING).remove(old);
        JsonObject p = new JsonObject();
        p.addProperty("sessionToken", StandInServer.newToken());
        p.addProperty("mobile", mobile);
        p.addProperty("name", name);
        p.addProperty("password", password);
        for (String k : new String[]{"email", "deviceId", "district", "taluka", "uniqueDeviceId"}) {
            setIfGiven(p, k, k.equals("email") ? trim(req.str(k)) : req.str(k));
        }
        p.addProperty("otp", s.issueOtp(mobile));
        s.collection(PENDING).add(p);
        return reply(200, "OTP sent to " + mobile, str(p, "sessionToken"));
    }

    /** {sessionToken, otp} → the new user, signed in from the registration's uniqueDeviceId. */
    static Reply checkOtp(StandInServer s, Request req) {
        String token = req.str("sessionToken");
        JsonObject p = token == null ? null : s.find(PENDING, "sessionToken", token);
        if (p == null) return reply(300, "Registration not found. Please register again.", null);
        String otp = trim(req.str("otp"));
        if (otp == null || !otp.equals(str(p, "otp"))) return reply(300, "Invalid OTP", null);
        String mobile = str(p, "mobile");
        s.collection(PENDING).remove(p);
        if (userByMobile(s, mobile) != null) {
            return reply(300, "Mobile number is already registered. Please login.", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId(USERS, "id"));
        for (String k : new String[]{"name", "mobile", "email", "password", "district", "taluka", "deviceId"}) {
            setIfGiven(user, k, str(p, k));
        }
        user.addProperty("isPremium", false);
        s.collection(USERS).add(user);
        signIn(user, str(p, "uniqueDeviceId"));
        return reply(200, "Registration successful", userJson(user));
    }

    /** {mobile} → a new OTP for that mobile's pending registration and/or password reset. */
    static Reply resendOtp(StandInServer s, Request req) {
        String mobile = trim(req.str("mobile"));
        List<JsonObject> regs = s.findAll(PENDING, "mobile", mobile);
        List<JsonObject> resets = s.findAll(RESETS, "mobile", mobile);
        if (blank(mobile) || (regs.isEmpty() && resets.isEmpty())) {
            return reply(300, "No OTP request is pending for this mobile number", null);
        }
        String otp = s.issueOtp(mobile);
        for (JsonObject o : regs) o.addProperty("otp", otp);
        for (JsonObject o : resets) o.addProperty("otp", otp);
        return reply(200, "OTP sent to " + mobile, null);
    }

    /**
     * {name, mobile, email, deviceId, district, taluka, uniqueDeviceId} (no password) → creates
     * the user, or updates the one with that mobile when its email is this Google account's
     * (a mobile registered with another email is refused), signs in, returns the user.
     */
    static Reply googleRegister(StandInServer s, Request req) {
        String mobile = trim(req.str("mobile"));
        if (blank(mobile)) return reply(300, "Please enter a valid mobile number", null);
        JsonObject user = userByMobile(s, mobile);
        String email = trim(req.str("email"));
        if (user != null && (email == null || !email.equalsIgnoreCase(str(user, "email")))) {
            return reply(300, "Mobile number is already registered. Please login.", null);
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", s.nextId(USERS, "id"));
            user.addProperty("mobile", mobile);
            user.addProperty("isPremium", false);
            s.collection(USERS).add(user);
        }
        setIfGiven(user, "name", trim(req.str("name")));
        setIfGiven(user, "email", email);
        for (String k : new String[]{"deviceId", "district", "taluka"}) setIfGiven(user, k, req.str(k));
        signIn(user, req.str("uniqueDeviceId"));
        return reply(200, "Login successful", userJson(user));
    }

    /** {mobile} → an OTP for a password reset; an unknown mobile is refused. */
    static Reply forgotPassword(StandInServer s, Request req) {
        String mobile = trim(req.str("mobile"));
        if (userByMobile(s, mobile) == null) return reply(300, "Mobile number does not exist", null);
        for (JsonObject old : s.findAll(RESETS, "mobile", mobile)) s.collection(RESETS).remove(old);
        JsonObject r = new JsonObject();
        r.addProperty("mobile", mobile);
        r.addProperty("otp", s.issueOtp(mobile));
        s.collection(RESETS).add(r);
        return reply(200, "OTP sent to " + mobile, null);
    }

    /**
     * {mobile, password, otp} → sets the password when the OTP is the one issued for that
     * mobile's reset. A missing mobile (NewPwdActivity's prefs value can be missing) is answered
     * as an unknown one.
     */
    static Reply resetPassword(StandInServer s, Request req) {
        String otp = trim(req.str("otp"));
        String mobile = trim(req.str("mobile"));
        String password = req.str("password");
        if (blank(otp)) return reply(300, "Invalid OTP", null);
        JsonObject reset = s.find(RESETS, "mobile", mobile);
        if (reset == null) {
            return reply(300, userByMobile(s, mobile) == null ? "Mobile number does not exist"
                    : "No password reset was requested for this mobile number", null);
        }
        if (!otp.equals(str(reset, "otp"))) return reply(300, "Invalid OTP", null);
        if (blank(password)) return reply(300, "Please enter a valid password", null);
        JsonObject user = userByMobile(s, str(reset, "mobile"));
        s.collection(RESETS).remove(reset);
        if (user == null) return reply(300, "Mobile number does not exist", null);
        user.addProperty("password", password);
        return reply(200, "Password reset successfully", null);
    }

    /** {password, newPassword, sessionToken} → checks the old password of the session's user. */
    static Reply changePassword(StandInServer s, Request req) {
        JsonObject user = userBySession(s, req.str("sessionToken"));
        if (user == null) return reply(300, "Your session has expired. Please login again.", null);
        String old = req.str("password");
        String have = str(user, "password");
        if (old == null || have == null || !have.equals(old)) return reply(300, "Old password is incorrect", null);
        String neu = req.str("newPassword");
        if (blank(neu)) return reply(300, "Please enter a valid new password", null);
        user.addProperty("password", neu);
        return reply(200, "Password changed successfully", null);
    }

    /**
     * {sessionToken} → ends that session. Always 200: the app stays on its screen unless it gets
     * 200, so a stale token (the user signed in elsewhere) must still let it log out.
     */
    static Reply logOut(StandInServer s, Request req) {
        JsonObject user = userBySession(s, req.str("sessionToken"));
        if (user != null) user.add("sessionToken", com.google.gson.JsonNull.INSTANCE);
        return reply(200, "Logged out successfully", null);
    }

    /**
     * {mobile, uniqueDeviceId} → {"status":"success"} when that device is the user's last
     * sign-in; otherwise status 300 with a message. (Every caller takes the string "success" as it
     * takes 200.)
     */
    static Reply checkDeviceId(StandInServer s, Request req) {
        JsonObject user = userByMobile(s, req.str("mobile"));
        if (user == null) return reply(300, "Mobile number does not exist", null);
        String device = req.str("uniqueDeviceId");
        String last = str(user, "uniqueDeviceId");
        if (device == null || last == null || !last.equals(device)) {
            return reply(300, "You are logged in with some other device. Kindly logout from other device and try again", null);
        }
        JsonObject env = new JsonObject();
        env.addProperty("status", "success");
        env.addProperty("message", "Device verified");
        env.add("result", com.google.gson.JsonNull.INSTANCE);
        return Reply.json(200, env);
    }

    /** Basic auth; {mobile, deviceId} → stores the FCM id of the Basic-auth user. The app ignores the reply. */
    static Reply updateFcmId(StandInServer s, Request req) {
        JsonObject user = s.basicAuthUser(req);
        if (user == null) return StandInServer.unauthorized();
        String deviceId = req.str("deviceId");
        if (blank(deviceId)) return reply(300, "No device id given", null);
        user.addProperty("deviceId", deviceId);
        return reply(200, "Device id updated", null);
    }

    // ------------------------------------------------------------------ helpers

    /** New session token; records the device signed in from (kept as it was when not sent). */
    private static void signIn(JsonObject user, String uniqueDeviceId) {
        user.addProperty("sessionToken", StandInServer.newToken());
        setIfGiven(user, "uniqueDeviceId", uniqueDeviceId);
    }

    private static void setIfGiven(JsonObject o, String key, String value) {
        if (value != null) o.addProperty(key, value);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
