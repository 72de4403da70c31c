/*
 * Runs a timed exam for one paper. onCreate reads the paper's id, title, marks, time and type from
 * string intent extras, builds the dialogs and starts GetAllQuestions, whose reply becomes
 * questList, a ViewPager with one page per question, a jump grid and a CountDownTimer. Each page's
 * Next button stores the checked option in answerMap, which maps question id to option id, while
 * markedMap and visitedMap hold review flags and visits that only colour the jump grid.
 * Submitting, from the end-exam dialog or when the timer of a Repeatative or TrueOrFalse paper
 * runs out, copies answerMap into a SaveAnswers bean that SaveAllAnswers posts as JSON. The tasks
 * and the page listeners share activity fields such as progressDialog, questArray and questList,
 * so each task writes them in doInBackground before its onPostExecute and later clicks read them.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.annotation.Nullable;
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
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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
 * Acts as the click listener for its own end-exam and jump buttons and for the buttons inside the
 * exit, end-exam and subscribe dialogs, so one onClick switch handles all of them by view id.
 */
public class QuestionScreen extends AppCompatActivity implements View.OnClickListener{
    ViewPager questionViewPager;
    /**
     * Raw "result" array of question objects, written off the UI thread by GetAllQuestions on
     * status 200 or by SaveAllAnswers on status 300 for Repeatative papers, then parsed into
     * questList in the matching onPostExecute.
     */
    JSONArray questArray;
    Intent intent;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    ViewPagerAdapter adapter;
    FloatingActionButton tvJumpTo;
    TextView ivEndExam;
    CountDownTimer timer;
    /**
     * Parsed questions in server order; a page index, a jump-grid cell index and a list index all
     * name the same question, because both adapters are built from this list.
     */
    ArrayList<Questions> questList;
    Questions questBean;
    QuestionOptions questionOptionsBean;
    ArrayList<QuestionOptions> qOptionList;
    ImageView ivNext,ivPrevious,ivClear,ivMarkForReview;
    /**
     * The "result" object of a successful submit, read in the TrueOrFalse branch for "count" and
     * "marks"; it is not assigned when the server sends a JSON null there.
     */
    JSONObject resultJsonObj;
    /**
     * paperTime is a count of seconds, since the timer multiplies it by 1000. categoryId is set
     * only from a status-300 question reply and is then passed on by the subscribe button.
     * correctAnswers, wrongAnswers, notSolved and marks are filled only after a successful
     * TrueOrFalse submit.
     */
    Long paperId,paperTime,paperMarks,categoryId,correctAnswers,wrongAnswers,notSolved,marks;
    /**
     * REPEAT, TOFERROR and SUBSCRIBE are result codes returned by doInBackground and matched with
     * equalsIgnoreCase in onPostExecute, alongside the literal strings "success" and "NO NETWORK";
     * any other returned string is shown to the user as a message.
     */
    String paperTitle,paperType,REPEAT = "repeat",TOFERROR= "toferror",SUBSCRIBE = "subscribe";
    /**
     * answerMap maps question id to chosen option id: only a Next tap adds an entry, a Clear tap
     * removes one, and a submit sends exactly its entries, so a question with no entry goes as
     * unanswered. markedMap and visitedMap are read only through containsKey, so their string
     * values carry no meaning.
     */
    HashMap<Long,Long> answerMap;HashMap<Long,String> markedMap;HashMap<Long,String> visitedMap;
    TextView tvTimer, tvTestName, tvRate;
    /**
     * Each dialog is built once in onCreate and then only shown or dismissed. subscribeDialog is
     * not cancelable, so it closes only through its two buttons.
     */
    Dialog jumpDialog,exitDialog,endExamDialog,subscribeDialog;
    GridView jumpGrid;
    /**
     * The orientation, title and fullscreen requests come before setContentView, because Android
     * refuses a window feature request once content has been added. Everything after
     * super.onCreate sits in one try, so a missing or non-numeric extra, which makes Long.valueOf
     * throw NumberFormatException, ends in a toast while the activity stays open with no
     * questions.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.question_screen);
            tvJumpTo  = (FloatingActionButton)findViewById(R.id.tvJumpTo);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            questionViewPager = (ViewPager)findViewById(R.id.questionViewPager);
            // swiping is disabled, pages change only through the navigation buttons
            questionViewPager.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ivEndExam = (TextView) findViewById(R.id.ivEndExam);
            ivEndExam.setOnClickListener(this);
            tvTestName = (TextView)findViewById(R.id.tvTestName);
            tvTimer = (TextView)findViewById(R.id.tvTimer);
            // The three maps start empty for each activity instance and are filled only by the
            // page buttons, the jump grid and the first question load.
            visitedMap = new HashMap<>();
            answerMap = new HashMap<>();
            markedMap = new HashMap<>();
            tvJumpTo.setOnClickListener(this);
            jumpDialog = new Dialog(QuestionScreen.this);
            jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jumpDialog.setContentView(R.layout.jump_to_question);
            jumpDialog.setCancelable(true);
            jumpGrid = (GridView)jumpDialog.findViewById(R.id.jumpGrid);
            // A grid cell's position equals the page index, because the grid and pager adapters
            // are both built from questList, and the cell's question is recorded as visited before
            // the dialog closes. The grid has no adapter until GetAllQuestions succeeds, so
            // questList is already set when a cell can be tapped.
            jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionViewPager.setCurrentItem(position);
                    visitedMap.put(questList.get(position).getIdQuestions(),"Visited");
                    jumpDialog.dismiss();
                }
            });
            questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);
            // The exit dialog reuses the instructions_dialog layout; its Exit button finishes the
            // activity and its Cancel button only closes the dialog, both through onClick.
            exitDialog = new Dialog(QuestionScreen.this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.instructions_dialog);
            exitDialog.setCancelable(true);
            TextView tvExit = (TextView)exitDialog.findViewById(R.id.tvExit);
            TextView tvCancel = (TextView)exitDialog.findViewById(R.id.tvCancel);
            tvExit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            // The numeric extras arrive as strings and are parsed here. paperType decides the page
            // layout, the Next-button logic, the timer's auto-submit and the handling of the
            // submit reply; it must not be null, because equalsIgnoreCase is called on it below
            // and a null would send control to the catch and its error toast.
            paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
            paperTitle = getIntent().getStringExtra("paperName");
            paperMarks = Long.valueOf(getIntent().getStringExtra("paperMarks"));
            paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
            paperType = getIntent().getStringExtra("paperType");
            endExamDialog = new Dialog(QuestionScreen.this);
            endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            endExamDialog.setContentView(R.layout.end_exam_dialog);
            endExamDialog.setCancelable(true);
            TextView tvSubmitExam = (TextView)endExamDialog.findViewById(R.id.tvSubmitExam);
            TextView tvCancelSubmit = (TextView)endExamDialog.findViewById(R.id.tvCancelSubmit);
            tvSubmitExam.setOnClickListener(this);
            tvCancelSubmit.setOnClickListener(this);
            subscribeDialog = new Dialog(QuestionScreen.this);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.subscribe_dialog);
            subscribeDialog.setCancelable(false);
            // tvRate stays empty until a status-300 question reply fills it with the offer text
            // just before the dialog is shown.
            tvRate = (TextView)subscribeDialog.findViewById(R.id.tvRate);
            TextView tvSuscribe = (TextView)subscribeDialog.findViewById(R.id.tvSuscribe);
            TextView tvNotNow = (TextView)subscribeDialog.findViewById(R.id.tvNotNow);
            tvSuscribe.setOnClickListener(this);
            tvNotNow.setOnClickListener(this);
            tvTestName.setText(paperTitle);
            if(paperType.equalsIgnoreCase("Repeatative")){
            }else if(paperType.equalsIgnoreCase("TrueOrFalse")){
            }
            // Tapping the paper title opens AllQuestionTabActivity and forwards this screen's own
            // "catId" extra unchanged; the exam screen is not finished, so its timer keeps
            // running.
            tvTestName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionScreen.this,AllQuestionTabActivity.class);
                    intent.putExtra("catId",getIntent().getStringExtra("catId"));
                    startActivity(intent);
                }
            });
            // Questions are fetched only with a connection, and without one the screen closes at
            // once. The user id comes from the default shared preferences; it is -1 when none was
            // stored, and that -1 is then sent in the request address as is.
            if (UrlConstants.haveNetworkConnection(QuestionScreen.this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                Long uid = prefs.getLong("user_id",-1);
                new GetAllQuestions(QuestionScreen.this,uid,paperId).execute();
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(QuestionScreen.this,"Unable to process please try again later",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Back never leaves directly: it opens the exit dialog, and only that dialog's Exit button
     * finishes the activity.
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
     * Ids from the activity layout and from all three dialogs arrive here. The end-exam and jump
     * buttons only open dialogs, while the dialog buttons finish the activity, start another
     * screen or submit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivEndExam:
                endExamDialog.show();
                break;
            case R.id.tvJumpTo:
                jumpDialog.show();
                break;
            // Declining the subscription closes the screen as well, since a status-300 reply
            // carries no questions to show.
            case R.id.tvNotNow:
                subscribeDialog.dismiss();
                finish();
                break;
            case R.id.tvSuscribe:
                subscribeDialog.dismiss();
                // The subscription screen is handed the paper values as strings under the same keys
                // this screen reads, plus the categoryId taken from the subscribe response.
                intent = new Intent(QuestionScreen.this, ActivitySubcriberDetails.class);
                intent.putExtra("paperId",String.valueOf(paperId));
                intent.putExtra("paperName",paperTitle);
                intent.putExtra("paperTime",String.valueOf(paperTime));
                intent.putExtra("paperMarks",String.valueOf(paperMarks));
                intent.putExtra("paperType",paperType);
                intent.putExtra("categoryId",String.valueOf(categoryId));
                startActivity(intent);
                finish();
                break;
            case R.id.tvExit:
                exitDialog.dismiss();
                finish();
                break;
            case R.id.tvCancel:
                exitDialog.dismiss();
                break;
            // A submit copies every answerMap entry into a SaveAnswersOptions pair. The list comes
            // out in HashMap iteration order rather than question order, and questions never
            // confirmed with Next are simply absent. Without a connection only a toast appears,
            // and the exam stays open, so the user can submit again later.
            case R.id.tvSubmitExam:
                try{
                    endExamDialog.dismiss();
                    if (UrlConstants.haveNetworkConnection(QuestionScreen.this)) {
                        SaveAnswers answers = new SaveAnswers();
                        ArrayList<SaveAnswersOptions> answersList = new ArrayList<SaveAnswersOptions>();
                        // The raw iterator's keys and values are cast back to Long, which holds
                        // because answerMap is declared HashMap<Long,Long>.
                        Iterator it = answerMap.entrySet().iterator();
                        while (it.hasNext()) {
                            SaveAnswersOptions saveAnswersOptions = new SaveAnswersOptions();
                            Map.Entry pair = (Map.Entry)it.next();
                            saveAnswersOptions.setqId((Long)pair.getKey());
                            saveAnswersOptions.setOptId((Long)pair.getValue());
                            answersList.add(saveAnswersOptions);

                        }
                        // The same default preferences as in onCreate supply the user id, again -1
                        // when none is stored.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        answers.setmUserId(prefs.getLong("user_id",-1));
                        answers.setAnswers(answersList);
                        answers.setPaperId(paperId);
                        new SaveAllAnswers(QuestionScreen.this,answers).execute();
                    } else {
                        Toast.makeText(QuestionScreen.this, "No Internet", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tvCancelSubmit:
                endExamDialog.dismiss();
                break;
        }
    }

    /**
     * Lists the options of question p, inflating a fresh option_list_item row on every getView
     * call with no view reuse. The text comes from adptQoptList at index i, while the image
     * decision reads option i of question p in adptAllQuestList, so both lists must describe the
     * same question for a row to be consistent.
     */
    private class OptionAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<QuestionOptions> adptQoptList;
        Context context;
        ArrayList<Questions> adptAllQuestList;
        int p;
        public OptionAdapter(Context context, ArrayList<QuestionOptions> adptQoptList, ArrayList<Questions> adptAllQuestList, int p) {
            this.adptQoptList = adptQoptList;
            this.context = context;
            this.adptAllQuestList = adptAllQuestList;
            this.p = p;
        }

        @Override
        public int getCount() {
            return adptQoptList.size();
        }

        @Override
        public Object getItem(int i) {
            return adptQoptList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.option_list_item, viewGroup, false);
            // Any exception while filling the row is only printed, and the row is returned as far
            // as it was filled. Only options whose type is "image", in any letter case, get a
            // visible image view.
            try{
                TextView tvOption = (TextView)row.findViewById(R.id.tvOption);
                ImageView ivImg = (ImageView)row.findViewById(R.id.ivImg);
                if(adptAllQuestList.get(p).getOptions().get(i).getOptionType().equalsIgnoreCase("image")){
                    ivImg.setVisibility(View.VISIBLE);
                    // The image name is URL-encoded as UTF-8 before it is placed between URL_IMAGE
                    // and the "/image" suffix, so a name "a b.png" becomes "a+b.png". While the
                    // image loads, or when the load fails, the logo drawable is shown.
                    String image = URLEncoder.encode(adptAllQuestList.get(p).getOptions().get(i).getOptionImage(),"utf-8");
                    Ion.with(ivImg).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+image+"/"+"image");
                }
                tvOption.setText(adptQoptList.get(i).getOption());
            }catch (Exception e){
                e.printStackTrace();
            }
            return row;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Loads the paper's questions for the stored user. doInBackground only fetches the reply,
     * keeps the raw JSON in fields and returns a code string; onPostExecute, on the UI thread,
     * turns that code into pages and a timer, a subscribe offer or a toast.
     */
    private class GetAllQuestions extends AsyncTask<String, String, String> {
        JSONObject resultjson;
        Long uid;
        Long pId;
        Activity activity;
        public GetAllQuestions(Activity activity,Long uid,Long pId) {

            this.pId = pId;
            this.uid = uid;
            this.activity = activity;

        }

        @Override
        protected void onPreExecute() {
            // The Material alert style is used only from Lollipop on. progressDialog is an
            // activity field that SaveAllAnswers also assigns, so each task dismisses whatever
            // dialog the field holds when that task finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity,android.R.style.Theme_Material_Light_Dialog_Alert);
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
                    // The request is a GET with both ids in the query string: for pId 12 and uid 5
                    // the address ends in "/?path=12&userid=5". The Content-type header has no
                    // request body to describe.
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_QUESTION_LIST+"/?path="+pId+
                            "&userid="+uid);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);

                    String result = EntityUtils.toString(response.getEntity());
                    // Only the request address is printed, not the response body.
                    System.out.println("result of questions = "+" URL "+ UrlConstants.URL_QUESTION_LIST+"/?path="+pId+
                            "&userid="+uid);
                    if (result != null) {
                        resultjson = new JSONObject(result);
                        // status is a field of the JSON body, separate from the HTTP status code.
                        // A value of 200 stores the question array for onPostExecute, and 300
                        // means the paper needs a subscription and leaves resultjson in place for
                        // the offer details. Any other value returns the server's "message" text,
                        // which is shown as a toast.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            questArray = resultjson.getJSONArray("result");
                            return "success";
                        } else if (status == 300) {
                            return SUBSCRIBE;
                        } else{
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
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Every caught exception ends here with the generic message, including a body that
                // is not JSON or has no "status" field, and onPostExecute shows it as a toast.
                return "Please Try again later";
            } else {
                // Matches the "NO NETWORK" branch of onPostExecute, which only shows a toast and
                // leaves the screen open without questions.
                return "NO NETWORK";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog closes before the result is handled, so it disappears even when
            // the parsing below throws.
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // Every question object must carry each key read here. A missing key throws
                    // JSONException, which the outer catch only prints, and the screen is left
                    // with an empty pager, no grid and no timer.
                    questList = new ArrayList<>();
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

                            // The same option list is set on the question after each option is
                            // added, so at the end it holds all of them. With an empty options
                            // array, setOptions is never called for that question.
                            qOptionList = new ArrayList<>();
                            JSONArray jsonArray = questObj.getJSONArray("options");
                            qOptionList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                questionOptionsBean = new QuestionOptions();
                                JSONObject jObj = jsonArray.getJSONObject(j);
                                questionOptionsBean.setIdQuestionOption(jObj.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(jObj.getString("option"));
                                questionOptionsBean.setOptionType(jObj.getString("optionType"));
                                questionOptionsBean.setOptionImage(jObj.getString("optionImage"));
                                qOptionList.add(questionOptionsBean);
                                questBean.setOptions(qOptionList);
                            }
                            questList.add(questBean);
                        }
                        if (questList.size() > 0) {
                            System.out.println("number of quest questList = "+questList.size());
                            // The pager, grid and timer are created only when at least one
                            // question was parsed, and both adapters hold the same questList
                            // object.
                            adapter = new ViewPagerAdapter(QuestionScreen.this, questList);
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            // The jump grid reads only the key, so the first question counts as
                            // visited even though the stored value says "Marked".
                            visitedMap.put(questList.get(0).getIdQuestions(),"Marked");
                            // With a limit of 150, the pager keeps up to 150 pages on each side of
                            // the current one alive, so radio selections on those pages survive
                            // navigation. A page that is destroyed and later rebuilt by
                            // instantiateItem starts with nothing checked.
                            questionViewPager.setOffscreenPageLimit(150);
                            jumpGrid.setAdapter(new JumpViewAdapter(activity,questList));
                            // paperTime seconds become milliseconds, so 1800 gives 1,800,000 ms,
                            // and the timer ticks once a second. It is started once for each
                            // successful question load and cancelled in onDestroy.
                            long time = paperTime*1000;
                            timer = new CountDownTimer(time, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    // Shows whole hours, then the minutes and seconds left over
                                    // after them: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes
                                    // and 3725 - 3720 = 5 seconds, displayed as "1 HH, 2 MM, 5
                                    // SS".
                                    tvTimer.setText("" + String.format("%d HH, %d MM, %d SS",
                                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                }

                                // On time-out, Repeatative and TrueOrFalse papers submit answerMap
                                // the same way the submit button does, with no confirmation
                                // dialog. For any other paper type only the "Time'up" text
                                // appears.
                                public void onFinish() {
                                    tvTimer.setText("Time'up");
                                    if(paperType.equalsIgnoreCase("Repeatative")){
                                        try {
                                            if (UrlConstants.haveNetworkConnection(QuestionScreen.this)) {
                                                SaveAnswers answers = new SaveAnswers();
                                                ArrayList<SaveAnswersOptions> answersList = new ArrayList<SaveAnswersOptions>();
                                                Iterator it = answerMap.entrySet().iterator();
                                                while (it.hasNext()) {
                                                    SaveAnswersOptions saveAnswersOptions = new SaveAnswersOptions();
                                                    Map.Entry pair = (Map.Entry)it.next();
                                                    saveAnswersOptions.setqId((Long)pair.getKey());
                                                    saveAnswersOptions.setOptId((Long)pair.getValue());
                                                    answersList.add(saveAnswersOptions);
                                                }
                                                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                                answers.setmUserId(prefs.getLong("user_id",-1));
                                                answers.setAnswers(answersList);
                                                answers.setPaperId(paperId);
                                                new SaveAllAnswers(QuestionScreen.this,answers).execute();
                                            } else {
                                                Toast.makeText(QuestionScreen.this, "No Internet", Toast.LENGTH_LONG).show();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else if(paperType.equalsIgnoreCase("TrueOrFalse")){
                                        try {
                                            if (UrlConstants.haveNetworkConnection(QuestionScreen.this)) {
                                                SaveAnswers answers = new SaveAnswers();
                                                ArrayList<SaveAnswersOptions> answersList = new ArrayList<SaveAnswersOptions>();
                                                Iterator it = answerMap.entrySet().iterator();
                                                while (it.hasNext()) {
                                                    SaveAnswersOptions saveAnswersOptions = new SaveAnswersOptions();
                                                    Map.Entry pair = (Map.Entry)it.next();
                                                    saveAnswersOptions.setqId((Long)pair.getKey());
                                                    saveAnswersOptions.setOptId((Long)pair.getValue());

                                                    answersList.add(saveAnswersOptions);
                                                }

                                                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                                answers.setmUserId(prefs.getLong("user_id",-1));
                                                answers.setAnswers(answersList);
                                                answers.setPaperId(paperId);
                                                new SaveAllAnswers(QuestionScreen.this,answers).execute();
                                            } else {
                                                Toast.makeText(QuestionScreen.this, "No Internet", Toast.LENGTH_LONG).show();
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }.start();
                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // An empty "result" array also ends here, with no pager, grid or timer.
                        Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if(result.equalsIgnoreCase("NO NETWORK")){
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_LONG).show();
                } else if(result.equalsIgnoreCase(SUBSCRIBE)){
                            // JSONObject.NULL equals null, so this test catches a JSON null
                            // "result". A missing "result" key makes get throw instead, and the
                            // outer catch prints that without any toast.
                            if(resultjson.get("result").equals(null) ){
                                Toast.makeText(activity, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                            } else{
                                // The offer object must hold "categoryId" and "amount"; the amount
                                // is inserted into the HTML text exactly as sent, between bold
                                // tags.
                                JSONObject jsonObject = resultjson.getJSONObject("result");
                                // Kept so the subscribe button can pass it to the subscription screen.
                                categoryId = jsonObject.getLong("categoryId");
                                tvRate.setText(Html.fromHtml("<b>Offer of the day</b>"+"<br />"+"<small>Please subscribe to access this paper</small>"
                                        +"<br />"+"<b>Amount : "+jsonObject.getString("amount")+"</b>"));
                                subscribeDialog.show();
                        }
                }else {
                    // Server messages and the generic failure text arrive here and are shown after
                    // a leading space. The screen stays open with no questions.
                    Toast.makeText(activity, " " + result, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds one single_question page per question, reading from the same questList object the
     * activity holds. Each page wires its own radio group and four buttons. Their listeners
     * capture position and that page's own views, so they act on that page's question even though
     * the ivNext, ivPrevious, ivClear and ivMarkForReview fields end up pointing at whichever page
     * was built last.
     */
    private class ViewPagerAdapter extends PagerAdapter{
        private Context mContext;
        ArrayList<Questions> adptQuestList = new ArrayList<>();
        public ViewPagerAdapter(Context context, ArrayList<Questions> questions) {
            mContext = context;
            adptQuestList = questions;
        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated view itself, so the root of single_question must be
            // a LinearLayout for this cast, and the one in destroyItem, to succeed.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View itemView = inflater.inflate(R.layout.single_question, container, false);
            try{

                ImageView ivQuestionImg = (ImageView) itemView.findViewById(R.id.ivQuestionImg);
                TextView tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
                tvQuestion.setText(adptQuestList.get(position).getQuestion());
                // The question type is matched exactly as "Image", while option types are matched
                // ignoring case. The question image name is appended to URL_IMAGE without URL
                // encoding.
                if("Image".equals(adptQuestList.get(position).getQuestionType())){
                    Ion.with(ivQuestionImg).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getQuestionImage()+"/"+"image");
                    ivQuestionImg.setVisibility(View.VISIBLE);
                }
                final RadioButton rbOne = (RadioButton)itemView.findViewById(R.id.rbOne);
                final RadioButton rbTwo = (RadioButton)itemView.findViewById(R.id.rbTwo);
                final RadioButton rbThree = (RadioButton)itemView.findViewById(R.id.rbThree);
                final RadioButton rbFour = (RadioButton)itemView.findViewById(R.id.rbFour);
                final RelativeLayout rlOne = (RelativeLayout)itemView.findViewById(R.id.rlOne);
                final RelativeLayout rlTwo = (RelativeLayout)itemView.findViewById(R.id.rlTwo);
                final RelativeLayout rlThree = (RelativeLayout)itemView.findViewById(R.id.rlThree);
                final RelativeLayout rlFour = (RelativeLayout)itemView.findViewById(R.id.rlFour);
                final ImageView ivOne = (ImageView)itemView.findViewById(R.id.ivOne);
                final ImageView ivTwo = (ImageView)itemView.findViewById(R.id.ivTwo);
                final ImageView ivThree = (ImageView)itemView.findViewById(R.id.ivThree);
                final ImageView ivFour = (ImageView)itemView.findViewById(R.id.ivFour);
                TextView tvOne = (TextView)itemView.findViewById(R.id.tvOne);
                TextView tvTwo = (TextView)itemView.findViewById(R.id.tvTwo);
                TextView tvThree = (TextView)itemView.findViewById(R.id.tvThree);
                TextView tvFour = (TextView)itemView.findViewById(R.id.tvFour);
                final RadioGroupPlus radioGroupPlus = (RadioGroupPlus)itemView.findViewById(R.id.radio_group_plus);
                // This listener only logs. The chosen option is read through
                // getCheckedRadioButtonId when Next is tapped, so checking an option alone stores
                // nothing.
                radioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");
                    }
                });
                // Repeatative pages show four option rows filled from options 0 to 3, so such a
                // question needs at least four options. With fewer, get throws inside the try, and
                // the page is never added to the container.
                if(paperType.equalsIgnoreCase("Repeatative")) {
                    rlOne.setVisibility(View.VISIBLE);
                    rlTwo.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(View.VISIBLE);
                    rlFour.setVisibility(View.VISIBLE);
                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
                    tvThree.setText(adptQuestList.get(position).getOptions().get(2).getOption());
                    tvFour.setText(adptQuestList.get(position).getOptions().get(3).getOption());
                    // The first option's type alone decides whether all four option images are
                    // loaded.
                    if(adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")){
                        ivOne.setVisibility(View.VISIBLE);
                        Ion.with(ivOne).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(0).getOptionImage()+"/"+"image");
                        ivTwo.setVisibility(View.VISIBLE);
                        Ion.with(ivTwo).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(1).getOptionImage()+"/"+"image");
                        ivThree.setVisibility(View.VISIBLE);
                        Ion.with(ivThree).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(2).getOptionImage()+"/"+"image");
                        ivFour.setVisibility(View.VISIBLE);
                        Ion.with(ivFour).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(3).getOptionImage()+"/"+"image");
                    }
                } else if(paperType.equalsIgnoreCase("TrueOrFalse")) {
                    // TrueOrFalse pages use only the first two rows and hide the other two. Any
                    // other paper type leaves the rows as the layout defines them and sets no
                    // option text.
                    rlOne.setVisibility(View.VISIBLE);
                    rlTwo.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(View.GONE);
                    rlFour.setVisibility(View.GONE);
                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
                    if(adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")){
                        ivOne.setVisibility(View.VISIBLE);
                        Ion.with(ivOne).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(0).getOptionImage()+"/"+"image");
                        ivTwo.setVisibility(View.VISIBLE);
                        Ion.with(ivTwo).placeholder(R.drawable.logo).error(R.drawable.logo).load(UrlConstants.URL_IMAGE+adptQuestList.get(position).getOptions().get(1).getOptionImage()+"/"+"image");
                    }
                }
                // The fields are reassigned on every page build, but each listener is attached
                // right after its lookup, so every page still gets buttons bound to its own
                // position.
                ivNext = (ImageView)itemView.findViewById(R.id.ivNext);
                ivPrevious = (ImageView)itemView.findViewById(R.id.ivPrevious);
                ivClear = (ImageView)itemView.findViewById(R.id.ivClear);
                ivMarkForReview = (ImageView)itemView.findViewById(R.id.ivMarkReview);
                // Clear removes only a stored answer. If Next was never tapped for this question,
                // the selection is not in answerMap, so the toast reports it unanswered and the
                // radio buttons keep their state.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(answerMap.keySet().contains(adptQuestList.get(position).getIdQuestions())){
                            rbOne.setChecked(false);
                            rbTwo.setChecked(false);
                            rbThree.setChecked(false);
                            rbFour.setChecked(false);
                            radioGroupPlus.clearCheck();
                            answerMap.remove(adptQuestList.get(position).getIdQuestions());
                            Toast.makeText(QuestionScreen.this,"Answer Cleared ",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(QuestionScreen.this,"You did not answered this question yet",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Marking flags the question for review and moves one page ahead without saving
                // the current selection. On the last page the ViewPager clamps the index, so the
                // page stays where it is.
                ivMarkForReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i= questionViewPager.getCurrentItem();

                        i=i+1;
                        markedMap.put(adptQuestList.get(position).getIdQuestions(),"Marked");
                        questionViewPager.setCurrentItem(i);
                    }
                });

                // Next stores the checked option's id for this question and moves on. With nothing
                // checked it shows a toast and stays, and leaving a page by Previous, Mark or the
                // grid stores nothing. i is the index of the following page.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i= questionViewPager.getCurrentItem();
                        i=i+1;
                        if(paperType.equalsIgnoreCase("Repeatative")) {
                            // i equal to questList.size() means this is the last page: with 10
                            // questions, page 9 gives i = 10, and the answer is saved without a
                            // page change. getCheckedRadioButtonId returns -1 when nothing is
                            // checked, which matches no button id and falls through to the "Answer
                            // Not selected" toast.
                            if(questList.size()==i){
                                ///if last item of viewpager
                                if(rbOne.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(0).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(0).getOption(),Toast.LENGTH_SHORT).show();
                                    // The stored value is the option's server id, not its
                                    // position, and tapping again overwrites the earlier answer
                                    // kept for the same question id.
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                } else if(rbTwo.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(1).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(1).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                }else if(rbThree.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(2).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(2).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                }
                                else if(rbFour.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(3).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(3).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                } else{
                                    Toast.makeText(QuestionScreen.this,"Answer Not selected ",Toast.LENGTH_SHORT).show();
                                }
                            } else{
                                if(rbOne.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(0).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(0).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                } else if(rbTwo.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(1).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(1).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                }else if(rbThree.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(2).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(2).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                }
                                else if(rbFour.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(3).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(3).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                }
                                else{
                                    Toast.makeText(QuestionScreen.this,"Answer Not selected ",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else if(paperType.equalsIgnoreCase("TrueOrFalse")){
                            // TrueOrFalse checks only the first two buttons, matching the two
                            // visible rows; the last-page rule is the same as for Repeatative.
                            if(questList.size()==i){
                               ///if last item of viewpager
                                if(rbOne.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(0).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(0).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                } else if(rbTwo.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Last answer saved id "+adptQuestList.get(position).getOptions().get(1).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(1).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                }else{
                                    Toast.makeText(QuestionScreen.this,"Answer Not selected ",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if(rbOne.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(0).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(0).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                } else if(rbTwo.getId()==radioGroupPlus.getCheckedRadioButtonId()){
                                    Toast.makeText(QuestionScreen.this,"Answer saved id "+adptQuestList.get(position).getOptions().get(1).getIdQuestionOption()+" opt  "+adptQuestList.get(position).getOptions().get(1).getOption(),Toast.LENGTH_SHORT).show();
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(),adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(i);
                                }else{
                                    Toast.makeText(QuestionScreen.this,"Answer Not selected ",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                // Previous moves back one page and only warns on the first page; it neither saves
                // nor clears an answer.
                ivPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i= questionViewPager.getCurrentItem();
                        if(i==0){
                            Toast.makeText(QuestionScreen.this,"This is the first question",Toast.LENGTH_LONG).show();
                        } else{
                            i = i-1;
                            questionViewPager.setCurrentItem(i);
                        }
                    }
                });

                // The page joins the container only if every step above succeeded, but the view is
                // returned either way.
                container.addView(itemView);
            }catch (Exception e){
                e.printStackTrace();
            }

            return itemView;
        }

        /**
         * Removes the page view built by instantiateItem when the pager drops it, which happens
         * only beyond the offscreen limit.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
    /**
     * Posts the collected answers and turns the reply into a code string for onPostExecute. The
     * reply is read per paper type: for Repeatative, status 300 carries a replacement question set
     * that is loaded into the pager, and for TrueOrFalse, status 200 carries the score used to
     * open the result screen.
     */
    private class SaveAllAnswers extends AsyncTask<String, String, String> {
        JSONObject resultJson;
        Activity activity;
        SaveAnswers answers;
        String errorMessage;
        public SaveAllAnswers(QuestionScreen questionScreen, SaveAnswers answers) {
            this.activity = questionScreen;
            this.answers = answers;

        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity,android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }
            // The non-cancelable "Submitting" dialog goes into the shared progressDialog field and
            // is dismissed first thing in onPostExecute.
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
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_ANSWER);

                    // The whole serialised SaveAnswers bean is logged, and the same Gson output
                    // then becomes the request body.
                    Log.i("sending answer data ", new Gson().toJson(answers));

                    httpPost.setEntity(new StringEntity(new Gson().toJson(answers)));
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpPost);

                    String result = EntityUtils.toString(response.getEntity());
                    System.out.println("result of answers = "+result+" URL "+UrlConstants.URL_ANSWER);
                    if (result != null) {
                        resultJson = new JSONObject(result);
                        // As in GetAllQuestions, status is read from the JSON body. A 200 with a
                        // JSON null "result" still counts as success but leaves resultJsonObj
                        // unassigned.
                        int status = resultJson.getInt("status");
                        if (status == 200) {
                            if(!(resultJson.get("result")).equals(null) ){
                                resultJsonObj = resultJson.getJSONObject("result");
                            }
                            return "success";

                        }else if(status == 300){
                            if(paperType.equalsIgnoreCase("Repeatative")) {
                                questArray = null;
                                errorMessage = resultJson.getString("message");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, "Message : "+errorMessage,Toast.LENGTH_LONG).show();
                                    }
                                });
                                if( (resultJson.get("result")).equals(null) ){
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, "Message : "+errorMessage,Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else{
                                    questArray = resultJson.getJSONArray("result");
                                }
                                return REPEAT;
                            }else if(paperType.equalsIgnoreCase("TrueOrFalse")) {
                                errorMessage = resultJson.getString("message");
                                return TOFERROR;
                            }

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
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any caught exception and after status values other than 200 or
                // 300; onPostExecute shows it in a "Submit Failed" alert.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            super.onPostExecute(s);
            try {

                // On success, a Repeatative paper shows the server's message and closes. A
                // TrueOrFalse paper derives its counts from the score and answerMap and opens the
                // result screen.
                if (s.equalsIgnoreCase("success")) {
                    if(paperType.equalsIgnoreCase("Repeatative")) {
                        Toast.makeText(activity, resultJson.getString("message"), Toast.LENGTH_LONG).show();
                        finish();
                    }else if(paperType.equalsIgnoreCase("TrueOrFalse")) {
                        // "count" is taken as the number of correct answers: with 20 questions, 15
                        // entries in answerMap and a count of 11, notSolved is 20 - 15 = 5 and
                        // wrongAnswers is 15 - 11 = 4. If resultJsonObj is still null, as after a
                        // first submit whose "result" was a JSON null, this call throws and the
                        // outer catch leaves the screen open.
                        correctAnswers = resultJsonObj.getLong("count");
                        marks = resultJsonObj.getLong("marks");
                        Long numberQuestions = (long)questList.size();
                        Long answered = (long)answerMap.size();
                        notSolved = numberQuestions - answered;
                        wrongAnswers = answered - correctAnswers;
                        System.out.println(" NumberofQ = "+numberQuestions+" anseweredQ = "+answered+" Not Solved = "+notSolved+" wrong Ans = "+wrongAnswers);

                        // Every value goes to ResultScreenActivity as a string, and this screen
                        // finishes, so Back does not return to the exam.
                        intent = new Intent(QuestionScreen.this, ResultScreenActivity.class);
                        intent.putExtra("notAnswered",String.valueOf(notSolved));
                        intent.putExtra("correctAnswered",String.valueOf(correctAnswers));
                        intent.putExtra("answered",String.valueOf(answered));
                        intent.putExtra("marks",String.valueOf(marks));
                        intent.putExtra("wrongCount",String.valueOf(wrongAnswers));
                        intent.putExtra("paperTitle",paperTitle);
                        intent.putExtra("paperType",paperType);
                        startActivity(intent);
                        finish();
                    }
                } else if(s.equalsIgnoreCase(REPEAT)){
                // Answers are dropped before a new question set is loaded; a reply without one
                // (null "result") keeps them. markedMap and visitedMap are kept, so grid colours
                // for any question id that appears again still reflect the earlier round.
                if (questArray != null) answerMap.clear();
                    // The new set is parsed exactly like the first load, but the timer is neither
                    // restarted nor reset, and the new first page is not added to visitedMap.
                    if(paperType.equalsIgnoreCase("Repeatative")) {
                        questList = new ArrayList<>();
                        if (questArray != null && questArray.length() > 0) {
                            for (int i = 0; i < questArray.length(); i++) {
                                questBean = new Questions();
                                JSONObject questObj = questArray.getJSONObject(i);
                                questBean.setQuestionType(questObj.getString("questionType"));
                                questBean.setQuestionImage(questObj.getString("questionImage"));
                                questBean.setIdQuestions(questObj.getLong("idQuestions"));
                                questBean.setQuestion(questObj.getString("question"));
                                questBean.setMark(questObj.getLong("mark"));
                                questBean.setQuestionActivestatus(questObj.getBoolean("questionActivestatus"));

                                qOptionList = new ArrayList<>();
                                JSONArray jsonArray = questObj.getJSONArray("options");
                                qOptionList = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    questionOptionsBean = new QuestionOptions();
                                    JSONObject jObj = jsonArray.getJSONObject(j);
                                    questionOptionsBean.setIdQuestionOption(jObj.getLong("idQuestionOption"));
                                    questionOptionsBean.setOption(jObj.getString("option"));
                                    questionOptionsBean.setOptionType(jObj.getString("optionType"));
                                    questionOptionsBean.setOptionImage(jObj.getString("optionImage"));
                                    qOptionList.add(questionOptionsBean);
                                    questBean.setOptions(qOptionList);

                                }
                                questList.add(questBean);
                            }
                            if (questList.size() > 0) {
                                System.out.println("number of quest questList = "+questList.size());
                                // A fresh pager adapter and grid adapter are built over the new
                                // list, and the pager goes back to the first page.
                                adapter = new ViewPagerAdapter(QuestionScreen.this, questList);
                                questionViewPager.setAdapter(adapter);
                                questionViewPager.setCurrentItem(0);
                                jumpGrid.setAdapter(new JumpViewAdapter(activity,questList));

                            } else {
                                Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    }else if(paperType.equalsIgnoreCase("TrueOrFalse")) {
                        Toast.makeText(activity,"Invalid option",Toast.LENGTH_LONG).show();
                    }
                }else if(s.equalsIgnoreCase(TOFERROR)){
                // Shows the message that doInBackground saved from the server's status-300 reply,
                // after the words "Unable to process".
                Toast.makeText(activity,"Unable to process "+errorMessage,Toast.LENGTH_LONG).show();
                }else if(s.equalsIgnoreCase("NO NETWORK")){
                        // No connection at submit time closes the screen after the toast, and the
                        // answers held in answerMap go with it.
                        Toast.makeText(QuestionScreen.this, s, Toast.LENGTH_LONG).show();
                    finish();
                }
                else{
                    // Any other string, such as the generic failure text, becomes the message of a
                    // "Submit Failed" alert with a single OK button. The exam stays open, so the
                    // user can submit again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,android.R.style.Theme_Material_Light_Dialog_Alert);
                        alertDialog.setTitle("Submit Failed");
                        alertDialog.setMessage(s);
                        alertDialog.setPositiveButton("OK",null);
                        alertDialog.show();
                    }else{
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setTitle("Submit Failed");
                        alertDialog.setMessage(s);
                        alertDialog.setPositiveButton("OK",null);
                        alertDialog.show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the jump grid with one numbered cell per question. Each cell is coloured from
     * answerMap, markedMap, visitedMap and the pager's current page as they stand when getView
     * runs.
     */
    private class JumpViewAdapter extends BaseAdapter {
        Activity mContext;
        ArrayList<Questions> adptAllQuest= new ArrayList<>();
        LayoutInflater inflater;
        public JumpViewAdapter(Activity activity,ArrayList<Questions> questList) {
            mContext = activity;
            adptAllQuest = questList;
        }
        @Override
        public int getCount() {
            return adptAllQuest.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A new cell is inflated on every call, without reusing the recycled view passed in.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;
            grid = inflater.inflate(R.layout.jump_grid_item, viewGroup, false);
            TextView gridTv = (TextView)grid.findViewById(R.id.tvQuestion);
            // Cells are numbered from 1, so the cell for page index 0 reads "1".
            gridTv.setText(String.valueOf(i+1));
            // The checks run in priority order: answered, marked, current, visited, then white. A
            // question that was answered and later marked still shows the answered colour, and the
            // current page shows the current colour only when it is neither answered nor marked.
            if(answerMap.containsKey(adptAllQuest.get(i).getIdQuestions())){
                //answered
                gridTv.setBackgroundColor(getResources().getColor(R.color.colorQuesAnswered));
            }
            else if(markedMap.containsKey(adptAllQuest.get(i).getIdQuestions())){
                //marked
                gridTv.setBackgroundColor(getResources().getColor(R.color.colorQuesMarked));
            }
            else if(questionViewPager.getCurrentItem()==i){
                //current
                gridTv.setBackgroundColor(getResources().getColor(R.color.colorQuesCurrent));
            }
            else if(visitedMap.containsKey(adptAllQuest.get(i).getIdQuestions())){
                //visited
                gridTv.setBackgroundColor(getResources().getColor(R.color.colorQuesVisited));
            }
            else{
                //neutral
                gridTv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
            return grid;
        }
    }
}
