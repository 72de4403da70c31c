/*
 * Runs one test paper as a paged multiple-choice exam and scores it. onCreate reads the paper's
 * details from string extras, builds the dialogs and starts GetAllQuestions, which downloads the
 * questions, parses them into Questions beans and fills the ViewPager and the jump grid. On each
 * page the Next, Clear and Mark buttons write the chosen option id, mark or visit into answerMap,
 * markedMap and visitedMap, all keyed by question id, and JumpViewAdapter colours its cells from
 * those maps. Submitting scores answerMap against ansQuestMap, shows a result dialog with a pie
 * chart, and its start button swaps the pager to ViewPagerAdapterRepeat over the wrongly answered
 * and unanswered questions, where each choice is checked at once.
 */
package com.pelvira;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvira.bean.QuestionOptions;
import com.pelvira.bean.Questions;
import com.pelvira.bean.SaveAnswers;
import com.pelvira.bean.SaveAnswersOptions;
import com.pelvira.utils.AudioPlayer;
import com.pelvira.utils.UrlConstants;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
 * The activity is its own click listener for the end-exam, exit, jump, submit and subscribe
 * buttons, which all route through onClick by view id; it is also the pie chart's selection
 * listener, whose two callbacks do nothing.
 */
public class TestPaperQuestionScreenActivity extends AppCompatActivity implements OnChartValueSelectedListener, View.OnClickListener {

    ViewPager questionViewPager;
    /**
     * Questions of the current round in display order; the pager adapter and jump grid index into
     * it by position, and it is rebuilt from questArray when a new round starts.
     */
    ArrayList<Questions> questList;
    ArrayList<QuestionOptions> qOptionList;
    ImageView ivNext, ivPrevious, ivClear, ivMarkForReview;
    ViewPagerAdapter adapter;
    TextView tvendQue, tvTestName, tvQuestionNum, tvTimer;
    /**
     * Question id to a status string for questions the user has looked at; only key presence is
     * read, by JumpViewAdapter, so the "Visited" or "Marked" value makes no difference.
     */
    HashMap<Long, String> visitedMap;
    /**
     * Question id to the id of the option the user saved with Next; Clear removes the entry, and
     * on submit its entries become the sent answers and the input to local scoring.
     */
    HashMap<Long, Long> answerMap;
    /**
     * Question id to "Marked" for questions flagged with the review button; JumpViewAdapter only
     * checks whether the id is present.
     */
    HashMap<Long, String> markedMap;
    GridView jumpGrid;
    FloatingActionButton tvJumpTo;
    TextView tvRate;

    /**
     * jumpDialog holds the question grid, exitDialog confirms leaving on back, endExamDialog
     * confirms submitting, firstResult shows a score, and subscribeDialog offers a paid plan when
     * the server refuses the paper.
     */
    Dialog jumpDialog, exitDialog, firstResult, endExamDialog, subscribeDialog;//Dialog
    Intent intent;
    SaveAnswers saveAnswers;
    Long paperId;
    String paperTitle;
    /**
     * Parsed from string extras in onCreate; markPerQuest is added for each correct answer and
     * negativeMarks subtracted for each wrong one when the submit button scores the paper, while
     * paperMarks is only displayed.
     */
    Double paperMarks, markPerQuest, negativeMarks;
    Long paperTime, categoryId, marks;
    String paperType;

    /**
     * Running totals for local scoring, kept as Double so they can go straight into chValues; they
     * start at zero and are only ever added to in this class.
     */
    Double correct = 0d, inCorrect = 0d, unSolved = 0d;
    /**
     * Marker strings returned by the background tasks and matched with equalsIgnoreCase in their
     * onPostExecute to pick the retry or subscription branch.
     */
    String REPEAT = "repeat";
    Double totalMarks = 0d;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Raw "result" array from the question download, kept so the question list can be rebuilt when
     * a new round starts after the result dialog.
     */
    JSONArray questArray;
    JSONObject resultJsonObj;
    Questions questBean;
    QuestionOptions questionOptionsBean;
    TextView ivEndExam;
    PieChart ansPieChart;
    /**
     * Questions offered again in the retry round: each wrongly answered one is added first, then
     * each unanswered one left in compareQuestMap.
     */
    ArrayList<Questions> repeatQuestList = new ArrayList<>();
    View dividerView;
    ViewPagerAdapterRepeat adapterRepeat;
    String SUBSCRIBE = "subscribe";
    /**
     * Parallel label and value lists for the pie chart, read index by index by setData; they are
     * appended to and not cleared in this class, so every result dialog adds three more entries to
     * both.
     */
    ArrayList<String> chKeys = new ArrayList<>();
    ArrayList<Double> chValues = new ArrayList<>();
    /**
     * Question id to the id of its option flagged isAnswer; if a question had several flagged
     * options, the last one parsed would overwrite the others.
     */
    HashMap<Long, Long> ansQuestMap = new HashMap<>();
    /**
     * Every loaded question by id; on submit, questions that were answered and have a known
     * correct option are removed, so what remains feeds the unanswered part of repeatQuestList.
     */
    HashMap<Long, Questions> compareQuestMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView installs the layout, which is
        // why these calls come first in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Any exception while setting up shows a generic toast; the activity then stays open in
        // whatever state setup reached.
        try {
            setContentView(R.layout.question_screen);
            tvJumpTo = (FloatingActionButton) findViewById(R.id.tvJumpTo);
            dividerView = (View) findViewById(R.id.dividerView);

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            questionViewPager = (ViewPager) findViewById(R.id.questionViewPager);

            // Consuming every touch stops finger swipes, so pages change only through the buttons
            // and the jump grid, which are the paths that also update the counter text and the
            // answer maps.
            questionViewPager.setOnTouchListener(new View.OnTouchListener() {
                //disable scroll using finger
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            ivEndExam = (TextView) findViewById(R.id.ivEndExam);
            ivEndExam.setOnClickListener(this);
            tvTestName = (TextView) findViewById(R.id.tvTestName);
            tvTimer = (TextView) findViewById(R.id.tvTimer);
            // The timer view is hidden; paperTime is used only for the time shown in the result
            // dialog.
            tvTimer.setVisibility(View.GONE);
            visitedMap = new HashMap<Long, String>();
            answerMap = new HashMap<Long, Long>();
            markedMap = new HashMap<Long, String>();
            tvQuestionNum = (TextView) findViewById(R.id.tvQuestionNum);
            tvJumpTo.setOnClickListener(this);

            jumpDialog = new Dialog(TestPaperQuestionScreenActivity.this);
            jumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            jumpDialog.setContentView(R.layout.jump_to_question);
            jumpDialog.setCancelable(true);

            jumpGrid = (GridView) jumpDialog.findViewById(R.id.jumpGrid);
            // The tapped cell's position is used both as the pager page and as an index into
            // questList, records that question as visited and updates the counter, for example
            // cell 4 of 20 shows "5/20".
            jumpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionViewPager.setCurrentItem(position);
                    visitedMap.put(questList.get(position).getIdQuestions(), "Visited");
                    jumpDialog.dismiss();
                    tvQuestionNum.setText(String.valueOf(position + 1) + "/" + String.valueOf(questList.size()));
                }
            });

            // Allows the pager's parent to keep intercepting touch events.
            questionViewPager.getParent().requestDisallowInterceptTouchEvent(false);

            // Confirmation shown when back is pressed; its Exit button closes the screen and
            // Cancel only dismisses it.
            exitDialog = new Dialog(TestPaperQuestionScreenActivity.this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.instructions_dialog);
            exitDialog.setCancelable(true);

            TextView tvExit = (TextView) exitDialog.findViewById(R.id.tvExit);
            TextView tvCancel = (TextView) exitDialog.findViewById(R.id.tvCancel);
            tvExit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            // Every numeric extra arrives as a string and is parsed here; a missing or non-numeric
            // value throws, the catch below shows the error toast and the question download is not
            // started.
            paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
            paperTitle = getIntent().getStringExtra("paperName");
            paperMarks = Double.valueOf(getIntent().getStringExtra("paperMarks"));
            paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
            paperType = getIntent().getStringExtra("paperType");
            markPerQuest = Double.valueOf(getIntent().getStringExtra("markPerQuest"));
            negativeMarks = Double.valueOf(getIntent().getStringExtra("negativeMarks"));

            // Confirms submission; its submit button runs the local scoring and opens the result
            // dialog in onClick.
            endExamDialog = new Dialog(TestPaperQuestionScreenActivity.this);
            endExamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            endExamDialog.setContentView(R.layout.end_exam_dialog);
            endExamDialog.setCancelable(true);

            TextView tvSubmitExam = (TextView) endExamDialog.findViewById(R.id.tvSubmitExam);
            TextView tvCancelSubmit = (TextView) endExamDialog.findViewById(R.id.tvCancelSubmit);
            tvSubmitExam.setOnClickListener(this);
            tvCancelSubmit.setOnClickListener(this);


            // Not cancelable, so the user has to choose Subscribe or Not Now, and both of those
            // close this screen.
            subscribeDialog = new Dialog(TestPaperQuestionScreenActivity.this);
            subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            subscribeDialog.setContentView(R.layout.subscribe_dialog);
            subscribeDialog.setCancelable(false);

            // tvRate is filled with the offer text when the question download reports that the
            // paper needs a subscription.
            tvRate = (TextView) subscribeDialog.findViewById(R.id.tvRate);
            TextView tvSuscribe = (TextView) subscribeDialog.findViewById(R.id.tvSuscribe);
            TextView tvNotNow = (TextView) subscribeDialog.findViewById(R.id.tvNotNow);
            tvSuscribe.setOnClickListener(this);
            tvNotNow.setOnClickListener(this);

            tvTestName.setText(paperTitle);
            // Tapping the paper title opens AllQuestionTabActivity, passing this screen's own
            // catId extra through unchanged.
            tvTestName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intentToQuestion = new Intent(TestPaperQuestionScreenActivity.this, AllQuestionTabActivity.class);
                    intentToQuestion.putExtra("catId", getIntent().getStringExtra("catId"));
                    startActivity(intentToQuestion);
                }
            });

            // Without a connection the screen closes at once; with one, the stored user id, or -1
            // if none is saved, is sent along with the paper id to fetch the questions.
            if (UrlConstants.haveNetworkConnection(TestPaperQuestionScreenActivity.this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                Long uid = prefs.getLong("user_id", -1);
                new GetAllQuestions(TestPaperQuestionScreenActivity.this, uid, paperId).execute();
            } else {
                Toast.makeText(TestPaperQuestionScreenActivity.this, "No Internet", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads the paper's questions off the UI thread and returns a result word: "success" after
     * storing the array in questArray, SUBSCRIBE for status 300, the server's message for other
     * statuses, "NO NETWORK", or a retry message after an exception; onPostExecute turns the word
     * into pages, a dialog or a toast.
     */
    private class GetAllQuestions extends AsyncTask<String, String, String> {
        JSONObject resultjson;
        Activity context;
        Long pId, uid;

        public GetAllQuestions(Activity activity, Long uid, Long paperId) {
            pId = paperId;
            this.uid = uid;
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog =
                        new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(context);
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

            // The connection is checked again because time passes between onCreate and the
            // background run.
            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    //pId is passed as the path parameter of the url
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_QUESTION_LIST + "/?path=" +pId+ "&userid="
                            +uid);
                    //passing uid as request parameter
                    httpGet.setHeader("Content-type", "application/json");
                    // The whole response body is read into one string and then parsed as a JSON
                    // object.
                    String result = EntityUtils.toString(client.execute(httpGet).getEntity());
                    System.out.println("result of questions = URL " + UrlConstants.URL_QUESTION_LIST + "/?path=" + pId + "&userid=" + uid);
                    if (result != null) {
                        resultjson = new JSONObject(result);
                        // Status 200 stores the result array for onPostExecute, 300 signals that a
                        // subscription is needed, and any other status hands the server's message
                        // back to be shown as a toast.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            questArray = resultjson.getJSONArray("result");
                            return "success";
                        } else if (status == 300) {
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
                        public void run() {
                            Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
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
            // The spinner is dismissed before any branching, so it goes away whatever the result.
            progressDialog.dismiss();
            super.onPostExecute(result);

            try {
                if (result.equalsIgnoreCase("success")) {
                    // A fresh list is built from questArray, with one Questions bean per element
                    // and its options parsed from the nested "options" array; any missing key
                    // throws a JSONException that the outer catch turns into the error toast.
                    questList = new ArrayList<Questions>();
                    if (questArray.length() > 0) {
                        for (int i = 0; i < questArray.length(); i++) {
                            //HandelingJson Object
                            questBean = new Questions();
                            JSONObject jObj = questArray.getJSONObject(i);

                            questBean.setQuestionType(jObj.getString("questionType"));
                            questBean.setQuestionImage(jObj.getString("questionImage"));
                            //retrieving the values from jObj and setting to Question bean
                            questBean.setIdQuestions(jObj.getLong("idQuestions"));
                            questBean.setQuestion(jObj.getString("question"));
                            questBean.setMark(jObj.getLong("mark"));
                            // Every loaded question goes into compareQuestMap so that submit
                            // scoring can work out which ones were left unanswered; a repeated id
                            // would overwrite the earlier entry.
                            compareQuestMap.put(jObj.getLong("idQuestions"), questBean);

                            qOptionList = new ArrayList<QuestionOptions>();
                            JSONArray optionArray = jObj.getJSONArray("options");
                            qOptionList = new ArrayList<QuestionOptions>();
                            // setOptions is only reached inside this loop, so a question whose
                            // options array is empty never has its options set here.
                            for (int j = 0; j < optionArray.length(); j++) {
                                //retrieving option values from the options array
                                questionOptionsBean = new QuestionOptions();
                                JSONObject qoptObj = optionArray.getJSONObject(j);
                                questionOptionsBean.setIdQuestionOption(qoptObj.getLong("idQuestionOption"));
                                questionOptionsBean.setOption(qoptObj.getString("option"));
                                questionOptionsBean.setOptionType(qoptObj.getString("optionType"));
                                questionOptionsBean.setOptionImage(qoptObj.getString("optionImage"));
                                questionOptionsBean.setAnswer(qoptObj.getBoolean("isAnswer"));
                                // Records which option is correct for this question, so answers
                                // can be scored locally without another request.
                                if (qoptObj.getBoolean("isAnswer")) {
                                    ansQuestMap.put(jObj.getLong("idQuestions"), qoptObj.getLong("idQuestionOption"));
                                }
                                qOptionList.add(questionOptionsBean);
                                questBean.setOptions(qOptionList);
                            }
                            questList.add(questBean);
                        }
                        // The first page is entered in visitedMap because it is shown without a
                        // jump; raising the offscreen limit to the full count keeps every page
                        // instantiated, so the radio selections held only in each page's views
                        // survive moving away and back.
                        if (questList.size() > 0) {
                            adapter = new ViewPagerAdapter(TestPaperQuestionScreenActivity.this, questList);
                            questionViewPager.setAdapter(adapter);
                            questionViewPager.setCurrentItem(0);
                            visitedMap.put(questList.get(0).getIdQuestions(), "Marked");
                            questionViewPager.setOffscreenPageLimit(questList.size());
                            // The grid adapter reads the three maps and the current page each time
                            // it builds a cell, so the colours follow the state at the moment the
                            // grid draws.
                            jumpGrid.setAdapter(new JumpViewAdapter(context, questList));

                        } else {
                            Toast.makeText(context, "No Questions Found", Toast.LENGTH_LONG).show();
                        }
                    } //questArray length End
                    else {
                        Toast.makeText(context, "No Questions Found", Toast.LENGTH_LONG).show();
                    }
                } else if (result.equalsIgnoreCase(SUBSCRIBE)) {
                    // With org.json, JSONObject.NULL equals null, so this test is true when
                    // "result" is JSON null and the subscription offer cannot be shown.
                    if (resultjson.get("result").equals(null)) {
                        Toast.makeText(context, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject resultobj = resultjson.getJSONObject("result");
                        // categoryId is kept for the Subscribe button, which passes it on to the
                        // subscription screen.
                        categoryId = resultobj.getLong("categoryId");
                        tvRate.setText(Html.fromHtml("<b>Offer of the day</b><br /><small>Please subscribe to access this paper</small><br />" + "<b>Amount : " + resultobj.getString("amount") + "</b>"));
                        subscribeDialog.show();
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(context, "No Internet", Toast.LENGTH_LONG).show();
                } else {
                    // Any other result word is a server message or the retry text and is shown as
                    // it is.
                    Toast.makeText(context, " " + result, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the jump grid, one numbered cell per question; getItem and getItemId return
     * placeholders, so the grid's click handler relies on the position alone.
     */
    private class JumpViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private Activity mContext;
        ArrayList<Questions> adptAllQuest;
        public JumpViewAdapter(Activity context, ArrayList<Questions> qList) {
            mContext = context;
            adptAllQuest = qList;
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

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            // Each call inflates a new cell rather than reusing convertView.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.jump_grid_item, viewGroup, false);
            try {
                TextView tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
                // Cells show 1-based numbers, so position 0 is labelled "1".
                tvQuestion.setText(String.valueOf(i + 1));
                // Colour priority is answered, then marked, then current page, then visited, then
                // white; for example a question that is both answered and marked shows the
                // answered colour.
                if (answerMap.containsKey(adptAllQuest.get(i).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesAnswered));
                } else if (markedMap.containsKey(adptAllQuest.get(i).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesMarked));
                } else if (i == (questionViewPager.getCurrentItem())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesCurrent));
                } else if (visitedMap.containsKey(adptAllQuest.get(i).getIdQuestions())) {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorQuesVisited));
                } else {
                    tvQuestion.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return rootView;
        }
    }//jumpGrid End

    /**
     * Pages of the first round: each page inflates single_question, shows the question with up to
     * four option rows, and wires its own Next, Previous, Clear and Mark buttons to the shared
     * maps and pager.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        ArrayList<Questions> adptQuestList = new ArrayList<>();
        private Context mContext;

        public ViewPagerAdapter(Context context, ArrayList<Questions> qList) {
            mContext = context;
            adptQuestList = qList;
        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // ViewPager calls this check often, so it is also used to refresh the "current/total"
            // counter, for example "3/10" on page index 2.
            tvQuestionNum.setText(String.valueOf(questionViewPager.getCurrentItem() + 1) + "/" + String.valueOf(adptQuestList.size()));
            // The cast expects the inflated page root to be a LinearLayout; destroyItem relies on
            // the same type.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View rootView = inflater.inflate(R.layout.single_question, container, false);
            try {

                ImageView ivQuestionImg = (ImageView) rootView.findViewById(R.id.ivQuestionImg);
                TextView tvQue = (TextView) rootView.findViewById(R.id.tvQuestion);
                tvQue.setText(adptQuestList.get(position).getQuestion());
                // The question image is loaded only when the question type is "Image", ignoring
                // case, and is skipped for a null type or the literal text "null"; the URL is
                // URL_IMAGE plus the image id plus "/image".
                if (adptQuestList.get(position).getQuestionType() != null && !(adptQuestList.get(position).getQuestionType().equals(null)) && !(adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null")) && adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
                    Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").placeholder(R.drawable.logo).into(ivQuestionImg);
                    ivQuestionImg.setVisibility(View.VISIBLE);
                }

                // The zoom listener is attached in every case, but a hidden image cannot receive
                // the tap.
                ivQuestionImg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
                        startActivity(intent);
                    }
                });

                final RadioButton rbOne = (RadioButton) rootView.findViewById(R.id.rbOne);
                final RadioButton rbTwo = (RadioButton) rootView.findViewById(R.id.rbTwo);
                final RadioButton rbThree = (RadioButton) rootView.findViewById(R.id.rbThree);
                final RadioButton rbFour = (RadioButton) rootView.findViewById(R.id.rbFour);

                final RelativeLayout rlOne = (RelativeLayout) rootView.findViewById(R.id.rlOne);
                final RelativeLayout rlTwo = (RelativeLayout) rootView.findViewById(R.id.rlTwo);
                final RelativeLayout rlThree = (RelativeLayout) rootView.findViewById(R.id.rlThree);
                final RelativeLayout rlFour = (RelativeLayout) rootView.findViewById(R.id.rlFour);

                final ImageView ivOne = (ImageView) rootView.findViewById(R.id.ivOne);
                final ImageView ivTwo = (ImageView) rootView.findViewById(R.id.ivTwo);
                final ImageView ivThree = (ImageView) rootView.findViewById(R.id.ivThree);
                final ImageView ivFour = (ImageView) rootView.findViewById(R.id.ivFour);

                final TextView tvOne = (TextView) rootView.findViewById(R.id.tvOne);
                final TextView tvTwo = (TextView) rootView.findViewById(R.id.tvTwo);
                final TextView tvThree = (TextView) rootView.findViewById(R.id.tvThree);
                final TextView tvFour = (TextView) rootView.findViewById(R.id.tvFour);

                final RadioGroupPlus mRadioGroupPlus = (RadioGroupPlus) rootView.findViewById(R.id.radio_group_plus);
                // The group's change listener only logs here; in this round a choice becomes an
                // answer only when Next is pressed.
                mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus radioGroupPlus, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");
                    }
                });

                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
                rlFour.setVisibility(View.VISIBLE);
                // Exactly the first four options are shown, so a non-empty option list needs at
                // least four entries; otherwise the index lookup throws into the catch below and
                // the page is not added to the container.
                if (adptQuestList.get(position).getOptions().size() > 0) {

                    // org.json turns a JSON null into the text "null" through getString, so that
                    // text marks options without wording and hides all four text views.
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
                    // The first option's type decides for all four; when it is "image", every
                    // option image is loaded and shown.
                    if (adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")) {
                        ivOne.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivOne);
                        ivTwo.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivTwo);
                        ivThree.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivThree);
                        ivFour.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivFour);
                    }
                }
                ivOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivTwo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivThree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivFour.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                // These activity fields are overwritten by every page that is built, so after
                // setup they point at the last page created; the listeners below use this page's
                // own local views instead.
                tvendQue = (TextView) rootView.findViewById(R.id.tvendQue);
                ivNext = (ImageView) rootView.findViewById(R.id.ivNext);
                ivPrevious = (ImageView) rootView.findViewById(R.id.ivPrevious);
                ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
                ivMarkForReview = (ImageView) rootView.findViewById(R.id.ivMarkReview);

                // Only an answer already saved in answerMap can be cleared, which also unchecks
                // the group; a selection not yet saved with Next is left as it is and the user is
                // told to press Next.
                ivClear.setOnClickListener(new View.OnClickListener() {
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

                // Flags the question and moves one page on unless this is the last page; for
                // example on index 2 of 10 it moves to index 3 and shows "4/10".
                ivMarkForReview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tempNext = questionViewPager.getCurrentItem() + 1;
                        if (questList.size() == tempNext) {
                            markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
                            tvQuestionNum.setText(String.valueOf(questList.size()) + "/" + String.valueOf(adptQuestList.size()));

                        } else {
                            markedMap.put(adptQuestList.get(position).getIdQuestions(), "Marked");
                            questionViewPager.setCurrentItem(tempNext);
                            tvQuestionNum.setText(String.valueOf(tempNext + 1) + "/" + String.valueOf(adptQuestList.size()));

                        }
                    }
                });

                // The checked button is mapped to option index 0 to 3 and that option's id is
                // saved for this question; a page move follows only when this is not the last
                // question and something is checked.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tempNext = questionViewPager.getCurrentItem();
                        try {
                            tempNext = tempNext + 1;
                            // For example with 10 questions on index 9, tempNext becomes 10 and
                            // equals the size, so the answer is saved and the user is asked to end
                            // the exam instead of moving.
                            if (questList.size() == tempNext) {
                                tvQuestionNum.setText(String.valueOf(questList.size()) + "/" + String.valueOf(adptQuestList.size()));

                                if (rbOne.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    showCustomAlert("Last answer saved please click to End Exam");
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                } else if (rbTwo.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    showCustomAlert("Last answer saved please click to End Exam");
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                } else if (rbThree.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    showCustomAlert("Last answer saved please click to End Exam");
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                } else if (rbFour.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    showCustomAlert("Last answer saved please click to End Exam");
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                } else {
                                    showCustomAlert("Answer Not selected");
                                }
                            } else {
                                if (rbOne.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    // The counter is set to the next page's 1-based number before
                                    // the pager moves, for example index 3 to 4 of 10 shows
                                    // "5/10".
                                    tvQuestionNum.setText(String.valueOf(tempNext + 1) + "/" + String.valueOf(adptQuestList.size()));
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(tempNext);
                                } else if (rbTwo.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    tvQuestionNum.setText(String.valueOf(tempNext + 1) + "/" + String.valueOf(adptQuestList.size()));
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(tempNext);
                                } else if (rbThree.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    tvQuestionNum.setText(String.valueOf(tempNext + 1) + "/" + String.valueOf(adptQuestList.size()));
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(tempNext);
                                } else if (rbFour.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                    tvQuestionNum.setText(String.valueOf(tempNext + 1) + "/" + String.valueOf(adptQuestList.size()));
                                    answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                    questionViewPager.setCurrentItem(tempNext);
                                } else {
                                    showCustomAlert("Answer Not selected");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Moving back does not touch answerMap; the counter shows tempPrev because page
                // tempPrev-1 is number tempPrev when counted from 1, for example index 4 goes to
                // index 3 and shows "4/N".
                ivPrevious.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tempPrev = questionViewPager.getCurrentItem();
                        if (tempPrev == 0) {
                            showCustomAlert("This is the first question");
                        } else {
                            questionViewPager.setCurrentItem(tempPrev - 1);
                            tvQuestionNum.setText(String.valueOf(tempPrev) + "/" + String.valueOf(adptQuestList.size()));
                        }

                    }
                });

                // The page joins the container only after all of its wiring has succeeded.
                container.addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return rootView;

        }

        /**
         * Shows a short toast built from the custom_alert layout near the top of the screen,
         * offset by 48 pixels on both axes.
         */
        private void showCustomAlert(String msg) {
            Context applicationContext = getApplicationContext();
            // Inflate the custom_alert layout used as the toast view
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.custom_alert, null);

            TextView text = (TextView) alertLayout.findViewById(R.id.tvToast);
            text.setText(msg);

            Toast toast = new Toast(applicationContext);
            toast.setView(alertLayout); // Set layout to toast

            toast.setGravity(Gravity.TOP, 48, 48); // Set alert at top with
            // an offset of 48
            toast.setDuration(Toast.LENGTH_SHORT); // Set time duration to toast
            toast.show(); // Display toast
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Pages of the retry round: the same layout, but a choice is judged the moment it is made, the
     * counter, jump button, Previous, Clear and Mark are hidden, and End Exam closes the screen.
     */
    private class ViewPagerAdapterRepeat extends PagerAdapter {
        ArrayList<Questions> adptQuestList = new ArrayList<>();
        private Context mContext;

        public ViewPagerAdapterRepeat(Context context, ArrayList<Questions> qList) {
            mContext = context;
            adptQuestList = qList;
        }

        @Override
        public int getCount() {
            return adptQuestList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Unlike the first-round adapter this does not refresh the counter, which this round
            // hides.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View rootView = inflater.inflate(R.layout.single_question, container, false);
            try {

                ImageView ivQuestionImg = (ImageView) rootView.findViewById(R.id.ivQuestionImg);
                TextView tvQue = (TextView) rootView.findViewById(R.id.tvQuestion);
                tvQue.setText(adptQuestList.get(position).getQuestion());
                if (adptQuestList.get(position).getQuestionType() != null && !(adptQuestList.get(position).getQuestionType().equals(null)) && !(adptQuestList.get(position).getQuestionType().equalsIgnoreCase("null")) && adptQuestList.get(position).getQuestionType() != null && adptQuestList.get(position).getQuestionType().equalsIgnoreCase("Image")) {
                    Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image").placeholder(R.drawable.logo).into(ivQuestionImg);
                    ivQuestionImg.setVisibility(View.VISIBLE);
                }
                ivQuestionImg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getQuestionImage() + "/image");
                        startActivity(intent);
                    }
                });

                final RadioButton rbOne = (RadioButton) rootView.findViewById(R.id.rbOne);
                final RadioButton rbTwo = (RadioButton) rootView.findViewById(R.id.rbTwo);
                final RadioButton rbThree = (RadioButton) rootView.findViewById(R.id.rbThree);
                final RadioButton rbFour = (RadioButton) rootView.findViewById(R.id.rbFour);

                final RelativeLayout rlOne = (RelativeLayout) rootView.findViewById(R.id.rlOne);
                final RelativeLayout rlTwo = (RelativeLayout) rootView.findViewById(R.id.rlTwo);
                final RelativeLayout rlThree = (RelativeLayout) rootView.findViewById(R.id.rlThree);
                final RelativeLayout rlFour = (RelativeLayout) rootView.findViewById(R.id.rlFour);

                final ImageView ivOne = (ImageView) rootView.findViewById(R.id.ivOne);
                final ImageView ivTwo = (ImageView) rootView.findViewById(R.id.ivTwo);
                final ImageView ivThree = (ImageView) rootView.findViewById(R.id.ivThree);
                final ImageView ivFour = (ImageView) rootView.findViewById(R.id.ivFour);

                final TextView tvOne = (TextView) rootView.findViewById(R.id.tvOne);
                final TextView tvTwo = (TextView) rootView.findViewById(R.id.tvTwo);
                final TextView tvThree = (TextView) rootView.findViewById(R.id.tvThree);
                final TextView tvFour = (TextView) rootView.findViewById(R.id.tvFour);

                final RadioGroupPlus mRadioGroupPlus = (RadioGroupPlus) rootView.findViewById(R.id.radio_group_plus);
                // On each change the chosen option's isAnswer flag decides the feedback: a correct
                // choice gets the answered colour and an AudioPlayer for correct.mp3; a wrong one
                // vibrates for 500 ms, creates an AudioPlayer for wrong.mp3, turns red and then
                // highlights the correct option.
                mRadioGroupPlus.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroupPlus radioGroupPlus, int checkedId) {
                        Log.i("RadioGroupPlus", "onCheckedChanged:");
                        switch (checkedId) {
                            case R.id.rbOne:
                                if (adptQuestList.get(position).getOptions().get(0).getAnswer()) {
                                    AudioPlayer correctsound = new AudioPlayer("correct.mp3", mContext);
                                    tvOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                } else {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrate for 500 milliseconds
                                    v.vibrate(500);
                                    AudioPlayer wrongsound = new AudioPlayer("wrong.mp3", mContext);
                                    tvOne.setTextColor(Color.RED);
                                    // The correct option is found by comparing its text, ignoring
                                    // case, with each option view's text in order; for example if
                                    // the user picks B and option C is flagged, the loop reaches C
                                    // and colours tvThree, and options sharing a text would colour
                                    // the first matching view.
                                    for (int j = 0; j < adptQuestList.get(position).getOptions().size(); j++) {
                                        if (adptQuestList.get(position).getOptions().get(j).getAnswer()) {
                                            if (tvOne.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvTwo.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvThree.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvFour.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            }
                                        }
                                    }
                                }
                                break;
                            case R.id.rbTwo:
                                if (adptQuestList.get(position).getOptions().get(1).getAnswer()) {
                                    AudioPlayer correctsound = new AudioPlayer("correct.mp3", mContext);
                                    tvTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                } else {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrate for 500 milliseconds
                                    v.vibrate(500);
                                    AudioPlayer wrongsound = new AudioPlayer("wrong.mp3", mContext);
                                    tvTwo.setTextColor(Color.RED);

                                    for (int j = 0; j < adptQuestList.get(position).getOptions().size(); j++) {
                                        if (adptQuestList.get(position).getOptions().get(j).getAnswer()) {
                                            if (tvOne.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvTwo.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvThree.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvFour.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            }
                                        }
                                    }

                                }
                                break;
                            case R.id.rbThree:
                                if (adptQuestList.get(position).getOptions().get(2).getAnswer()) {
                                    AudioPlayer correctsound = new AudioPlayer("correct.mp3", mContext);
                                    tvThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                } else {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrate for 500 milliseconds
                                    v.vibrate(500);
                                    AudioPlayer wrongsound = new AudioPlayer("wrong.mp3", mContext);
                                    tvThree.setTextColor(Color.RED);
                                    for (int j = 0; j < adptQuestList.get(position).getOptions().size(); j++) {
                                        if (adptQuestList.get(position).getOptions().get(j).getAnswer()) {
                                            if (tvOne.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvTwo.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvThree.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvFour.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            }
                                        }
                                    }

                                }
                                break;
                            case R.id.rbFour:
                                if (adptQuestList.get(position).getOptions().get(3).getAnswer()) {
                                    AudioPlayer correctsound = new AudioPlayer("correct.mp3", mContext);
                                    tvFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                } else {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrate for 500 milliseconds
                                    v.vibrate(500);
                                    AudioPlayer wrongsound = new AudioPlayer("wrong.mp3", mContext);

                                    tvFour.setTextColor(Color.RED);

                                    for (int j = 0; j < adptQuestList.get(position).getOptions().size(); j++) {
                                        if (adptQuestList.get(position).getOptions().get(j).getAnswer()) {
                                            if (tvOne.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvTwo.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvThree.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            } else if (tvFour.getText().toString().equalsIgnoreCase(adptQuestList.get(position).getOptions().get(j).getOption())) {
                                                tvFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });

                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
                rlFour.setVisibility(View.VISIBLE);
                // All four texts are set directly from the options, so a list needs at least four
                // entries here too.
                if (adptQuestList.get(position).getOptions().size() > 0) {

                    tvOne.setText(adptQuestList.get(position).getOptions().get(0).getOption());
                    tvTwo.setText(adptQuestList.get(position).getOptions().get(1).getOption());
                    tvThree.setText(adptQuestList.get(position).getOptions().get(2).getOption());
                    tvFour.setText(adptQuestList.get(position).getOptions().get(3).getOption());

                    if (adptQuestList.get(position).getOptions().get(0).getOptionType().equalsIgnoreCase("image")) {
                        ivOne.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivOne);
                        ivTwo.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivTwo);
                        ivThree.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivThree);
                        ivFour.setVisibility(View.VISIBLE);
                        Picasso.with(TestPaperQuestionScreenActivity.this).load(UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image").placeholder(R.drawable.logo).into(ivFour);
                    }
                }
                ivOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(0).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivTwo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(1).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivThree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(2).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                ivFour.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        intent = new Intent(TestPaperQuestionScreenActivity.this, ZoomImageActivity.class);
                        intent.putExtra("imageUrl", UrlConstants.URL_IMAGE + adptQuestList.get(position).getOptions().get(3).getOptionImage() + "/image");
                        startActivity(intent);
                    }
                });

                // These field lookups point the shared button fields at this page; the retry round
                // only moves forward, so the back, mark and clear controls and the page counter
                // are hidden.
                ivNext = (ImageView) rootView.findViewById(R.id.ivNext);
                ivPrevious = (ImageView) rootView.findViewById(R.id.ivPrevious);
                ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
                ivMarkForReview = (ImageView) rootView.findViewById(R.id.ivMarkReview);

                ivPrevious.setVisibility(View.GONE);
                ivMarkForReview.setVisibility(View.GONE);
                ivClear.setVisibility(View.GONE);

                tvQuestionNum.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                tvJumpTo.hide();

                // The last-page test compares with repeatQuestList.size(); there the Previous and
                // Next buttons are hidden and End Exam is shown while the final choice is still
                // saved, and elsewhere a choice is saved and the pager moves on.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tempNext = questionViewPager.getCurrentItem();
                        tempNext = tempNext + 1;
                        if (repeatQuestList.size() == tempNext) {
                            ivPrevious.setVisibility(View.GONE);
                            ivNext.setVisibility(View.GONE);
                            ivEndExam.setVisibility(View.VISIBLE);

                            if (rbOne.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                            } else if (rbTwo.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                            } else if (rbThree.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                            } else if (rbFour.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {
                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                            } else {
                                Toast.makeText(TestPaperQuestionScreenActivity.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (rbOne.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(0).getIdQuestionOption());
                                questionViewPager.setCurrentItem(tempNext);

                            } else if (rbTwo.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(1).getIdQuestionOption());
                                questionViewPager.setCurrentItem(tempNext);

                            } else if (rbThree.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(2).getIdQuestionOption());
                                questionViewPager.setCurrentItem(tempNext);

                            } else if (rbFour.getId() == mRadioGroupPlus.getCheckedRadioButtonId()) {

                                answerMap.put(adptQuestList.get(position).getIdQuestions(), adptQuestList.get(position).getOptions().get(3).getIdQuestionOption());
                                questionViewPager.setCurrentItem(tempNext);

                            } else {
                                Toast.makeText(TestPaperQuestionScreenActivity.this, "Answer Not selected ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });


                // Each retry page replaces End Exam's listener, so in this round it closes the
                // screen instead of opening the submit dialog that onClick would show.
                ivEndExam.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        finish();
                    }
                });
                container.addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
            return rootView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Back asks for confirmation instead of closing directly; the dialog's Exit button is what
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the buttons of the main layout and of every dialog, told apart by
        // view id; each case catches its own exception and shows the generic toast.
        switch (v.getId()) {
            case R.id.ivEndExam: {
                try {
                    endExamDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.tvCancel: {
                try {
                    exitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.tvCancelSubmit: {
                try {
                    endExamDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.tvExit: {
                try {
                    exitDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.tvJumpTo: {
                try {
                    jumpDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Submitting collects answerMap into a SaveAnswers bean with the user id, paper id,
            // answer pairs, counts and marks, then scores locally and opens the result dialog; it
            // needs a connection even though the scoring shown here is local.
            case R.id.tvSubmitExam: {

                try {
                    endExamDialog.dismiss();
                    if (UrlConstants.haveNetworkConnection(TestPaperQuestionScreenActivity.this)) {
                        saveAnswers = new SaveAnswers();
                        ArrayList<SaveAnswersOptions> answerBeansList = new ArrayList<>();
                        // Each entry becomes one question id and option id pair; HashMap gives no
                        // particular order to these pairs.
                        Iterator<Map.Entry<Long, Long>> entries = answerMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            SaveAnswersOptions answerBean = new SaveAnswersOptions();
                            Map.Entry<Long, Long> entry = entries.next();
                            answerBean.setqId(entry.getKey());
                            answerBean.setOptId(entry.getValue());
                            answerBeansList.add(answerBean);
                        }
                        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        saveAnswers.setmUserId(prefs.getLong("user_id", -1));
                        saveAnswers.setAnswers(answerBeansList);
                        saveAnswers.setExamPaperId(paperId);

                        // Score answered questions locally; wrong and unanswered ones are collected for the repeat round
                        for (Map.Entry<Long, Long> earlierAnsnwer : answerMap.entrySet()) {
                            // Only questions with a known correct option are scored. For example
                            // with markPerQuest 2 and negativeMarks 0.5, four right and two wrong
                            // answers give totalMarks 4×2 − 2×0.5 = 7.
                            if (ansQuestMap.containsKey(earlierAnsnwer.getKey())) {
                                Long id = earlierAnsnwer.getKey();
                                // Removing every scored question leaves compareQuestMap holding
                                // the unanswered ones, together with any answered question that
                                // has no flagged option.
                                compareQuestMap.remove(id);
                                if (answerMap.get(earlierAnsnwer.getKey()).equals(ansQuestMap.get(earlierAnsnwer.getKey()))) {
                                    correct = correct + 1;
                                    totalMarks = totalMarks + markPerQuest;
                                    System.out.println("totlMarks" + totalMarks + "Coreect" + correct);
                                } else {
                                    inCorrect = inCorrect + 1;
                                    totalMarks = totalMarks - (negativeMarks);
                                    System.out.println("totlMarks" + totalMarks + "Incoreecrt" + inCorrect);
                                    // A wrong answer's question bean is looked up by id in
                                    // questList and queued for the retry round.
                                    for (Questions q:questList){
                                        if(q.getIdQuestions().equals(earlierAnsnwer.getKey()))
                                            repeatQuestList.add(q);
                                    }


                                }
                            }
                        }
                        // Questions still in compareQuestMap are appended after the wrong ones, so
                        // the retry round shows wrong answers first and then the unattempted ones.
                        for (Map.Entry<Long, Questions> remaingQuest : compareQuestMap.entrySet()) {
                            repeatQuestList.add(compareQuestMap.get(remaingQuest.getKey()));
                        }
                        // Counts questions with a known answer that were not answered, for example
                        // 10 − 6 = 4; this can differ from the not-attempted figure below, which
                        // uses the full question count.
                        unSolved = Double.valueOf(ansQuestMap.size() - answerMap.size());
                        saveAnswers.setIncorrectCount(inCorrect);
                        saveAnswers.setMarks(totalMarks);
                        saveAnswers.setUnsolvedCount(unSolved);
                        // The result dialog is not cancelable, so its start button is the only way
                        // forward.
                        firstResult = new Dialog(TestPaperQuestionScreenActivity.this);
                        firstResult.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        firstResult.setContentView(R.layout.repeat_dialog_layout);
                        firstResult.setCancelable(false);
                        firstResult.show();

                        TextView tvTimeDialog = (TextView) firstResult.findViewById(R.id.tvTimeDialog);
                        TextView tvMarksDialog = (TextView) firstResult.findViewById(R.id.tvMarksDialog);
                        TextView tvStart = (TextView) firstResult.findViewById(R.id.tvStart);
                        TextView ansCorrect = (TextView) firstResult.findViewById(R.id.ansCorrect);
                        TextView ansWrong = (TextView) firstResult.findViewById(R.id.ansWrong);
                        TextView tvMarks = (TextView) firstResult.findViewById(R.id.tvMarks);
                        TextView qAnswered = (TextView) firstResult.findViewById(R.id.qAnswered);
                        TextView qnotAttempted = (TextView) firstResult.findViewById(R.id.qnotAttempted);

                        ansPieChart = (PieChart) firstResult.findViewById(R.id.chart1);

                        // Labels and values are appended in the same order, correct, wrong, not
                        // answered, so setData pairs them by index.
                        chKeys.add("Correct Answered");chKeys.add("Wrong Answered");chKeys.add("Not Answered");

                        Long qCount = Long.valueOf(questList.size());
                        Long answeredCount = Long.valueOf(answerMap.size());
                        Double unanswered=Double.valueOf(qCount - answeredCount);
                        Long notattemted=qCount-answeredCount;
                        System.out.println("notattemted"+notattemted);
                        chValues.add(correct);chValues.add(inCorrect);chValues.add(unanswered);
                        setChart();
                        // paperTime is divided as a Long, so the minutes are truncated, for
                        // example 3600 gives "60 Min." and 90 gives "1 Min.".
                        tvTimeDialog.setText("Time : "+String.valueOf((paperTime/60))+" Min. ");
                        tvMarksDialog.setText("Marks : "+ paperMarks);

                        // Rounds the marks to two decimals, for example 7.456 becomes 745.6,
                        // rounds to 746 and divides to 7.46.
                        Double marksTotole=(Double.valueOf(Math.round(totalMarks*100))/100);
                        System.out.println("marksTotole"+marksTotole);
                        ansCorrect.setText("Correct : "+String.valueOf(((correct)).intValue()));
                        ansWrong.setText("Wrong : "+ String.valueOf(inCorrect.intValue()));


                        tvMarks.setText("Marks Obtained : "+ String.valueOf(marksTotole));
                        qnotAttempted.setText("Not Attempted : "+notattemted);
                        qAnswered.setText("Total Solved : "+String.valueOf(answerMap.size()));

                        // Starting the retry round clears all three maps and the pending
                        // SaveAnswers, rebuilds questList from questArray, and points the pager
                        // and grid at repeatQuestList.
                        tvStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    firstResult.dismiss();

                                    answerMap.clear();markedMap.clear();visitedMap.clear();
                                    saveAnswers = null;
                                    questList = new ArrayList<Questions>();
                                    if (questArray.length() > 0) {
                                        for (int i = 0; i < questArray.length(); i++) {
                                            //HandelingJson Object
                                            questBean = new Questions();
                                            JSONObject jObj = questArray.getJSONObject(i);
                                            //retrieving the values from jObj and setting to Question bean
                                            questBean.setIdQuestions(jObj.getLong("idQuestions"));
                                            questBean.setQuestion(jObj.getString("question"));
                                            questBean.setMark(jObj.getLong("mark"));
                                            // This rebuild also requires a "questionActivestatus"
                                            // boolean on each question; if it or any other key is
                                            // missing the JSONException is only logged, after the
                                            // dialog has already been dismissed.
                                            questBean.setQuestionActivestatus(jObj.getBoolean("questionActivestatus"));

                                            qOptionList = new ArrayList<QuestionOptions>();
                                            JSONArray optionArray = jObj.getJSONArray("options");
                                            qOptionList = new ArrayList<QuestionOptions>();
                                            for (int j = 0; j < optionArray.length(); j++) {
                                                //retrieving option values from the options array
                                                questionOptionsBean = new QuestionOptions();
                                                JSONObject qoptObj = optionArray.getJSONObject(j);
                                                questionOptionsBean.setIdQuestionOption(qoptObj.getLong("idQuestionOption"));
                                                questionOptionsBean.setOption(qoptObj.getString("option"));
                                                questionOptionsBean.setAnswer(qoptObj.getBoolean("isAnswer"));
                                                if (qoptObj.getBoolean("isAnswer")) {
                                                    ansQuestMap.put(jObj.getLong("idQuestions"), qoptObj.getLong("idQuestionOption"));
                                                }
                                                questionOptionsBean.setOptionType(qoptObj.getString("optionType"));
                                                questionOptionsBean.setOptionImage(qoptObj.getString("optionImage"));

                                                qOptionList.add(questionOptionsBean);
                                                questBean.setOptions(qOptionList);
                                            }
                                            questList.add(questBean);
                                        }
                                        // With nothing to retry, a toast is shown and the
                                        // first-round pages stay in the pager.
                                        if (repeatQuestList.size() > 0) {
                                            ivEndExam.setVisibility(View.GONE);
                                            adapterRepeat = new ViewPagerAdapterRepeat(TestPaperQuestionScreenActivity.this, repeatQuestList);
                                            questionViewPager.setAdapter(adapterRepeat);
                                            // The offscreen limit uses the full question count,
                                            // which is at least the retry count, so every retry
                                            // page stays instantiated.
                                            questionViewPager.setOffscreenPageLimit(questList.size());
                                            questionViewPager.setCurrentItem(0);
                                            jumpGrid.setAdapter(new JumpViewAdapter(TestPaperQuestionScreenActivity.this, repeatQuestList));

                                        } else {
                                            Toast.makeText(TestPaperQuestionScreenActivity.this, "No Questions Found", Toast.LENGTH_LONG).show();
                                        }
                                    } //questArray length End
                                    else {
                                        Toast.makeText(TestPaperQuestionScreenActivity.this, "No Questions Found", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(TestPaperQuestionScreenActivity.this, "No Internet", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Declining the subscription closes the screen, because the paper cannot be shown
            // without it.
            case R.id.tvNotNow: {
                try {
                    subscribeDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Passes the paper's details on as string extras, including categoryId from the
            // status-300 response, to the subscription screen, then closes this screen.
            case R.id.tvSuscribe: {
                try {
                    subscribeDialog.dismiss();

                    intent = new Intent(TestPaperQuestionScreenActivity.this, ActivitySubcriberDetails.class);
                    intent.putExtra("paperId",String.valueOf(paperId));
                    intent.putExtra("paperName",paperTitle);
                    intent.putExtra("paperTime",String.valueOf(paperTime));
                    intent.putExtra("paperMarks",String.valueOf(paperMarks));
                    intent.putExtra("paperType",paperType);
                    intent.putExtra("categoryId",String.valueOf(categoryId));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Sets up the result dialog's pie chart, with a white hole, a translucent ring, tap
     * highlighting, a left-hand legend and a 1400 ms vertical animation, and then loads
     * chKeys.size() slices through setData.
     */
    private void setChart() {

        ansPieChart.setUsePercentValues(true);
        ansPieChart.setDescription("");
        ansPieChart.setExtraOffsets(5, 10, 5, 5);
        ansPieChart.setDragDecelerationFrictionCoef(0.95f);
        ansPieChart.setDrawHoleEnabled(true);
        ansPieChart.setHoleColor(Color.WHITE);
        ansPieChart.setTransparentCircleColor(Color.WHITE);
        ansPieChart.setTransparentCircleAlpha(110);
        ansPieChart.setHoleRadius(58f);
        ansPieChart.setTransparentCircleRadius(61f);
        ansPieChart.setDrawCenterText(true);
        ansPieChart.setDrawSliceText(false);
        ansPieChart.setRotationAngle(0);
        ansPieChart.setRotationEnabled(true);
        ansPieChart.setHighlightPerTapEnabled(true);
        ansPieChart.setOnChartValueSelectedListener(this);
        ansPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = ansPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        setData(chKeys.size(), 100);
    }

    /**
     * Builds one pie entry per value, using the value and its index as x position, labels each
     * entry from chKeys by the same index, assigns a long colour palette and shows the counts as
     * whole numbers.
     */
    private void setData(int count, int range) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            // Each Double goes through its text form to become a float, for example 4.0 becomes
            // "4.0" and then 4.0f.
            float y = Float.valueOf(String.valueOf(chValues.get(i)));
            yVals1.add(new Entry(y, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Because count equals chKeys.size(), the modulo leaves i unchanged and each label
            // matches its value by position.
            xVals.add(chKeys.get(i % chKeys.size()));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        // This older PieData form pairs the label list with the data set by index.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        ansPieChart.setData(data);
        // Switching percent values off after the data is set makes the slices show the raw counts
        // through MyValueFormatter instead of percentages.
        ansPieChart.setUsePercentValues(false);
        // undo all highlights
        ansPieChart.highlightValues(null);
        ansPieChart.invalidate();
    }

    /**
     * Selecting a slice only highlights it; no further action follows.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Formats slice values as grouped whole numbers, for example 4.0 as "4" and 1234 as "1,234";
     * DecimalFormat's default half-even rounding turns 2.5 into "2".
     */
    private class MyValueFormatter implements ValueFormatter {
        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    /**
     * Posts the SaveAnswers bean as JSON to the answer endpoint; status 200 leads to a final
     * result dialog that closes the screen, and status 300 leads to a result dialog whose button
     * starts another round from the returned question list.
     */
    private class SaveAllAnswers extends AsyncTask<String, String, String> {
        Activity context;
        SaveAnswers answers;
        JSONObject resultJson;
        String errorMessage;

        public SaveAllAnswers(TestPaperQuestionScreenActivity activity, SaveAnswers saveAnswers) {
            context = activity;
            answers = saveAnswers;
        }

        @Override
        protected void onPreExecute() {
            // Uses the same shared spinner field and theme choice as the question download, with a
            // submitting message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog =
                        new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(context);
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

            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_ANSWER);
                    Log.i("sending answer data ", (new Gson()).toJson(answers));
                    // Gson serialises the bean's fields into the request body, sent as
                    // application/json.
                    httpPost.setEntity(new StringEntity((new Gson()).toJson(answers)));
                    httpPost.setHeader("Content-type", "application/json");
                    String result = EntityUtils.toString(client.execute(httpPost).getEntity());
                    System.out.println("result of answers = " + result + " URL " + UrlConstants.URL_ANSWER);

                    if (result != null) {
                        resultJson = new JSONObject(result);
                        int status = resultJson.getInt("status");
                        // On 200, resultJsonObj is filled only when "result" is not JSON null;
                        // onPostExecute then reads "result" from resultJson again.
                        if (status == 200) {

                            if (!resultJson.get("result").equals(null)) {
                                resultJsonObj = resultJson.getJSONObject("result");
                            }
                            return "success";
                        } else if (status == 300) {
                            questArray = null;//Emptied
                            errorMessage = resultJson.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            if (resultJson.get("result").equals(null)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                            } else {
                                //Reloading JSON Array
                                questArray = resultJson.getJSONObject("result").getJSONArray("qlist");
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
                    Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                }
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed first, then the result word chooses the final dialog, the
            // retry dialog or a closing toast.
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // The success body carries count, incorrectCount and marks directly under
                    // "result"; these locals hide the activity's running totals of the same names.
                    Double correct = Double.valueOf(resultJson.getJSONObject("result").getLong("count"));
                    Double inCorrect = Double.valueOf(resultJson.getJSONObject("result").getLong("incorrectCount"));
                    long marks = resultJson.getJSONObject("result").getLong("marks");
                    firstResult = new Dialog(TestPaperQuestionScreenActivity.this);
                    firstResult.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    firstResult.setContentView(R.layout.repeat_dialog_layout);
                    firstResult.setCancelable(false);
                    firstResult.show();

                    TextView tvTimeDialog = (TextView) firstResult.findViewById(R.id.tvTimeDialog);
                    TextView tvMarksDialog = (TextView) firstResult.findViewById(R.id.tvMarksDialog);
                    TextView tvStart = (TextView) firstResult.findViewById(R.id.tvStart);
                    // The start button's label is changed, and clicking it clears the maps and
                    // closes the screen instead of starting a round.
                    tvStart.setText("All answers are correct please click to finish");

                    TextView ansCorrect = (TextView) firstResult.findViewById(R.id.ansCorrect);
                    TextView ansWrong = (TextView) firstResult.findViewById(R.id.ansWrong);
                    TextView tvMarks = (TextView) firstResult.findViewById(R.id.tvMarks);
                    TextView qAnswered = (TextView) firstResult.findViewById(R.id.qAnswered);

                    ansPieChart = (PieChart) firstResult.findViewById(R.id.chart1);

                    chKeys.add("Correct Answered");chKeys.add("Wrong Answered");chKeys.add("Not Answered");
                    // Not-answered is the question count minus the saved answers, for example 10 −
                    // 7 = 3.
                    Long qCount = Long.valueOf(questList.size());
                    Long answeredCount = Long.valueOf(answerMap.size());
                    Double unanswered=Double.valueOf(qCount - answeredCount);
                    chValues.add(correct);chValues.add(inCorrect);chValues.add(unanswered);
                    setChart();
                    tvTimeDialog.setText("Time : "+String.valueOf((paperTime/60))+" Min. ");
                    tvMarksDialog.setText("Marks : "+ paperMarks);
                    ansCorrect.setText("Correct : "+correct);
                    ansWrong.setText("Wrong : "+ inCorrect);
                    tvMarks.setText("Marks Obtained : "+ String.valueOf(marks));
                    qAnswered.setText("Total Solved : "+String.valueOf(answerMap.size()));
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                firstResult.dismiss();

                                answerMap.clear();markedMap.clear();visitedMap.clear();
                                saveAnswers = null;

                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (result.equalsIgnoreCase(REPEAT)) {
                    // In the retry response the counts sit one level deeper, under "result" then
                    // "ca".
                    Double correct = Double.valueOf(resultJson.getJSONObject("result").getJSONObject("ca").getLong("count"));
                    Double inCorrect = Double.valueOf(resultJson.getJSONObject("result").getJSONObject("ca").getLong("incorrectCount"));
                    long marks = resultJson.getJSONObject("result").getJSONObject("ca").getLong("marks");
                    firstResult = new Dialog(TestPaperQuestionScreenActivity.this);
                    firstResult.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    firstResult.setContentView(R.layout.repeat_dialog_layout);
                    firstResult.setCancelable(false);
                    firstResult.show();

                    TextView tvTimeDialog = (TextView) firstResult.findViewById(R.id.tvTimeDialog);
                    TextView tvMarksDialog = (TextView) firstResult.findViewById(R.id.tvMarksDialog);
                    TextView tvStart = (TextView) firstResult.findViewById(R.id.tvStart);

                    TextView ansCorrect = (TextView) firstResult.findViewById(R.id.ansCorrect);
                    TextView ansWrong = (TextView) firstResult.findViewById(R.id.ansWrong);
                    TextView tvMarks = (TextView) firstResult.findViewById(R.id.tvMarks);
                    TextView qAnswered = (TextView) firstResult.findViewById(R.id.qAnswered);

                    ansPieChart = (PieChart) firstResult.findViewById(R.id.chart1);

                    chKeys.add("Correct Answered");chKeys.add("Wrong Answered");chKeys.add("Not Answered");
                    Long qCount = Long.valueOf(questList.size());
                    Long answeredCount = Long.valueOf(answerMap.size());
                    Double unanswered=Double.valueOf(qCount - answeredCount);
                    chValues.add(correct);chValues.add(inCorrect);chValues.add(unanswered);
                    setChart();
                    tvTimeDialog.setText("Time : "+String.valueOf((paperTime/60))+" Min. ");
                    tvMarksDialog.setText("Marks : "+ paperMarks);
                    ansCorrect.setText("Correct : "+correct);
                    ansWrong.setText("Wrong : "+ inCorrect);
                    tvMarks.setText("Marks Obtained : "+ String.valueOf(marks));
                    qAnswered.setText("total Solved : "+String.valueOf(answerMap.size()));
                    // Starting the next round clears the maps, rebuilds questList from the qlist
                    // array stored by doInBackground, and loads it into the retry adapter and the
                    // grid.
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                firstResult.dismiss();

                                answerMap.clear();markedMap.clear();visitedMap.clear();
                                saveAnswers = null;

                                questList = new ArrayList<Questions>();
                                if (questArray.length() > 0) {
                                    for (int i = 0; i < questArray.length(); i++) {
                                        //HandelingJson Object
                                        questBean = new Questions();
                                        JSONObject jObj = questArray.getJSONObject(i);
                                        //retrieving the values from jObj and setting to Question bean
                                        questBean.setIdQuestions(jObj.getLong("idQuestions"));
                                        questBean.setQuestion(jObj.getString("question"));
                                        questBean.setMark(jObj.getLong("mark"));
                                        questBean.setQuestionActivestatus(jObj.getBoolean("questionActivestatus"));

                                        qOptionList = new ArrayList<QuestionOptions>();
                                        JSONArray optionArray = jObj.getJSONArray("options");
                                        qOptionList = new ArrayList<QuestionOptions>();
                                        for (int j = 0; j < optionArray.length(); j++) {
                                            //retrieving option values from the options array
                                            questionOptionsBean = new QuestionOptions();
                                            JSONObject qoptObj = optionArray.getJSONObject(j);
                                            questionOptionsBean.setIdQuestionOption(qoptObj.getLong("idQuestionOption"));
                                            questionOptionsBean.setOption(qoptObj.getString("option"));
                                            questionOptionsBean.setOptionType(qoptObj.getString("optionType"));
                                            questionOptionsBean.setOptionImage(qoptObj.getString("optionImage"));
                                            // Options here take their flag from an "answer" key,
                                            // while the first download read "isAnswer";
                                            // ansQuestMap is not updated in this rebuild.
                                            questionOptionsBean.setAnswer(qoptObj.getBoolean("answer"));

                                            qOptionList.add(questionOptionsBean);
                                            questBean.setOptions(qOptionList);
                                        }
                                        questList.add(questBean);
                                    }
                                    // The rebuilt list itself becomes the retry set, and End Exam
                                    // is hidden until the retry pager's last page shows it again.
                                    if (questList.size() > 0) {
                                        ivEndExam.setVisibility(View.GONE);
                                        adapterRepeat = new ViewPagerAdapterRepeat(TestPaperQuestionScreenActivity.this, questList);
                                        questionViewPager.setAdapter(adapterRepeat);
                                        questionViewPager.setOffscreenPageLimit(questList.size());
                                        questionViewPager.setCurrentItem(0);
                                        jumpGrid.setAdapter(new JumpViewAdapter(context, questList));

                                    } else {
                                        Toast.makeText(context, "No Questions Found", Toast.LENGTH_LONG).show();
                                    }
                                } //questArray length End
                                else {
                                    Toast.makeText(context, "No Questions Found", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    // Without a network the message is shown and the screen closes; any other
                    // result text is shown the same way before closing.
                    Toast.makeText(TestPaperQuestionScreenActivity.this, result, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(TestPaperQuestionScreenActivity.this, " " + result, Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TestPaperQuestionScreenActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
