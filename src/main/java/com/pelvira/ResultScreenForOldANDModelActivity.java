/*
 * Shows the result of an old-model or online paper on the same layout: counts arrive as decimal
 * strings, are parsed to Double, and are shown truncated to int. It also shows the total time in
 * minutes and plots seconds per question from a serialized map. The pie chart is fed through the
 * parallel lists chKeys and chValues, via setChart and then setData. The fromOnlineTest extra
 * decides whether the all-results card is shown; tapping the card opens the old-model answers
 * screen. All setup runs in one try, so the first failing step skips everything after it.
 */
package com.pelvira;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResultScreenForOldANDModelActivity extends AppCompatActivity implements
        OnChartValueSelectedListener,View.OnClickListener {
    Intent intent;
    ArrayList<String> chKeys = new ArrayList<>();
    ArrayList<Double> chValues = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen);

        // Any exception from here on is printed, and the screen keeps whatever was set before it.
        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar); // Setting toolbar as the
            // ActionBar with
            // setSupportActionBar() call
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setTitle("Result");

            // The up arrow just closes this screen, matching onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ansPieChart = (PieChart) findViewById(R.id.chart1);
            tvTitle = (TextView) findViewById(R.id.tvPaperTitle);
            tvAnswered = (TextView) findViewById(R.id.tvAnswered);
            tvNotAnswered = (TextView) findViewById(R.id.tvNotAnswered);
            tvCorrect = (TextView) findViewById(R.id.tvCorrect);
            tvMarks = (TextView) findViewById(R.id.tvMarks);
            tvNote = (TextView) findViewById(R.id.tvNote);
            tvWrongCount = (TextView) findViewById(R.id.wrongCount);
            tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);


            // Parsing as Double accepts both "4" and "4.0"; a null or non-numeric extra throws,
            // and the catch below absorbs it.
            Double incorrectAnswered = Double.valueOf(getIntent()
                    .getStringExtra(EXTRA_INCORRECT_ANS));
            Double notAnswered = Double.valueOf(getIntent().getStringExtra(
                    EXTRA_NOT_ANS));
            Double correctAnswered = Double.valueOf(getIntent().getStringExtra(
                    EXTRA_CORRECT_ANS));
            Double marks = Double.valueOf(getIntent().getStringExtra(EXTRA_MARKS));
            Double answered = Double.valueOf(getIntent().getStringExtra(
                    EXTRA_ANSWERED));
            String paperTitle = getIntent().getStringExtra(EXTRA_PAPER_TITLE);
            // These two extras are read by literal keys rather than the constants below; if
            // fromOnlineTest is absent, equals on null throws and the rest of setup is skipped.
            String examTotalTime = getIntent().getStringExtra("examTotalTime");
            String fromOnlineTest = getIntent().getStringExtra("fromOnlineTest");

            // intValue truncates toward zero, so 4.9 is shown as 4.
            int wrongCount = incorrectAnswered.intValue();
            int correctCount = correctAnswered.intValue();
            int answeredCount = answered.intValue();
            int notAnsweredCount = notAnswered.intValue();

            cvAllResults = (CardView) findViewById(R.id.cvAllResults);
            cvAllResults.setOnClickListener(this);

            // Only the exact value "fromOnlineTest" hides the card; any other value shows it.
            if (fromOnlineTest.equals("fromOnlineTest")){
                System.out.println("from onlinetest end");
                cvAllResults.setVisibility(View.GONE);
            }else {
                System.out.println("from other end");
                cvAllResults.setVisibility(View.VISIBLE);
            }

            System.out.println("wraong"+wrongCount+"NoANs"+notAnsweredCount+"CorrectAns"+correctCount+"answered"+answeredCount);

            // The map's keys are question ids and its values are times in milliseconds; the chart
            // later walks it in HashMap iteration order, not in id order.
            HashMap<Long,Long>  questionTimes = (HashMap<Long, Long>) getIntent().getSerializableExtra("quetime");
            tvTitle.setText(paperTitle);
            tvAnswered.setText(String.valueOf(answeredCount));
            tvCorrect.setText(String.valueOf(correctCount));
            tvNotAnswered.setText(String.valueOf(notAnsweredCount));
            // marks is a Double, so 12 shows as "Marks obtained : 12.0".
            tvMarks.setText("Marks obtained : " + marks);
            tvWrongCount.setText(String.valueOf(wrongCount));
            // exam time arrives in milliseconds, shown in minutes
            // Example: "125000" gives 125 s, 2.0833 min, which is shown as "2.08 Min.".
            Double totaltime = Double.valueOf(examTotalTime)/1000;
            // The pattern keeps at most two decimals and drops trailing zeros, so 90000 ms gives
            // 90 s, then 1.5, shown as "1.5 Min.".
            DecimalFormat df = new DecimalFormat("##.##");
            tvTotalTime.setText("Total time taken : " + df.format(totaltime/60)+" Min.");
            // chKeys and chValues are parallel lists read by the same index in setData, so they
            // must be appended in the same order.
            chKeys.add("Correct Answered");
            chKeys.add("Wrong Answered");
            chKeys.add("Not Answered");

            chValues.add(correctAnswered);
            chValues.add(incorrectAnswered);
            chValues.add(notAnswered);

            // setChart has to follow the list fills, because it sizes the pie from chKeys.
            setChart();

            LineChart chart = (LineChart) findViewById(R.id.chart);

            ArrayList<Entry> valsComp1 = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();

            // The loop below appends to valsComp1 and xVals, which this set and the LineData use.
            LineDataSet setComp1 = new LineDataSet(valsComp1, "# Seconds");

            // Starting at -1 lets the increment at the top of each pass give the first question x
            // index 0, matching the label added in the same pass.
            int i = -1;
            for (Map.Entry<Long, Long> pair : questionTimes.entrySet()) {
                Long key = pair.getKey();
                long val = pair.getValue();
                i++;
                // whole seconds per question
                Float seconds = (float) (val / 1000L);
                // Integer division drops the remainder before the float conversion, so 2750 ms
                // plots as 2.0.
                Entry c = new Entry(seconds, i);
                valsComp1.add(c);
                // The label uses the question id, so labels and points share each map entry's
                // position.
                xVals.add("Q id. "+key);
            }


            LineData data = new LineData(xVals, setComp1);
            setComp1.setDrawCubic(true);
            setComp1.setDrawFilled(true);
             chart.setData(data);

            // The line chart grows vertically over 5000 ms.
            chart.animateY(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Intent extra keys for the counts and title; each count must parse as a number.
     */
    private static final String EXTRA_INCORRECT_ANS = "wrongCount";
    private static final String EXTRA_NOT_ANS = "notAnswered";
    private static final String EXTRA_CORRECT_ANS = "correctAnswered";
    private static final String EXTRA_MARKS = "marks";
    private static final String EXTRA_ANSWERED = "answered";
    private static final String EXTRA_PAPER_TITLE = "paperTitle";

    private PieChart ansPieChart;

    TextView tvTitle, tvAnswered, tvNotAnswered, tvCorrect, tvMarks, tvNote,
            tvWrongCount,tvTotalTime;
    CardView cvAllResults;

    /**
     * Prints slice values with thousands grouping and no decimals, for example 1234.0 becomes
     * "1,234".
     */
    private class MyValueFormatter implements ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry,
                                        int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    private void setChart() {
        // Percent mode is turned off again at the end of setData, so slices show raw counts.
        ansPieChart.setUsePercentValues(true);
        ansPieChart.setDescription("");
        ansPieChart.setExtraOffsets(5, 10, 5, 5);
        ansPieChart.setDragDecelerationFrictionCoef(0.95f);
        ansPieChart.setDrawHoleEnabled(true);
        ansPieChart.setHoleColor(Color.WHITE);
        ansPieChart.setTransparentCircleColor(Color.WHITE);
        ansPieChart.setTransparentCircleAlpha(110);
        // Radii are percentages of the pie radius, leaving a 3% translucent band around the hole.
        ansPieChart.setHoleRadius(58f);
        ansPieChart.setTransparentCircleRadius(61f);
        ansPieChart.setDrawCenterText(true);
        ansPieChart.setDrawSliceText(false);
        ansPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        ansPieChart.setRotationEnabled(true);
        ansPieChart.setHighlightPerTapEnabled(true);
        // add a selection listener
        ansPieChart.setOnChartValueSelectedListener(this);
        ansPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad); // Animation
        Legend l = ansPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        // One slice per label, three here.
        int count = chKeys.size();
        setData(count, 100);
    }

    private void setData(int count, int range) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            // The Double is turned into text and parsed as a float, for example 3.0 becomes "3.0"
            // and then 3.0f; the slice's x index is i.
            float val1 = Float.valueOf(String.valueOf(chValues.get(i)));
            yVals1.add(new Entry(val1, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // count equals chKeys.size(), so the modulo leaves i unchanged and labels match
            // entries one to one.
            xVals.add(chKeys.get(i % chKeys.size()));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Slice i takes colour i of this combined list, so three slices use only the leading
        // colours.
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
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        ansPieChart.setData(data);
        ansPieChart.setUsePercentValues(false);
        // undo all highlights
        ansPieChart.highlightValues(null);
        ansPieChart.invalidate();
    }

    // Chart part ends

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

    }

    @Override
    public void onClick(View view) {
        // Only the all-results card registers this listener here; it opens the old-model answers
        // screen and finishes this one so back does not return here.
        if (view.getId() == R.id.cvAllResults){
            startActivity(new Intent(this,OldModelAllAnswersActivity.class));
            finish();
        }
    }
}
