/*
 * Lists exam papers handed over as a JSON string extra and opens the chosen paper's question
 * screen. onCreate decodes the "examList" extra with Gson into ExamPaper objects and gives them to
 * an inner adapter, which builds one row per paper showing its title and time. Tapping a row sends
 * that paper's id, title, time, marks and type, along with the "catId" extra this screen received,
 * to QuestionScreen. The toolbar's up arrow and the back button both just finish the screen.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.ExamPaper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionPaperScreen extends AppCompatActivity {

    ListView paperListView;
    Toolbar toolbar;

    ArrayList<ExamPaper> examList;
    /**
     * The raw JSON text of the paper list as received in the intent.
     */
    String list;

    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exams_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        paperListView = (ListView) findViewById(R.id.paperListview);
        setTitle("Exam Papers");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Expected to hold a JSON array of ExamPaper objects.
        list = getIntent().getStringExtra("examList");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<ExamPaper>, so Gson builds
        // ExamPaper elements instead of plain maps.
        Type collectionType = new TypeToken<List<ExamPaper>>() {}.getType();
        // For a List target Gson builds an ArrayList, so the result fits this field at runtime.
        examList = gson.fromJson(list, collectionType);

        paperListView.setAdapter(new PaperAdapter(QuestionPaperScreen.this, examList));

    }

        /**
         * Holds the decoded list itself; rows are looked up by position in it.
         */
        private class PaperAdapter extends BaseAdapter {
            Activity activity;
            ArrayList<ExamPaper> adptAllExams;
            LayoutInflater inflater;

            public PaperAdapter(QuestionPaperScreen activity, ArrayList<ExamPaper> examList) {
                this.activity = activity;
                this.adptAllExams = examList;
            }

            @Override
            public int getCount() {
                // One row per decoded paper.
                return adptAllExams.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * A new row is inflated on every call and the recycled view is not used; position is
             * final so the click listener below can read it.
             */
            @Override
            public View getView(final int position, View view, ViewGroup parent) {


                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.exams_papers_list_item, parent,
                        false);

                TextView tvExamName, tvTime;
                tvExamName = (TextView) rowView.findViewById(R.id.tvExamName);
                tvTime = (TextView) rowView.findViewById(R.id.tvTime);

                tvExamName.setText(adptAllExams.get(position).getPaperTitle());
                // The stored time goes through long integer division by 60, e.g. 150 shows "Time :
                // 2 Min. ".
                tvTime.setText("Time : " + String.valueOf(adptAllExams.get(position).getTime() / 60L) + " Min. ");

                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent quesPaper = new Intent(QuestionPaperScreen.this, QuestionScreen.class);
                        // All the extras are sent as Strings, so they have to be read back as
                        // String extras.
                        quesPaper.putExtra("paperId", String.valueOf(adptAllExams.get(position).getPaperId()));
                        quesPaper.putExtra("paperName", adptAllExams.get(position).getPaperTitle());
                        quesPaper.putExtra("paperTime", String.valueOf(adptAllExams.get(position).getTime()));
                        quesPaper.putExtra("paperMarks", String.valueOf(adptAllExams.get(position).getMarks()));
                        quesPaper.putExtra("paperType", adptAllExams.get(position).getPaperType());
                        // Passed on unchanged from this screen's own intent; it is null if none
                        // was given.
                        quesPaper.putExtra("catId", getIntent().getStringExtra("catId"));

                        startActivity(quesPaper);
                    }
                });
                return rowView;
            }
        }

    @Override
    public void onBackPressed() {
        finish();
    }
}
