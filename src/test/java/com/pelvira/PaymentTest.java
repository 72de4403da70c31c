/*
 * Checks subscription and payment through the app's screens: the form's prefilled fields, pickers,
 * price and validation, coupons, an online payment that ends unpaid, a refused scratch card, the
 * subscribe offer in a question screen, the gate a paid user passes, the payment web pages, and a
 * coupon applied after opening offline. Payment tests chain submitOnline and payOnlineUnpaid,
 * which share the payment SDK intent through the toSdk field. They end by reading the server's
 * transactions collection and SubscriptionApi.isSubscribed for user 1001.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.pelvira.PayU.PayUIntegrationActivity;
import com.pelvira.instamojo.ActivityInstamojoPayment;
import com.pelvira.utils.UrlConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.SubscriptionApi;

/** Subscription and payment (issue 8), signed in as Asha, through the app's screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

    @Before
    public void signedIn() {
        // signIn runs before every test, and the transaction checks below expect user id 1001.
        signIn();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the queue of the given activity, not the application's, so only what that activity
        // started counts; the intent is consumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The subscription form, once the server's price has arrived. */
    private ActivitySubcriberDetails priced(ActivitySubcriberDetails a) throws Exception {
        TextView amount = a.findViewById(R.id.tvAmount);
        // The amount text stays empty until the server's price arrives.
        waitFor(() -> amount.getText().length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Set by submitOnline and read by payOnlineUnpaid, so submitOnline must run first in each test
     * that uses it.
     */
    private Intent toSdk;

    /** Submit → subscribes → ActivityInstamojoPayment, which opens the stand-in's payment screen (toSdk). */
    private ActivityInstamojoPayment submitOnline(ActivitySubcriberDetails form) throws Exception {
        form.findViewById(R.id.btnSubmitSubDetails).performClick();
        // The payment screen starts only after the server answers the submit, hence the wait.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityInstamojoPayment pay = next(form, ActivityInstamojoPayment.class);
        // The payment screen both starts the SDK for a result and records a plain start; the two
        // must be the same intent, and toSdk keeps it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null
                && shadowOf(pay).peekNextStartedActivity() != null);
        toSdk = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(toSdk, shadowOf(pay).getNextStartedActivity());
        return pay;
    }

    /** The stand-in's payment screen, closed: it ends unpaid → server check → PaymentFailureInstamojo. */
    private PaymentFailureInstamojo payOnlineUnpaid(ActivitySubcriberDetails form) throws Exception {
        ActivityInstamojoPayment pay = submitOnline(form);
        PaymentDetailsActivity sdk = open(PaymentDetailsActivity.class, toSdk);
        ArrayList<View> close = new ArrayList<>();
        // The SDK screen's Close button is found by its visible text.
        sdk.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(sdk.isFinishing());
        // Handing the SDK's result code and intent back to the payment activity starts its check
        // with the server.
        shadowOf(pay).receiveResult(toSdk, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // The app asks the server (get-transaction-by-txn-id), which holds no completed payment.
        ProgressDialog confirming = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("confirming payment from server...", shadowOf(confirming).getMessage().toString());
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The confirming dialog must be dismissed by the time the failure screen has started.
        assertFalse(confirming.isShowing());
        return next(pay, PaymentFailureInstamojo.class);
    }

    private JsonObject onlyTransaction() {
        // Exactly one transaction must exist, so each payment flow records one.
        assertEquals(1, server.collection("transactions").size());
        return server.collection("transactions").get(0).getAsJsonObject();
    }

    // Job 1: the home banner opens the form, pre-filled, with district/taluka pickers and the server's price.
    @Test
    public void subscribeFormFromTheHomeBanner() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        View banner = main.findViewById(R.id.ivSubscribeNow);
        // The banner is clicked only once it has become visible.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        ActivitySubcriberDetails a = priced(next(main, ActivitySubcriberDetails.class));
        assertEquals("Asha Patil", text(a, R.id.etSubfName));
        assertEquals("asha.patil@example.com", text(a, R.id.etSubEmail));
        assertEquals("9876543210", text(a, R.id.etSubMobile));
        assertEquals("499", text(a, R.id.tvAmount));
        assertTrue(text(a, R.id.tvNoOfDays).endsWith(" 180 days"));

        a.findViewById(R.id.tvDistrict).performClick();
        ListView districts = ShadowDialog.getLatestDialog().findViewById(R.id.districtListview);
        // performItemClick takes the position: district 1 is Nashik, whose taluka list has three
        // entries, with Igatpuri at position 2.
        districts.performItemClick(null, 1, 1);
        assertEquals("Nashik", text(a, R.id.tvDistrict));
        a.findViewById(R.id.tvTaluka).performClick();
        ListView talukas = ShadowDialog.getLatestDialog().findViewById(R.id.districtListview);
        assertEquals(3, talukas.getAdapter().getCount());
        talukas.performItemClick(null, 2, 2);
        assertEquals("Igatpuri", text(a, R.id.tvTaluka));

        ((EditText) a.findViewById(R.id.etSubEmail)).setText("");
        // With the email cleared the required-field check fails: the field gets an error, a toast
        // appears, and no transaction is created.
        a.findViewById(R.id.btnSubmitSubDetails).performClick();
        assertEquals("Please Enter Email Please", ((EditText) a.findViewById(R.id.etSubEmail)).getError().toString());
        assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());
        assertTrue(server.collection("transactions").isEmpty());
    }

    // Job 2: an unknown coupon shows the server's message; a known one lowers the price by its amount.
    @Test
    public void couponLowersThePrice() throws Exception {
        ActivitySubcriberDetails a = priced(open(ActivitySubcriberDetails.class, new Intent()));
        EditText code = a.findViewById(R.id.etCouponCode);
        code.setText("NOSUCH");
        a.findViewById(R.id.btnApplyCouponCode).performClick();
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code leaves the price at 499, and the server's message is shown as a toast.
        assertEquals("499", text(a, R.id.tvAmount));

        code.setText("WELCOME100");
        a.findViewById(R.id.btnApplyCouponCode).performClick();
        // WELCOME100 lowers 499 by 100 to 399.
        waitFor(() -> "399".equals(text(a, R.id.tvAmount)));
        assertEquals("Coupon Code applied successfully..!", ShadowToast.getTextOfLatestToast());
    }

    // Job 3: Submit → a pending transaction (the server's amount, less the coupon) → the stand-in
    // payment screen, which ends unpaid → PaymentFailureInstamojo; still no subscription.
    @Test
    public void onlinePaymentEndsUnpaid() throws Exception {
        ActivitySubcriberDetails a = priced(open(ActivitySubcriberDetails.class, new Intent()));
        ((EditText) a.findViewById(R.id.etCouponCode)).setText("EXAM50");
        a.findViewById(R.id.btnApplyCouponCode).performClick();
        // EXAM50 takes 50 off, so 499 − 50 = 449, and the pending transaction below stores that
        // 449.
        waitFor(() -> "449".equals(text(a, R.id.tvAmount)));

        PaymentFailureInstamojo failed = payOnlineUnpaid(a);
        assertEquals("Payment Failed", text(failed, R.id.tvPaymentTitle));
        assertEquals("Payment failed due to technical issue, try again later", text(failed, R.id.tvPaymentMessage));
        JsonObject txn = onlyTransaction();
        // After an unpaid ending the transaction stays PENDING and no subscription exists.
        assertEquals("PENDING", txn.get("status").getAsString());
        assertEquals("449", txn.get("amount").getAsString());
        assertEquals(1001, txn.get("userId").getAsLong());
        assertFalse(SubscriptionApi.isSubscribed(server, 1001));

        // Go Home starts MainActivity.
        failed.findViewById(R.id.btnGoHome).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 4: the server holds no scratch card, so the form shows its refusal; nothing is recorded.
    @Test
    public void scratchCardIsRefused() throws Exception {
        ActivitySubcriberDetails a = priced(open(ActivitySubcriberDetails.class, new Intent()));
        ((CheckBox) a.findViewById(R.id.cbScratchcard)).setChecked(true);
        ((EditText) a.findViewById(R.id.etSubCode)).setText("SUB-2024-0001");
        ((EditText) a.findViewById(R.id.etScratchCard)).setText("4411-2290-7781");
        // With the scratch card box ticked, the server refuses this code and card pair in an
        // alert, and no transaction is recorded.
        a.findViewById(R.id.btnSubmitSubDetails).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid subscription code or scratch card key", shadowOf(dialog).getMessage().toString());
        assertTrue(server.collection("transactions").isEmpty());
        assertFalse(SubscriptionApi.isSubscribed(server, 1001));
    }

    // Job 5: Subscribe in a question screen's subscribe dialog opens the subscription form, whose
    // payment runs through the stand-ins and ends unpaid.
    @Test
    public void questionScreenSubscribeLeadsToPayment() throws Exception {
        // Paper 203 is a paid paper: the server answers 300 and the screen offers a subscription.
        Intent paper = new Intent().putExtra("paperId", "203").putExtra("paperName", "Polity True or False")
                .putExtra("paperMarks", "10").putExtra("paperTime", "600").putExtra("paperType", "TrueOrFalse");
        QuestionScreenForTOF q = open(QuestionScreenForTOF.class, paper);
        // The wait needs the subscribe dialog itself, with its tvSuscribe view, not just any
        // dialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSuscribe) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSuscribe).performClick();
        ActivitySubcriberDetails a = priced(next(q, ActivitySubcriberDetails.class));
        // Subscribe finishes the question screen as it opens the form.
        assertTrue(q.isFinishing());
        payOnlineUnpaid(a);
        assertEquals("PENDING", onlyTransaction().get("status").getAsString());
        assertFalse(SubscriptionApi.isSubscribed(server, 1001));
    }

    // Job 6: once the server records a subscription (test-only givePaid), the Online Test tab opens
    // the scheduled tests instead of the subscription form.
    @Test
    public void paidUserPassesTheGates() throws Exception {
        // givePaid records a subscription for user 1001 on the server before MainActivity opens.
        givePaid(1001);
        MainActivity main = open(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 1 of the home pager holds the Online Test image.
        pager.setCurrentItem(1);
        View online = main.findViewById(R.id.ivOnlinetestImg);
        // The click is repeated inside the wait, and each try consumes the intent it started, so
        // the loop ends only when a click starts the scheduled tests.
        waitFor(() -> {
            online.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(ScheduledTestActivity.class.getName());
        });
    }

    // PayUIntegrationActivity given what it reads: the success page's update-subscription is refused
    // for a transaction with no completed payment; the failure page returns to MainActivity.
    @Test
    public void payUPagesWithoutAPayment() throws Exception {
        ActivityInstamojoPayment pay = submitOnline(priced(open(ActivitySubcriberDetails.class, new Intent())));
        // The transaction id from the submitted form's transObj is reused, so the success page
        // refers to a pending transaction the server knows.
        String txnId = new JSONObject(pay.getIntent().getStringExtra("transObj")).getString("txnId");
        // surl and furl are set to the app's success and failure URLs, which the page-finished
        // calls below use.
        JSONObject trans = new JSONObject().put("salt", "s4lt").put("key", "k3y").put("id", 1).put("txnid", txnId)
                .put("amount", "499").put("productinfo", "Subscription").put("firstname", "Asha")
                .put("email", "asha.patil@example.com").put("phone", "9876543210")
                .put("surl", UrlConstants.URL_PAYMENT_SUCCESS).put("furl", UrlConstants.URL_PAYMENT_FAILED)
                .put("service_provider", "payu_paisa").put("lastname", "Patil").put("address1", "")
                .put("address2", "").put("state", "").put("city", "").put("country", "India").put("zipcode", "")
                .put("udf1", "").put("udf2", "").put("udf3", "").put("udf4", "").put("udf5", "").put("pg", "");
        PayUIntegrationActivity payU = open(PayUIntegrationActivity.class,
                new Intent().putExtra("transObj", trans.toString()));
        WebView web = payU.findViewById(R.id.webView);
        // A certificate error on the payment page: the dialog's OK stops the load, it never proceeds.
        ArrayList<String> sslChoice = new ArrayList<>();
        // Records which choice the app makes on a certificate error.
        SslErrorHandler ssl = new SslErrorHandler() {
            @Override public void proceed() { sslChoice.add("proceed"); }
            @Override public void cancel() { sslChoice.add("cancel"); }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, ssl,
                new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://test.payu.in/_payment"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !sslChoice.isEmpty());
        // OK on the certificate dialog must cancel; the list would read [proceed] if the page
        // loaded anyway.
        assertEquals("[cancel]", sslChoice.toString());

        shadowOf(web).getWebViewClient().onPageFinished(web, UrlConstants.URL_PAYMENT_SUCCESS);
        // Finishing the success URL asks the server to update the subscription; with no completed
        // payment the refusal comes back as a toast and no subscription exists.
        waitFor(() -> " No completed payment was received for this transaction".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SubscriptionApi.isSubscribed(server, 1001));

        shadowOf(web).getWebViewClient().onPageFinished(web, UrlConstants.URL_PAYMENT_FAILED);
        // Finishing the failure URL starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(payU).getNextStartedActivity().getComponent().getClassName());
    }

    // The form opened offline has no progress dialog; a coupon applied once back online is still answered.
    @Test
    public void couponAfterOpeningOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Both networks are marked disconnected so the form opens offline, then wifi is
        // reconnected before the coupon is applied.
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ActivitySubcriberDetails a = open(ActivitySubcriberDetails.class, new Intent());
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        ((EditText) a.findViewById(R.id.etCouponCode)).setText("NOSUCH");
        a.findViewById(R.id.btnApplyCouponCode).performClick();
        // The coupon reply still arrives as a toast after the offline start.
        waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
    }
}
