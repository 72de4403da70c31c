/*
 * Holds the server endpoint strings plus two shared helpers: a connectivity check and a form-body
 * builder. Every endpoint except the device-id check is built by appending a path to BASE_URL
 * once, when the class is first loaded, so reassigning BASE_URL later leaves those strings
 * unchanged. Callers append IDs or query values to constants ending in '/', '=' or '?'. The static
 * question list is shared state that stays null until some caller assigns it.
 */
package com.pelvira.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvira.bean.Questions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UrlConstants {

    /**
     * Read from the pelvira.base.url system property, falling back to the built-in default; it
     * needs a trailing '/' because the paths below are appended with no separator.
     */
    public static String BASE_URL=System.getProperty("pelvira.base.url", "https://portal.example/");
    public static final String SUCCESS = "success";
    public static String URL_PAYMENT_SUCCESS=BASE_URL+"rest/payment-success";
    public static String URL_PAYMENT_FAILED=BASE_URL+"rest/payment-failure";
    /**
     * Shares the payment-failure path with URL_PAYMENT_FAILED, so cancel and failure reports reach
     * the same endpoint.
     */
    public static String URL_PAYMENT_CANCELED=BASE_URL+"rest/payment-failure";
     public static String URL_SLIDER_IMAGES=BASE_URL+"rest/slider-list";
    public static String URL_VIDEO=BASE_URL+"rest/video-list/";
    public static String URL_UPDATE_DEVICE_ID=BASE_URL+"rest/update-device-id";
    public static String URL_FORGOT_PWD=BASE_URL+"rest/forgot-password/";
    public static String URL_SUBSCRIPTIONS=BASE_URL+"rest/subscription-section-list";
    public static String URL_AUDIO=BASE_URL+"rest/audio-list/";
    public static String URL_VIDEO_PLAYBACK=BASE_URL+"getVideo/";
    public static String URL_AUDIO_PLAYBACK=BASE_URL+"getAudio/";
    /**
     * The promo code is appended right after '='; nothing here URL-encodes it, so callers pass
     * values that are already safe in a query string.
     */
    public static String URL_PROMO_CODE=BASE_URL+"rest/validate-promo-code?promoCode=";
    public static String URL_NOTE=BASE_URL+"rest/note-list/";
    public static String URL_NOTE_DETAILS=BASE_URL+"rest/note-byid/";
    public static String URL_USER_SUBSCRIPTION=BASE_URL+"rest/user-subscriptions/";
    public static String URL_CHECK_DEVICE_ID="rest/check-device-id";

    public static final String URL_SUBSCRIPTION_DETAILS=BASE_URL+"rest/check-subscription/";
    public static final String URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT=BASE_URL+"rest/checks-subscription/";

    public static String URL_REGISTER=BASE_URL+"rest/register";
    public static String URL_GOOGLE_REGISTER=BASE_URL+"/rest/google-register";
    public static String URL_IMAGE=BASE_URL+"getImage/";
    public static String URL_SCHEDULED_TESTS=BASE_URL+"rest/scheduled-tests/";
    public static String URL_SCHEDULED_TEST_ANSWERS=BASE_URL+"rest/scheduled-test-answers/";
    public static String URL_EXAM_HISTORY=BASE_URL+"rest/exam-history/";


    public static String URL_LOGIN=BASE_URL+"rest/login";
    public static String URL_RESET_PWD=BASE_URL+"rest/reset-password";
    public static String URL_CHANGE_PWD=BASE_URL+"rest/change-password";
    public static String URL_SAVE_SUBCRIBER=BASE_URL+"rest/subscribes";
    public static String URL_SAVE_ADMOB_SUBCRIBER=BASE_URL+"rest/subscribe-admob";
    public static String URL_UPDATE_SUBSCRIPTION=BASE_URL+"rest/update-subscription";
    public static String URL_ENQUIRY=BASE_URL+"rest/enquiry/";
    public static String URL_CATEGORY=BASE_URL+"rest/getCategoryList";
    public static String URL_GET_PRICING_OF_CATEGORY=BASE_URL+"rest/get-pricing-details?categoryId=";
    public static String URL_SUB_CATEGORY=BASE_URL+"rest/getNewSubCategoryList";
    public static String URL_QUESTION_LIST=BASE_URL+"rest/getQuestionsList";
    public static String URL_MARQUEE_UPDATE_DATA=BASE_URL+"rest/marquee-and-updates/";
    public static String URL_TESTIMONIALS=BASE_URL+"rest/testimonials/";
    public static String URL_TIMETABLE=BASE_URL+"rest/time-table/";
    public static String URL_OTP=BASE_URL+"rest/checkOTP";
    public static String URL_RESEND_OTP=BASE_URL+"rest/resend-otp";
    public static String URL_LOGOUT=BASE_URL+"rest/log-out";
    public static String URL_UPDATE_FCM_ID=BASE_URL+"rest/update-fcmid";
    public static String URL_ANSWER=BASE_URL+"rest/saveAnswers";
    public static String URL_QUESTION_PAPER_LIST=BASE_URL+"rest/exam-paper-list/";
    public static String URL_SCHEDULED_TEST_QUESTIONS=BASE_URL+"rest/scheduled-tests-questions";
    public static String URL_SUBMIT_TRANSACTION=BASE_URL+"rest/subscribe?category=";
    public static String URL_ACTIVE_STATUS=BASE_URL+"rest/check_active_status/";
    public static String URL_SCHEDULED_TEST_RANKING=BASE_URL+"rest/scheduled-tests-ranks/";
    public static String URL_UPDATE_MESSAGE=BASE_URL+"rest/share-details";

    public static String URL_INSTAMOJO_PAYMENT_STATUS = UrlConstants.BASE_URL + "rest/get-transaction-by-txn-id/";
    public static String URL_NEW_PRICING = UrlConstants.BASE_URL + "rest/amount-details";
    public static  String URL_CHECK_COUPON_CODE = UrlConstants.BASE_URL + "rest/check-couponcode?";






    public static int RESULT_SUCCESS = 200;
    public static int RESULT_FAIL = 300;

    public static final String SUCCESSPay = "successPay";
    /**
     * Shared across screens through this static field; it is null until assigned.
     */
    public static ArrayList<Questions> questionsArrayList;



    /**
     * Returns true when any network whose type name is WIFI or MOBILE, compared
     * case-insensitively, is connected; other types never count, so a device connected only over
     * Ethernet gets false.
     */
    public static boolean haveNetworkConnection(Activity act) {
        boolean haveWIFi = false;
        boolean havemoble = false;

        ConnectivityManager cm = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getAllNetworkInfo lists every network the system knows, connected or not, which is why
        // each entry is checked with isConnected.
        NetworkInfo[] info = cm.getAllNetworkInfo();
        for (NetworkInfo ni : info) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveWIFi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    havemoble = true;
        }
        return haveWIFi || havemoble;
    }


    // Builds a URL-encoded "key=value&key=value" string from the map.
    public static String getWebserviceParams(HashMap<String, String> mHashmap) {
        StringBuilder data = null;
        try {
            data = new StringBuilder();
            // opDelimiter is true only before the first pair, so '&' goes between pairs and never
            // in front; an empty map yields "".
            boolean opDelimiter = true;
            // Pairs come out in HashMap iteration order, not insertion order. For example,
            // {"name":"a b","city":null} gives "name=a+b&city=" or "city=&name=a+b", since
            // URLEncoder turns a space into '+'. A null map throws NullPointerException here,
            // which is not caught.
            for (Map.Entry<String, String> entry : mHashmap.entrySet()) {
                if (opDelimiter) {
                    opDelimiter = false;
                } else {
                    data.append("&");
                }

                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run; if it did, the partial string built so far would be returned.
                data.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                data.append("=");
                // A null or empty value yields "key=" with nothing after the "=".
                if (entry.getValue() == null || entry.getValue().equalsIgnoreCase("")) {
                    data.append("");
                } else {
                    data.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // data is assigned before any encode call can throw, so it is non-null here and the built
        // text is returned; concatenating with "" turns the builder into a String.
        return (data != null ? data.append("") : data.toString()) + "";
    }

}
