/*
 * Checks rules shared by the practice exam screens under Robolectric. A finished and destroyed
 * exam must not submit again or open a screen when its countdown would have run out, and an
 * untouched exam submits itself at time-up. The instruction page's start button must pass a
 * scheduled paper's extras on, and a test paper's title must open its category tabs. Each scenario
 * builds activities, advances the main looper's clock, and reads both the next started activity
 * and the server's examResults collection.
 */
package com.pelvira;

import static com.pelvira.PaperTest.answer;
import static com.pelvira.PaperTest.next;
import static com.pelvira.PaperTest.pager;
import static com.pelvira.PaperTest.paperRow;
import static com.pelvira.PaperTest.start;
import static com.pelvira.PaperTest.submit;
import static com.pelvira.PaperTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The rules the practice-test jobs rest on: the countdowns, and the instructions' start button. */
@RunWith(RobolectricTestRunner.class)
public class PaperRulesTest extends AppTest {

    @Test
    public void countdownSubmitsAtTimeUpButNeverAfterAFinishedExam() throws Exception {
        signIn();
        // Three exam screens are each submitted once and destroyed, then left for eleven simulated
        // minutes, longer than their 300 and 600 second limits, so a leftover timer would add a
        // result or start a screen.
        finishThenOutlive(QuestionScreenForTOF.class, paper("201", "300", "TrueOrFalse"), ResultScreenActivity.class);
        finishThenOutlive(OldModelOnlineTest.class, paper("111", "600", "OldPaper"), ResultScreenForOldANDModelActivity.class);
        finishThenOutlive(QuestionScreen.class, paper("1701", "600", "TrueOrFalse"), ResultScreenActivity.class);

        // Paper 201 with 300 seconds is opened and never answered, so only its countdown can end
        // it.
        Activity untouched = Robolectric.buildActivity(QuestionScreenForTOF.class, paper("201", "300", "TrueOrFalse")).setup().get();
        waitFor(() -> pager(untouched).getAdapter() != null);
        // 301 seconds passes the paper's 300-second limit by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301)); // time is up: it submits by itself
        waitFor(untouched::isFinishing);
        // All four questions count as unanswered, and the collection holds the three results from
        // the helper calls plus this one, hence 4.
        assertEquals("Not Answered : 4", text(start(next(), ResultScreenActivity.class), R.id.tvNotAnswered));
        assertEquals(4, server.collection("examResults").size());
    }

    /** Submits one answer, closes the screen as the system does after finish(), then outlives its countdown. */
    private void finishThenOutlive(Class<? extends Activity> screen, Intent intent, Class<? extends Activity> result) throws Exception {
        // Counting first makes the later check independent of results from earlier calls in the
        // same test.
        int before = server.collection("examResults").size();
        ActivityController<? extends Activity> exam = Robolectric.buildActivity(screen, intent).setup();
        waitFor(() -> pager(exam.get()).getAdapter() != null);
        answer(exam.get(), R.id.rbOne);
        submit(exam.get(), result);
        // Driving the lifecycle to destroy leaves only work scheduled on the main looper alive;
        // eleven minutes then exceeds every paper time used here, at most 600 seconds.
        exam.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // One new result, and no activity queued beyond the result screen that submit() consumed,
        // show the countdown did nothing after destroy.
        assertEquals(before + 1, server.collection("examResults").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageStartButtonStartsAScheduledTestWithEveryExtra() {
        // The scheduled paper adds the instruction flag and two timestamp extras, which must reach
        // the started exam unchanged.
        Intent schedule = paper("7001", "1800", "Scheduled").putExtra("paperInstruction", "schedule")
                .putExtra("startTimeStampExam", "1767225600000").putExtra("endTimeStampExam", "1767227400000");
        // setClass turns the bare extras intent into an explicit intent for the instruction page.
        Activity instruction = Robolectric.buildActivity(ActivityInstruction.class,
                schedule.setClass(RuntimeEnvironment.getApplication(), ActivityInstruction.class)).setup().get();
        instruction.findViewById(R.id.btnStartTest).performClick();
        Intent test = next();
        assertEquals(ScheduledOnlineTest.class.getName(), test.getComponent().getClassName());
        // negativeMarks comes from paper(), so the start button must copy the paper's extras as
        // well as the schedule's.
        assertEquals("0.25", test.getStringExtra("negativeMarks"));
        assertEquals("1767225600000", test.getStringExtra("startTimeStampExam"));
        assertEquals("1767227400000", test.getStringExtra("endTimeStampExam"));
    }

    @Test
    public void testPaperTitleOpensItsCategoryTabs() throws Exception {
        signIn();
        Intent papers = new Intent(RuntimeEnvironment.getApplication(), TestPapersActivity.class).putExtra("catId", "16");
        Activity instruction = start(paperRow(Robolectric.buildActivity(TestPapersActivity.class, papers).setup().get()),
                ActivityInstruction.class);
        instruction.findViewById(R.id.btnStartTest).performClick();
        Activity exam = start(next(), TestPaperQuestionScreenActivity.class);
        exam.findViewById(R.id.tvTestName).performClick();
        AllQuestionTabActivity tabs = start(next(), AllQuestionTabActivity.class);
        ViewPager viewPager = tabs.findViewById(R.id.viewpager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
        // Tab 0 reports no papers for category 16 while tab 1 lists one set; both are read from
        // the fragments the tab adapter holds.
        waitFor(() -> "No Exam Papers Found".equals(text(adapter.getItem(0).getView(), R.id.tvResponse)));
        ListView repetitive = adapter.getItem(1).getView().findViewById(R.id.homelistview);
        waitFor(() -> repetitive.getAdapter() != null);
        assertEquals("MCQ Practice Set 1", text(repetitive.getAdapter().getView(0, null, repetitive), R.id.tvExamName));
    }

    /** The extras a paper list sends (TORFFragment, OldModelTestActivity, ScheduledTestActivity). */
    private static Intent paper(String id, String seconds, String type) {
        // Marks, mark per question and negative marks are fixed, while id, time in seconds and
        // paper type vary; the name comes from the id, so id 201 gives Paper 201.
        return new Intent().putExtra("paperId", id).putExtra("paperName", "Paper " + id).putExtra("paperTime", seconds)
                .putExtra("paperMarks", "4").putExtra("paperType", type).putExtra("markPerQuest", "1.0")
                .putExtra("negativeMarks", "0.25");
    }
}
