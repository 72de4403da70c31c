/*
 * Runs a timed multiple-choice exam: loads a paper's questions for the stored user, shows one per
 * page in a ViewPager that ignores swipes, and keeps shared maps of chosen option ids, marked and
 * visited question ids, and milliseconds spent per question. Moving to another question, and
 * submitting, charge the time since startTime to the question being left and restart startTime.
 * End Exam or the countdown's end scores answerMap against the correct options parsed on load, and
 * SaveAllAnswers posts the result and opens the result screen on success. A status 300 on load
 * opens a subscribe dialog instead of the exam.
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
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * The inner adapters and tasks read and write this activity's fields directly, so answerMap,
 * timeMap, startTime and the score fields are one shared state for every page, the jump grid and
 * both submit paths.
 */
public class OldModelOnlineTest extends AppCompatActivity implements View.OnClickListener {
  /**
   * Built once in onCreate with their layouts and click targets; onClick only shows or dismisses
   * them, so the same instances are reused for the whole session.
   */
  Dialog exitDialog, jumpDialog, endExamDialog, subscribeDialog;
  GridView jumpGrid;
  TextView tvQuestionNum;
  ViewPager questionViewPager;
  /**
   * Filled from the server's result array in the order received, so pager position i and jump grid
   * cell i both refer to questList.get(i). On a successful upload it is handed to the result
   * screen through UrlConstants.questionsArrayList.
   */
  ArrayList<Questions> questList;
  ArrayList<QuestionOptions> qOptionList;
  ViewPagerAdapter adapter;
  ProgressDialog progressDialog;
  /**
   * Raw result array of the question response; getAllQuestions and GetAllQuestions parse it into
   * questList, and a 300 reply to the answer upload sets it to null.
   */
  JSONArray questArray;
  ImageView ivNext, ivPrevious, ivClear, ivMarkForReview;
  FloatingActionButton tvJumpTo;
  Intent intent;
  TextView ivEndExam, tvTestName, tvTimer;
  CountDownTimer timer;
  /**
   * Keyed by question id; the string values are only labels, since JumpViewAdapter checks key
   * presence alone. visitedMap gains a key when the first page loads and on each jump, and
   * markedMap gains one when Mark for review moves on.
   */
  HashMap<Long, String> visitedMap, markedMap;
  /**
   * Question id to chosen option id. Next stores an entry (a repeat Next on the same question
   * overwrites it) and Clear removes it; its entries are both the uploaded answers and the set
   * that scoring walks, and its size is sent as the answered count.
   */
  HashMap<Long, Long> answerMap;
  /**
   * paperId comes from the intent; categoryId is set only by a status 300 reply and is passed on
   * to the subscription screen.
   */
  Long paperId, marks, categoryId;
  String paperTitle;
  /**
   * Parsed from string intent extras; scoring adds markPerQuest for each right answer and
   * subtracts negativeMarks for each wrong one, while paperMarks is only passed on to the
   * subscription screen.
   */
  Double paperMarks, negativeMarks, markPerQuest;
  Double totalMarks = 0.0;
  /**
   * Question id to the id of its option flagged isAnswer, filled while parsing. If a question
   * flags more than one option, the last one parsed wins because put overwrites; its size is the
   * base from which unanswered questions are counted.
   */
  HashMap<Long, Long> ansQuestMap = new HashMap();
  Questions questBean;
  QuestionOptions questionOptionsBean;
  JSONObject resultJsonObj;
  /**
   * Question id to total milliseconds spent on it across visits; each new interval is added to
   * what the id already holds. It reaches the result screen as a Serializable extra.
   */
  HashMap<Long, Long> timeMap = new HashMap();
  /**
   * examStartTime is taken when the countdown starts; examEndTime is set at manual submit and
   * again when the upload succeeds, and the difference becomes examTotalTime.
   */
  long examStartTime, examEndTime;
  /**
   * Exam length in seconds: the countdown runs for paperTime * 1000 ms, so 1800 gives 30 minutes.
   */
  Long paperTime;
  String SUBSCRIBE = "subscribe";
  /**
   * Replaced by the ViewPagerAdapter constructor with the same list object as questList, so both
   * names index the same questions; timing code uses this one with the pager's current item.
   */
  ArrayList<Questions> adptQuestList = new ArrayList<Questions>();
  /**
   * Score tallies kept as doubles for the SaveAnswers setters and result extras; scoring only
   * increments them, so they must start at zero for each scoring pass.
   */
  Double correct = 0.0, inCorrect = 0.0, unSolved = 0.0;
  SharedPreferences prefs;
  /**
   * startTime is when the question now on screen began to be timed; endTime and totalTime are
   * scratch values for one interval and go back to 0 after each charge.
   */
  long startTime = 0, endTime = 0, totalTime = 0;
  /**
   * Text view inside the subscribe dialog that receives the offer amount from a status 300 reply.
   */
  TextView tvRate;

  /**
   * Sets up the screen, dialogs and listeners, reads the paper settings from the intent, then
   * starts loading questions if a network is available. Everything after super.onCreate sits in
   * one try, so a failure at any step leaves the later setup undone and only shows a toast.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Window features and the fullscreen flag are requested before super.onCreate and
    // setContentView, because the platform rejects requestFeature once content has been added.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.question_screen);
      tvJumpTo = findViewById(R.id.tvJumpTo);
      // Keeps the soft keyboard hidden; the exam pages take only radio taps and button clicks.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      questionViewPager = findViewById(R.id.questionViewPager);
      tvQuestionNum = findViewById(R.id.tvQuestionNum);
      // consume all touches so questions can't be swiped
      questionViewPager.setOnTouchListener(new View.OnTouchListener() {
        // Because the pager sees no gestures, pages change only through setCurrentItem calls from
        // the page buttons and the jump grid.
        public boolean onTouch(View arg0, MotionEvent arg1) {
          return true;
        }
      });

      ivEndExam = findViewById(R.id.ivEndExam);
      ivEndExam.setOnClickListener(this);
      tvTestName = findViewById(R.id.tvTestName);
      tvTimer = findViewById(R.id.tvTimer);
      visitedMap = new HashMap<Long, String>();
      answerMap = new HashMap<Long, Long>();
      markedMap = new HashMap<Long, String>();
      tvJumpTo.setOnClickListener(this);
      jumpDialog = new Dialog(this);
      jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      jumpDialog.setContentView(R.layout.jump_to_question);
      jumpDialog.setCancelable(true);
      jumpGrid = (GridView) jumpDialog.findViewById(R.id.jumpGrid);
      // Grid cell position equals pager index, because JumpViewAdapter is built on questList in
      // the same order, so a tap moves straight to that question.
      jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The current item is read before moving so the elapsed time is charged to the question
          // being left, not to the one jumped to.
          int left = questionViewPager.getCurrentItem();
          questionViewPager.setCurrentItem(position);
          visitedMap.put(questList.get(position).getIdQuestions(), "Visited");
          jumpDialog.dismiss();
          // The counter is 1-based: tapping the cell at position 4 shows "5/N", N being the
          // question count.
          tvQuestionNum.setText(String.valueOf(position + 1) + "/" + String.valueOf(questList.size()));
          endTime = Calendar.getInstance().getTimeInMillis();
          int totalques = questList.size();
          // Example: startTime 10000 and now 25000 give 15000 ms; if the left question already
          // held 5000, timeMap stores 20000 for it.
          totalTime = endTime - startTime;
          if (timeMap.containsKey(adptQuestList.get(left).getIdQuestions())) {
            long presenttime = timeMap.get(adptQuestList.get(left).getIdQuestions());
            long addedTime = totalTime + presenttime;
            timeMap.put(adptQuestList.get(left).getIdQuestions(), addedTime);
          } else {
            timeMap.put(adptQuestList.get(left).getIdQuestions(), totalTime);
          }
          // Restarting startTime here begins the destination question's interval; a stale value
          // would charge this interval again on the next move.
          startTime = 0;
          startTime = Calendar.getInstance().getTimeInMillis();
          endTime = 0;
          totalTime = 0;

        }
      });
      questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);
      exitDialog = new Dialog(this);
      exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      exitDialog.setContentView(R.layout.instructions_dialog);
      exitDialog.setCancelable(true);
      // Exit dialog buttons route to onClick: tvExit finishes the activity without submitting,
      // tvCancel just closes the dialog.
      TextView tvExit = (TextView) exitDialog.findViewById(R.id.tvExit);
      TextView tvCancel = (TextView) exitDialog.findViewById(R.id.tvCancel);
      tvExit.setOnClickListener(this);
      tvCancel.setOnClickListener(this);
      // All paper settings arrive as strings and are parsed here; a missing or non-numeric extra
      // throws, the catch below shows a toast, and the question load is never started.
      paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
      paperTitle = getIntent().getStringExtra("paperName");
      paperMarks = Double.valueOf(getIntent().getStringExtra("paperMarks"));
      paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
      negativeMarks = Double.valueOf(getIntent().getStringExtra("negativeMarks"));
      markPerQuest = Double.valueOf(getIntent().getStringExtra("markPerQuest"));

      endExamDialog = new Dialog(this);
      endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      endExamDialog.setContentView(R.layout.end_exam_dialog);
      endExamDialog.setCancelable(true);
      // Submit and cancel in the end exam dialog route to onClick, where tvSubmitExam starts
      // scoring and upload.
      TextView tvSubmitExam = (TextView) endExamDialog.findViewById(R.id.tvSubmitExam);
      TextView tvCancelSubmit = (TextView) endExamDialog.findViewById(R.id.tvCancelSubmit);
      tvSubmitExam.setOnClickListener(this);
      tvCancelSubmit.setOnClickListener(this);
      //subscribe
      subscribeDialog = new Dialog(this);
      subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      subscribeDialog.setContentView(R.layout.subscribe_dialog);
      // Not cancelable, so the user must pick Subscribe or Not now; both choices finish this
      // activity.
      subscribeDialog.setCancelable(false);

      tvRate = (TextView) subscribeDialog.findViewById(R.id.tvRate);
      TextView tvSubscribe = (TextView) subscribeDialog.findViewById(R.id.tvSuscribe);
      TextView tvNotNow = (TextView) subscribeDialog.findViewById(R.id.tvNotNow);
      tvSubscribe.setOnClickListener(this);
      tvNotNow.setOnClickListener(this);

      tvTestName.setText(paperTitle);
      // Without a network the activity closes at once; with one, prefs is loaded here and later
      // read again for the user id.
      if (UrlConstants.haveNetworkConnection(this)) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The user id defaults to -1 when none is stored, and that value is placed in the query as
        // is.
        getAllQuestions(this, prefs.getLong("user_id", -1), paperId);
      } else {
        Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Back does not leave directly; it opens the exit dialog, whose Exit button finishes without
   * submitting answers.
   */
  @Override
  public void onBackPressed() {
    exitDialog.show();
  }

  @Override
  protected void onDestroy() {
    // a finished test must not be submitted again by its countdown
    if (timer != null) timer.cancel();
    super.onDestroy();
  }

  /**
   * One click handler for the end exam view, the jump button and every dialog button, matched by
   * view id; each branch catches its own failure and shows a generic toast.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvJumpTo:
        try {
          jumpDialog.show();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.tvCancel:
        try {
          exitDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      // Declining the subscription closes the exam screen, since the 300 branch that opens this
      // dialog builds no question pages.
      case R.id.tvNotNow:
        try {
          subscribeDialog.dismiss();
          finish();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.tvExit:
        try {
          exitDialog.dismiss();
          finish();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.ivEndExam:
        try {
          endExamDialog.show();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }

        break;
      case R.id.tvCancelSubmit:
        try {
          endExamDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      // Manual submit needs a network; without one only a toast is shown and the answers stay in
      // place for another try.
      case R.id.tvSubmitExam:
        try {
          endExamDialog.dismiss();
          if (UrlConstants.haveNetworkConnection(this)) {

            // The question on screen is charged its final interval before scoring, so time spent
            // on the last viewed question reaches timeMap.
            endTime = Calendar.getInstance().getTimeInMillis();
            int totalques = questList.size();
            totalTime = endTime - startTime;
            if (timeMap.containsKey(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions())) {
              long presenttime = timeMap.get(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions());
              long addedTime = totalTime + presenttime;
              timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), addedTime);
            } else {
              timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), totalTime);
            }
            startTime = 0;
            startTime = Calendar.getInstance().getTimeInMillis();
            endTime = 0;
            totalTime = 0;
            // The payload carries the user id, paper id, each answered question with its option,
            // and the locally computed counts and marks.
            SaveAnswers answers = new SaveAnswers();
            ArrayList<SaveAnswersOptions> ansOptionsArrayList = new ArrayList<>();
            // One SaveAnswersOptions per answerMap entry, in HashMap iteration order rather than
            // question order; unanswered questions are not sent.
            Iterator answersItero = answerMap.entrySet().iterator();
            while (answersItero.hasNext()) {
              SaveAnswersOptions answersBean = new SaveAnswersOptions();
              Map.Entry pair = (Map.Entry) answersItero.next();
              answersBean.setqId((Long) pair.getKey());
              answersBean.setOptId((Long) pair.getValue());
              ansOptionsArrayList.add(answersBean);
            }

            // The user id is read again from preferences here, -1 when absent.
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            answers.setmUserId(prefs.getLong("user_id", -1));
            answers.setAnswers(ansOptionsArrayList);
            answers.setExamPaperId(paperId);


            // Scoring walks only answered questions that have a known correct option. Example with
            // markPerQuest 2 and negativeMarks 0.5: three right and one wrong give totalMarks 6 -
            // 0.5 = 5.5, correct 3, inCorrect 1. An answer to a question absent from ansQuestMap
            // counts as neither.
            Iterator iterator = answerMap.entrySet().iterator();
            while (iterator.hasNext()) {
              Map.Entry pair = (Map.Entry) iterator.next();
              if (ansQuestMap.containsKey(pair.getKey())) {
                if (answerMap.get(pair.getKey()).equals(ansQuestMap.get(pair.getKey()))) {
                  correct++;
                  totalMarks = totalMarks + markPerQuest;
                  System.out.println("correctMark" + correct + "total" + totalMarks);
                } else {
                  inCorrect++;
                  totalMarks = totalMarks - negativeMarks;
                  System.out.println("IncorrectMark" + inCorrect + "tatal" + totalMarks);
                  // On a wrong answer this copies the chosen option id onto every answered
                  // question in questList as attemptedOptionId; the list later goes to the result
                  // screen through UrlConstants.questionsArrayList. Repeating it for each wrong
                  // answer gives the same outcome.
                  for (int i = 0; i < questList.size(); i++) {
                    if (answerMap.containsKey(questList.get(i).getIdQuestions())) {
                      Iterator iterator1 = answerMap.entrySet().iterator();
                      while (iterator1.hasNext()) {
                        Map.Entry pair1 = (Map.Entry) iterator1.next();
                        if (questList.get(i).getIdQuestions().equals(pair1.getKey())) {
                          questList.get(i).setAttemptedOptionId((Long) pair1.getValue());
                        }
                      }
                    }
                  }
                }
              }
            }
            // Unsolved is the number of questions with a known correct option minus the number
            // answered: 25 and 18 give 7.0.
            unSolved = (double) (ansQuestMap.size() - answerMap.size());
            answers.setIncorrectCount(inCorrect);
            answers.setMarks(totalMarks);
            answers.setUnsolvedCount(unSolved);
            answers.setCorrectCount(correct);
            examEndTime = Calendar.getInstance().getTimeInMillis();
            // Cancelling the countdown before the upload stops onFinish from scoring and sending
            // the same answers a second time.
            timer.cancel();
            // The upload runs in an AsyncTask; the result screen opens from its onPostExecute only
            // when the server replies with status 200.
            new SaveAllAnswers(this, answers).execute();
          } else {
            // Without a network nothing is scored and the dialog is already closed, so End Exam
            // can be pressed again.
            Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.tvSuscribe:
        try {
          subscribeDialog.dismiss();
          // Paper details are passed as strings; categoryId comes from the 300 reply, and
          // String.valueOf on a null Long gives the text null.
          intent = new Intent(this, ActivitySubcriberDetails.class);
          intent.putExtra("paperId", String.valueOf(paperId));
          intent.putExtra("paperName", paperTitle);
          intent.putExtra("paperTime", String.valueOf(paperTime));
          intent.putExtra("paperMarks", String.valueOf(paperMarks));
          intent.putExtra("categoryId", String.valueOf(categoryId));
          startActivity(intent);
          // finish follows startActivity so the exam screen is not left on the back stack behind
          // the subscription screen.
          finish();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  /**
   * Loads the question list with a GET through the networking library behind a blocking progress
   * dialog; the callback builds questList, the pager, the jump grid and the countdown, or fills
   * and opens the subscribe dialog for status 300.
   */
  private void getAllQuestions(Activity activity, Long userId, Long examPaperId) {
    // API 21 and above gets a Material dialog theme; older versions use the default ProgressDialog
    // style.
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
    Log.e("api name>>", UrlConstants.URL_QUESTION_LIST + "/?path=" + examPaperId + "&userid=" + userId);
    // The query is URL_QUESTION_LIST plus /?path= with the paper id and &userid= with the user id,
    // the same URL GetAllQuestions builds.
    AndroidNetworking.get(UrlConstants.URL_QUESTION_LIST + "/?path=" + examPaperId + "&userid=" + userId)
            .addHeaders("Content-type", "application/json")
            .setTag("test")
            .setPriority(Priority.LOW)
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
              @Override
              public void onResponse(JSONObject response) {
                try {
                  progressDialog.dismiss();
                  // status is read as text, so the switch matches "200" or "300" whether the
                  // server sends a number or a string, since JSONObject.getString converts
                  // numbers. A missing status or message throws JSONException, which is only
                  // logged after the dialog is already dismissed.
                  String status = response.getString("status");
                  String message = response.getString("message");

                  switch (status) {
                    case "200":
                      // Every question key read below is required; one missing key aborts parsing
                      // through the JSONException catch, leaving no pager and no timer.
                      questArray = response.getJSONArray("result");
                      questList = new ArrayList<>();
                      if (questArray.length() > 0) {
                        JSONObject object;
                        for (int i = 0; i < questArray.length(); i++) {
                          questBean = new Questions();
                          object = questArray.getJSONObject(i);
                          questBean.setQuestionImage(object.getString("questionImage"));
                          questBean.setQuestionType(object.getString("questionType"));
                          questBean.setIdQuestions(object.getLong("idQuestions"));
                          questBean.setQuestion(object.getString("question"));
                          questBean.setMark(object.getLong("mark"));
                          questBean.setQuestionActivestatus(object.getBoolean("questionActivestatus"));
                          // A fresh option list per question keeps each bean's options separate; a
                          // question with an empty options array never gets setOptions called.
                          qOptionList = new ArrayList<>();
                          JSONArray arrayOptArray = object.getJSONArray("options");
                          qOptionList = new ArrayList<>();
                          for (int j = 0; j < arrayOptArray.length(); j++) {
                            questionOptionsBean = new QuestionOptions();
                            JSONObject subObject = arrayOptArray.getJSONObject(j);
                            questionOptionsBean.setIdQuestionOption(subObject.getLong("idQuestionOption"));
                            questionOptionsBean.setOption(subObject.getString("option"));
                            questionOptionsBean.setAnswer(subObject.getBoolean("isAnswer"));
                            // Correct option ids are collected here for local scoring at submit;
                            // each option's isAnswer flag is also kept on its bean.
                            if (subObject.getBoolean("isAnswer")) {
                              ansQuestMap.put(object.getLong("idQuestions"), subObject.getLong("idQuestionOption"));
                            }

                            questionOptionsBean.setOptionType(subObject.getString("optionType"));
                            questionOptionsBean.setOptionImage(subObject.getString("optionImage"));
                            qOptionList.add(questionOptionsBean);
                            questBean.setOptions(qOptionList);
                          }

                          questList.add(questBean);
                        }
                        // Setup order: startTime begins the first question's interval, the adapter
                        // rebinds adptQuestList, and the first question enters visitedMap before
                        // the grid is built on the same list.
                        if (questList.size() > 0) {
                          System.out.println("number of quest questList = " + questList.size());
                          adapter = new ViewPagerAdapter(OldModelOnlineTest.this, questList);
                          startTime = Calendar.getInstance().getTimeInMillis();
                          System.out.println("time started here ");
                          questionViewPager.setAdapter(adapter);
                          questionViewPager.setCurrentItem(0);
                          visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                          // The offscreen limit equals the question count, so every page stays
                          // instantiated and each page's radio selection survives navigation
                          // instead of being rebuilt empty.
                          questionViewPager.setOffscreenPageLimit(questList.size());
                          jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));
                          examStartTime = Calendar.getInstance().getTimeInMillis();
                          // Counts down from paperTime seconds, firing onTick about every 1000 ms;
                          // paperTime 3600 gives a 3,600,000 ms run.
                          timer = new CountDownTimer(paperTime * 1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                              // Minutes and leftover seconds, not zero-padded: 125000 ms gives
                              // toMinutes 2 and 125 - 120 = 5 seconds, shown as " 2:5MM".
                              tvTimer.setText(String.format(" %d:%d",
                                      TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                      TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                              - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                                      + "MM");
                            }
                            // On expiry the End Exam steps run without the confirm dialog: charge
                            // the current question's time, build the payload, score and upload.
                            // There is no timer.cancel here because the countdown has already
                            // ended.
                            public void onFinish() {
                              tvTimer.setText("Time's up");
                              try {
                                // Without a network at expiry only a toast is shown; the answers
                                // remain and End Exam can still submit them.
                                if (UrlConstants.haveNetworkConnection(OldModelOnlineTest.this)) {

                                  endTime = Calendar.getInstance().getTimeInMillis();
                                  int totalques = questList.size();
                                  totalTime = endTime - startTime;
                                  if (timeMap.containsKey(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions())) {
                                    long presenttime = timeMap.get(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions());
                                    long addedTime = totalTime + presenttime;
                                    timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), addedTime);
                                  } else {
                                    timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), totalTime);
                                  }
                                  startTime = 0;
                                  startTime = Calendar.getInstance().getTimeInMillis();
                                  endTime = 0;
                                  totalTime = 0;
                                  SaveAnswers answers = new SaveAnswers();
                                  ArrayList<SaveAnswersOptions> ansOptionsArrayList = new ArrayList<>();
                                  Iterator answersItero = answerMap.entrySet().iterator();
                                  while (answersItero.hasNext()) {
                                    SaveAnswersOptions answersBean = new SaveAnswersOptions();
                                    Map.Entry pair = (Map.Entry) answersItero.next();
                                    answersBean.setqId((Long) pair.getKey());
                                    answersBean.setOptId((Long) pair.getValue());
                                    ansOptionsArrayList.add(answersBean);
                                  }

                                  prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                  answers.setmUserId(prefs.getLong("user_id", -1));
                                  answers.setAnswers(ansOptionsArrayList);
                                  answers.setExamPaperId(paperId);


                                  // Same scoring as End Exam: right answers add markPerQuest,
                                  // wrong ones subtract negativeMarks and copy the attempted
                                  // option ids into questList.
                                  Iterator iterator = answerMap.entrySet().iterator();
                                  while (iterator.hasNext()) {
                                    Map.Entry pair = (Map.Entry) iterator.next();
                                    if (ansQuestMap.containsKey(pair.getKey())) {
                                      if (answerMap.get(pair.getKey()).equals(ansQuestMap.get(pair.getKey()))) {
                                        correct++;
                                        totalMarks = totalMarks + markPerQuest;
                                      } else {
                                        inCorrect++;
                                        totalMarks = totalMarks - negativeMarks;
                                        for (int i = 0; i < questList.size(); i++) {
                                          if (answerMap.containsKey(questList.get(i).getIdQuestions())) {
                                            Iterator iterator1 = answerMap.entrySet().iterator();
                                            while (iterator1.hasNext()) {
                                              Map.Entry pair1 = (Map.Entry) iterator1.next();
                                              if (questList.get(i).getIdQuestions().equals(pair1.getKey())) {
                                                questList.get(i).setAttemptedOptionId((Long) pair1.getValue());
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                  // Same unanswered count as the manual path: questions with a
                                  // known correct option minus answered ones.
                                  unSolved = (double) (ansQuestMap.size() - answerMap.size());
                                  System.out.println("total sending " + totalMarks + " qans size " + ansQuestMap.size() + " Correct Answers " + correct + " inCorrect " + inCorrect + " not Solved " + unSolved);
                                  answers.setCorrectCount(correct);
                                  answers.setIncorrectCount(inCorrect);
                                  answers.setMarks(totalMarks);
                                  answers.setUnsolvedCount(unSolved);
                                  new SaveAllAnswers(OldModelOnlineTest.this, answers).execute();
                                } else {
                                  Toast.makeText(OldModelOnlineTest.this, "No Internet", Toast.LENGTH_LONG).show();
                                }
                              } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                              }
                            }

                          }.start();
                        } else {
                          Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                      } else {
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                      }
                      break;
                    // Status 300 means the paper needs a subscription, and result then carries
                    // categoryId and amount. JSONObject.NULL.equals(null) is true, so a JSON null
                    // result takes the toast branch.
                    case "300":
                      if (response.get("result").equals(null)) {
                        Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                      } else {
                        JSONObject object = response.getJSONObject("result");
                        categoryId = object.getLong("categoryId");
                        // The text is HTML so the offer title and amount render bold above the
                        // smaller prompt.
                        tvRate.setText(Html.fromHtml("<b>Offer of the day</b><br /><small>Please subscribe to access this paper</small><br /><b>Amount : " + object.getString("amount") + "</b>"));
                        subscribeDialog.show();
                      }
                      break;
                    // Any other status shows the server message, turning the message NO NETWORK
                    // into the same toast used elsewhere.
                    default:
                      if (message.equalsIgnoreCase("NO NETWORK")) {
                        Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                      } else {
                        Toast.makeText(activity, " " + message, Toast.LENGTH_LONG).show();
                      }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }

              }

              // A failed request dismisses the dialog and shows a toast; the activity stays open
              // with no pages and no timer.
              @Override
              public void onError(ANError anError) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Unable to process please try again later", Toast.LENGTH_LONG).show();
              }
            });

  }

  /**
   * Builds one page per question with its text or image, four option rows and the page's own
   * Clear, Mark, Previous and Next buttons, which act on the activity's shared maps and timing
   * fields.
   */
  private class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;

    /**
     * Assigns the activity's adptQuestList, so creating this adapter rebinds what all timing and
     * page code indexes.
     */
    public ViewPagerAdapter(Context context, ArrayList<Questions> newQuestList) {
      mContext = context;
      adptQuestList = newQuestList;
    }

    @Override
    public int getCount() {
      return adptQuestList.size();
    }

    /**
     * Besides the identity check, this refreshes the N/M counter from the pager's current item
     * each time the pager calls it. The page root is cast to LinearLayout, as in destroyItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
      tvQuestionNum.setText(String.valueOf(questionViewPager.getCurrentItem() + 1) + "/" + String.valueOf(adptQuestList.size()));
      return view == ((LinearLayout) object);
    }

    /**
     * Each listener captures position, so buttons on a page act on that page's question even
     * though all pages stay alive. A failure anywhere in the try skips container.addView, so that
     * page's view is never added, and only a toast is shown.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View itemView = LayoutInflater.from(mContext).inflate(R.layout.single_question, container, false);
      try {
        ImageView ivQuestionImg = itemView.findViewById(R.id.ivQuestionImg);
        TextView tvQuestion = itemView.findViewById(R.id.tvQuestion);
        tvQuestion.setText(adptQuestList.get(position).getQuestion());
        // The image is used only when questionType equals Image ignoring case; a JSON null read
        // through getString arrives as the text null and is rejected by the last check.
        if (adptQuestList.get(position).getQuestionType() != null &&
                !adptQuestList.get(position).getQuestionType().equals(null) &&
                !adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null")) {
          if (adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
            // Image URL is URL_IMAGE, the question's image value, then /image; Picasso shows the
            // logo placeholder until loading finishes.
            Picasso.with(OldModelOnlineTest.this).
                    load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").
                    placeholder(R.drawable.logo).
                    into(ivQuestionImg);
            ivQuestionImg.setVisibility(View.VISIBLE);
          }
        }


        // Tapping the question image opens ZoomImageActivity with the same URL used to load it.
        ivQuestionImg.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            intent = new Intent(OldModelOnlineTest.this, ZoomImageActivity.class);
            intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
            startActivity(intent);
          }
        });

        RadioButton rbOne = itemView.findViewById(R.id.rbOne);
        RadioButton rbTwo = itemView.findViewById(R.id.rbTwo);
        RadioButton rbThree = itemView.findViewById(R.id.rbThree);
        RadioButton rbFour = itemView.findViewById(R.id.rbFour);
        RelativeLayout rlOne = itemView.findViewById(R.id.rlOne);
        RelativeLayout rlTwo = itemView.findViewById(R.id.rlTwo);
        RelativeLayout rlThree = itemView.findViewById(R.id.rlThree);
        RelativeLayout rlFour = itemView.findViewById(R.id.rlFour);
        ImageView ivOne = itemView.findViewById(R.id.ivOne);
        ImageView ivTwo = itemView.findViewById(R.id.ivTwo);
        ImageView ivThree = itemView.findViewById(R.id.ivThree);
        ImageView ivFour = itemView.findViewById(R.id.ivFour);
        TextView tvOne = itemView.findViewById(R.id.tvOne);
        TextView tvTwo = itemView.findViewById(R.id.tvTwo);
        TextView tvThree = itemView.findViewById(R.id.tvThree);
        TextView tvFour = itemView.findViewById(R.id.tvFour);

        // The change listener only logs; the selection is read from getCheckedRadioButtonId when
        // Next is pressed, so a checked option is not an answer until then.
        final RadioGroupPlus mRadioGroupPlus = itemView.findViewById(R.id.radio_group_plus);
        mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
            Log.i("RadioGroupPlus", "onCheckedChanged:");
          }
        });


        //check for options or not

        rlOne.setVisibility(View.VISIBLE);
        // All four option rows are shown and indexes 0 to 3 are read directly; a question with
        // fewer than four options throws into the catch of instantiateItem.
        rlTwo.setVisibility(View.VISIBLE);
        rlThree.setVisibility(View.VISIBLE);
        rlFour.setVisibility(View.VISIBLE);

        // An empty option list skips both text and image setup, leaving the four rows as the
        // layout defines them.
        if (adptQuestList.get(position).getOptions().size() > 0) {
          // The first option's text decides for all four: the text null hides every option label,
          // as for image-only options.
          if (!adptQuestList.get(position).getOptions().get(0).getOption().equals("null")) {
            tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
            tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
            tvThree.setText(adptQuestList.get(position).getOptions().get(2).getOption());
            tvFour.setText(adptQuestList.get(position).getOptions().get(3).getOption());
          } else {
            tvOne.setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
            tvThree.setVisibility(View.GONE);
            tvFour.setVisibility(View.GONE);
          }

          // Likewise the first option's optionType decides whether all four option images are
          // loaded and shown.
          if (adptQuestList.get(position).getOptions().get(0).getOptionType()
                  .equalsIgnoreCase("image")) {
            ivOne.setVisibility(View.VISIBLE);
            Picasso.with(OldModelOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(0).getOptionImage() + "/image")
                    .placeholder(R.drawable.logo).into(ivOne);
            ivTwo.setVisibility(View.VISIBLE);
            Picasso.with(OldModelOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(1).getOptionImage() + "/image")
                    .placeholder(R.drawable.logo).into(ivTwo);
            ivThree.setVisibility(View.VISIBLE);
            Picasso.with(OldModelOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(2).getOptionImage() + "/image")
                    .placeholder(R.drawable.logo).into(ivThree);
            ivFour.setVisibility(View.VISIBLE);
            Picasso.with(OldModelOnlineTest.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(3).getOptionImage() + "/image")
                    .placeholder(R.drawable.logo).into(ivFour);
          }
        }


        // Each option image opens the zoom screen for its own option index on this page's
        // question.
        ivOne.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            intent = new Intent(OldModelOnlineTest.this, ZoomImageActivity.class);
            intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(0).getOptionImage() + "/image");
            startActivity(intent);
          }
        });

        ivTwo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            intent = new Intent(OldModelOnlineTest.this, ZoomImageActivity.class);
            intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(1).getOptionImage() + "/image");
            startActivity(intent);
          }
        });

        ivThree.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            intent = new Intent(OldModelOnlineTest.this, ZoomImageActivity.class);
            intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(2).getOptionImage() + "/image");
            startActivity(intent);
          }
        });

        ivFour.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            intent = new Intent(OldModelOnlineTest.this, ZoomImageActivity.class);
            intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position)
                    .getOptions().get(3).getOptionImage() + "/image");
            startActivity(intent);
          }
        });
        // These fields are overwritten by each page as it is built, so afterwards they hold the
        // last built page's views; the listeners below are attached to this page's views before
        // that happens.
        ivNext = itemView.findViewById(R.id.ivNext);
        ivPrevious = itemView.findViewById(R.id.ivPrevious);
        ivClear = itemView.findViewById(R.id.ivClear);
        ivMarkForReview = itemView.findViewById(R.id.ivMarkReview);
        // Clear removes only a saved answer: if this question is in answerMap the radio group is
        // unchecked and the entry dropped, otherwise nothing changes and the user is told to save
        // with Next.
        ivClear.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (answerMap.keySet().contains(adptQuestList.get(position).getIdQuestions())) {
              mRadioGroupPlus.clearCheck();
              answerMap.remove(adptQuestList.get(position).getIdQuestions());
              showCustomAlert("Answer Cleared");
            } else {
              showCustomAlert("You can't clear unsaved answer, click next to save answer.");
            }
          }
        });
        // Mark for review marks this question and advances, charging its time. On the last
        // question it only refreshes the counter, so that question is not marked and no time is
        // charged.
        ivMarkForReview.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int nextQuestNum = questionViewPager.getCurrentItem() + 1;
            if (questList.size() == nextQuestNum) {
              tvQuestionNum.setText(String.valueOf(questList.size()) + "/"
                      + String.valueOf(adptQuestList.size()));
            } else {
              markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
              questionViewPager.setCurrentItem(nextQuestNum);
              tvQuestionNum.setText(String.valueOf(nextQuestNum + 1) + "/"
                      + String.valueOf(adptQuestList.size()));

              endTime = Calendar.getInstance().getTimeInMillis();
              int totalques = questList.size();
              totalTime = endTime - startTime;
              if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                long addedTime = totalTime + presenttime;
                timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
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

        // Next saves the checked option for this question, then, except on the last page, advances
        // and charges the elapsed time to this question. With nothing checked it only shows an
        // alert and stays.
        ivNext.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // presentPos is the 1-based number of the current question; equality with the list
            // size means this is the last page.
            int presentPos = questionViewPager.getCurrentItem() + 1;
            if (questList.size() == presentPos) {
              tvQuestionNum.setText(String.valueOf(questList.size()) + "/"
                      + String.valueOf(adptQuestList.size()));
              // On the last page an answer is saved but the page does not move and no time is
              // charged; the submit paths charge that final interval.
              if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                showCustomAlert("Last answer saved please click to End Exam");
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(0).getIdQuestionOption());
              } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                showCustomAlert("This is last question please click to end exam");
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(1).getIdQuestionOption());
              } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                showCustomAlert("This is last question please click to end exam");
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(2).getIdQuestionOption());
              } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                showCustomAlert("This is last question please click to end exam");
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(3).getIdQuestionOption());
              } else {
                showCustomAlert("Answer Not selected");
              }
            } else {
              // Radio ids map to option indexes: rbOne to 0, rbTwo to 1, rbThree to 2, rbFour to
              // 3. Each branch repeats the same save, move and time charge.
              if (R.id.rbOne == mRadioGroupPlus.getCheckedRadioButtonId()) {
                tvQuestionNum.setText(String.valueOf(presentPos + 1) + "/"
                        + String.valueOf(adptQuestList.size()));
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(0).getIdQuestionOption());
                questionViewPager.setCurrentItem(presentPos);
                endTime = Calendar.getInstance().getTimeInMillis();
                int totalques = questList.size();
                totalTime = endTime - startTime;
                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                  long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                  long addedTime = totalTime + presenttime;
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
                } else {
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                }
                startTime = 0;
                startTime = Calendar.getInstance().getTimeInMillis();
                endTime = 0;
                totalTime = 0;
              } else if (R.id.rbTwo == mRadioGroupPlus.getCheckedRadioButtonId()) {
                tvQuestionNum.setText(String.valueOf(presentPos + 1) + "/"
                        + String.valueOf(adptQuestList.size()));
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(1).getIdQuestionOption());
                questionViewPager.setCurrentItem(presentPos);
                endTime = Calendar.getInstance().getTimeInMillis();
                int totalques = questList.size();
                totalTime = endTime - startTime;
                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                  long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                  long addedTime = totalTime + presenttime;
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
                } else {
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                }
                startTime = 0;
                startTime = Calendar.getInstance().getTimeInMillis();
                endTime = 0;
                totalTime = 0;
              } else if (R.id.rbThree == mRadioGroupPlus.getCheckedRadioButtonId()) {
                tvQuestionNum.setText(String.valueOf(presentPos + 1) + "/"
                        + String.valueOf(adptQuestList.size()));
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(2).getIdQuestionOption());
                questionViewPager.setCurrentItem(presentPos);
                endTime = Calendar.getInstance().getTimeInMillis();
                int totalques = questList.size();
                totalTime = endTime - startTime;
                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                  long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                  long addedTime = totalTime + presenttime;
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
                } else {
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
                }
                startTime = 0;
                startTime = Calendar.getInstance().getTimeInMillis();
                endTime = 0;
                totalTime = 0;
              } else if (R.id.rbFour == mRadioGroupPlus.getCheckedRadioButtonId()) {
                tvQuestionNum.setText(String.valueOf(presentPos + 1) + "/"
                        + String.valueOf(adptQuestList.size()));
                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.
                        get(position).getOptions().get(3).getIdQuestionOption());
                questionViewPager.setCurrentItem(presentPos);
                endTime = Calendar.getInstance().getTimeInMillis();
                int totalques = questList.size();
                totalTime = endTime - startTime;
                if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                  long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                  long addedTime = totalTime + presenttime;
                  timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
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

        // Previous charges the elapsed time to this question before stepping back; on the first
        // page it only shows an alert.
        ivPrevious.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int preQuestNum = questionViewPager.getCurrentItem();
            if (preQuestNum == 0) {
              showCustomAlert("This is the first question");
            } else {
              endTime = Calendar.getInstance().getTimeInMillis();
              int totalques = questList.size();
              totalTime = endTime - startTime;
              if (timeMap.containsKey(adptQuestList.get(position).getIdQuestions())) {
                long presenttime = timeMap.get(adptQuestList.get(position).getIdQuestions());
                long addedTime = totalTime + presenttime;
                System.out.println("P. Ex solved time is " + addedTime);
                timeMap.put(adptQuestList.get(position).getIdQuestions(), addedTime);
              } else {
                System.out.println("P.new solved time is " + totalTime);
                timeMap.put(adptQuestList.get(position).getIdQuestions(), totalTime);
              }
              startTime = 0;
              startTime = Calendar.getInstance().getTimeInMillis();
              endTime = 0;
              totalTime = 0;
              // After moving back, preQuestNum is the 1-based number of the new page: leaving item
              // 4 shows "4/N" for item 3.
              questionViewPager.setCurrentItem(preQuestNum - 1);
              tvQuestionNum.setText(String.valueOf(preQuestNum) + "/"
                      + String.valueOf(adptQuestList.size()));
            }
          }
        });
        // The page joins the container only after all of its setup has succeeded.
        container.addView(itemView);
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
      }
      return itemView;
    }

    /**
     * Shows a short toast built from the custom_alert layout with the given text, pinned near the
     * top with a 48 pixel x and y offset.
     */
    private void showCustomAlert(String message) {
      Context context = getApplicationContext();
      LayoutInflater inflater = getLayoutInflater();
      @SuppressLint("InflateParams") View customToastroot = inflater.inflate(R.layout.custom_alert, null);
      TextView tvToast = customToastroot.findViewById(R.id.tvToast);
      tvToast.setText(message);
      Toast customtoast = new Toast(context);
      customtoast.setView(customToastroot);
      customtoast.setGravity(Gravity.TOP, 48, 48);
      customtoast.setDuration(Toast.LENGTH_SHORT);
      customtoast.show();
    }

    /**
     * Removes the page view, cast to LinearLayout as in isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((LinearLayout) object);
    }
  }

  /**
   * Backs the jump grid with one numbered cell per question, coloured from the activity's maps and
   * the pager's current item.
   */
  private class JumpViewAdapter extends BaseAdapter {
    private Activity mContext;
    LayoutInflater inflater;
    ArrayList<Questions> adptAllQuest;

    public JumpViewAdapter(Activity activity, ArrayList<Questions> listOfQuestions) {
      mContext = activity;
      adptAllQuest = listOfQuestions;
    }

    @Override
    public int getCount() {
      return adptAllQuest.size();
    }

    /**
     * The grid's click handler works from position alone, so these return placeholders.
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
     * A new cell is inflated on every call without reusing convertView, so each drawing reads the
     * maps afresh. Colour priority is answered, then marked, then current page, then visited, else
     * white; an answered question keeps the answered colour even when marked or current.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
      View itemView;
      inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      itemView = inflater.inflate(R.layout.jump_grid_item, parent, false);
      try {
        TextView textView = itemView.findViewById(R.id.tvQuestion);
        textView.setText(String.valueOf(position + 1));
        if (answerMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
          textView.setBackgroundColor(getResources().getColor(R.color.colorQuesAnswered));
        } else if (markedMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
          textView.setBackgroundColor(getResources().getColor(R.color.colorQuesMarked));
        } else if (questionViewPager.getCurrentItem() == position) {
          textView.setBackgroundColor(getResources().getColor(R.color.colorQuesCurrent));
        } else if (visitedMap.containsKey(adptAllQuest.get(position).getIdQuestions())) {
          textView.setBackgroundColor(getResources().getColor(R.color.colorQuesVisited));
        } else {
          textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
      }
      return itemView;
    }
  }

  /**
   * Posts the answer payload with Apache HttpClient off the main thread and returns a result
   * string: success, the server message for status 300, NO NETWORK, or a retry text. onPostExecute
   * then opens the result screen, closes the exam, or keeps it open for another End Exam.
   */
  private class SaveAllAnswers extends AsyncTask<String, String, String> {
    JSONObject resultJson;
    SaveAnswers answers;
    Activity activity;
    String errorMessage;

    /**
     * Stores the activity and the payload built by one of the submit paths.
     */
    public SaveAllAnswers(OldModelOnlineTest oldModelOnlineTest, SaveAnswers aAnswers) {
      activity = oldModelOnlineTest;
      answers = aAnswers;
    }

    /**
     * Shows a non-cancelable progress dialog on the main thread before the upload, reusing the
     * shared progressDialog field.
     */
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
      // The network is checked again on the worker thread; without one the task returns NO
      // NETWORK, which closes the exam.
      if (UrlConstants.haveNetworkConnection(activity)) {
        try {
          DefaultHttpClient client = new DefaultHttpClient();
          // The body is the Gson serialisation of the SaveAnswers bean, posted with a JSON content
          // type to URL_ANSWER.
          HttpPost post = new HttpPost(UrlConstants.URL_ANSWER);
          Log.i("sending answer data ", new Gson().toJson(answers));
          post.setEntity(new StringEntity(new Gson().toJson(answers)));
          post.setHeader("Content-type", "application/json");
          // Send json data to server
          HttpResponse response = client.execute(post);
          // The whole reply body is read as text and parsed as one JSON object; a non-JSON body
          // throws JSONException.
          String result = EntityUtils.toString(response.getEntity());
          System.out.println("result of answers = " + result + " URL " + UrlConstants.URL_ANSWER);
          if (result != null) {
            resultJson = new JSONObject(result);
            int status = resultJson.getInt("status");
            // Only 200 counts as success. 300 returns the server message after showing it; any
            // other status leaves the switch and reaches the retry text below.
            switch (status) {
              case 200:
                return "success";
              case 300:
                questArray = null;
                errorMessage = resultJson.getString("message");
                // The toast is posted to the main thread because doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(activity, "Message : " + errorMessage, Toast.LENGTH_LONG).show();
                  }
                });
                return errorMessage;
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
              Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
          });

        }
        // Reached after any caught exception or an unmatched status; only the general Exception
        // branch also shows a toast.
        return "Please Try again later";
      } else {
        return "NO NETWORK";
      }
    }


    @Override
    protected void onPostExecute(String result) {
      // The dialog is dismissed before any branch so it does not stay up once the upload ends.
      progressDialog.dismiss();
      super.onPostExecute(result);
      try {
        // On success the counts, marks and times go to the result screen as strings, with timeMap
        // as a Serializable extra and questList through a static field. examEndTime is taken again
        // here, so examTotalTime includes the upload: start 1,000,000 and success at 1,900,000
        // give "900000".
        if (result.equalsIgnoreCase("success")) {
          System.out.println("result obj is " + resultJson.toString());
          examEndTime = Calendar.getInstance().getTimeInMillis();
          intent = new Intent(OldModelOnlineTest.this, ResultScreenForOldANDModelActivity.class);
          intent.putExtra("notAnswered", String.valueOf(unSolved));
          intent.putExtra("correctAnswered", String.valueOf(correct));
          intent.putExtra("answered", String.valueOf(answerMap.size()));
          intent.putExtra("wrongCount", String.valueOf(inCorrect));
          intent.putExtra("marks", String.valueOf(totalMarks));
          intent.putExtra("paperTitle", paperTitle);
          intent.putExtra("examTotalTime", String.valueOf(examEndTime - examStartTime));
          intent.putExtra("quetime", timeMap);
          intent.putExtra("fromOnlineTest", "oldmodel");
          UrlConstants.questionsArrayList = questList;
          Toast.makeText(OldModelOnlineTest.this, " " + resultJson.getString("message"), Toast.LENGTH_LONG).show();

          startActivity(intent);
          finish();
        } else if (result.equalsIgnoreCase("NO NETWORK")) {
          Toast.makeText(OldModelOnlineTest.this, result, Toast.LENGTH_LONG).show();
          finish();
        } else {
          // Any other result, whether a server message or the retry text, is shown as it is and
          // the exam stays open.
          Toast.makeText(OldModelOnlineTest.this, " " + result, Toast.LENGTH_LONG).show();
          // the answers stay for End Exam again, which scores them afresh
          correct = 0.0; inCorrect = 0.0; totalMarks = 0.0;
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Task-based load of the same question list: doInBackground fetches with Apache HttpClient and
   * keeps only the raw array or status, and onPostExecute performs the same parsing, pager, grid,
   * countdown and subscribe steps as the getAllQuestions callback.
   */
  private class GetAllQuestions extends AsyncTask<String, String, String> {
    JSONObject resultjson;
    Long uid, pId;
    Activity activity;

    /**
     * Keeps the activity, user id and paper id for the background request.
     */
    public GetAllQuestions(Activity activity, Long uid, Long id) {
      pId = id;
      this.uid = uid;
      this.activity = activity;
    }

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
    protected String doInBackground(String... strings) {
      if (UrlConstants.haveNetworkConnection(activity)) {
        try {
          DefaultHttpClient client = new DefaultHttpClient();
          // Same query URL as getAllQuestions: paper id as path and user id as userid.
          HttpGet httpGet = new HttpGet(UrlConstants.URL_QUESTION_LIST + "/?path=" + pId + "&userid=" + uid);
          httpGet.setHeader("Content-type", "application/json");
          HttpResponse response = client.execute(httpGet);
          String result = EntityUtils.toString(response.getEntity());

          System.out.println("result of questions = URL " + UrlConstants.URL_QUESTION_LIST + "/?path=" + pId + "&userid=" + uid);
          if (result != null) {
            resultjson = new JSONObject(result);
            // Here status is read as an int, so a status that cannot be read as a number throws
            // JSONException and ends in the retry text.
            int status = resultjson.getInt("status");
            switch (status) {
              case 200:
                questArray = resultjson.getJSONArray("result");
                return "success";
              case 300:
                // SUBSCRIBE stands for status 300; resultjson stays in the field so onPostExecute
                // can read categoryId and amount.
                return SUBSCRIBE;
              default:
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
              Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
          });

        }
        // Reached only after a caught exception, since every switch branch returns.
        return "Please Try again later";
      } else {
        return "NO NETWORK";
      }
    }

    /**
     * Runs on the main thread and repeats the getAllQuestions callback steps from the stored
     * questArray or resultjson.
     */
    @Override
    protected void onPostExecute(String result) {
      progressDialog.dismiss();
      super.onPostExecute(result);
      try {
        if (result.equalsIgnoreCase("success")) {
          JSONObject object;
          questList = new ArrayList<>();
          if (questArray.length() > 0) {
            for (int i = 0; i < questArray.length(); i++) {
              questBean = new Questions();
              object = questArray.getJSONObject(i);
              questBean.setQuestionImage(object.getString("questionImage"));
              questBean.setQuestionType(object.getString("questionType"));
              questBean.setIdQuestions(object.getLong("idQuestions"));
              questBean.setQuestion(object.getString("question"));
              questBean.setMark(object.getLong("mark"));
              questBean.setQuestionActivestatus(object.getBoolean("questionActivestatus"));
              qOptionList = new ArrayList<>();
              JSONArray arrayOptArray = object.getJSONArray("options");
              qOptionList = new ArrayList<>();
              for (int j = 0; j < arrayOptArray.length(); j++) {
                questionOptionsBean = new QuestionOptions();
                JSONObject subObject = arrayOptArray.getJSONObject(j);
                questionOptionsBean.setIdQuestionOption(subObject.getLong("idQuestionOption"));
                questionOptionsBean.setOption(subObject.getString("option"));
                questionOptionsBean.setAnswer(subObject.getBoolean("isAnswer"));
                if (subObject.getBoolean("isAnswer")) {
                  ansQuestMap.put(object.getLong("idQuestions"), subObject.getLong("idQuestionOption"));
                }
                questionOptionsBean.setOptionType(subObject.getString("optionType"));
                questionOptionsBean.setOptionImage(subObject.getString("optionImage"));
                qOptionList.add(questionOptionsBean);
                questBean.setOptions(qOptionList);
              }
              questList.add(questBean);
            }
            // Same order as the callback: startTime, adapter, first question visited, offscreen
            // limit, grid, then the countdown.
            if (questList.size() > 0) {
              System.out.println("number of quest questList = " + questList.size());
              adapter = new ViewPagerAdapter(OldModelOnlineTest.this, questList);
              startTime = Calendar.getInstance().getTimeInMillis();
              System.out.println("time started here ");
              questionViewPager.setAdapter(adapter);
              questionViewPager.setCurrentItem(0);
              visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
              questionViewPager.setOffscreenPageLimit(questList.size());
              jumpGrid.setAdapter(new JumpViewAdapter(activity, questList));
              examStartTime = Calendar.getInstance().getTimeInMillis();
              timer = new CountDownTimer(paperTime * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                  tvTimer.setText(String.format(" %d:%d",
                          TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                          TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                  - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                          + "MM");
                }

                // Same expiry submit as the callback version: charge the current question, build
                // the payload, score and upload.
                public void onFinish() {
                  tvTimer.setText("Time's up");
                  try {
                    if (UrlConstants.haveNetworkConnection(OldModelOnlineTest.this)) {

                      endTime = Calendar.getInstance().getTimeInMillis();
                      int totalques = questList.size();
                      totalTime = endTime - startTime;
                      if (timeMap.containsKey(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions())) {
                        long presenttime = timeMap.get(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions());
                        long addedTime = totalTime + presenttime;
                        timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), addedTime);
                      } else {
                        timeMap.put(adptQuestList.get(questionViewPager.getCurrentItem()).getIdQuestions(), totalTime);
                      }
                      startTime = 0;
                      startTime = Calendar.getInstance().getTimeInMillis();
                      endTime = 0;
                      totalTime = 0;
                      SaveAnswers answers = new SaveAnswers();
                      ArrayList<SaveAnswersOptions> ansOptionsArrayList = new ArrayList<>();
                      Iterator answersItero = answerMap.entrySet().iterator();
                      while (answersItero.hasNext()) {
                        SaveAnswersOptions answersBean = new SaveAnswersOptions();
                        Map.Entry pair = (Map.Entry) answersItero.next();
                        answersBean.setqId((Long) pair.getKey());
                        answersBean.setOptId((Long) pair.getValue());
                        ansOptionsArrayList.add(answersBean);
                      }

                      prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                      answers.setmUserId(prefs.getLong("user_id", -1));
                      answers.setAnswers(ansOptionsArrayList);
                      answers.setExamPaperId(paperId);


                      // Same scoring walk: right answers add markPerQuest and wrong ones subtract
                      // negativeMarks.
                      Iterator iterator = answerMap.entrySet().iterator();
                      while (iterator.hasNext()) {
                        Map.Entry pair = (Map.Entry) iterator.next();
                        if (ansQuestMap.containsKey(pair.getKey())) {
                          if (answerMap.get(pair.getKey()).equals(ansQuestMap.get(pair.getKey()))) {
                            correct++;
                            totalMarks = totalMarks + markPerQuest;
                          } else {
                            inCorrect++;
                            totalMarks = totalMarks - negativeMarks;
                            for (int i = 0; i < questList.size(); i++) {
                              if (answerMap.containsKey(questList.get(i).getIdQuestions())) {
                                Iterator iterator1 = answerMap.entrySet().iterator();
                                while (iterator1.hasNext()) {
                                  Map.Entry pair1 = (Map.Entry) iterator1.next();
                                  if (questList.get(i).getIdQuestions() == (Long) pair1.getKey()) {
                                    questList.get(i).setAttemptedOptionId((Long) pair1.getValue());
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                      // The counts stay in the activity fields so the result extras read the same
                      // values after the upload.
                      unSolved = (double) (ansQuestMap.size() - answerMap.size());
                      System.out.println("total sending " + totalMarks + " qans size " + ansQuestMap.size() + " Correct Answers " + correct + " inCorrect " + inCorrect + " not Solved " + unSolved);
                      answers.setCorrectCount(correct);
                      answers.setIncorrectCount(inCorrect);
                      answers.setMarks(totalMarks);
                      answers.setUnsolvedCount(unSolved);
                      new SaveAllAnswers(OldModelOnlineTest.this, answers).execute();
                    } else {
                      Toast.makeText(OldModelOnlineTest.this, "No Internet", Toast.LENGTH_LONG).show();
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OldModelOnlineTest.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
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
          // A JSON null result shows a toast; otherwise the offer amount fills the subscribe
          // dialog, which then stays until Subscribe or Not now.
          if (resultjson.get("result").equals(null)) {
            Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
          } else {
            JSONObject object = resultjson.getJSONObject("result");
            categoryId = object.getLong("categoryId");
            tvRate.setText(Html.fromHtml("<b>Offer of the day</b><br /><small>Please subscribe to access this paper</small><br /><b>Amount : " + object.getString("amount") + "</b>"));
            subscribeDialog.show();
          }
        } else if (result.equalsIgnoreCase("NO NETWORK")) {
          Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(activity, " " + result, Toast.LENGTH_LONG).show();
        }
      } catch (Exception e) {
        // Failures here are only logged; the progress dialog is already dismissed and the screen
        // stays without pages.
        e.printStackTrace();
      }
    }
  }
}
