/*
 * Runs a timed true-or-false exam screen. It reads the paper's id, title, marks, time and type
 * from the launching Intent, fetches the paper's questions for the stored user id, and shows one
 * question per ViewPager page with two answer rows. A choice enters answerMap only when that
 * page's Next button is pressed; markedMap and visitedMap only colour the jump-to grid. Once
 * questions load, a CountDownTimer of paperTime seconds starts. Either the submit button or the
 * timer's end turns answerMap into a SaveAnswers body, which SaveAllAnswers posts as JSON before
 * opening the result screen. A status of 300 from the question request instead shows a subscribe
 * dialog that cannot be cancelled.
 */
package com.pelvira;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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
 * The activity is the click listener for eight views: the end-exam label, the jump button, and the
 * two buttons in each of the exit, end-exam and subscribe dialogs. onClick tells them apart by
 * view id.
 */
public class QuestionScreenForTOF extends AppCompatActivity implements View.OnClickListener {

    /**
     * Swipes are swallowed in onCreate, so pages change only through setCurrentItem calls from the
     * Next, Mark, Previous and jump-grid handlers.
     */
    ViewPager questionViewPager;
    ViewPagerAdapter adapter;
    /**
     * Replaced with a new list on each successful load. ivNext compares its size with the next
     * index to detect the last page, and SaveAllAnswers uses its size as the total question count.
     */
    ArrayList<Questions> questList;
    /**
     * Reassigned each time instantiateItem inflates a page, so these fields end up pointing at the
     * most recently built page's buttons. The listeners are attached right after each lookup, so
     * each one acts on its own page.
     */
    ImageView ivNext, ivPrevious, ivClear, ivMarkForReview;
    /**
     * Read for the long user_id, which falls back to -1 when no value is stored. Both the question
     * request and every submit path send that value.
     */
    SharedPreferences prefs;
    /**
     * Scratch holders during parsing. A new Questions and a new QuestionOptions are created per
     * JSON entry, so earlier list entries are not overwritten when these fields are reassigned.
     */
    Questions questBean;
    /**
     * Holds the response's result array. GetAllQuestions writes it on its background thread and
     * reads it back in onPostExecute; getAllQuestionsPapers writes and reads it inside one
     * callback.
     */
    JSONArray questArray;
    ArrayList<QuestionOptions> qOptionList;
    QuestionOptions questionOptionsBean;
    /**
     * paperId, paperMarks and paperTime are parsed from string extras in onCreate. categoryId is
     * set only from a status-300 response and is forwarded to the subscription screen.
     */
    Long paperId, paperMarks, paperTime, categoryId;
    String paperTitle, paperType;
    /**
     * Shared by the load and submit flows. Each flow creates and shows a new dialog here, and its
     * response handler dismisses whatever this field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Maps question id to chosen option id. Only the Next handler puts entries and only the Clear
     * handler removes them, so a radio selection never confirmed with Next is not part of the
     * submitted answers.
     */
    HashMap<Long, Long> answerMap;
    /**
     * Question ids flagged by Mark for Review. Nothing removes entries. In the jump grid an
     * answer's colour takes precedence over a mark.
     */
    HashMap<Long, String> markedMap;
    /**
     * Question ids reached through the jump grid, plus the first question after loading. Only key
     * presence is read; the stored strings are never compared.
     */
    HashMap<Long, String> visitedMap;
    /**
     * Written by SaveAllAnswers' background thread when a 200 response carries a non-null result.
     * Its onPostExecute then reads count and marks from it.
     */
    JSONObject resultJsonObj;
    /**
     * All four dialogs are built once in onCreate and reused with show and dismiss. None is
     * rebuilt, so their buttons keep the listeners attached there.
     */
    Dialog jumpDialog, exitDialog, endExamDialog, subscribeDialog;
    TextView tvTestName, tvTimer, tvRate;
    /**
     * Filled only after a successful submit and passed on as string extras to
     * ResultScreenActivity.
     */
    Long correctAnswers, marks, notSolved, wrongAnswers;
    FloatingActionButton tvJumpTo;
    /**
     * Lives inside jumpDialog. It gets its adapter only after questions load, so opening the
     * dialog earlier shows an empty grid.
     */
    GridView jumpGrid;
    Intent intent;


    TextView ivEndExam;
    /**
     * Assigned only by getAllQuestionsPapers.
     */
    CountDownTimer timer;
    /**
     * TOFERROR and SUBSCRIBE are the sentinel strings the background tasks return from
     * doInBackground and compare in onPostExecute. getAllQuestionsPapers compares the raw status
     * text instead.
     */
    String TOFERROR = "toferror", SUBSCRIBE = "subscribe";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure lands in the catch below with a toast and leaves the activity open.
        // That includes the NumberFormatException that Long.valueOf throws for a missing or
        // non-numeric extra.
        try {
            setContentView(R.layout.question_screen);

            tvJumpTo = (FloatingActionButton) findViewById(R.id.tvJumpTo);
            // Keeps the soft keyboard hidden; the screen takes only taps on radio buttons and
            // icons.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            questionViewPager = (ViewPager) findViewById(R.id.questionViewPager);

            // Returning true consumes every touch on the pager, so swiping never changes the page.
            // This keeps navigation on the buttons, where Next is the step that records an answer.
            questionViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    return true;
                }

            });
            ivEndExam = (TextView) findViewById(R.id.ivEndExam);
            ivEndExam.setOnClickListener(this);

            tvTestName = (TextView) findViewById(R.id.tvTestName);
            tvTimer = (TextView) findViewById(R.id.tvTimer);
            visitedMap = new HashMap<>();
            answerMap = new HashMap<>();
            markedMap = new HashMap<>();

            tvJumpTo.setOnClickListener(this);
            jumpDialog = new Dialog(this);
            jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jumpDialog.setContentView(R.layout.jump_to_question);
            jumpDialog.setCancelable(true);
            jumpGrid = (GridView) jumpDialog.findViewById(R.id.jumpGrid);
            // Grid positions line up with pager positions because both adapters are built from the
            // same questList. Jumping records the target question as visited, but the page being
            // left gets no answer saved from its radio buttons.
            jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    questionViewPager.setCurrentItem(position);
                    visitedMap.put(questList.get(position).getIdQuestions(), "Visited");
                    jumpDialog.dismiss();

                }
            });


            // Passing false lets the pager's parent keep intercepting touch events as usual.
            questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);
            // The exit dialog reuses the instructions layout. Its Exit button finishes the
            // activity without submitting, and Cancel only dismisses it; onBackPressed is what
            // shows it.
            exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.instructions_dialog);
            exitDialog.setCancelable(true);
            TextView tvExit = (TextView) exitDialog.findViewById(R.id.tvExit);
            TextView tvCancel = (TextView) exitDialog.findViewById(R.id.tvCancel);
            tvExit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);


            // Each numeric extra arrives as a string. A null or malformed value throws
            // NumberFormatException here, which the outer catch turns into a toast.
            paperId = Long.valueOf(getIntent().getStringExtra("paperId"));

            paperTitle = getIntent().getStringExtra("paperName");
            paperMarks = Long.valueOf(getIntent().getStringExtra("paperMarks"));
            // paperTime counts seconds: the timer later multiplies it by 1000, so an extra of 1800
            // gives a 1,800,000 ms countdown, which is thirty minutes.
            paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
            paperType = getIntent().getStringExtra("paperType");

            // tvSubmitExam builds and posts the answers; tvCancelSubmit only closes the dialog and
            // the exam continues.
            endExamDialog = new Dialog(this);
            endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            endExamDialog.setContentView(R.layout.end_exam_dialog);
            endExamDialog.setCancelable(true);

            TextView tvSubmitExam = (TextView) endExamDialog.findViewById(R.id.tvSubmitExam);
            TextView tvCancelSubmit = (TextView) endExamDialog.findViewById(R.id.tvCancelSubmit);
            tvSubmitExam.setOnClickListener(this);
            tvCancelSubmit.setOnClickListener(this);

            // Not cancellable, so back or an outside tap cannot close it. The user must choose
            // Subscribe, which opens the subscription screen and finishes this one, or Not Now,
            // which only finishes.
            subscribeDialog = new Dialog(this);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.subscribe_dialog);
            subscribeDialog.setCancelable(false);

            // Kept as a field because the status-300 handlers fill it with the offer text and
            // amount before showing the dialog.
            tvRate = (TextView) subscribeDialog.findViewById(R.id.tvRate);
            TextView tvSuscribe = (TextView) subscribeDialog.findViewById(R.id.tvSuscribe);
            TextView tvNotNow = (TextView) subscribeDialog.findViewById(R.id.tvNotNow);
            tvSuscribe.setOnClickListener(this);
            tvNotNow.setOnClickListener(this);

            tvTestName.setText(paperTitle);
            if (paperType.equalsIgnoreCase("Repeatative")) {

            } else if (paperType.equalsIgnoreCase("TrueOrFalse")) {

            }

            // Tapping the title opens AllQuestionTabActivity with the catId extra passed through
            // unchanged. This screen is not finished, so it stays underneath.
            tvTestName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent goAllAnsScreen = new Intent(QuestionScreenForTOF.this, AllQuestionTabActivity.class);
                    goAllAnsScreen.putExtra("catId", getIntent().getStringExtra("catId"));
                    startActivity(goAllAnsScreen);
                }
            });

            // With no network the activity closes at once. Otherwise the questions are requested
            // with the saved user id, or -1 when none is stored.
            if (UrlConstants.haveNetworkConnection(this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                getAllQuestionsPapers(this, prefs.getLong("user_id", -1), paperId);

            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back never closes the screen directly. It opens the exit confirmation instead.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A finished exam must not be submitted again by its countdown.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Each case wraps its work in its own try, so a failure shows the generic toast instead of
     * ending the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                try {
                    exitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivEndExam:

                try {
                    endExamDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvCancelSubmit:

                try {
                    endExamDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvExit:
                try {
                    exitDialog.dismiss();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvJumpTo:
                try {
                    jumpDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Not Now closes both the dialog and the activity, because a paper needing a
            // subscription has nothing to show.
            case R.id.tvNotNow:
                try {
                    subscribeDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Passes the paper's details on as string extras, the same form this screen reads in
            // onCreate. The only addition is categoryId from the status-300 response. This screen
            // then finishes.
            case R.id.tvSuscribe:
                try {
                    subscribeDialog.dismiss();

                    intent = new Intent(this, ActivitySubcriberDetails.class);
                    intent.putExtra("paperId", String.valueOf(paperId));
                    intent.putExtra("paperName", paperTitle);
                    intent.putExtra("paperTime", String.valueOf(paperTime));
                    intent.putExtra("paperMarks", String.valueOf(paperMarks));
                    intent.putExtra("paperType", paperType);
                    intent.putExtra("categoryId", String.valueOf(categoryId));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Builds the same payload as the timer's auto-submit: one SaveAnswersOptions per
            // answerMap entry in HashMap iteration order, plus the user id and the paper id.
            // Questions with no entry are simply absent. For example, answerMap {11→40, 12→43}
            // yields two answers whatever the paper's size.
            case R.id.tvSubmitExam:

                try {
                    endExamDialog.dismiss();

                    // Without a network only a toast appears and the screen stays open, so the
                    // answers are kept and the user can submit again.
                    if (UrlConstants.haveNetworkConnection(this)) {
                        SaveAnswers saveAnswers = new SaveAnswers();

                        ArrayList<SaveAnswersOptions> answers = new ArrayList<>();
                        Iterator<Map.Entry<Long, Long>> iterator = answerMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            SaveAnswersOptions answersBean = new SaveAnswersOptions();
                            Map.Entry<Long, Long> next = iterator.next();
                            answersBean.setqId(next.getKey());
                            answersBean.setOptId(next.getValue());
                            answers.add(answersBean);
                        }
                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                        saveAnswers.setAnswers(answers);
                        saveAnswers.setPaperId(paperId);

                        // The post runs asynchronously. The result screen opens from
                        // SaveAllAnswers.onPostExecute, not here.
                        new SaveAllAnswers(this, saveAnswers).execute();

                    } else {
                        Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Builds each question page on demand from adptQuestList, and destroyItem removes pages the
     * pager no longer keeps. Answers live only in the radio buttons until Next copies them into
     * answerMap.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        // Context object
        private Context mContext;

        ArrayList<Questions> adptQuestList = new ArrayList<>();

        /**
         * Keeps the caller's list itself rather than a copy, so the adapter and the jump grid read
         * the same questList.
         */
        public ViewPagerAdapter(Context context, ArrayList<Questions> questionsArrayList) {

            this.mContext = context;
            this.adptQuestList = questionsArrayList;

        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        /**
         * instantiateItem returns the inflated view as the page key, so a plain identity
         * comparison matches a page with its view. The cast expects single_question's root to be a
         * LinearLayout.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        /**
         * Inflates single_question, fills it from the question at position, and wires the page's
         * zoom, Clear, Mark, Next and Previous handlers. Every listener captures position, so each
         * one acts on its own page's question even after other pages are built.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView;
            // Declare Variables
            TextView tvQuestion;
            ImageView ivQuestionImg;
            LayoutInflater inflater = LayoutInflater.from(mContext);


            itemView = inflater.inflate(R.layout.single_question, container, false);

            try {


                ivQuestionImg = (ImageView) itemView.findViewById(R.id.ivQuestionImg);
                tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);

                // The question text is set before the type check, so image questions show their
                // text as well as their picture.
                tvQuestion.setText(adptQuestList.get(position).getQuestion());

                // The image is shown only when questionType is non-null, is not the literal text
                // null, and equals Image ignoring case. Its URL is URL_IMAGE + questionImage +
                // "/image", with the logo as placeholder while it loads.
                if (adptQuestList.get(position).getQuestionType() != null && !adptQuestList.get(position).getQuestionType().equals(null) && !adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null")) {

                    if (adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
                        Picasso.with(QuestionScreenForTOF.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").placeholder(R.drawable.logo).into(ivQuestionImg);
                        ivQuestionImg.setVisibility(View.VISIBLE);
                    }
                }
                // Opens ZoomImageActivity with the same URL built from questionImage. For text
                // questions the image view keeps whatever visibility the layout gives it.
                ivQuestionImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(QuestionScreenForTOF.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
                        startActivity(intent);

                    }
                });


                TextView tvOne, tvTwo, tvThree, tvFour;
                final RadioButton rbOne, rbTwo, rbThree, rbFour;
                RadioGroupPlus mRadioGroupPlus;
                RelativeLayout rlOne, rlTwo, rlThree, rlFour;

                rbOne = (RadioButton) itemView.findViewById(R.id.rbOne);
                rbTwo = (RadioButton) itemView.findViewById(R.id.rbTwo);
                rbThree = (RadioButton) itemView.findViewById(R.id.rbThree);
                rbFour = (RadioButton) itemView.findViewById(R.id.rbFour);

                rlOne = (RelativeLayout) itemView.findViewById(R.id.rlOne);
                rlTwo = (RelativeLayout) itemView.findViewById(R.id.rlTwo);
                rlThree = (RelativeLayout) itemView.findViewById(R.id.rlThree);
                rlFour = (RelativeLayout) itemView.findViewById(R.id.rlFour);

                final ImageView ivOne = (ImageView) itemView.findViewById(R.id.ivOne);
                final ImageView ivTwo = (ImageView) itemView.findViewById(R.id.ivTwo);
                final ImageView ivThree = (ImageView) itemView.findViewById(R.id.ivThree);
                final ImageView ivFour = (ImageView) itemView.findViewById(R.id.ivFour);

                tvOne = (TextView) itemView.findViewById(R.id.tvOne);
                tvTwo = (TextView) itemView.findViewById(R.id.tvTwo);
                tvThree = (TextView) itemView.findViewById(R.id.tvThree);
                tvFour = (TextView) itemView.findViewById(R.id.tvFour);

                // The four radio buttons sit inside a RadioGroupPlus, which keeps one of them
                // checked even though each sits in its own row layout.
                mRadioGroupPlus = (RadioGroupPlus) itemView.findViewById(R.id.radio_group_plus);


                // The listener only logs. The selection is read with getCheckedRadioButtonId when
                // Next is pressed, not when a button changes.
                mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");

                    }
                });

                // True/false questions only use the first two options
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);

                rlThree.setVisibility(View.GONE);
                rlFour.setVisibility(View.GONE);

                // Once any options exist, at least two are expected, because both rows are filled
                // from indexes 0 and 1. When the list is empty, both rows keep the layout's text.
                if (adptQuestList.get(position).getOptions().size() > 0) {
                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());

                    // Only the first option's optionType is checked. When it is image, both option
                    // pictures are shown and loaded with the same URL pattern as the question
                    // image; only the second one uses the logo placeholder.
                    if (adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")) {
                        ivOne.setVisibility(View.VISIBLE);
                        String imageUrl = "" + UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image";
                        Picasso.with(QuestionScreenForTOF.this).load(imageUrl).into(ivOne);
                        System.out.println("image url " + UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        ivTwo.setVisibility(View.VISIBLE);
                        String imageUrl1 = UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image";
                        Picasso.with(QuestionScreenForTOF.this).load(imageUrl1).placeholder(R.drawable.logo).into(ivTwo);
                        System.out.println("image url " + UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                    }

                }


                // These zoom handlers rebuild the option image URLs from the captured position
                // rather than reusing imageUrl, with the same result.
                ivOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(QuestionScreenForTOF.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        startActivity(intent);

                    }
                });
                ivTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(QuestionScreenForTOF.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivNext = (ImageView) itemView.findViewById(R.id.ivNext);
                ivPrevious = (ImageView) itemView.findViewById(R.id.ivPrevious);
                ivClear = (ImageView) itemView.findViewById(R.id.ivClear);
                ivMarkForReview = (ImageView) itemView.findViewById(R.id.ivMarkReview);

                // Acts only when answerMap already holds this question. It then unchecks every
                // button, clears the group and drops the saved answer. A selection made but never
                // confirmed with Next stays checked, and the not-answered toast appears.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (answerMap.keySet().contains(adptQuestList.get(position).getIdQuestions())) {
                            rbOne.setChecked(false);
                            rbTwo.setChecked(false);
                            rbThree.setChecked(false);
                            rbFour.setChecked(false);
                            mRadioGroupPlus.clearCheck();
                            answerMap.remove(adptQuestList.get(position).getIdQuestions());
                            Toast.makeText(QuestionScreenForTOF.this, "Answer Cleared ", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(QuestionScreenForTOF.this, "You did not answered this question yet", Toast.LENGTH_LONG).show();
                        }

                    }
                });


                // Marks the question and moves one page forward without saving any selection. On
                // the last page the index equals the page count, and ViewPager clamps it, so the
                // view stays put.
                ivMarkForReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = questionViewPager.getCurrentItem() + 1;
                        markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
                        questionViewPager.setCurrentItem(currentItem);

                    }
                });
                // Saves the checked option's id for this question and then advances. With nothing
                // checked it only toasts and stays on the page. currentItem is the pager index
                // plus one, so on a 10-question paper it equals 10 only on the last page, where
                // the answer is saved but no move is attempted.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = questionViewPager.getCurrentItem() + 1;


                        if (questList.size() == currentItem) {
                            // rbOne maps to options[0] and rbTwo to options[1]. rbThree and rbFour
                            // are hidden, so neither can be the checked id.
                            if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenForTOF.this, "Last answer saved Option " + adptQuestList.get(position).getOptions().get(0).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                            } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenForTOF.this, "Last answer saved Option " + adptQuestList.get(position).getOptions().get(1).getOption(), Toast.LENGTH_SHORT).show();
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                            } else {
                                Toast.makeText(QuestionScreenForTOF.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Pressing Next again on a page already saved overwrites the entry, so
                            // the latest choice wins.
                            if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {

                                Toast.makeText(QuestionScreenForTOF.this, "Answer saved Option  " + adptQuestList.get(position).getOptions().get(0).getOption(), Toast.LENGTH_SHORT).show();

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                questionViewPager.setCurrentItem(currentItem);
                            } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                Toast.makeText(QuestionScreenForTOF.this, "Answer saved Option  " + adptQuestList.get(position).getOptions().get(1).getOption(), Toast.LENGTH_SHORT).show();

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                questionViewPager.setCurrentItem(currentItem);

                            } else {
                                Toast.makeText(QuestionScreenForTOF.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                // Moves back without touching answerMap. Index 0 is checked first because there is
                // no earlier page to show.
                ivPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = questionViewPager.getCurrentItem();
                        if (currentItem == 0) {
                            Toast.makeText(QuestionScreenForTOF.this, "This is the first question", Toast.LENGTH_LONG).show();
                        } else {
                            questionViewPager.setCurrentItem(currentItem - 1);
                        }
                    }
                });
                // The view is added to the container only when every step above succeeds.
                container.addView(itemView);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }

            return itemView;
        }

        /**
         * ViewPager calls this for pages beyond the offscreen limit. Removing a page discards its
         * unsaved radio state; entries already in answerMap remain.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);

        }
    }


    /**
     * Performs the question load on a background thread with DefaultHttpClient. doInBackground
     * returns success, SUBSCRIBE, the server's message or a fallback string, and onPostExecute
     * branches on that text. The parsing and timer setup match getAllQuestionsPapers.
     */
    private class GetAllQuestions extends AsyncTask<String, String, String> {
        Long pId, uid;
        JSONObject resultjson;
        Activity activity;

        /**
         * uid and pId become the userid and path query parameters of the request.
         */
        public GetAllQuestions(Activity activity, Long uid, Long pId) {
            this.pId = pId;
            this.uid = uid;
            this.activity = activity;
        }

        /**
         * Runs on the UI thread before the request, so the blocking dialog is already visible
         * during the network call.
         */
        @Override
        protected void onPreExecute() {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new android.app.ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new android.app.ProgressDialog(activity);
            }
            progressDialog.setMessage("Loading,Wait...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. Caught exceptions of the four listed types fall through to the
         * generic return below; unexpected ones also show a toast through runOnUiThread, because a
         * Toast must be created on the UI thread.
         */
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient client = new DefaultHttpClient();
                    // With pId 7 and uid 3 the request goes to URL_QUESTION_LIST +
                    // "/?path=7&userid=3".
                    HttpGet get = new HttpGet(UrlConstants.URL_QUESTION_LIST + "/?path=" + pId + "&userid=" + uid);
                    get.setHeader("Content-type", "application/json");
                    HttpResponse response = client.execute(get);
                    HttpEntity responseEntity = response.getEntity();
                    String result = EntityUtils.toString(responseEntity);

                    System.out.println("result of questions = URL " + UrlConstants.URL_QUESTION_LIST + "/?path=" + pId + "&userid=" + uid);
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        resultjson = jsonObject;

                        // On status 200 the array is stored in the field for onPostExecute. Status
                        // 300 maps to SUBSCRIBE, and any other status returns the server's message
                        // for display.
                        if (jsonObject.getInt("status") == 200) {
                            questArray = jsonObject.getJSONArray("result");
                            return "success";

                        } else if (jsonObject.getInt("status") == 300) {
                            return SUBSCRIBE;
                        } else {
                            return jsonObject.getString("message");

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
                            Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        /*
        After completing background task
        Dismiss the progress dialog
        **/
        protected void onPostExecute(String result) {
            // dismiss the dialog after completing all the others tasks
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                // All later branches run inside one try, so a parse error shows nothing after the
                // dialog is dismissed; the exception is only printed.
                if (result.equalsIgnoreCase("success")) {

                    // Every question needs questionType, questionImage, idQuestions, question,
                    // mark, questionActivestatus and options. A missing key throws JSONException
                    // and aborts the whole load.
                    questList = new ArrayList<>();

                    if (questArray.length() > 0) {
                        for (int i = 0; i < questArray.length(); i++) {
                            questBean = new Questions();

                            JSONObject question = questArray.getJSONObject(i);
                            questBean.setQuestionType(question.getString("questionType"));
                            questBean.setQuestionImage(question.getString("questionImage"));
                            questBean.setIdQuestions(question.getLong("idQuestions"));
                            questBean.setQuestion(question.getString("question"));
                            questBean.setMark(question.getLong("mark"));
                            questBean.setQuestionActivestatus(question.getBoolean("questionActivestatus"));


                            qOptionList = new ArrayList<>();
                            JSONArray optionsArray = question.getJSONArray("options");
                            qOptionList = new ArrayList<>();

                            // setOptions is called after each add with the same list, so the
                            // question ends up holding the full list. A question whose options
                            // array is empty never has setOptions called.
                            for (int j = 0; j < optionsArray.length(); j++) {
                                questionOptionsBean = new QuestionOptions();
                                JSONObject option = optionsArray.getJSONObject(j);

                                questionOptionsBean.setIdQuestionOption(option.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(option.getString("option"));
                                questionOptionsBean.setOptionType(option.getString("optionType"));
                                questionOptionsBean.setOptionImage(option.getString("optionImage"));

                                qOptionList.add(questionOptionsBean);
                                questBean.setOptions(qOptionList);

                            }
                            questList.add(questBean);

                        }
                        if (questList.size() > 0) {
                            System.out.println("number of quest questList = " + questList.size());


                            adapter = new ViewPagerAdapter(QuestionScreenForTOF.this, questList);

                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            // The first question counts as visited from the start. Only the key
                            // matters to the jump grid; the Marked value is not read.
                            visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                            // Keeps up to 150 pages alive on each side of the current one. For
                            // papers of up to 151 questions no page is destroyed, so unsaved radio
                            // choices survive any navigation.
                            questionViewPager.setOffscreenPageLimit(150);

                            jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));

                            // paperTime is in seconds. With 600 the countdown runs for 600,000 ms
                            // and ticks once per second.
                            Long millisInFuture = paperTime * 1000;

                            new CountDownTimer(millisInFuture, 1000) {
                                @Override
                                public void onTick(long millis) {
                                    // Hours, then minutes within the hour, then seconds within the
                                    // minute. For example, 3,725,000 ms shows as "1 HH, 2 MM, 5 SS".
                                    String hms = String.format("%d HH, %d MM, %d SS",
                                            TimeUnit.MILLISECONDS.toHours(millis),
                                            TimeUnit.MILLISECONDS.toMinutes(millis) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                            TimeUnit.MILLISECONDS.toSeconds(millis) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

                                    tvTimer.setText("" + hms);

                                }

                                // When the countdown ends, the exam submits itself with whatever
                                // answerMap holds, using the same steps as the submit button.
                                public void onFinish() {
                                    tvTimer.setText("Time'up");
                                    //-----------------------------Auto Submit------------------------
                                    try {
                                        if (UrlConstants.haveNetworkConnection(QuestionScreenForTOF.this)) {
                                            SaveAnswers saveAnswers = new SaveAnswers();


                                            ArrayList<SaveAnswersOptions> answers = new ArrayList<>();
                                            Iterator<Map.Entry<Long, Long>> iterator = answerMap.entrySet().iterator();
                                            while (iterator.hasNext()) {
                                                SaveAnswersOptions answersBean = new SaveAnswersOptions();
                                                Map.Entry<Long, Long> next = iterator.next();
                                                answersBean.setqId(next.getKey());
                                                answersBean.setOptId(next.getValue());
                                                answers.add(answersBean);
                                            }
                                            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                                            saveAnswers.setAnswers(answers);
                                            saveAnswers.setPaperId(paperId);


                                            new SaveAllAnswers(QuestionScreenForTOF.this, saveAnswers).execute();

                                        } else {
                                            Toast.makeText(QuestionScreenForTOF.this, "No Internet", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                                    }

                                }

                            }.start();
                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if (result.equalsIgnoreCase(SUBSCRIBE)) {
                    // org.json's JSONObject.NULL equals null, so this test is true when result is
                    // JSON null. A missing result key makes get throw instead, which lands in the
                    // catch below.
                    if (resultjson.get("result").equals(null)) {
                        Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jsonObject = resultjson.getJSONObject("result");
                        categoryId = jsonObject.getLong("categoryId");
                        // The offer text is rendered from HTML so the headline and amount appear
                        // bold and the note small. The amount is inserted as the server sent it.
                        tvRate.setText(Html.fromHtml("<b>Offer of the day</b>" + "<br />" + "<small>Please subscribe to access this paper</small>" + "<br />" + "<b>" + "Amount : " + jsonObject.getString("amount") + "</b>"));

                        subscribeDialog.show();
                    }
                }
                else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                } else {

                    // Shows the server's message, or the fallback text when the request failed.
                    Toast.makeText(activity, " " + result, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Draws one cell per question, numbered from 1. The colour follows this precedence: answered,
     * then marked, then current page, then visited, then white. For example, a question both
     * answered and marked shows the answered colour.
     */
    private class JumpViewAdapter extends BaseAdapter {
        Activity mContext;
        LayoutInflater inflater;
        ArrayList<Questions> adptAllQuest;

        public JumpViewAdapter(Activity mContext, ArrayList<Questions> questions) {
            this.mContext = mContext;
            this.adptAllQuest = questions;
        }

        @Override
        public int getCount() {
            // The cell count equals the question count, which matches the pager's page count.
            return adptAllQuest.size();
        }

        /**
         * The grid's item click handler uses only the position, so no item object or id is needed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Shared across calls and reassigned in every getView, so it refers only to the cell being
         * built.
         */
        TextView tvQuestion;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View grid;


            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.jump_grid_item, parent, false);

            try {

                tvQuestion = (TextView) grid.findViewById(R.id.tvQuestion);
                tvQuestion.setText(String.valueOf(position + 1));

                // Maps are keyed by question id rather than position, so the checks use the id of
                // the question at this cell.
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
                Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }

            return grid;
        }
    }


    /**
     * Posts the collected answers and, on success, opens the result screen with the score
     * breakdown. errorMessage carries the server's text from doInBackground to onPostExecute when
     * the status is not 200.
     */
    private class SaveAllAnswers extends AsyncTask<String, String, String> {
        Activity activity;
        SaveAnswers answers;
        JSONObject resultJson;

        String errorMessage;


        public SaveAllAnswers(Activity activity, SaveAnswers answers) {
            this.activity = activity;
            this.answers = answers;
        }

        /**
         * Runs on the UI thread and replaces the shared progressDialog, so the one shown here is
         * the one onPostExecute dismisses.
         */
        @Override
        protected void onPreExecute() {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new android.app.ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new android.app.ProgressDialog(activity);
            }
            progressDialog.setMessage("Submitting,Wait...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        /**
         * Gson turns the SaveAnswers bean into the JSON request body, using the bean's field names
         * as keys. Any 200 status counts as success; other statuses return TOFERROR with the
         * server message saved.
         */
        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {


                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(UrlConstants.URL_ANSWER);

                    Gson gson = new Gson();
                    String userAnswers = gson.toJson(answers);
                    Log.i("sending answer data ", userAnswers);
                    post.setEntity(new StringEntity(userAnswers));
                    post.setHeader("Content-type", "application/json");

                    HttpResponse httpResponse = client.execute(post);
                    HttpEntity responseEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(responseEntity);
                    System.out.println("result of answers = " + result + " URL " + UrlConstants.URL_ANSWER);
                    if (result != null) {
                        resultJson = new JSONObject(result);


                        if (resultJson.getInt("status") == 200) {

                            // Same JSONObject.NULL test as the load: resultJsonObj is replaced
                            // only when result holds an object.
                            if (!resultJson.get("result").equals(null)) {
                                resultJsonObj = resultJson.getJSONObject("result");

                            }
                            return "success";


                        } else {
                            errorMessage = resultJson.getString("message");
                            return TOFERROR;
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
                            Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        /**
         * On success the breakdown is derived from local state plus the server's count. notSolved
         * is total minus answered and wrongAnswers is answered minus count. With 20 questions, 15
         * answered and a count of 12, that gives 5 not solved and 3 wrong. The values go as
         * strings to ResultScreenActivity and this screen finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            try {
                if (result.equalsIgnoreCase("success")) {

                    correctAnswers = resultJsonObj.getLong("count");
                    marks = resultJsonObj.getLong("marks");

                    // submittedQuest is the number of answerMap entries, which is exactly the
                    // number of answers sent, since the payload was built from the same map.
                    Long totalQuestions = (long) questList.size(), submittedQuest = (long) answerMap.size();
                    notSolved = totalQuestions - submittedQuest;
                    wrongAnswers = submittedQuest - correctAnswers;
                    System.out.println(" NumberofQ = " + totalQuestions + " anseweredQ = " + submittedQuest + " Not Solved = " + notSolved + " wrong Ans = " + wrongAnswers);
                    intent = new Intent(QuestionScreenForTOF.this, ResultScreenActivity.class);

                    intent.putExtra("notAnswered", String.valueOf(notSolved));
                    intent.putExtra("correctAnswered", String.valueOf(correctAnswers));
                    intent.putExtra("answered", String.valueOf(submittedQuest));
                    intent.putExtra("marks", String.valueOf(marks));
                    intent.putExtra("wrongCount", String.valueOf(wrongAnswers));
                    intent.putExtra("paperTitle", paperTitle);
                    intent.putExtra("paperType", paperType);
                    startActivity(intent);
                    finish();
                } else if (result.equalsIgnoreCase(TOFERROR)) {
                    Toast.makeText(activity, "Unable to process " + errorMessage, Toast.LENGTH_LONG).show();

                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(QuestionScreenForTOF.this, result, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(QuestionScreenForTOF.this, "Submit Failed " + result, Toast.LENGTH_LONG).show();
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the paper's questions and starts the exam. pId carries the paper id, and onCreate
     * passes paperId. Status 200 builds the pages, the jump grid and the timer. Status 300 offers
     * a subscription. Anything else shows the message.
     */
    private void getAllQuestionsPapers(final Activity activity, Long userId, Long pId) {
        /*
         * Progress Dialog for User Interaction
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The dialog cannot be cancelled, so the screen stays blocked until onResponse or
            // onError dismisses it.
            progressDialog = new android.app.ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progressDialog = new android.app.ProgressDialog(activity);
        }
        progressDialog.setMessage("Loading,Wait...");
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
        progressDialog.setCancelable(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // With pId 7 and userId 3 the request goes to URL_QUESTION_LIST + "/?path=7&userid=3"; it
        // is logged before sending.
        String url = UrlConstants.URL_QUESTION_LIST+ "/?path=" + pId + "&userid=" + userId;

        Log.e("api name>>",""+url);
        // A GET with a JSON content-type header; the response is parsed as a JSONObject before the
        // listener sees it.
        AndroidNetworking.get(url)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();

                        try {
                            // getString accepts a numeric status and returns its text, so 200
                            // compares equal to "200". Both status and message must be present, or
                            // parsing fails even for a successful response.
                            String status = response.getString("status");
                            String message = response.getString("message");

                            if (status.equalsIgnoreCase("200")) {
                                questArray = response.getJSONArray("result");

                                // A new list per response, built fully before any adapter sees it.
                                questList = new ArrayList<>();

                                if (questArray.length() > 0) {
                                    for (int i = 0; i < questArray.length(); i++) {
                                        questBean = new Questions();

                                        JSONObject question = questArray.getJSONObject(i);
                                        questBean.setQuestionType(question.getString("questionType"));
                                        questBean.setQuestionImage(question.getString("questionImage"));
                                        questBean.setIdQuestions(question.getLong("idQuestions"));
                                        questBean.setQuestion(question.getString("question"));
                                        questBean.setMark(question.getLong("mark"));
                                        questBean.setQuestionActivestatus(question.getBoolean("questionActivestatus"));


                                        qOptionList = new ArrayList<>();
                                        JSONArray optionsArray = question.getJSONArray("options");
                                        qOptionList = new ArrayList<>();

                                        // Options are added in the order they appear in the JSON,
                                        // and instantiateItem treats the first two as the true and
                                        // false rows.
                                        for (int j = 0; j < optionsArray.length(); j++) {
                                            questionOptionsBean = new QuestionOptions();
                                            JSONObject option = optionsArray.getJSONObject(j);

                                            questionOptionsBean.setIdQuestionOption(option.getLong("idQuestionOption"));
                                            questionOptionsBean.setOption(option.getString("option"));
                                            questionOptionsBean.setOptionType(option.getString("optionType"));
                                            questionOptionsBean.setOptionImage(option.getString("optionImage"));

                                            qOptionList.add(questionOptionsBean);
                                            questBean.setOptions(qOptionList);

                                        }
                                        questList.add(questBean);

                                    }
                                    if (questList.size() > 0) {
                                        System.out.println("number of quest questList = " + questList.size());


                                        adapter = new ViewPagerAdapter(QuestionScreenForTOF.this, questList);

                                        questionViewPager.setAdapter(adapter);
                                        questionViewPager.setCurrentItem(0);
                                        // Seeds the grid so the first question is not shown as
                                        // unvisited once the user moves away.
                                        visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                                        questionViewPager.setOffscreenPageLimit(150);

                                        jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));

                                        // With paperTime 1800 this is 1,800,000 ms. The timer
                                        // starts only after the pages and grid are ready, so time
                                        // is not spent while loading.
                                        Long millisInFuture = paperTime * 1000;

                                        // Ticks every 1000 ms and updates tvTimer.
                                        timer = new CountDownTimer(millisInFuture, 1000) {
                                            @Override
                                            public void onTick(long millis) {
                                                // The parts are truncated, not rounded, so 59,999 ms
                                                // left shows as "0 HH, 0 MM, 59 SS".
                                                String hms = String.format("%d HH, %d MM, %d SS",
                                                        TimeUnit.MILLISECONDS.toHours(millis),
                                                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

                                                tvTimer.setText("" + hms);

                                            }

                                            // Auto-submit mirrors the submit button. Without a
                                            // network it only toasts, leaving Time'up on screen
                                            // with the answers still held.
                                            public void onFinish() {
                                                tvTimer.setText("Time'up");
                                                //-----------------------------Auto Submit------------------------
                                                try {
                                                    if (UrlConstants.haveNetworkConnection(QuestionScreenForTOF.this)) {
                                                        SaveAnswers saveAnswers = new SaveAnswers();


                                                        ArrayList<SaveAnswersOptions> answers = new ArrayList<>();
                                                        Iterator<Map.Entry<Long, Long>> iterator = answerMap.entrySet().iterator();
                                                        while (iterator.hasNext()) {
                                                            SaveAnswersOptions answersBean = new SaveAnswersOptions();
                                                            Map.Entry<Long, Long> next = iterator.next();
                                                            answersBean.setqId(next.getKey());
                                                            answersBean.setOptId(next.getValue());
                                                            answers.add(answersBean);
                                                        }
                                                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                                        saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                                                        saveAnswers.setAnswers(answers);
                                                        saveAnswers.setPaperId(paperId);


                                                        new SaveAllAnswers(QuestionScreenForTOF.this, saveAnswers).execute();

                                                    } else {
                                                        Toast.makeText(QuestionScreenForTOF.this, "No Internet", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(QuestionScreenForTOF.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                                                }

                                            }

                                        }.start();
                                    } else {
                                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                                }

                            }  else if (status.equalsIgnoreCase("300")) {
                            // JSON null in result makes this test true; a missing result key
                            // throws JSONException instead, and the catch below only prints it.
                            if (response.get("result").equals(null)) {
                                Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject jsonObject = response.getJSONObject("result");
                                categoryId = jsonObject.getLong("categoryId");
                                tvRate.setText(Html.fromHtml("<b>Offer of the day</b>" + "<br />" + "<small>Please subscribe to access this paper</small>" + "<br />" + "<b>" + "Amount : " + jsonObject.getString("amount") + "</b>"));

                                subscribeDialog.show();
                            }
                        }
                        else if (message.equalsIgnoreCase("NO NETWORK")) {
                            Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(activity, " " + message, Toast.LENGTH_LONG).show();
                        }

                        } catch (JSONException e) {
                            // A malformed response or a missing key ends here with only a stack
                            // trace. The dialog is already dismissed and no toast appears, so the
                            // screen shows no questions.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
