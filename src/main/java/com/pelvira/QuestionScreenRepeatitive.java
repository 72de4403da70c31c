/*
 * Runs a repeat-style question paper. It loads a paper's questions from a server by paper ID and
 * user ID, shows one question per page with four radio options, and submits the chosen options. A
 * successful submission shows the unanswered questions again, or shows the marks and closes when
 * none are left. A status 300 reply to a submission adds the questions it returns after the
 * unanswered ones for another round. A status 300 reply to the first load opens a subscribe dialog
 * instead of questions. The network callbacks, both adapters and the button listeners all share
 * the activity's fields: questList, answerMap, markedMap, visitedMap, duplicateQuest and
 * progressDialog.
 */
package com.pelvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.bean.QuestionOptions;
import com.pelvira.bean.Questions;
import com.pelvira.bean.SaveAnswers;
import com.pelvira.bean.SaveAnswersOptions;
import com.pelvira.utils.UrlConstants;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * One onClick handles the buttons of the screen and of its three dialogs (exit, end exam,
 * subscribe) by switching on the view ID, so each of those views must have this activity as its
 * listener, as set up in onCreate.
 */
public class QuestionScreenRepeatitive extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read for the "user_id" entry, which falls back to -1 when nothing was stored. That value is
     * still sent to the server.
     */
    SharedPreferences prefs;
    TextView ivEndExam, tvTimer, tvTestName;
    FloatingActionButton tvJumpTo;
    ViewPager questionViewPager;

    Intent intent;
    Dialog jumpDialog;
    GridView jumpGrid;
    /**
     * Questions shown as pages in the current round. The pager adapter and the grid adapter are
     * given this same list object, so a page position and a grid position always name the same
     * question. Each submission round replaces the field with a new list.
     */
    ArrayList<Questions> questList;
    /**
     * Built on each submit from questList: the questions with no entry in answerMap. After the
     * server replies it becomes the next questList, with any questions the reply returns added
     * after it.
     */
    ArrayList<Questions> duplicateQuest;
    Questions questBean;
    QuestionOptions questionOptionsBean;
    ArrayList<QuestionOptions> qOptionList;
    ViewPagerAdapter adapter;

    /**
     * The paper values are parsed from string extras in onCreate. categoryId is set only from the
     * "result" object of a status 300 load reply.
     */
    Long paperId, paperTime, marks, paperMarks, categoryId;
    String paperTitle, paperType;
    ImageView ivNext, ivPrevious, ivClear, ivMarkForReview;
    /**
     * Holds the JSON question array from the last server reply that carried one. The load
     * callbacks and SaveAllAnswers both write it, and the onPostExecute of the same task reads it.
     */
    JSONArray questArray;
    /**
     * Set from a status 200 answer reply when its "result" is not JSON null.
     */
    JSONObject resultJsonObj;

    Long wrongAnswers, correctAnswers, notSolved;

    /**
     * Keyed by question ID. JumpViewAdapter reads only whether a key is present, never the stored
     * string.
     */
    HashMap<Long, String> visitedMap;
    /**
     * Question IDs the user marked for review. JumpViewAdapter uses them to colour grid cells.
     */
    HashMap<Long, String> markedMap;


    SaveAnswers saveAnswers;

    /**
     * Maps a question ID to the option ID the user chose. Only a Next press writes it. Clear
     * removes an entry, and a new round empties the map. Submit turns its entries into the
     * SaveAnswers payload.
     */
    HashMap<Long, Long> answerMap;

    Dialog exitDialog;

    Dialog endExamDialog;

    Dialog subscribeDialog;
    TextView tvRate;

    /**
     * Shared by every loading path. Each one builds a new dialog before its request and dismisses
     * it when the result arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Marker strings that the background tasks return and their onPostExecute compares
     * case-insensitively. They are told apart from server messages only by their text.
     */
    String REPEAT = "repeat";
    String SUBSCRIBE = "subscribe";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate and setContentView, because
        // requestWindowFeature has to be called before any content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// This is to hide default title bar

        // Making the activity fullscreen
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // All setup sits in one try. Any exception, such as a bad extra, shows the error toast and
        // leaves the activity open with no pages.
        try {
            setContentView(R.layout.question_screen);
            tvJumpTo = (FloatingActionButton) findViewById(R.id.tvJumpTo);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            questionViewPager = (ViewPager) findViewById(R.id.questionViewPager);
            // The touch listener consumes every touch event. Pages therefore change only through
            // setCurrentItem from the Next, Previous, Mark and jump-grid actions.
            questionViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This will disable the swiping
                    return true;
                }
            });
            ivEndExam = (TextView) findViewById(R.id.ivEndExam);
            ivEndExam.setOnClickListener(this);
            tvTestName = (TextView) findViewById(R.id.tvTestName);
            tvTimer = (TextView) findViewById(R.id.tvTimer);
            // The maps are created here, before the load starts, because the load callback and the
            // page listeners write to them.
            visitedMap = new HashMap<>();
            answerMap = new HashMap<>();
            markedMap = new HashMap<>();
            tvJumpTo.setOnClickListener(this);
            jumpDialog = new Dialog(this);
            jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jumpDialog.setContentView(R.layout.jump_to_question);
            jumpDialog.setCancelable(true);
            jumpGrid = (GridView) jumpDialog.findViewById(R.id.jumpGrid);
            // Tapping grid cell N shows page N and records that question as visited. The index is
            // valid for questList because the grid adapter is built from that same list.
            jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionViewPager.setCurrentItem(position);
                    visitedMap.put(questList.get(position).getIdQuestions(), "Visited");
                    jumpDialog.dismiss();
                }
            });
            questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);

            // The exit dialog uses the instructions_dialog layout. Its Exit and Cancel views are
            // handled in onClick.
            exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.instructions_dialog);
            exitDialog.setCancelable(true);
            TextView tvExit = (TextView) exitDialog.findViewById(R.id.tvExit);
            TextView tvCancel = (TextView) exitDialog.findViewById(R.id.tvCancel);
            tvExit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);


            // Long.valueOf throws NumberFormatException for a missing or non-numeric extra. The
            // outer catch then stops setup, and no request is made.
            paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
            paperTitle = getIntent().getStringExtra("paperName");
            paperMarks = Long.valueOf(getIntent().getStringExtra("paperMarks"));
            paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
            paperType = getIntent().getStringExtra("paperType");

            // The end-exam dialog asks for confirmation before the answers are submitted through
            // the tvSubmitExam case.
            endExamDialog = new Dialog(this);
            endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            endExamDialog.setContentView(R.layout.end_exam_dialog);
            endExamDialog.setCancelable(true);
            TextView tvSubmit = (TextView) endExamDialog.findViewById(R.id.tvSubmitExam);
            TextView tvCancelSubmit = (TextView) endExamDialog.findViewById(R.id.tvCancelSubmit);
            tvSubmit.setOnClickListener(this);
            tvCancelSubmit.setOnClickListener(this);
            // The subscribe dialog cannot be cancelled. The user must pick Subscribe or Not now,
            // and both close this screen.
            subscribeDialog = new Dialog(this);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.subscribe_dialog);
            subscribeDialog.setCancelable(false);
            tvRate = (TextView) subscribeDialog.findViewById(R.id.tvRate);
            TextView tvSubscribe = (TextView) subscribeDialog.findViewById(R.id.tvSuscribe);
            TextView tvNotNow = (TextView) subscribeDialog.findViewById(R.id.tvNotNow);
            tvSubscribe.setOnClickListener(this);
            tvNotNow.setOnClickListener(this);
            tvTestName.setText(paperTitle);
            // The comparison ignores case, so "repeatative" also matches. Only that type replaces
            // the timer text. TrueOrFalse and every other type leave the layout's text in place. A
            // null paperType throws here and ends setup through the outer catch.
            if (paperType.equalsIgnoreCase("Repeatative")) {
                tvTimer.setText("Repetitive");
            } else if (paperType.equalsIgnoreCase("TrueOrFalse")) {

            }
            // Tapping the paper title opens the all-questions screen and forwards this screen's
            // "catId" extra unchanged.
            tvTestName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAll = new Intent(QuestionScreenRepeatitive.this,AllQuestionTabActivity.class);
                    intentAll.putExtra("catId", getIntent().getStringExtra("catId"));
                    startActivity(intentAll);
                }
            });
            // Connectivity is checked before the load. With no network the screen closes at once.
            // Otherwise the stored user ID (or -1) and the paper ID are sent.
            if (UrlConstants.haveNetworkConnection(QuestionScreenRepeatitive.this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                Long userId = prefs.getLong("user_id", -1);
                getAllQuestions(QuestionScreenRepeatitive.this, userId, paperId);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back never closes the screen directly. It opens the exit dialog, and only that dialog's Exit
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvJumpTo:
                try {
                    jumpDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivEndExam:
                try {
                    endExamDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Exit closes the dialog before finishing the activity.
            case R.id.tvExit:
                try {
                    exitDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvCancel:
                try {
                    exitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // The paper extras are passed on to the subscription screen as strings, the same way
            // onCreate reads them.
            case R.id.tvSuscribe:
                try {
                    subscribeDialog.dismiss();
                    intent = new Intent(QuestionScreenRepeatitive.this, ActivitySubcriberDetails.class);
                    intent.putExtra("paperId", String.valueOf(paperId));
                    intent.putExtra("paperName", paperTitle);
                    intent.putExtra("paperTime", String.valueOf(paperTime));
                    intent.putExtra("paperMarks", String.valueOf(paperMarks));
                    intent.putExtra("paperType", paperType);
                    // categoryId comes only from a status 300 load reply. That is also the only
                    // path that shows the subscribe dialog, so it has been set whenever this
                    // button can be tapped.
                    intent.putExtra("categoryId", String.valueOf(categoryId));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Not now closes the dialog and leaves the paper without subscribing.
            case R.id.tvNotNow:
                try {
                    subscribeDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Submit turns answerMap into a SaveAnswers payload, works out which questions are
            // still unanswered, and posts the payload in the background.
            case R.id.tvSubmitExam:
                try {
                    endExamDialog.dismiss();
                    if (UrlConstants.haveNetworkConnection(QuestionScreenRepeatitive.this)) {

                        saveAnswers = new SaveAnswers();
                        ArrayList<SaveAnswersOptions> ansOptions = new ArrayList<SaveAnswersOptions>();
                        // One SaveAnswersOptions entry per answered question. The order follows
                        // HashMap iteration, not page order.
                        for (Map.Entry<Long, Long> entry : answerMap.entrySet()) {
                            SaveAnswersOptions bean = new SaveAnswersOptions();
                            bean.setqId(entry.getKey());
                            bean.setOptId(entry.getValue());
                            ansOptions.add(bean);
                        }
                        // The user ID is read again from preferences rather than kept from
                        // onCreate. An unset ID is sent as -1.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        Long userId = prefs.getLong("user_id", -1);
                        saveAnswers.setmUserId(userId);
                        saveAnswers.setAnswers(ansOptions);
                        saveAnswers.setPaperId(paperId);
                        ArrayList<Long> dubliActiveQues = new ArrayList<Long>();
                        duplicateQuest = null;
                        duplicateQuest = new ArrayList<Questions>();
                        // Example: questList holds IDs 5, 6 and 7, and answers exist for 5 and 7.
                        // Question 5 sets answered and resets it, 6 finds no match and is added,
                        // and 7 matches. duplicateQuest ends as [6].
                        boolean answered = false;
                        // Collect the questions that have not been answered yet
                        for (int i = 0; i < questList.size(); i++) {
                            for (int j = 0; j < saveAnswers.getAnswers().size(); j++) {
                                if (questList.get(i).getIdQuestions().equals(saveAnswers.getAnswers().get(j).getqId())) {
                                    answered = true;
                                }
                            }
                            // answered is reset after each answered question, so every outer iteration
                            // starts out false.
                            if (!answered) {
                                duplicateQuest.add(questList.get(i));
                            } else {
                                answered = false;
                            }
                        }
                        for (Long id : dubliActiveQues) {
                            questList.remove(id);
                        }
                        // duplicateQuest must be complete before this runs, because
                        // SaveAllAnswers.onPostExecute reads it to build the next round.
                        new SaveAllAnswers(QuestionScreenRepeatitive.this, saveAnswers).execute();
                    } else {
                        Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvCancelSubmit:
                try {
                    endExamDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Builds one page per question from the list it is given, which is the caller's list and not a
     * copy. Each page wires its own Next, Previous, Clear and Mark buttons.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        // Declare Variables
        private Context mContext;
        ArrayList<Questions> adptQuestList = new ArrayList<Questions>();

        public ViewPagerAdapter(Context mContext, ArrayList<Questions> qList) {
            this.mContext = mContext;
            this.adptQuestList = qList;
        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page root is cast to LinearLayout here and in destroyItem, so the root of
            // single_question must be a LinearLayout or these casts throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View scrView = LayoutInflater.from(mContext).inflate(R.layout.single_question, container, false);
            try {
                ImageView ivQuestion = (ImageView) scrView.findViewById(R.id.ivQuestionImg);
                TextView tvQuestion = (TextView) scrView.findViewById(R.id.tvQuestion);
                tvQuestion.setText(adptQuestList.get(position).getQuestion());
                // A question image is loaded only when questionType equals "Image", ignoring case.
                // A null type and the literal text "null" both count as having no type.
                if (adptQuestList.get(position).getQuestionType() != null && !adptQuestList.get(position).getQuestionType().equals(null) && !adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null")) {
                    if (adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
                        // Every image URL in this adapter is URL_IMAGE, then the image value, then
                        // "/image". The logo stays as a placeholder while Picasso loads.
                        Picasso.with(QuestionScreenRepeatitive.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").placeholder(R.drawable.logo).into(ivQuestion);
                        ivQuestion.setVisibility(View.VISIBLE);
                    }
                }
                // The zoom listener is attached on every page. It builds the same URL as above and
                // writes it into the shared intent field before starting ZoomImageActivity.
                ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(QuestionScreenRepeatitive.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
                        startActivity(intent);
                    }
                });
                // The buttons are final so the Clear listener can reach them.
                final RadioButton rbOne, rbTwo, rbThree, rbFour;
                rbOne = (RadioButton) scrView.findViewById(R.id.rbOne);
                rbTwo = (RadioButton) scrView.findViewById(R.id.rbTwo);
                rbThree = (RadioButton) scrView.findViewById(R.id.rbThree);
                rbFour = (RadioButton) scrView.findViewById(R.id.rbFour);
                RelativeLayout rlOne = (RelativeLayout) scrView.findViewById(R.id.rlOne);
                RelativeLayout rlTwo = (RelativeLayout) scrView.findViewById(R.id.rlTwo);
                RelativeLayout rlThree = (RelativeLayout) scrView.findViewById(R.id.rlThree);
                RelativeLayout rlFour = (RelativeLayout) scrView.findViewById(R.id.rlFour);
                ImageView ivOne = (ImageView) scrView.findViewById(R.id.ivOne);
                ImageView ivTwo = (ImageView) scrView.findViewById(R.id.ivTwo);
                ImageView ivThree = (ImageView) scrView.findViewById(R.id.ivThree);
                ImageView ivFour = (ImageView) scrView.findViewById(R.id.ivFour);
                TextView tvOne = (TextView) scrView.findViewById(R.id.tvOne);
                TextView tvTwo = (TextView) scrView.findViewById(R.id.tvTwo);
                TextView tvThree = (TextView) scrView.findViewById(R.id.tvThree);
                TextView tvFour = (TextView) scrView.findViewById(R.id.tvFour);

                // The radio buttons sit in nested layouts under one RadioGroupPlus, which keeps
                // only one of them checked. Its change listener only logs. Checking an option
                // records nothing until Next is pressed.
                RadioGroupPlus mRadioGroupPlus = (RadioGroupPlus) scrView.findViewById(R.id.radio_group_plus);
                mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");
                    }
                });

                // All four option rows are always made visible. Every page is therefore built for
                // exactly four options.
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
                rlFour.setVisibility(View.VISIBLE);
                // Options 0 to 3 are read by index whenever the list is non-empty. A question with
                // one to three options throws here and lands in the page's catch. Only the first
                // option's type decides whether the four option images are loaded. Example: if
                // option 0 has type "Image", all four images load, whatever the types of options 1
                // to 3.
                if (adptQuestList.get(position).getOptions().size() > 0) {
                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
                    tvThree.setText(adptQuestList.get(position).getOptions().get(2).getOption());
                    tvFour.setText(adptQuestList.get(position).getOptions().get(3).getOption());
                    if (adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")) {
                        ivOne.setVisibility(View.VISIBLE);

                        Picasso.with(QuestionScreenRepeatitive.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivOne);

                        ivTwo.setVisibility(View.VISIBLE);

                        Picasso.with(QuestionScreenRepeatitive.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivTwo);

                        ivThree.setVisibility(View.VISIBLE);

                        Picasso.with(QuestionScreenRepeatitive.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivThree);


                        ivFour.setVisibility(View.VISIBLE);

                        Picasso.with(QuestionScreenRepeatitive.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivFour);

                    }
                }

                // Each option image opens the zoom screen with the URL for its own option index, 0
                // to 3, built the same way as the question image URL.
                ivOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(QuestionScreenRepeatitive.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(QuestionScreenRepeatitive.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(QuestionScreenRepeatitive.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(QuestionScreenRepeatitive.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                // These fields are overwritten by every page that is built. The listeners below do
                // not read them back; they use the page's own views and its captured position.
                ivNext = (ImageView) scrView.findViewById(R.id.ivNext);
                ivPrevious = (ImageView) scrView.findViewById(R.id.ivPrevious);
                ivClear = (ImageView) scrView.findViewById(R.id.ivClear);
                ivMarkForReview = (ImageView) scrView.findViewById(R.id.ivMarkReview);

                // Clear acts only on an answer already saved in answerMap. If a radio is checked
                // but Next was never pressed, the "not answered" toast appears and the radio stays
                // checked.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (answerMap.keySet().contains(adptQuestList.get(position).getIdQuestions())) {
                            rbOne.setChecked(false);
                            rbTwo.setChecked(false);
                            rbThree.setChecked(false);
                            rbFour.setChecked(false);
                            mRadioGroupPlus.clearCheck();
                            answerMap.remove(adptQuestList.get(position).getIdQuestions());
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer Cleared ", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(QuestionScreenRepeatitive.this, "You did not answered this question yet", Toast.LENGTH_LONG).show();

                        }
                    }
                });
                // Mark for review records the question in markedMap and moves one page on without
                // saving the checked option. On the last page the next index is past the end, and
                // ViewPager clamps it, so the page stays where it is.
                ivMarkForReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int curItem = questionViewPager.getCurrentItem() + 1;
                        markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
                        questionViewPager.setCurrentItem(curItem);
                    }
                });
                // Next saves the checked option's ID under the question ID. The radio IDs map in
                // order to options 0 to 3. On the last page it saves without moving. Example: with
                // 10 questions on index 9, curItem is 10, which equals the size, so the "Last
                // answer saved" branch runs and the pager stays on page 9.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int curItem = questionViewPager.getCurrentItem() + 1;
                        if (questList.size() == curItem) {
                            if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenRepeatitive.this, "Last answer saved option  " + adptQuestList.get(position).getOptions().get(0).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                            } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenRepeatitive.this, "Last answer saved option  " + adptQuestList.get(position).getOptions().get(1).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                            } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenRepeatitive.this, "Last answer saved  option  " + adptQuestList.get(position).getOptions().get(2).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                            } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenRepeatitive.this, "Last answer saved option  " + adptQuestList.get(position).getOptions().get(3).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                            } else {
                                Toast.makeText(QuestionScreenRepeatitive.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                            }
                        } else if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer saved option  " + adptQuestList.get(position).getOptions().get(0).getOption(), Toast.LENGTH_SHORT).show();
                            answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                            questionViewPager.setCurrentItem(curItem);
                        } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer saved option  " + adptQuestList.get(position).getOptions().get(1).getOption(), Toast.LENGTH_SHORT).show();
                            answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                            questionViewPager.setCurrentItem(curItem);
                        } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer saved option  " + adptQuestList.get(position).getOptions().get(2).getOption(), Toast.LENGTH_SHORT).show();
                            answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                            questionViewPager.setCurrentItem(curItem);
                        } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer saved option  " + adptQuestList.get(position).getOptions().get(3).getOption(), Toast.LENGTH_SHORT).show();
                            answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                            questionViewPager.setCurrentItem(curItem);
                        } else {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Previous moves back one page without saving the current selection. On the first
                // page it only shows a toast.
                ivPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int preItem = questionViewPager.getCurrentItem();
                        if (preItem == 0) {
                            Toast.makeText(QuestionScreenRepeatitive.this, "This is the first question", Toast.LENGTH_LONG).show();
                        } else {
                            questionViewPager.setCurrentItem(preItem - 1);
                        }
                    }
                });
                // The view is added to the container only after every view on the page has been
                // set up without an exception.
                container.addView(scrView);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return scrView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page view from ViewPager
            container.removeView((LinearLayout) object);
        }
    }


    /**
     * Draws the jump grid with one cell per question, numbered from position + 1. Each cell colour
     * reflects the maps and the current page at the moment the cell is drawn.
     */
    private class JumpViewAdapter extends BaseAdapter {
        ArrayList<Questions> adptAllQuest;
        private Activity mContext;
        LayoutInflater inflater;

        public JumpViewAdapter(Activity mContext, ArrayList<Questions> qList) {
            this.mContext = mContext;
            this.adptAllQuest = qList;
        }

        @Override
        public int getCount() {
            return adptAllQuest.size();
        }

        /**
         * The grid click listener uses only the position, so getItem and getItemId return fixed
         * values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated for every call, and convertView is not reused.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater.inflate(R.layout.jump_grid_item, parent, false);
            try {

                TextView tvQuestion = (TextView) mView.findViewById(R.id.tvQuestion);
                tvQuestion.setText(String.valueOf(position + 1));
                // The colours are checked in priority order: answered, then marked, then current
                // page, then visited, then white. Example: a question that is both answered and
                // marked shows the answered colour, and the current page shows the current colour
                // only if it is neither answered nor marked.
                if (answerMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesAnswered));
                } else if (markedMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesMarked));
                } else if (questionViewPager.getCurrentItem() == position) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesCurrent));
                } else if (visitedMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesVisited));
                } else {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return mView;
        }
    }

    /**
     * A background-thread load of the question list using Apache HttpClient. It uses the same URL,
     * status handling and parsing as getAllQuestions, and passes its outcome to onPostExecute as a
     * result string.
     */
    private class GetAllQuestions extends AsyncTask<String, String, String> {
        Activity activity;
        Long userId, paperId;
        JSONObject resultjson;

        public GetAllQuestions(Activity activity, Long userId, Long paperId) {
            this.paperId = paperId;
            this.userId = userId;
            this.activity = activity;
        }

        /**
         * Replaces the shared progressDialog with a new non-cancellable one before the request
         * starts.
         */
        @Override
        protected void onPreExecute() {

            // On API 21 and above the dialog uses the Material light alert theme. Earlier versions
            // use the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage("Loading,Wait...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is checked again on the background thread. The possible returns are
            // "success", SUBSCRIBE, the server message, "Please try again later", "Please Try
            // again later" and "NO NETWORK".
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    // Prepare a request object
                    HttpGet httpget = new HttpGet(UrlConstants.URL_QUESTION_LIST + "/?path=" + paperId + "&userid=" + userId);

                    httpget.setHeader("Content-type", "application/json");

                    // Execute the request

                    HttpResponse response = httpclient.execute(httpget);
                    // The body must be a JSON object with an integer "status". 200 stores the
                    // "result" array in questArray for onPostExecute, 300 means a subscription is
                    // needed, and any other status returns the server's "message".
                    String result = EntityUtils.toString(response.getEntity());
                    System.out.println("result of questions = " + " URL " + UrlConstants.URL_QUESTION_LIST + "/?path=" + paperId + "&userid=" + userId);
                    if (result != null) {
                        resultjson = new JSONObject(result);
                        int statusCode = resultjson.getInt("status");
                        if (statusCode == 200) {
                            questArray = resultjson.getJSONArray("result");
                            return "success";
                        } else if (statusCode == 300) {
                            return SUBSCRIBE;
                        } else {
                            return resultjson.getString("message");
                        }
                    } else {
                        return "Please try again later";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first so that it closes whatever the result is.
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // Each question object must contain every key read below. A missing key throws
                    // JSONException, which the outer catch turns into the error toast, leaving
                    // questList partly filled.
                    questList = new ArrayList<Questions>();
                    if (questArray.length() > 0) {
                        for (int i = 0; i < questArray.length(); i++) {
                            questBean = new Questions();
                            JSONObject jsonObj = questArray.getJSONObject(i);
                            questBean.setQuestionType(jsonObj.getString("questionType"));
                            questBean.setQuestionImage(jsonObj.getString("questionImage"));
                            questBean.setIdQuestions(jsonObj.getLong("idQuestions"));
                            questBean.setQuestion(jsonObj.getString("question"));
                            questBean.setMark(jsonObj.getLong("mark"));
                            questBean.setQuestionActivestatus(jsonObj.getBoolean("questionActivestatus"));
                            qOptionList = new ArrayList<QuestionOptions>();
                            JSONArray optionArray = jsonObj.getJSONArray("options");
                            qOptionList = new ArrayList<QuestionOptions>();
                            for (int k = 0; k < optionArray.length(); k++) {
                                questionOptionsBean = new QuestionOptions();
                                JSONObject optionobj = optionArray.getJSONObject(k);
                                questionOptionsBean.setIdQuestionOption(optionobj.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(optionobj.getString("option"));
                                questionOptionsBean.setOptionType(optionobj.getString("optionType"));
                                questionOptionsBean.setOptionImage(optionobj.getString("optionImage"));
                                qOptionList.add(questionOptionsBean);
                                // setOptions is passed the same list on every inner iteration, so
                                // after the loop the question holds all of its options.
                                questBean.setOptions(qOptionList);
                            }
                            questList.add(questBean);
                        }
                        if (questList.size() > 0) {
                            System.out.println("number of quest questList = " + questList.size());

                            adapter = new ViewPagerAdapter(QuestionScreenRepeatitive.this, questList);
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            // The first page is recorded in visitedMap, not markedMap, so the grid
                            // shows it as visited once the user leaves it.
                            visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                            // A limit of 150 keeps up to 150 pages on each side of the current one
                            // alive. Pages are never rebuilt while moving through papers of that
                            // size, which matters because instantiateItem does not restore a
                            // checked radio from answerMap.
                            questionViewPager.setOffscreenPageLimit(150);
                            jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));

                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if (result.equalsIgnoreCase(SUBSCRIBE)) {

                    // JSONObject.NULL.equals(null) is true, so this catches a JSON null "result".
                    // A missing "result" key throws JSONException instead.
                    if (resultjson.get("result").equals(null)) {
                        Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject resultObj = resultjson.getJSONObject("result");
                        categoryId = resultObj.getLong("categoryId");
                        // The subscribe text includes the server's "amount" field. Html.fromHtml
                        // renders the bold and small tags.
                        tvRate.setText(Html.fromHtml("<b>Offer of the day</b><br /><small>Please subscribe to access this paper</small>" + "<br /><b>" + "Amount : " + resultObj.getString("amount") + "</b>"));
                        subscribeDialog.show();
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, " " + result, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the collected answers as JSON. On success it sets up the unanswered questions as the
     * next round, or shows the marks and closes when none are left. On a status 300 reply it adds
     * the returned questions to the next round.
     */
    private class SaveAllAnswers extends AsyncTask<String, String, String> {

        Activity activity;
        JSONObject resultJson;
        SaveAnswers answers;
        String errorMessage;

        /**
         * The constructor takes this activity type, but the field keeps it only as an Activity for
         * dialogs and toasts.
         */
        public SaveAllAnswers(QuestionScreenRepeatitive activity, SaveAnswers answers) {
            this.activity = activity;
            this.answers = answers;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage("Submitting,Wait...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    // Gson turns the SaveAnswers bean into the request body, so the JSON field
                    // names follow that bean's field names.
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_ANSWER);
                    Gson gson = new Gson();
                    Log.i("sending answer data ", gson.toJson(answers));
                    httpPost.setEntity(new StringEntity(gson.toJson(answers)));
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpPost);
                    String result = EntityUtils.toString(response.getEntity());
                    System.out.println("result of answers = " + result + " URL " + UrlConstants.URL_ANSWER);
                    if (result != null) {
                        resultJson = new JSONObject(result);
                        int statusCode = resultJson.getInt("status");
                        // A 200 reply counts as success even when "result" is JSON null.
                        // resultJsonObj is filled only when a result object is present.
                        if (statusCode == 200) {
                            if (!resultJson.get("result").equals(null)) {
                                resultJsonObj = resultJson.getJSONObject("result");
                            }
                            return "success";
                        } else if (statusCode == 300) {
                            questArray = null;
                            errorMessage = (resultJson.getString("message"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Message : " + errorMessage, Toast.LENGTH_LONG).show();
                                }
                            });
                            // With a null "result", questArray stays null, and onPostExecute
                            // shows "No Questions Found".
                            if (resultJson.get("result").equals(null)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "Message : " + errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                });

                            } else {
                                questArray = resultJson.getJSONArray("result");
                            }
                            return REPEAT;
                        }
                    } else {
                        return "Please try again later";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Every outcome dismisses the dialog first.
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                // On success with unanswered questions left, only those questions become the next
                // round, and answerMap is emptied. Example: 3 questions with one answered gives a
                // new round of 2 pages. markedMap and visitedMap are not cleared, and because they
                // are keyed by question ID, earlier marks still colour the grid.
                if (result.equalsIgnoreCase("success")) {
                    if (duplicateQuest.size() > 0) {
                        answerMap.clear();
                        saveAnswers = null;
                        questList = null;
                        questList = new ArrayList<Questions>();
                        // From here questList and duplicateQuest are the same list object until
                        // the next submit assigns duplicateQuest a new list.
                        questList = duplicateQuest;
                        if (questList.size() > 0) {
                            System.out.println("number of quest questList = " + questList.size());
                            adapter = new ViewPagerAdapter(QuestionScreenRepeatitive.this, questList);
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));
                            Toast.makeText(activity, "Given answeres are correct please solve remaining questions", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // When every question was answered, the server message and the "marks"
                        // value from "result" are shown and the screen closes. A JSON null
                        // "result" throws here, so the error toast appears and the screen stays
                        // open.
                        Toast.makeText(activity, resultJson.getString("message") + " Marks : " + resultJson.getJSONObject("result").getString("marks") + " ", Toast.LENGTH_LONG).show();
                        finish();
                    }


                } else if (result.equalsIgnoreCase(REPEAT)) {
                    // In a repeat round, the returned questions are appended after the unanswered
                    // ones. Example: 2 unanswered plus 3 returned gives 5 pages, with the
                    // unanswered ones first.
                    // A reply without questions (null "result") keeps the answers and the pages.
                    if (questArray != null) answerMap.clear();
                    saveAnswers = null;
                    if (questArray != null && questArray.length() > 0) {
                        for (int i = 0; i < questArray.length(); i++) {
                            questBean = new Questions();
                            JSONObject jsonObj = questArray.getJSONObject(i);
                            questBean.setQuestionType(jsonObj.getString("questionType"));
                            questBean.setQuestionImage(jsonObj.getString("questionImage"));
                            questBean.setIdQuestions(jsonObj.getLong("idQuestions"));
                            questBean.setQuestion(jsonObj.getString("question"));
                            questBean.setMark(jsonObj.getLong("mark"));
                            questBean.setQuestionActivestatus(jsonObj.getBoolean("questionActivestatus"));
                            qOptionList = new ArrayList<QuestionOptions>();
                            JSONArray optionArray = jsonObj.getJSONArray("options");
                            qOptionList = new ArrayList<QuestionOptions>();
                            for (int k = 0; k < optionArray.length(); k++) {
                                questionOptionsBean = new QuestionOptions();
                                JSONObject optionobj = optionArray.getJSONObject(k);
                                questionOptionsBean.setIdQuestionOption(optionobj.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(optionobj.getString("option"));
                                questionOptionsBean.setOptionType(optionobj.getString("optionType"));
                                questionOptionsBean.setOptionImage(optionobj.getString("optionImage"));
                                qOptionList.add(questionOptionsBean);
                                questBean.setOptions(qOptionList);
                            }
                            // Returned questions are added after the unanswered ones in
                            // duplicateQuest, using the same key rules as the first load.
                            duplicateQuest.add(questBean);
                        }
                        questList = null;
                        questList = new ArrayList<Questions>();
                        System.out.println("dupli size " + duplicateQuest.size() + " before adding qList size " + questList.size() + " answer response " + questArray.length());
                        // The list created just above is replaced at once, so the pager and the
                        // grid get duplicateQuest itself as their data.
                        questList = duplicateQuest;
                        System.out.println("dupli size " + duplicateQuest.size() + "after adding qList size " + questList.size() + " answer response " + questArray.length());
                        if (questList.size() > 0) {
                            System.out.println("number of quest questList = " + questList.size());
                            // Unlike the first load, this does not add the first page to
                            // visitedMap. The offscreen limit set at load still applies to the new
                            // adapter.
                            adapter = new ViewPagerAdapter(QuestionScreenRepeatitive.this, questList);
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));

                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(QuestionScreenRepeatitive.this, result, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(QuestionScreenRepeatitive.this, " " + result, Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenRepeatitive.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The question load that onCreate uses. It sends a GET through AndroidNetworking to the same
     * URL as GetAllQuestions and handles the reply in the listener below: it builds the pages on
     * status 200, opens the subscribe dialog on status 300, and shows a toast in other cases.
     */
    private void getAllQuestions(final Activity activity, Long userId, Long paperId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage("Loading,Wait...");
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
        progressDialog.setCancelable(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The full request URL, with the paper ID and user ID, is logged before the call.
        Log.e("api name>>", UrlConstants.URL_QUESTION_LIST + "/?path=" + paperId + "&userid=" + userId);
        AndroidNetworking.get(UrlConstants.URL_QUESTION_LIST + "/?path=" + paperId + "&userid=" + userId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()

                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        try {
                            // The dialog is dismissed before parsing, so it closes even when
                            // reading the reply throws.
                            progressDialog.dismiss();
                            // Both fields are read as strings, so a numeric status 200 becomes
                            // "200". A reply without "message" throws here, before the status is
                            // checked.
                            String statusCode = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            // The parsing below matches GetAllQuestions.onPostExecute. Both must
                            // change together if the reply format changes.
                            if (statusCode.equalsIgnoreCase("200")) {
                                questArray = jsonObj.getJSONArray("result");
                                questList = new ArrayList<Questions>();
                                if (questArray.length() > 0) {
                                    for (int i = 0; i < questArray.length(); i++) {
                                        questBean = new Questions();
                                        JSONObject questObj = questArray.getJSONObject(i);
                                        questBean.setQuestionType(questObj.getString("questionType"));
                                        questBean.setQuestionImage(questObj.getString("questionImage"));
                                        questBean.setIdQuestions(questObj.getLong("idQuestions"));
                                        questBean.setQuestion(questObj.getString("question"));
                                        questBean.setMark(questObj.getLong("mark"));
                                        questBean.setQuestionActivestatus(questObj.getBoolean("questionActivestatus"));
                                        qOptionList = new ArrayList<QuestionOptions>();
                                        JSONArray optionArray = questObj.getJSONArray("options");
                                        qOptionList = new ArrayList<QuestionOptions>();
                                        for (int k = 0; k < optionArray.length(); k++) {
                                            questionOptionsBean = new QuestionOptions();
                                            JSONObject optionobj = optionArray.getJSONObject(k);
                                            questionOptionsBean.setIdQuestionOption(optionobj.getLong("idQuestionOption"));
                                            questionOptionsBean.setOption(optionobj.getString("option"));
                                            questionOptionsBean.setOptionType(optionobj.getString("optionType"));
                                            questionOptionsBean.setOptionImage(optionobj.getString("optionImage"));
                                            qOptionList.add(questionOptionsBean);
                                            questBean.setOptions(qOptionList);
                                        }
                                        questList.add(questBean);
                                    }
                                    if (questList.size() > 0) {
                                        System.out.println("number of quest questList = " + questList.size());

                                        adapter = new ViewPagerAdapter(QuestionScreenRepeatitive.this, questList);
                                        questionViewPager.setAdapter(adapter);
                                        questionViewPager.setCurrentItem(0);
                                        // As in the AsyncTask path, the first question is put in
                                        // visitedMap when the pages are first built.
                                        visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                                        questionViewPager.setOffscreenPageLimit(150);
                                        jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));

                                    } else {
                                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                                }
                            } else if (statusCode.equalsIgnoreCase("300")) {

                                // A JSON null "result" on a 300 reply means there is no offer to
                                // show, so only a toast appears and the screen stays open with no
                                // pages.
                                if (jsonObj.get("result").equals(null)) {
                                    Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                                } else {
                                    JSONObject resultObj = jsonObj.getJSONObject("result");
                                    categoryId = resultObj.getLong("categoryId");
                                    tvRate.setText(Html.fromHtml("<b>Offer of the day</b><br /><small>Please subscribe to access this paper</small>" + "<br /><b>" + "Amount : " + resultObj.getString("amount") + "</b>"));
                                    subscribeDialog.show();
                                }
                            } else if (message.equalsIgnoreCase("NO NETWORK")) {
                                Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, " " + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    // A request failure closes the progress dialog and says so. The screen stays
                    // open with no questions.
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                    }
                });


    }
}
