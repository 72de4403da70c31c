/*
 * Shows a three-page swipeable set of instructions before an exam, then starts the exam screen
 * picked by the "paperInstruction" extra. onCreate parses the paper's details from string Intent
 * extras into fields. The page adapter reads those fields for its marks and time labels, and both
 * start paths forward them. Next and Previous buttons step the ViewPager; Next on the last page
 * opens a confirmation dialog whose START TEST launches the exam. Each page also has its own start
 * button that launches the same way without the dialog.
 */
package com.pelvira;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Date;

public class ActivityInstruction extends AppCompatActivity {

    private ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    /**
     * Page drawables, paired by index with the instruction array: the adapter uses one position
     * for both, so the two arrays must stay the same length. The Next button's last-page test also
     * uses this array's length.
     */
    private static final Integer[] IMAGES = {R.drawable.instructn3, R.drawable.instructn1, R.drawable.instructn2};
    /**
     * Instruction text per page, in the same order as the drawables above.
     */
    private static final String[] instruction = {"> Don't close page.\n" +
            "> Exam Topic is shown at the top of screen." , "> Time remaining is shown at the top, when time reaches to 0 exam will end automatically and result will be calculated." , "> Circular button provided at the bottom of page to jump any question at any time during the exam.\n" +
            "> To submit the exam please click on End Exam result will be shown on next page."};
    private static ImageButton img;

    protected View view;
    Button btnStartTest,btnNxt,btnPrivious;
    /**
     * Paper details parsed in onCreate and sent on unchanged, as strings under the same keys, to
     * whichever exam screen is started.
     */
    Long paperId;
    String paperTitle;
    Double paperMarks;
    Long paperTime;
    String paperType;
    String paperInstruction;
    ViewGroup container;
    Double markPerQuest;
    Double negativeMarks;
    /**
     * The two timestamps stay null when their extras are absent; String.valueOf then forwards the
     * text "null".
     */
    Long exmStartTime;
    Long exmEndTime;

    private ImageButton btnNext;
    private ImageButton btnFinish;

    private ViewPager intro_images;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal and fullscreen flags are requested before super.onCreate and
        // setContentView, because Android rejects window features requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_instruction);

        // Copies the fixed array into a list, since the adapter takes an ArrayList.
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        mPager = (ViewPager) findViewById(R.id.pager);
        btnNxt = (Button) findViewById(R.id.btnnxt);
        btnPrivious = (Button) findViewById(R.id.btnprivious);

        mPager.setAdapter(new SlidingImage_Adapter(ActivityInstruction.this, ImagesArray));

        // These extras must be present numeric strings. A missing or non-numeric value makes
        // Long.valueOf or Double.valueOf throw, and onCreate fails.
        paperId = Long.valueOf(getIntent().getStringExtra("paperId"));
        paperTitle = getIntent().getStringExtra("paperName");
        paperMarks = Double.valueOf(getIntent().getStringExtra("paperMarks"));
        paperTime = Long.valueOf(getIntent().getStringExtra("paperTime"));
        paperType = getIntent().getStringExtra("paperType");
        // Start and end timestamps are optional and read as seconds: multiplying by 1000 turns
        // them into the milliseconds Date expects.
        if (getIntent().hasExtra("startTimeStampExam")) {
            exmStartTime = Long.valueOf(getIntent().getStringExtra("startTimeStampExam"));
            Date startExmTimeStamp = new Date(exmStartTime * 1000L);
        }
        if (getIntent().hasExtra("endTimeStampExam")) {
            exmEndTime = Long.valueOf(getIntent().getStringExtra("endTimeStampExam"));
            Date endExmTimeStamp = new Date(exmEndTime * 1000L);
        }
        markPerQuest = Double.valueOf(getIntent().getStringExtra("markPerQuest"));
        paperInstruction = getIntent().getStringExtra("paperInstruction");
        negativeMarks = Double.valueOf(getIntent().getStringExtra("negativeMarks"));
        System.out.println("nxtpge" + negativeMarks);

        // set next button clicklistener
        btnNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if last page of Viewpager is reached
                if (mPager.getCurrentItem() == IMAGES.length - 1) {
                    AlertDialog.Builder mBuilder;
                    // On API 21 and later the dialog uses the platform Material light alert theme;
                    // older versions use the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder = new AlertDialog.Builder(ActivityInstruction.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        mBuilder = new AlertDialog.Builder(ActivityInstruction.this);
                    }
                    mBuilder.setMessage("All The Best !");

                    mBuilder.setPositiveButton("START TEST", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = null;
                            // The target screen is chosen by a case-insensitive match on
                            // "repetitive", "old-model" or "schedule". paperInstruction must be
                            // non-null for equalsIgnoreCase to be called.
                            if (paperInstruction.equalsIgnoreCase("repetitive")) {
                                intent = new Intent(ActivityInstruction.this, TestPaperQuestionScreenActivity.class);
                            } else if (paperInstruction.equalsIgnoreCase("old-model")) {
                                intent = new Intent(ActivityInstruction.this, OldModelOnlineTest.class);
                            }else if (paperInstruction.equalsIgnoreCase("schedule")) {

                                intent = new Intent(ActivityInstruction.this, ScheduledOnlineTest.class);
                            }
                            // Numbers go back out as strings, so the receiving screen parses them
                            // the same way this one did. catId is copied straight from the
                            // incoming intent without being read here.
                            intent.putExtra("paperId", String.valueOf(paperId));
                            intent.putExtra("paperName", paperTitle);
                            intent.putExtra("paperTime", String.valueOf(paperTime));
                            intent.putExtra("paperMarks", String.valueOf(paperMarks));
                            intent.putExtra("paperType", paperType);
                            intent.putExtra("startTimeStampExam", String.valueOf(exmStartTime));
                            intent.putExtra("endTimeStampExam", String.valueOf(exmEndTime));
                            intent.putExtra("markPerQuest", String.valueOf(markPerQuest));
                            intent.putExtra("negativeMarks", String.valueOf(negativeMarks));
                            intent.putExtra("catId", getIntent().getStringExtra("catId"));
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from the
                            // exam does not return to the instructions.
                            finish();
                        }
                    });

                    mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // CANCEL closes the whole instruction screen, not only the dialog.
                            finish();
                        }
                    });

                    AlertDialog mDialog = mBuilder.show();
                } else {
                    // Moves forward one page and makes Previous visible again in case an earlier
                    // press on page 0 hid it.
                    int pagerCount = mPager.getCurrentItem() + 1;
                    mPager.setCurrentItem(pagerCount);
                    btnPrivious.setVisibility(View.VISIBLE);
                }
            }
        });

        // set Previous button clicklistener
        btnPrivious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, Previous hides itself instead of moving. It comes back only
                // after Next advances.
                if (mPager.getCurrentItem() == 0) {
                    btnPrivious.setVisibility(View.GONE);
                } else {
                    int pagerCount = mPager.getCurrentItem() - 1;
                    mPager.setCurrentItem(pagerCount);
                }
            }
        });

    }


    /**
     * Builds each page from the drawable list and the outer activity's instruction text and paper
     * fields, so those fields must be parsed before pages are created.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private ArrayList<Integer> IMAGES;
        private LayoutInflater inflater;
        private Context context;


        public SlidingImage_Adapter(Context context, ArrayList<Integer> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Removes the same view that instantiateItem returned as the page key, which
         * isViewFromObject depends on.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand at index 0 of the container.
            View imageLayout = inflater.inflate(R.layout.instruction_pager_item, container, false);


            try {
                // The outer field is overwritten by every page the ViewPager creates, so it ends
                // up holding the most recently created page's button.
                btnStartTest = imageLayout.findViewById(R.id.btnStartTest);
                final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_pager_item);
                TextView tvInstruction = (TextView) imageLayout.findViewById(R.id.tvInstruction);

                TextView tvMarks = (TextView) imageLayout.findViewById(R.id.tvMarks);
                TextView tvTime = (TextView) imageLayout.findViewById(R.id.tvTime);

                tvInstruction.setText(instruction[position]);
                imageView.setImageResource(IMAGES.get(position));

                tvMarks.setText("Marks" + " : " + String.valueOf(paperMarks));
                // Integer division by 60 drops the remainder: a paperTime of 5400 shows "90 Min.",
                // and 90 shows "1 Min.".
                tvTime.setText("Time" + " : " + String.valueOf(paperTime / 60) + " Min.");

                container.addView(imageLayout, 0);

                // This button starts the test without the confirmation dialog, with the same
                // extras as the dialog's START TEST.
                btnStartTest.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = null;
                        if (paperInstruction.equalsIgnoreCase("repetitive")) {
                            intent = new Intent(ActivityInstruction.this, TestPaperQuestionScreenActivity.class);
                        } else if (paperInstruction.equalsIgnoreCase("old-model")) {
                            intent = new Intent(ActivityInstruction.this, OldModelOnlineTest.class);
                        } else if (paperInstruction.equalsIgnoreCase("schedule")) {
                            intent = new Intent(ActivityInstruction.this, ScheduledOnlineTest.class);
                        }
                        intent.putExtra("paperId", String.valueOf(paperId));
                        intent.putExtra("paperName", paperTitle);
                        intent.putExtra("paperTime", String.valueOf(paperTime));
                        intent.putExtra("paperMarks", String.valueOf(paperMarks));
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("startTimeStampExam", String.valueOf(exmStartTime));
                        intent.putExtra("endTimeStampExam", String.valueOf(exmEndTime));
                        intent.putExtra("markPerQuest", String.valueOf(markPerQuest));
                        intent.putExtra("negativeMarks", String.valueOf(negativeMarks));
                        intent.putExtra("catId", getIntent().getStringExtra("catId"));
                        startActivity(intent);
                        finish();
                    }
                });
            }catch (Exception e){
                // Any failure while filling the page is logged and shown as a toast. The layout is
                // still returned to the ViewPager.
                e.printStackTrace();
                Toast.makeText(ActivityInstruction.this,"Unable to process please try again later",Toast.LENGTH_LONG).show();
            }

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page identity is the inflated view itself, matching the object returned by
            // instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * The adapter keeps no state of its own, so nothing is saved and restoreState ignores its
         * input.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
