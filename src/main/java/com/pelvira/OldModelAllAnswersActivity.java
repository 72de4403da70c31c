/*
 * Shows a read-only review of answered questions, listing each one with four numbered options. The
 * list comes from the shared static UrlConstants.questionsArrayList, so it must be filled before
 * this screen opens. The adapter inflates one row per question and colours each option. An option
 * flagged as the answer gets the answered colour, and the user's chosen option, if it is not an
 * answer, turns red.
 */
package com.pelvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.Questions;
import com.pelvira.utils.UrlConstants;

import java.util.ArrayList;

public class OldModelAllAnswersActivity extends AppCompatActivity {


    ListView ansListView;
    AnswerAdapter ansAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A failure in layout or adapter setup shows a toast instead of closing the app; the
        // screen stays open.
        try {
        setContentView(R.layout.activity_show_all_old_model_ans);
        //taking up the toolbar which is substituted for the ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Answers");
        // The toolbar's navigation button closes this screen and returns to the one that opened
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ansListView = (ListView)findViewById(R.id.ansListView);

            // The adapter keeps a reference to the shared list, not a copy, so rows show its
            // contents at the time they are drawn.
            ansAdapter = new AnswerAdapter(OldModelAllAnswersActivity.this, UrlConstants.questionsArrayList);
            ansListView.setAdapter(ansAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
        }

    }

    private class AnswerAdapter extends BaseAdapter {

        Activity activity;
        ArrayList<Questions> adptAllQAns;
        LayoutInflater inflater;

        public AnswerAdapter(Activity activity, ArrayList<Questions> adptAllQAns) {
            this.activity = activity;
            this.adptAllQAns = adptAllQAns;
        }

        @Override
        public int getCount() {
            // One row per question; for example, 10 questions give 10 rows.
            return adptAllQAns.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is overwritten rather than
            // reused.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.old_model_ans_list_item, parent, false);
            try {
                LinearLayout lvOptions = (LinearLayout)convertView.findViewById(R.id.lvOptions);
                TextView tvQuestion = (TextView)convertView.findViewById(R.id.tvQuestion);

                // Numbering starts at 1: position 0 is labelled "1) ".
                tvQuestion.setText(String.valueOf(position+1)+") "+adptAllQAns.get(position).getQuestion().toString());

                TextView optOne = (TextView)convertView.findViewById(R.id.optOne);
                TextView optTwo = (TextView)convertView.findViewById(R.id.optTwo);
                TextView optThree = (TextView)convertView.findViewById(R.id.optThree);
                TextView optFour = (TextView)convertView.findViewById(R.id.optFour);

                // Stays null when the question was not attempted. A non-null id never equals null,
                // so no option turns red in that case.
                Long attemptedAns = null;
                if(adptAllQAns.get(position).getAttemptedOptionId()!=null){
                    attemptedAns = adptAllQAns.get(position).getAttemptedOptionId();
                }


                    // Reads options 0 to 3 directly, so a question needs at least four options.
                    // With fewer, get() throws, the catch below handles it, and the row is left
                    // only partly filled.
                    for(int j = 0; j<adptAllQAns.get(position).getOptions().size();j++){

                            optOne.setText("1) " +
                                    adptAllQAns.get(position).getOptions().get(0).getOption());
                            optTwo.setText("2) " +
                                    adptAllQAns.get(position).getOptions().get(1).getOption());
                            optThree.setText("3) " +
                                    adptAllQAns.get(position).getOptions().get(2).getOption());
                            optFour.setText("4) " +
                                    adptAllQAns.get(position).getOptions().get(3).getOption());
                            // The answer colour takes precedence. If the user picked the correct
                            // option, it shows the answered colour and nothing turns red; if they
                            // picked option 2 while option 1 is correct, option 1 gets the
                            // answered colour and option 2 turns red.
                            if (adptAllQAns.get(position).getOptions().get(0).getAnswer()) {
                                optOne.setTextColor(getResources().getColor(R.color.colorQuesAnswered));

                            }
                            else if(adptAllQAns.get(position).getOptions().get(0).getIdQuestionOption().equals(attemptedAns)){
                                optOne.setTextColor(getResources().getColor(R.color.colorRed));
                            }

                            if (adptAllQAns.get(position).getOptions().get(1).getAnswer()) {
                                optTwo.setTextColor(getResources().getColor(R.color.colorQuesAnswered));

                            }
                            else if(adptAllQAns.get(position).getOptions().get(1).getIdQuestionOption().equals(attemptedAns)){
                                optTwo.setTextColor(getResources().getColor(R.color.colorRed));
                            }

                            if (adptAllQAns.get(position).getOptions().get(2).getAnswer()) {
                                optThree.setTextColor(getResources().getColor(R.color.colorQuesAnswered));

                            }
                            else if(adptAllQAns.get(position).getOptions().get(2).getIdQuestionOption().equals(attemptedAns)){
                                optThree.setTextColor(getResources().getColor(R.color.colorRed));
                            }

                            if (adptAllQAns.get(position).getOptions().get(3).getAnswer()) {
                                optFour.setTextColor(getResources().getColor(R.color.colorQuesAnswered));
                            }
                            else if(adptAllQAns.get(position).getOptions().get(3).getIdQuestionOption().equals(attemptedAns)){
                                optFour.setTextColor(getResources().getColor(R.color.colorRed));
                            }
                    }

            } catch (Exception e) {
                // The exception is only logged, and the row is returned however far it was filled.
                e.printStackTrace();
            }

            return convertView;
        }
    }

}
