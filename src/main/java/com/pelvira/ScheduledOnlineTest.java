/*
 * Runs a timed, scheduled multiple-choice test. onCreate reads the paper settings from string
 * extras, builds the exit, end-exam, subscribe and jump-to dialogs, and starts GetAllQuestions to
 * fetch the paper. When the fetch succeeds, the questions are parsed into beans and each correct
 * option is recorded in ansQuestMap. A ViewPager then shows one question per page while a
 * CountDownTimer runs down the remaining paper time. An answer enters answerMap only when Next is
 * pressed with an option checked, and the time spent on each question builds up in timeMap by
 * question id. End Exam, or the timer running out, scores answerMap against ansQuestMap, posts the
 * result through SaveAllAnswers and, on success, opens the result screen.
 */
package com.pelvira;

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
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * The activity is itself the click listener for the dialog buttons, the end-exam label and the
 * jump button. Exam state lives in the fields below and is shared by the activity, its adapters,
 * the timer and both background tasks, all of which read and write the same maps and counters.
 */
public class ScheduledOnlineTest extends AppCompatActivity implements View.OnClickListener {
    ViewPager questionViewPager;
    ViewPagerAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Filled by GetAllQuestions.doInBackground on a worker thread and read by its onPostExecute on
     * the UI thread; SaveAllAnswers sets it back to null when the server answers with status 300.
     */
    JSONArray questArray;
    Questions questBean;
    /**
     * Questions in server order. A question's index here is also its ViewPager page index and its
     * cell position in the jump grid, so the three stay aligned only while this list is not
     * reordered.
     */
    ArrayList<Questions> questList;
    ArrayList<QuestionOptions> qOptionList;
    QuestionOptions questionOptionsBean;
    /**
     * The counters are Doubles that start at 0.0 and grow during scoring. markPerQuest is added
     * for each correct answer and negativeMarks is subtracted for each wrong one. For example,
     * with 2 marks per question, 0.5 negative, 3 right and 1 wrong, totalMarks ends at 6 - 0.5 =
     * 5.5.
     */
    Double correct = 0.0, inCorrect = 0.0, unSolved = 0.0, markPerQuest, negativeMarks, paperMarks, totalMarks = 0.0;
    /**
     * ansQuestMap maps a question id to the id of its option flagged isAnswer; answerMap maps a
     * question id to the option id the user saved with Next. Scoring compares the two by question
     * id.
     */
    HashMap<Long, Long> ansQuestMap = new HashMap<Long, Long>(), answerMap;
    Intent intent;
    Dialog exitDialog, endExamDialog, subscribeDialog;
    TextView tvTestName, tvTimer, tvQuestionNum, tvRate, ivEndExam;
    ImageView ivMarkForReview, ivClear, ivNext, ivPrevious;
    /**
     * paperTime is in seconds, because the countdown multiplies it by 1000 and subtracts elapsed
     * milliseconds divided by 1000.
     */
    Long paperId, paperTime, marks, categoryId;
    /**
     * Epoch milliseconds of the scheduled start and end, parsed from extras; exmStartTime is
     * compared with the current time when the questions load.
     */
    Long exmStartTime, exmEndTime, timeToEndExam;
    /**
     * SUBSCRIBE is the sentinel string GetAllQuestions returns for server status 300, and
     * onPostExecute compares against it.
     */
    String paperTitle, SUBSCRIBE = "subscribe";
    /**
     * Epoch milliseconds at which the questions were first shown and at which the submission
     * succeeded; their difference is sent to the result screen as examTotalTime.
     */
    long examStartTime, examEndTime;
    /**
     * Question id to total milliseconds spent on that question, added up over every visit and
     * passed to the result screen as the "quetime" extra.
     */
    HashMap<Long, Long> timeMap = new HashMap<>();
    /*time vars*/
    long startTime = 0, endTime = 0, totalTime = 0;
    SharedPreferences prefs;
    /**
     * Only the keys matter: JumpViewAdapter colours a cell by whether its question id is present;
     * the stored strings are labels only.
     */
    HashMap<Long, String> markedMap, visitedMap;
    Dialog jumpDialog;
    /**
     * Created only after the questions load, so it is null before then.
     */
    CountDownTimer cTimer;
    FloatingActionButton tvJumpTo;
    GridView jumpGrid;
    /**
     * Starts empty and is replaced by the ViewPagerAdapter constructor with the loaded list, after
     * which it is the same list object as questList.
     */
    ArrayList<Questions> adptQuestList = new ArrayList<Questions>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The second call replaces the first; SCREEN_ORIENTATION_LOCKED keeps whatever rotation
        // the screen has when it runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Window features must be requested before any content view is set, which is why this runs
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.question_screen);

            tvJumpTo = findViewById(R.id.tvJumpTo);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            questionViewPager = findViewById(R.id.questionViewPager);
            tvQuestionNum = findViewById(R.id.tvQuestionNum);
            // Returning true consumes every touch, so the pager cannot be swiped; pages change
            // only through setCurrentItem from the Next, Previous, Mark and jump handlers, each of
            // which books the visit time.
            questionViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
            ivEndExam = findViewById(R.id.ivEndExam);
            ivEndExam.setOnClickListener(this);
            tvTestName = findViewById(R.id.tvTestName);
            tvTimer = findViewById(R.id.tvTimer);

            // These maps are created before any adapter or click handler can read them.
            visitedMap = new HashMap<>();
            answerMap = new HashMap<Long, Long>();
            markedMap = new HashMap<>();
            tvJumpTo.setOnClickListener(this);
            jumpDialog = new Dialog(this);
            jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jumpDialog.setContentView(R.layout.jump_to_question);
            jumpDialog.setCancelable(true);
            jumpGrid = (GridView) jumpDialog.findViewById(R.id.jumpGrid);
            // The grid cell position equals the page index. The handler moves to the chosen page,
            // records it as visited, updates the counter label and books the elapsed time to the
            // page being left.
            jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Captured before setCurrentItem, since getCurrentItem returns the new page
                    // afterwards and the time must go to the question being left.
                    int left = questionViewPager.getCurrentItem();
                    questionViewPager.setCurrentItem(position);
                    visitedMap.put(questList.get(position).getIdQuestions(), "Visited");
                    jumpDialog.dismiss();
                    tvQuestionNum.setText(String.valueOf(position + 1) + "/" + String.valueOf(questList.size()));

                    int pos = questList.size();
                    endTime = Calendar.getInstance().getTimeInMillis();
                    totalTime = endTime - startTime;
                    // Adds this visit to any earlier total: if 4000 ms are stored and this visit
                    // lasted 2500 ms, the entry becomes 6500 ms.
                    if (timeMap.containsKey(adptQuestList.get(left).getIdQuestions())) {
                        long time = timeMap.get(adptQuestList.get(left).getIdQuestions());
                        time = time + totalTime;
                        timeMap.put(adptQuestList.get(left).getIdQuestions(), time);
                    } else {
                        timeMap.put(adptQuestList.get(left).getIdQuestions(), totalTime);
                    }
                    // Restarts the visit clock for the page just opened.
                    startTime = 0;
                    startTime = Calendar.getInstance().getTimeInMillis();
                    endTime = 0;
                    totalTime = 0;
                }
            });
            questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);
            // Confirmation shown by onBackPressed; tvExit closes the activity and tvCancel only
            // closes the dialog, both handled in onClick.
            exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.instructions_dialog);
            exitDialog.setCancelable(true);
            TextView tvExit = (TextView) exitDialog.findViewById(R.id.tvExit);
            TextView tvCancel = (TextView) exitDialog.findViewById(R.id.tvCancel);
            tvExit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            // Every extra arrives as a string and is parsed here. A missing or malformed extra
            // throws, and the catch at the end of onCreate only shows a toast, leaving the screen
            // open without starting the fetch.
            paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
            paperTitle = getIntent().getStringExtra("paperName");
            paperMarks = Double.parseDouble(getIntent().getStringExtra("paperMarks"));
            paperTime = Long.parseLong(getIntent().getStringExtra("paperTime"));
            System.out.println("PapertimetoStart" + paperTime);
            negativeMarks = Double.valueOf(getIntent().getStringExtra("negativeMarks"));

            // Scheduled start and end as epoch-millisecond strings; the start is used later to
            // shorten the countdown by the time already passed.
            exmStartTime = Long.valueOf(getIntent().getStringExtra("startTimeStampExam"));
            exmEndTime = Long.valueOf(getIntent().getStringExtra("endTimeStampExam"));
            System.out.println("NegMarks  " + negativeMarks + " examStartTime " + exmStartTime + "examEndTime" + exmEndTime);
            markPerQuest = Double.parseDouble(getIntent().getStringExtra("markPerQuest"));
            System.out.println("StartLong  " + exmStartTime + "EndLong  " + exmEndTime);
            SimpleDateFormat originalFormat = new SimpleDateFormat("h:mm a");
            SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm");

            // Opened by the ivEndExam label; tvSubmitExam scores and posts the answers,
            // tvCancelSubmit just closes it.
            endExamDialog = new Dialog(this);
            endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            endExamDialog.setContentView(R.layout.end_exam_dialog);
            endExamDialog.setCancelable(true);
            TextView tvSubmitExam = endExamDialog.findViewById(R.id.tvSubmitExam);
            TextView tvCancelSubmit = endExamDialog.findViewById(R.id.tvCancelSubmit);
            tvSubmitExam.setOnClickListener(this);
            tvCancelSubmit.setOnClickListener(this);

            // Not cancelable, so back and outside touches do nothing; only tvSuscribe or tvNotNow
            // close it, and both also finish this activity.
            subscribeDialog = new Dialog(this);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.subscribe_dialog);
            subscribeDialog.setCancelable(false);
            tvRate = subscribeDialog.findViewById(R.id.tvRate);
            TextView tvSuscribe = subscribeDialog.findViewById(R.id.tvSuscribe);
            TextView tvNotNow = subscribeDialog.findViewById(R.id.tvNotNow);
            tvSuscribe.setOnClickListener(this);
            tvNotNow.setOnClickListener(this);


            tvTestName.setText(paperTitle);

            // The fetch runs asynchronously, so questList, adptQuestList and cTimer stay unset
            // until GetAllQuestions.onPostExecute. The user id falls back to -1 when none is
            // stored. Without a connection the activity closes at once.
            if (UrlConstants.haveNetworkConnection(this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                Long uid = prefs.getLong("user_id", -1);
                new GetAllQuestions(this, uid, paperId).execute();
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
     * Builds one page per question: the question text and optional image, four option rows inside
     * a RadioGroupPlus, and the Next, Previous, Clear and Mark buttons. Each button handler
     * captures the page position and writes answerMap, markedMap and timeMap.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;

        /**
         * Rebinds the outer adptQuestList to the given list, so outer methods that index
         * adptQuestList by page see the loaded questions.
         */
        public ViewPagerAdapter(Context context, ArrayList<Questions> adptList) {
            mContext = context;
            adptQuestList = adptList;
        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // ViewPager calls this often while laying out pages, and each call refreshes the
            // counter label as a side effect: page index 2 of 10 shows "3/10".
            tvQuestionNum.setText(String.valueOf(questionViewPager.getCurrentItem() + 1) + "/" + String.valueOf(adptQuestList.size()));
            // The cast assumes the root of single_question is a LinearLayout, since
            // instantiateItem returns that inflated root as the page key.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.single_question, container, false);
            try {
                ImageView ivQuestionImg = view.findViewById(R.id.ivQuestionImg);
                TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
                tvQuestion.setText(adptQuestList.get(position).getQuestion());
                // The question image is loaded and made visible only when questionType is "Image",
                // ignoring case; otherwise the view keeps the visibility set in the layout.
                if (adptQuestList.get(position).getQuestionType() != null && !adptQuestList.get(position).getQuestionType().equals(null) && !adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null") && adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
                    // The image URL is URL_IMAGE, then the image id, then "/image"; the logo is
                    // shown until the download finishes.
                    Picasso.with(ScheduledOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").placeholder(R.drawable.logo).into(ivQuestionImg);
                    ivQuestionImg.setVisibility(View.VISIBLE);
                }
                // Attached whatever the question type, and opens the same URL full screen in
                // ZoomImageActivity.
                ivQuestionImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(ScheduledOnlineTest.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
                        startActivity(intent);
                    }
                });
                RadioButton rbOne = (RadioButton) view.findViewById(R.id.rbOne);
                RadioButton rbTwo = (RadioButton) view.findViewById(R.id.rbTwo);
                RadioButton rbThree = (RadioButton) view.findViewById(R.id.rbThree);
                RadioButton rbFour = (RadioButton) view.findViewById(R.id.rbFour);

                RelativeLayout rlOne = (RelativeLayout) view.findViewById(R.id.rlOne);
                RelativeLayout rlTwo = (RelativeLayout) view.findViewById(R.id.rlTwo);
                RelativeLayout rlThree = (RelativeLayout) view.findViewById(R.id.rlThree);
                RelativeLayout rlFour = (RelativeLayout) view.findViewById(R.id.rlFour);
                ImageView ivOne = view.findViewById(R.id.ivOne);
                ImageView ivTwo = view.findViewById(R.id.ivTwo);
                ImageView ivThree = view.findViewById(R.id.ivThree);
                ImageView ivFour = view.findViewById(R.id.ivFour);
                TextView tvOne = (TextView) view.findViewById(R.id.tvOne);
                TextView tvTwo = (TextView) view.findViewById(R.id.tvTwo);
                TextView tvThree = (TextView) view.findViewById(R.id.tvThree);
                TextView tvFour = (TextView) view.findViewById(R.id.tvFour);

                // This listener only logs, so checking an option saves nothing; the choice is read
                // from the group only when Next is pressed.
                RadioGroupPlus mRadioGroupPlus = (RadioGroupPlus) view.findViewById(R.id.radio_group_plus);
                mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");
                    }
                });

                // All four rows are shown for every question, so the layout assumes exactly four
                // options.
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
                rlFour.setVisibility(View.VISIBLE);

                // When any options exist, indexes 0 to 3 are read directly. Fewer than four
                // throws, and the catch at the end shows a toast and returns the page without
                // adding it to the container.
                if (adptQuestList.get(position).getOptions().size() > 0) {
                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
                    tvThree.setText(adptQuestList.get(position).getOptions().get(2).getOption());
                    tvFour.setText(adptQuestList.get(position).getOptions().get(3).getOption());

                    // Only the first option's type is checked; when it is "image", the images of
                    // all four options are loaded with the same URL pattern as the question image.
                    if (adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")) {
                        ivOne.setVisibility(View.VISIBLE);
                        Picasso.with(ScheduledOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivOne);
                        ivTwo.setVisibility(View.VISIBLE);
                        Picasso.with(ScheduledOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivTwo);

                        ivThree.setVisibility(View.VISIBLE);
                        Picasso.with(ScheduledOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivThree);
                        ivFour.setVisibility(View.VISIBLE);
                        Picasso.with(ScheduledOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivFour);
                    }
                }
                // Each zoom listener reads its option from the captured position at click time and
                // opens the matching image URL in ZoomImageActivity.
                ivOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(ScheduledOnlineTest.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(ScheduledOnlineTest.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(ScheduledOnlineTest.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                ivFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(ScheduledOnlineTest.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });
                // These fields are overwritten for every page inflated, so they end up holding the
                // last page's buttons; the listeners below rely on the captured position and
                // mRadioGroupPlus instead.
                ivNext = view.findViewById(R.id.ivNext);
                ivPrevious = view.findViewById(R.id.ivPrevious);
                ivClear = view.findViewById(R.id.ivClear);
                ivMarkForReview = view.findViewById(R.id.ivMarkReview);

                // Clear removes only an answer already saved by Next. A radio button that is
                // checked but not yet saved is left checked and produces the second message.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (answerMap.keySet().contains(adptQuestList.get(position).getIdQuestions())) {
                            mRadioGroupPlus.clearCheck();
                            answerMap.remove(adptQuestList.get(position).getIdQuestions());
                            showCustomAlert("Answer Cleared");
                        } else {
                            showCustomAlert("You can't clear unsaved answer, click next to save answer.");
                        }

                    }
                });

                // Mark for review moves to the next page without saving any checked option, books
                // the visit time and records the question in markedMap. On the last page it only
                // refreshes the label and marks nothing.
                ivMarkForReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pos is the index of the next page, so it equals the list size exactly
                        // when the current page is the last one.
                        int pos = questionViewPager.getCurrentItem() + 1;
                        if (questList.size() == pos) {
                            tvQuestionNum.setText(String.valueOf(questList.size()) + "/" + String.valueOf(adptQuestList.size()));
                        } else {
                            endTime = Calendar.getInstance().getTimeInMillis();
                            totalTime = endTime - startTime;
                            if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                time = time + totalTime;
                                timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                            } else {
                                timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                            }
                            startTime = 0;
                            startTime = Calendar.getInstance().getTimeInMillis();
                            endTime = 0;
                            totalTime = 0;

                            markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
                            questionViewPager.setCurrentItem(pos);
                            tvQuestionNum.setText(String.valueOf(pos + 1) + "/" + String.valueOf(adptQuestList.size()));
                        }

                    }
                });

                // Next saves the checked option's id into answerMap. On any page but the last it
                // also moves forward and books the visit time; on the last page it saves without
                // moving or touching timeMap. With nothing checked it shows an alert and stays.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = questionViewPager.getCurrentItem() + 1;
                        if (questList.size() == pos) {
                            tvQuestionNum.setText(String.valueOf(questList.size()) + "/" + String.valueOf(adptQuestList.size()));
                            // The checked radio id picks the option by index: rbOne uses options
                            // index 0, up to rbFour at index 3. For example, rbThree checked on
                            // question 42 stores 42 mapped to the third option's id.
                            if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                showCustomAlert("Last answer saved please click to End Exam");
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                            } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                showCustomAlert("This is last question please click to end exam");
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                            } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                showCustomAlert("This is last question please click to end exam");
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                            } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                showCustomAlert("This is last question please click to end exam");
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                            } else {
                                showCustomAlert("Answer Not selected");
                            }
                        } else {
                            // The time is booked to the captured position, not the pager's current
                            // item, so it is correct even though setCurrentItem has already moved
                            // the pager.
                            if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                tvQuestionNum.setText(String.valueOf(pos + 1) + "/" + String.valueOf(adptQuestList.size()));
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                questionViewPager.setCurrentItem(pos);
                                endTime = Calendar.getInstance().getTimeInMillis();
                                totalTime = endTime - startTime;
                                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                    long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                    time = time + totalTime;
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                                } else {
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                                }
                                startTime = 0;
                                startTime = Calendar.getInstance().getTimeInMillis();
                                endTime = 0;
                                totalTime = 0;

                            } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                tvQuestionNum.setText(String.valueOf(pos + 1) + "/" + String.valueOf(adptQuestList.size()));
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                questionViewPager.setCurrentItem(pos);
                                endTime = Calendar.getInstance().getTimeInMillis();
                                totalTime = endTime - startTime;
                                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                    long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                    time = time + totalTime;
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                                } else {
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                                }
                                startTime = 0;
                                startTime = Calendar.getInstance().getTimeInMillis();
                                endTime = 0;
                                totalTime = 0;
                            } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                tvQuestionNum.setText(String.valueOf(pos + 1) + "/" + String.valueOf(adptQuestList.size()));
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                questionViewPager.setCurrentItem(pos);
                                endTime = Calendar.getInstance().getTimeInMillis();
                                totalTime = endTime - startTime;
                                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                    long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                    time = time + totalTime;
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                                } else {
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                                }
                                startTime = 0;
                                startTime = Calendar.getInstance().getTimeInMillis();
                                endTime = 0;
                                totalTime = 0;
                            } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                tvQuestionNum.setText(String.valueOf(pos + 1) + "/" + String.valueOf(adptQuestList.size()));
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                questionViewPager.setCurrentItem(pos);
                                endTime = Calendar.getInstance().getTimeInMillis();
                                totalTime = endTime - startTime;
                                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                    long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                    time = time + totalTime;
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                                } else {
                                    timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                                }
                                startTime = 0;
                                startTime = Calendar.getInstance().getTimeInMillis();
                                endTime = 0;
                                totalTime = 0;
                            } else {
                                showCustomAlert("Answer Not selected");
                            }
                        }
                    }
                });
                // Previous moves back one page and books the visit time to this page's question.
                // Since the label is 1-based, pos itself is the number of the page shown next:
                // leaving index 2 shows "2/N".
                ivPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = questionViewPager.getCurrentItem();
                        if (pos == 0) {
                            showCustomAlert("This is the first question");
                        } else {
                            questionViewPager.setCurrentItem(pos - 1);
                            tvQuestionNum.setText(String.valueOf(pos) + "/" + String.valueOf(adptQuestList.size()));
                            endTime = Calendar.getInstance().getTimeInMillis();
                            totalTime = endTime - startTime;
                            if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                                long time = timeMap.get(adptQuestList.get(position).getIdQuestions());
                                time = time + totalTime;
                                timeMap.put(adptQuestList.get(position).getIdQuestions(), time);
                            } else {
                                timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                            }
                            startTime = 0;
                            startTime = Calendar.getInstance().getTimeInMillis();
                            endTime = 0;
                            totalTime = 0;
                        }
                    }
                });
                // ViewPager expects the page to be added to the container here; the same view is
                // returned as the key checked by isViewFromObject.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return view;
        }

        /**
         * Shows a short toast with the custom_alert layout, placing the message in its tvToast
         * view and anchoring the toast to the top of the screen.
         */
        private void showCustomAlert(String msg) {
            Context context = getApplicationContext();
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_alert, null);
            TextView text = (TextView) layout.findViewById(R.id.tvToast);
            text.setText(msg);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.TOP, Gravity.TOP, Gravity.TOP);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page root that instantiateItem returned; the cast again assumes a
            // LinearLayout root.
            container.removeView((LinearLayout) object);
        }

    }

    @Override
    protected void onDestroy() {
        // a finished test must not be submitted again by its countdown
        if (cTimer != null) cTimer.cancel();
        super.onDestroy();
    }

    /**
     * Back does not leave the test directly but asks for confirmation through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    /**
     * A single dispatcher by view id for every control registered with this activity as listener;
     * each branch catches its own failure and shows a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.ivEndExam:
                try {
                    endExamDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Submission books the current page's visit, turns answerMap into the request bean,
            // scores the answers, stops the countdown and starts the upload. Without a connection
            // the dialog closes and nothing is sent, so the answers stay for a later try.
            case R.id.tvSubmitExam:
                try {
                    endExamDialog.dismiss();
                    if (UrlConstants.haveNetworkConnection(this)) {
                        // time spent on the current question
                        endTime = Calendar.getInstance().getTimeInMillis();
                        totalTime = endTime - startTime;
                        // The page currently shown is the one being left, so its question receives
                        // the final slice of time.
                        if (timeMap.containsKey(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions())) {
                            long time = timeMap.get(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions());
                            time = time + totalTime;
                            timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), time);
                        } else {
                            timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), totalTime);
                        }
                        startTime = 0;
                        startTime = Calendar.getInstance().getTimeInMillis();
                        endTime = 0;
                        totalTime = 0;

                        // One SaveAnswersOptions entry per saved answer; questions never saved
                        // with Next have no entry, and map order decides the list order.
                        SaveAnswers saveAnswers = new SaveAnswers();
                        ArrayList<SaveAnswersOptions> answerOptions = new ArrayList<>();
                        Iterator<Map.Entry<Long, Long>> iterator = answerMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            SaveAnswersOptions answerOption = new SaveAnswersOptions();
                            Map.Entry<Long, Long> entry = iterator.next();
                            answerOption.setqId(entry.getKey());
                            answerOption.setOptId(entry.getValue());
                            answerOptions.add(answerOption);
                        }
                        // The same stored user id as the fetch, with -1 when none is stored.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                        saveAnswers.setAnswers(answerOptions);
                        saveAnswers.setPaperId(paperId);

                        // Only answers to questions with a known correct option are scored. With 1
                        // mark per question and 0.25 negative, 4 matching answers and 1
                        // non-matching answer give correct 4, inCorrect 1 and totalMarks 4 - 0.25
                        // = 3.75.
                        Iterator<Map.Entry<Long, Long>> it1 = answerMap.entrySet().iterator();
                        while (it1.hasNext()) {
                            Map.Entry<Long, Long> entry1 = it1.next();

                            if (ansQuestMap.containsKey(entry1.getKey())) {
                                // Long ids are compared with equals, since == on boxed Long values
                                // compares references.
                                if (answerMap.get(entry1.getKey()).equals(ansQuestMap.get(entry1.getKey()))) {

                                    correct++;
                                    totalMarks = totalMarks + markPerQuest;
                                    System.out.println("correct" + correct + "marks" + totalMarks);

                                } else {
                                    inCorrect++;
                                    totalMarks = totalMarks - negativeMarks;
                                    System.out.println("Incorrect" + inCorrect + "marks" + totalMarks);
                                    // For each wrong answer, this pass copies the chosen option of
                                    // every answered question into its bean's attemptedOptionId;
                                    // questList is later handed to the result screen.
                                    for (int pos = 0; pos < questList.size(); pos++) {
                                        if (answerMap.containsKey(questList.get(pos).getIdQuestions())) {
                                            Iterator<Map.Entry<Long, Long>> it = answerMap.entrySet().iterator();
                                            while (it.hasNext()) {
                                                Map.Entry<Long, Long> entry = it.next();
                                                if (entry.getKey().equals(questList.get(pos).getIdQuestions())) {
                                                    questList.get(pos).setAttemptedOptionId(entry.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Computed as keyed questions minus saved answers: 20 questions with a
                        // correct option and 15 answers give 5.0.
                        unSolved = Double.valueOf(ansQuestMap.size()) - Double.valueOf(answerMap.size());
                        // set values into beans to save online
                        saveAnswers.setCorrectCount(correct);
                        saveAnswers.setIncorrectCount(inCorrect);
                        saveAnswers.setMarks(totalMarks);
                        saveAnswers.setUnsolvedCount(unSolved);
                        // Set again by SaveAllAnswers on success, and that later value is the one
                        // sent as examTotalTime.
                        examEndTime = Calendar.getInstance().getTimeInMillis();
                        // Stopping the countdown here keeps onFinish from scoring and posting a
                        // second time while this upload runs.
                        cTimer.cancel();
                        new SaveAllAnswers(this, saveAnswers).execute();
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
            // Opens the grid of question numbers whose click handler is set in onCreate.
            case R.id.tvJumpTo:
                try {
                    jumpDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Hands the paper details to the subscription screen as string extras and closes this
            // one.
            case R.id.tvSuscribe:
                try {
                    subscribeDialog.dismiss();
                    intent = new Intent(ScheduledOnlineTest.this, ActivitySubcriberDetails.class);
                    intent.putExtra("paperId", String.valueOf(paperId));
                    intent.putExtra("paperName", paperTitle);
                    intent.putExtra("paperTime", String.valueOf(paperTime));
                    intent.putExtra("paperMarks", String.valueOf(paperMarks));
                    intent.putExtra("categoryId", String.valueOf(categoryId));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            // Declining closes both the dialog and the test screen.
            case R.id.tvNotNow:
                try {
                    subscribeDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Fetches the paper's questions for this user on a worker thread and returns a status word
     * that onPostExecute turns into pages, a countdown or a message.
     */
    private class GetAllQuestions extends AsyncTask<String, String, String> {
        JSONObject resultjson;
        Long uid, pId;
        Activity activity;

        public GetAllQuestions(Activity activity, Long uid, Long pId) {
            this.pId = pId;
            this.uid = uid;
            this.activity = activity;
        }

        /**
         * The progress dialog is stored in the shared progressDialog field, which SaveAllAnswers
         * also uses. It is not cancelable, so the screen is blocked until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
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
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {

                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The URL is the base, then "/" and the paper id, then "/" and the user id:
                    // paper 12 and user 7 give base "/12/7".
                    HttpGet getQuest = new HttpGet(UrlConstants.URL_SCHEDULED_TEST_QUESTIONS + "/" + pId + "/" + uid);
                    getQuest.setHeader("Content-type", "application/json");
                    String result = EntityUtils.toString(httpClient.execute(getQuest).getEntity());
                    System.out.println("result of questions = " + "URL " + UrlConstants.URL_SCHEDULED_TEST_QUESTIONS + "/" + pId + "/" + uid);
                    if (result != null) {
                        resultjson = new JSONObject(result);
                        // Status 200 stores the array and returns "success"; 300 returns
                        // SUBSCRIBE; any other status returns the server's message, which
                        // onPostExecute shows as a toast.
                        int code = resultjson.getInt("status");
                        if (code == 200) {
                            questArray = resultjson.getJSONArray("result");
                            return "success";
                        } else if (code == 300) {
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
                            Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return "Please Try again later";
            }

            // "NO NETWORK" is matched exactly, ignoring case, in onPostExecute.
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before anything else, so it closes whatever the outcome.
            progressDialog.dismiss();
            super.onPostExecute(s);
            try {
                // Any exception in this method is only printed, so malformed JSON leaves the
                // screen with no pages and no countdown.
                if (s.equalsIgnoreCase("success")) {
                    questList = new ArrayList<>();
                    if (questArray.length() > 0) {
                        for (int i = 0; i < questArray.length(); i++) {
                            JSONObject object;
                            JSONArray optionArr;
                            questBean = new Questions();
                            object = questArray.getJSONObject(i);
                            System.out.println("QueData  >>>" + object.toString());
                            // getString, getLong and getBoolean throw when a key is missing, which
                            // stops the whole parse through the catch below.
                            questBean.setQuestionType(object.getString("questionType"));
                            questBean.setQuestionImage(object.getString("questionImage"));
                            questBean.setIdQuestions(object.getLong("idQuestions"));
                            questBean.setQuestion(object.getString("question"));
                            questBean.setMark(object.getLong("mark"));
                            questBean.setQuestionActivestatus(object.getBoolean("questionActivestatus"));
                            // Each question gets a fresh option list; setOptions is called on
                            // every option pass with that same list, so the bean ends up holding
                            // all its options.
                            qOptionList = new ArrayList<>();
                            optionArr = object.getJSONArray("options");
                            qOptionList = new ArrayList<>();
                            for (int j = 0; j < optionArr.length(); j++) {
                                questionOptionsBean = new QuestionOptions();
                                JSONObject optionObject = optionArr.getJSONObject(j);
                                questionOptionsBean.setIdQuestionOption(optionObject.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(optionObject.getString("option"));
                                questionOptionsBean.setAnswer(optionObject.getBoolean("isAnswer"));
                                // A correct option is recorded by question id; if two options were
                                // flagged, put would keep the later one.
                                if (optionObject.getBoolean("isAnswer")) {
                                    ansQuestMap.put(object.getLong("idQuestions"), optionObject.getLong("idQuestionOption"));
                                }
                                questionOptionsBean.setOptionType(optionObject.getString("optionType"));
                                questionOptionsBean.setOptionImage(optionObject.getString("optionImage"));
                                qOptionList.add(questionOptionsBean);
                                questBean.setOptions(qOptionList);
                            }
                            questList.add(questBean);
                        }
                        if (questList.size() > 0) {
                            adapter = new ViewPagerAdapter(ScheduledOnlineTest.this, questList);
                            // The visit clock starts just before the first page appears, so the
                            // first question's time counts from here.
                            startTime = Calendar.getInstance().getTimeInMillis();
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            // The first question is treated as visited right away; only the
                            // presence of its key matters to the grid colours.
                            visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                            // A limit equal to the question count keeps every page alive, so
                            // instantiateItem runs once per question.
                            questionViewPager.setOffscreenPageLimit(questList.size());
                            jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));
                            // Start of the exam as this device saw it, used for examTotalTime.
                            examStartTime = Calendar.getInstance().getTimeInMillis();
                            String start = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());

                            // diff is the milliseconds since the scheduled start. With a
                            // 3600-second paper opened 300000 ms late, diff / 1000 is 300 and the
                            // countdown runs for 3300 seconds; the integer division drops partial
                            // seconds.
                            Long curTime = new Date().getTime();
                            Long diff = curTime - exmStartTime;
                            System.out.println("Time diffe:" + diff);
                            // shorten the paper time by the time elapsed since the scheduled start
                            paperTime = paperTime - (diff / 1000);
                            // Ticks once per second; the duration is converted back to
                            // milliseconds.
                            cTimer = new CountDownTimer(paperTime * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // Shows minutes and the remaining seconds without zero
                                    // padding: 125000 ms shows " 2:5".
                                    tvTimer.setText("" + String.format(" %d:%d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }

                                // When time runs out, this repeats the manual submission: it books
                                // the current page, builds the bean, scores and posts. It does not
                                // cancel the timer, because the timer has already finished.
                                public void onFinish() {
                                    tvTimer.setText("Time'up");
                                    try {
                                        if (UrlConstants.haveNetworkConnection(ScheduledOnlineTest.this)) {
                                            // time spent on the current question
                                            endTime = Calendar.getInstance().getTimeInMillis();
                                            totalTime = endTime - startTime;
                                            if (timeMap.containsKey(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions())) {
                                                long time = timeMap.get(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions());
                                                time = time + totalTime;
                                                timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), time);
                                            } else {
                                                timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), totalTime);
                                            }
                                            startTime = 0;
                                            startTime = Calendar.getInstance().getTimeInMillis();
                                            endTime = 0;
                                            totalTime = 0;

                                            SaveAnswers saveAnswers = new SaveAnswers();
                                            ArrayList<SaveAnswersOptions> answerOptions = new ArrayList<>();
                                            Iterator<Map.Entry<Long, Long>> iterator = answerMap.entrySet().iterator();
                                            while (iterator.hasNext()) {
                                                SaveAnswersOptions answerOption = new SaveAnswersOptions();
                                                Map.Entry<Long, Long> entry = iterator.next();
                                                answerOption.setqId(entry.getKey());
                                                answerOption.setOptId(entry.getValue());
                                                answerOptions.add(answerOption);
                                            }
                                            // The user id uses the same -1 fallback as the fetch
                                            // and the manual submission.
                                            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                                            saveAnswers.setAnswers(answerOptions);
                                            saveAnswers.setPaperId(paperId);

                                            Iterator<Map.Entry<Long, Long>> it1 = answerMap.entrySet().iterator();
                                            while (it1.hasNext()) {
                                                Map.Entry<Long, Long> entry1 = it1.next();

                                                if (ansQuestMap.containsKey(entry1.getKey())) {
                                                    if (answerMap.get(entry1.getKey()).equals(ansQuestMap.get(entry1.getKey()))) {

                                                        correct++;
                                                        totalMarks = totalMarks + markPerQuest;
                                                    } else {
                                                        inCorrect++;
                                                        totalMarks = totalMarks - negativeMarks;
                                                        for (int pos = 0; pos < questList.size(); pos++) {
                                                            if (answerMap.containsKey(questList.get(pos).getIdQuestions())) {
                                                                Iterator<Map.Entry<Long, Long>> it = answerMap.entrySet().iterator();
                                                                while (it.hasNext()) {
                                                                    Map.Entry<Long, Long> entry = it.next();
                                                                    if (entry.getKey().equals(questList.get(pos).getIdQuestions())) {
                                                                        questList.get(pos).setAttemptedOptionId(entry.getValue());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The same keyed-minus-answered count as the manual
                                            // path.
                                            unSolved = Double.valueOf(ansQuestMap.size()) - Double.valueOf(answerMap.size());

                                            saveAnswers.setCorrectCount(correct);
                                            saveAnswers.setIncorrectCount(inCorrect);
                                            saveAnswers.setMarks(totalMarks);
                                            saveAnswers.setUnsolvedCount(unSolved);
                                            System.out.println("SaveAnsOnTimeUp : " + saveAnswers.toString());
                                            new SaveAllAnswers(ScheduledOnlineTest.this, saveAnswers).execute();
                                        } else {
                                            Toast.makeText(ScheduledOnlineTest.this, "No Internet", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            cTimer.start();
                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if (s.equalsIgnoreCase(SUBSCRIBE)) {
                    Toast.makeText(ScheduledOnlineTest.this, "" + resultjson.getString("message"), Toast.LENGTH_LONG).show();
                    finish();
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                } else {
                    // Any other word is the server message or a retry prompt, shown as it is.
                    Toast.makeText(activity, " " + s, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Backs the jump dialog's grid with one numbered cell per question, coloured from answerMap,
     * markedMap, the current page and visitedMap.
     */
    private class JumpViewAdapter extends BaseAdapter {


        private Activity mContext;
        ArrayList<Questions> adptAllQuest;
        LayoutInflater inflater;

        public JumpViewAdapter(Activity context, ArrayList<Questions> adptList) {
            mContext = context;
            adptAllQuest = adptList;
        }

        @Override
        public int getCount() {
            return adptAllQuest.size();
        }

        /**
         * The grid's click handler uses only the position, so no item or id is needed.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a new cell on every call instead of reusing the recycled view, so each
            // cell's colour reflects the maps at the moment it is drawn.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.jump_grid_item, viewGroup, false);
            try {

                TextView tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);

                // Cell labels are 1-based, matching the counter label.
                tvQuestion.setText(String.valueOf(position + 1));

                // The first matching state wins, in the order answered, marked, current, visited:
                // a question both answered and marked shows the answered colour.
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
                Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return v;
        }
    }

    /**
     * Posts the SaveAnswers bean as JSON and, on success, opens the result screen with the scores,
     * the timings and the question list.
     */
    private class SaveAllAnswers extends AsyncTask<String, String, String> {

        String errorMessage;
        JSONObject resultJson;
        Activity activity;
        SaveAnswers saveAnswers;

        /**
         * The counters are read from the outer fields in onPostExecute, so they must not change
         * while the post runs.
         */
        public SaveAllAnswers(ScheduledOnlineTest context, SaveAnswers saveAnswers) {
            activity = context;
            this.saveAnswers = saveAnswers;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared progressDialog field with a new dialog, which onPostExecute
            // dismisses.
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
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_SCHEDULED_TEST_ANSWERS);
                    JSONObject object = new JSONObject();

                    Log.i("sending answer data ", new Gson().toJson(saveAnswers));
                    // The body is the Gson serialization of the bean, the same text that is logged
                    // just above.
                    httpPost.setEntity(new StringEntity(new Gson().toJson(saveAnswers)));
                    httpPost.setHeader("Content-type", "application/json");
                    String result = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                    System.out.println("result of answers = " + result + " URL " + UrlConstants.URL_ANSWER);
                    if (result == null) {
                        return "Please try again later";
                    }
                    resultJson = new JSONObject(result);
                    int code = resultJson.getInt("status");
                    // Only status 200 counts as success. Status 300 returns the server message,
                    // also shown as a toast from the worker thread through runOnUiThread. Any
                    // other status falls out of the try block to the retry message.
                    if (code == 200) {
                        return "success";
                    } else if (code == 300) {
                        questArray = null;
                        errorMessage = resultJson.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                Toast.makeText(activity, "Message : " + errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });

                        return errorMessage;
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
                            // Stuff that updates the UI
                            Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return "Please Try again later";
            }

            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the submitting dialog never outlives the task.
            progressDialog.dismiss();
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    System.out.println("result obj is " + resultJson.toString());
                    // The submission time, so examTotalTime includes the time spent waiting for
                    // the upload.
                    examEndTime = Calendar.getInstance().getTimeInMillis();

                    intent = new Intent(ScheduledOnlineTest.this, ResultScreenForOldANDModelActivity.class);

                    // The counts are sent as strings of Doubles, such as "3.0". answerMap.size()
                    // is the number of questions saved with Next, and timeMap travels as a
                    // Serializable HashMap.
                    intent.putExtra("notAnswered", String.valueOf(unSolved));
                    intent.putExtra("correctAnswered", String.valueOf(correct));
                    intent.putExtra("answered", String.valueOf(answerMap.size()));
                    intent.putExtra("wrongCount", String.valueOf(inCorrect));
                    intent.putExtra("marks", String.valueOf(totalMarks));
                    intent.putExtra("paperTitle", paperTitle);
                    intent.putExtra("examTotalTime", String.valueOf(examEndTime - examStartTime));
                    intent.putExtra("quetime", timeMap);
                    intent.putExtra("fromOnlineTest", "fromOnlineTest");
                    // The result screen receives the questions, with their attempted option ids,
                    // through this static field rather than through an extra.
                    UrlConstants.questionsArrayList = questList;
                    Toast.makeText(ScheduledOnlineTest.this, " " + resultJson.getString("message"), Toast.LENGTH_LONG).show();
                    startActivity(intent);
                    finish();
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    // A lost connection at upload time closes the test and sends nothing.
                    Toast.makeText(ScheduledOnlineTest.this, s, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Other failures keep the activity open for a retry. unSolved needs no reset
                    // because scoring assigns it rather than adding to it.
                    Toast.makeText(ScheduledOnlineTest.this, " " + s, Toast.LENGTH_LONG).show();
                    // the answers stay for End Exam again, which scores them afresh
                    correct = 0.0; inCorrect = 0.0; totalMarks = 0.0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ScheduledOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
