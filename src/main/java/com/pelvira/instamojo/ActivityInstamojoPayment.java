/*
 * Takes a transaction description passed as a JSON string extra, builds an Instamojo Order from it
 * and sends it to the SDK's order request; a created order opens the SDK's PaymentDetailsActivity
 * for result under request code 9. When that screen returns, the order, transaction and payment
 * ids it reports are kept in fields, and a background task asks the app's server for the payment
 * status with them. The server reply decides the next screen: the success screen with the result
 * JSON, the main screen when there is no network, or the failure screen, and each of these paths
 * finishes this activity. Validation problems found locally or by the SDK are only logged or shown
 * as a toast, and they leave this activity open.
 */
package com.pelvira.instamojo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvira.MainActivity;
import com.pelvira.PaymentFailureInstamojo;
import com.pelvira.PaymentSuccessInstamojo;
import com.pelvira.R;
import com.pelvira.utils.UrlConstants;
import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInstamojoPayment extends AppCompatActivity {
    /**
     * Filled from the payment screen's result in onActivityResult and read by getPaymentStatus to
     * build the status URL, so the task runs only after all three are non-null.
     */
    String transactionID,orderID,paymentID;
    /**
     * transObj holds the parsed intent extra; paymentStatusObj is set only when the server answers
     * with status 200, and onPostExecute reads it only on that "success" path.
     */
    JSONObject transObj,paymentStatusObj;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so the user
     * waits for the status check to end.
     */
    ProgressDialog progress;
    /**
     * Assigned in doInBackground to read the stored user mobile for the Authorization header.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The extra must be a JSON object string holding every key read below; any missing key
            // throws JSONException, which skips the order request entirely.
            String transactionDetailsString = getIntent().getStringExtra("transObj");
            transObj = new JSONObject(transactionDetailsString);
            String transactionId = transObj.getString("txnId");
            String buyername = transObj.getString("name");
            String buyeremail = transObj.getString("email");
            String mobile = transObj.getString("phone");
            String amount = transObj.getString("amount");
            String description = transObj.getString("description");
            String accessToken = transObj.getString("accessToken");

        // Argument order is positional: the "accessToken" value goes first, then the
        // transaction id and buyer fields.
        Order order = new Order(accessToken,transactionId,buyername,buyeremail,mobile,amount,description);
            // These local checks run before any network call and print each failing field
            // separately; only the webhook problem reaches the user, as a toast from
            // showCustomAlert.
            System.out.println("Validate Order :"+order.isValid());
            //validate the order
            if(!order.isValid()){
                //oops order validation failed. Pinpoint the issue(s).
                if (!order.isValidName()) {
                   System.out.println("Buyer name is invalid");
                }
                if (!order.isValidEmail()) {
                    System.out.println("Buyer email is invalid");
                }
                if (!order.isValidPhone()) {
                    System.out.println("Buyer phone is invalid");
                }
                if (!order.isValidAmount()) {
                    System.out.println("Amount is invalid or has more than two decimal places");
                }
                if (!order.isValidDescription()) {
                    System.out.println("Description is invalid");
                }
                if (!order.isValidTransactionID()) {
                    System.out.println("Transaction is Invalid");
                }
                if (!order.isValidRedirectURL()) {
                    System.out.println("Redirection URL is invalid");
                }
                if (!order.isValidWebhook()) {
                    showCustomAlert("Webhook URL is invalid");
                }
                // Returning here sends no request and finishes nothing, so the activity stays
                // open.
                return;
            }
            System.out.println("OrderDetails :"+order.toString());
            // The callback gets either an error or a created order; only the error-free case moves
            // on to the payment screen.
            Request request = new Request(order, new OrderRequestCallBack() {
                @Override
                public void onFinish(final Order order, final Exception error) {
                    if (error != null) {
                        if (error instanceof Errors.ConnectionError) {
                            Log.e("App", "No internet connection");
                        } else if (error instanceof Errors.ServerError) {
                            Log.e("App", "Server Error. Try again");
                        } else if (error instanceof Errors.AuthenticationError) {
                            Log.e("App", "Access token is invalid or expired");
                        } else if (error instanceof Errors.ValidationError) {
                            // The server-side checks run in a fixed order and stop at the first
                            // failure, so only one problem is reported even when several fields
                            // are rejected.
                            Errors.ValidationError validationError = (Errors.ValidationError) error;
                            if (!validationError.isValidTransactionID()) {
                                Log.e("App", "Transaction ID is not Unique");
                                return;
                            }

                            if (!validationError.isValidRedirectURL()) {
                                Log.e("App", "Redirect url is invalid");
                                return;
                            }

                            if (!validationError.isValidWebhook()) {
                                showCustomAlert("Webhook url is invalid");
                                return;
                            }

                            if (!validationError.isValidPhone()) {
                                Log.e("App", "Buyer's Phone Number is invalid/empty");
                                return;
                            }

                            if (!validationError.isValidEmail()) {
                                Log.e("App", "Buyer's Email is invalid/empty");
                                return;
                            }

                            if (!validationError.isValidAmount()) {
                                Log.e("App", "Amount is either less than Rs.9 or has more than two decimal places");
                                return;
                            }

                            if (!validationError.isValidName()) {
                                Log.e("App", "Buyer's Name is required");
                                return;
                            }
                        } else {
                            Log.e("App", error.getMessage());
                        }

                        // Every error path ends here without finishing the activity.
                        return;
                    }
                    // Reached only when error is null; the order passed on is the one the callback
                    // returns.
                    startPreCreatedUI(order);
                }
            });
            request.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Sits outside the try, so it still runs when parsing the extra failed.
        Instamojo.setLogLevel(Log.DEBUG);
    }

    private void startPreCreatedUI(Order order){
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 9 must match the check in onActivityResult; a different code would make
        // that method ignore the result.
        startActivityForResult(intent, 9);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent (the payment screen cancelled) carries none of the ids below, so it
        // counts as a failed payment; another request code leaves this activity on screen.
        if (requestCode == 9) {
            if (data == null) data = new Intent();
            // All three ids must be present to go on; one missing id, as with the empty intent
            // substituted above, sends the user to the failure screen with a fixed message.
            orderID = data.getStringExtra("orderId");
            transactionID = data.getStringExtra("transactionID");
            paymentID = data.getStringExtra("paymentID");
            if (orderID == null  || transactionID == null || paymentID == null) {
                Toast.makeText(this,"Payment failed, try again later.",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PaymentFailureInstamojo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("paymentFailMessage", "Payment failed due to technical issue, try again later");
                startActivity(intent);
                finish();
                return;
            }
            else{
                // The task reads the three fields just assigned, so they are set before execute is
                // called.
                getPaymentStatus myPayment = new getPaymentStatus(this);
                myPayment.execute();
            }
        }
    }
    /**
     * Confirms the payment with the app's server off the UI thread and reduces the outcome to a
     * short status string that onPostExecute maps to the next screen.
     */
    private class getPaymentStatus extends AsyncTask<String, String, String> {
        Activity activity;
        public getPaymentStatus(Activity activity) {
            this.activity =activity;
        }


        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(ActivityInstamojoPayment.this);
            progress.setTitle("Loading");
            progress.setMessage("confirming payment from server...");
            progress.setCancelable(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Possible results are "success", "NO NETWORK", the server's message for status 300,
            // or a retry message for anything else.
            String status = "";
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The path is the base URL followed by transactionID/paymentID/orderID; for
                    // ids t1, p1 and o1 it ends in "t1/p1/o1".
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_INSTAMOJO_PAYMENT_STATUS+transactionID+ "/" + paymentID+ "/" +orderID);
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String mblForAuth = prefs.getString("user_mobile", null);
                    System.out.println("mblForAuth : "+mblForAuth);
                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Basic credentials are "mobile:androidId"; with no stored mobile, string
                    // concatenation yields "null:" followed by the device id.
                    String auth = mblForAuth+":"+android_id;
                    httpGet.setHeader("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);
                    String responseerver = EntityUtils.toString(response.getEntity());

                    System.out.println("URL"+UrlConstants.URL_INSTAMOJO_PAYMENT_STATUS+transactionID+ "/" + paymentID+ "/" +orderID+"respince"+responseerver);

                    // The reply must be a JSON object with an int "status"; 200 carries the
                    // payment details under "result", and 300 carries a "message" passed through
                    // as the status string.
                    if (responseerver != null) {
                        JSONObject resObj = new JSONObject(responseerver);
                        int statuscode = resObj.getInt("status");
                        if (statuscode == 200) {
                            paymentStatusObj = resObj.getJSONObject("result");
                            System.out.println("Paystatus : "+paymentStatusObj);
                            status = "success";
                        } else if (statuscode == 300) {
                            status = resObj.getString("message");
                        } else {
                            status = "Please Try again later";
                        }

                    } else {
                        status = "Please try again later";
                    }

                } catch (UnsupportedEncodingException e) {
                    // Every exception, including a missing "status" or "result" key, becomes the
                    // same retry message, which onPostExecute treats as a failure.
                    status = "Please Try again later";
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    status = "Please Try again later";
                    e.printStackTrace();
                } catch (IOException e) {
                    status = "Please Try again later";
                    e.printStackTrace();
                } catch (JSONException e) {
                    status = "Please Try again later";
                    e.printStackTrace();
                } catch (Exception e) {
                    status = "Please Try again later";
                    e.printStackTrace();
                }

            } else {
                // Checked before any request is made; this value routes the user to MainActivity
                // rather than to the failure screen.
                status = "NO NETWORK";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog does not outlive this activity, which each branch
            // below finishes.
            progress.dismiss();
            super.onPostExecute(result);
            try {
                // Matching ignores case, so a status-300 message is routed by its text: it goes to
                // the failure screen unless it reads "success" or "no network".
                if (result.equalsIgnoreCase("success")) {
                    String payStaust = paymentStatusObj.toString();
                    System.out.println("payStaust"+payStaust);
                    Intent i = new Intent(ActivityInstamojoPayment.this, PaymentSuccessInstamojo.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The success screen receives the server's result object as a JSON string.
                    i.putExtra("paymentSuccessMessage", payStaust);
                    startActivity(i);
                    finish();
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(ActivityInstamojoPayment.this, "NO NETWORK", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ActivityInstamojoPayment.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(ActivityInstamojoPayment.this,"Payment failed, try again later.",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityInstamojoPayment.this, PaymentFailureInstamojo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("paymentFailMessage", "Payment failed due to technical issue, try again later");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // An exception here is only printed, and the activity stays open.
                e.printStackTrace();
            }
        }

    }
    /**
     * Shows the message in a toast built from the custom_alert layout, which must contain a
     * TextView with id tvToast, placed at the top with an offset of 48 horizontally and
     * vertically.
     */
    public void showCustomAlert(String message) {
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_alert,null);
        // set a message
        TextView text = layout.findViewById(R.id.tvToast);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 48, 48);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
