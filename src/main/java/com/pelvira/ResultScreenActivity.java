/*
 * Shows a finished paper's result: numeric string extras are parsed to Long, written into the text
 * views and copied into the parallel lists chKeys and chValues. setChart then styles the pie chart
 * and hands off to setData, which builds one slice per list index. A line chart below gets 19
 * random points. All setup runs inside one try, so a missing or non-numeric extra stops setup at
 * that step and leaves later views unfilled.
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
import java.util.Random;

public class ResultScreenActivity extends AppCompatActivity implements
		OnChartValueSelectedListener,View.OnClickListener {
	Intent intent;
	ArrayList<String> chKeys = new ArrayList<>();
	ArrayList<Long> chValues = new ArrayList<>();
	TextView tvResults;
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_screen);

		// Any exception from here on is printed and the remaining setup is skipped, so later views
		// and charts stay empty.
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar); // Setting toolbar as the
			// ActionBar with
			// setSupportActionBar() call
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			setTitle("Result");

			// The toolbar's up arrow closes this screen the same way the back key does.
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
			tvResults = (TextView) findViewById(R.id.tvResults);
			cvAllResults = (CardView) findViewById(R.id.cvAllResults);
			// Card clicks are routed to this activity's onClick(View).
			cvAllResults.setOnClickListener(this);

			tvResults.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					System.out.println("gotoresult >>");
					// This screen finishes after starting the results list, so pressing back there
					// does not return here.
					Intent intent = new Intent(ResultScreenActivity.this,AllResultsActivity.class);
					startActivity(intent);
					finish();
				}
			});

			// Each count arrives as a decimal string, for example "7" becomes 7L; a null or
			// non-numeric extra makes Long.valueOf throw, and the catch below absorbs it.
			Long incorrectAnswered = Long.valueOf(getIntent()
					.getStringExtra(EXTRA_INCORRECT_ANS));
			Long notAnswered = Long.valueOf(getIntent().getStringExtra(
					EXTRA_NOT_ANS));
			Long correctAnswered = Long.valueOf(getIntent().getStringExtra(
					EXTRA_CORRECT_ANS));
			Long marks = Long.valueOf(getIntent().getStringExtra(EXTRA_MARKS));
			Long answered = Long.valueOf(getIntent().getStringExtra(
					EXTRA_ANSWERED));
			String paperTitle = getIntent().getStringExtra(EXTRA_PAPER_TITLE);
			tvTitle.setText(paperTitle);
			tvAnswered.setText("Answered : " + answered);
			tvCorrect.setText("Correct : " + correctAnswered);
			tvNotAnswered.setText("Not Answered : " + notAnswered);
			tvMarks.setText("Marks : " + marks);
			tvWrongCount.setText("Wrong Answered : " + incorrectAnswered);

			// chKeys and chValues are parallel: label i belongs to value i, and setData reads both
			// by the same index, so the two lists must be appended in the same order.
			chKeys.add("Correct Answered");
			chKeys.add("Wrong Answered");
			chKeys.add("Not Answered");

			chValues.add(correctAnswered);
			chValues.add(incorrectAnswered);
			chValues.add(notAnswered);

			// setChart must run after both lists are filled, because it takes the slice count from
			// chKeys.size().
			setChart();

			LineChart chart = (LineChart) findViewById(R.id.chart);
			Random r = new Random();

			ArrayList<Entry> valsComp1 = new ArrayList<Entry>();

			// Plots 19 points with values from 0 to 49 drawn by Random, using x indexes 0 to 18.
			for (int i = 1; i < 20; i++) {

				float val = Float.valueOf(r.nextInt(50));
				// Entry takes the value first and the x index second; i - 1 maps the loop's 1..19
				// onto indexes 0..18, which match positions in xVals.
				Entry c = new Entry(val, i - 1);

				valsComp1.add(c);
			}

			LineDataSet setComp1 = new LineDataSet(valsComp1, "# of Questions");

			ArrayList<String> xVals = new ArrayList<String>();

			// Label k is "Quest.(k+1)", so x index 0 shows "Quest.1", lining up with the entries
			// above.
			for (int i = 1; i < 20; i++) {
				String x = "Quest." + String.valueOf(i);
				xVals.add(x);
			}

			LineData data = new LineData(xVals, setComp1);
			setComp1.setColors(ColorTemplate.COLORFUL_COLORS);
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
	 * Intent extra keys the launching screen must fill; every value except the title must parse as
	 * a whole number.
	 */
	private static final String EXTRA_INCORRECT_ANS = "wrongCount";
	private static final String EXTRA_NOT_ANS = "notAnswered";
	private static final String EXTRA_CORRECT_ANS = "correctAnswered";
	private static final String EXTRA_MARKS = "marks";
	private static final String EXTRA_ANSWERED = "answered";
	private static final String EXTRA_PAPER_TITLE = "paperTitle";

	private PieChart ansPieChart;

	TextView tvTitle, tvAnswered, tvNotAnswered, tvCorrect, tvMarks, tvNote,
			tvWrongCount;
	CardView cvAllResults;

	/**
	 * Prints slice values with thousands grouping and no decimals, for example 1234.0 becomes
	 * "1,234" and 3.0 becomes "3".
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
		// Percent mode is switched off again at the end of setData, so slices finally show raw
		// counts.
		ansPieChart.setUsePercentValues(true);
		ansPieChart.setDescription("");
		ansPieChart.setExtraOffsets(5, 10, 5, 5);
		ansPieChart.setDragDecelerationFrictionCoef(0.95f);
		ansPieChart.setDrawHoleEnabled(true);
		ansPieChart.setHoleColor(Color.WHITE);
		ansPieChart.setTransparentCircleColor(Color.WHITE);
		ansPieChart.setTransparentCircleAlpha(110);
		// Radii are percentages of the pie radius, so the translucent ring shows as a 3% band
		// around the 58% hole.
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

	/**
	 * Builds one Entry per index, with that index as its x position. For example, correct 6, wrong
	 * 3 and not answered 1 give entries (6,0), (3,1) and (1,2), labelled in chKeys order.
	 */
	private void setData(int count, int range) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val1 = Float.valueOf(chValues.get(i));
			yVals1.add(new Entry(val1, i));
		}

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Since count equals chKeys.size(), i % size is just i, so each label maps one to one
			// onto its entry.
			xVals.add(chKeys.get(i % chKeys.size()));
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);

		// add colors
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Slice i takes colour i of this combined list, so with three slices only the leading
		// colours are used.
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
	}
}
