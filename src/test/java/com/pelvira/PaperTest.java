/*
 * Runs the app's practice exam screens end to end under Robolectric against a local test server:
 * true/false, repetitive and device-scored test papers, old papers, the timed paper list, the
 * paid-paper gate and the category tabs, including what each shows when the server is stopped.
 * Each test signs in, reaches an exam through the same screens a user would, answers with answer
 * and answerClearNext, submits, and then checks result texts, pie chart values and the server's
 * examResults. Navigation is read from the application's queue of started activities by next, so
 * intents are consumed in the order the screens start them.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.pelvira.fragments.TORFFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * The practice-test jobs through the app's own screens against the stand-in server. Each paper
 * is answered with some questions right, some wrong and some left out.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTest extends AppTest {

    @Test
    public void trueFalsePaperScoredByServer() throws Exception {
        signIn();
        // Tab 0 row 0 of category 2 opens the true/false screen, and the four questions below end
        // with two right, one wrong and one left out.
        Activity exam = start(fromTab(0, 0), QuestionScreenForTOF.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        answer(exam, R.id.rbOne);                               // Q1 true: right
        answer(exam, R.id.rbOne);                               // Q2 true: wrong
        // Mark for review moves on without an answer; idle() lets the page change settle before Q4
        // is answered.
        page(exam).findViewById(R.id.ivMarkReview).performClick(); // Q3 marked, left out
        idle();
        answer(exam, R.id.rbTwo);                               // Q4 false: wrong ...
        page(exam).findViewById(R.id.ivClear).performClick();   // ... cleared ...
        assertEquals("Answer Cleared ", ShadowToast.getTextOfLatestToast());
        // On the last page a cleared answer makes Next save nothing and only toast, so Q4 stays
        // current for the next answer.
        page(exam).findViewById(R.id.ivNext).performClick();    // ... Next saves nothing ...
        assertEquals("Answer Not selected ", ShadowToast.getTextOfLatestToast());
        answer(exam, R.id.rbOne);                               // ... then true: right
        // Previous from Q4, index 3, lands on index 2, the marked question.
        page(exam).findViewById(R.id.ivPrevious).performClick();
        idle();
        assertEquals(2, pager(exam).getCurrentItem());
        exam.findViewById(R.id.tvJumpTo).performClick();
        // The jump grid shows cell 2 in the marked colour and cell 3 in the answered colour;
        // cell() reads each cell view's background colour.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.jumpGrid);
        assertEquals(colour(R.color.colorQuesMarked), cell(grid, 2));
        assertEquals(colour(R.color.colorQuesAnswered), cell(grid, 3));
        // Clicking position 0 in the grid moves the pager back to the first question.
        grid.performItemClick(null, 0, 0);
        assertEquals(0, pager(exam).getCurrentItem());

        Activity result = submit(exam, ResultScreenActivity.class);
        assertEquals("Correct : 2", text(result, R.id.tvCorrect));
        assertEquals("Wrong Answered : 1", text(result, R.id.wrongCount));
        assertEquals("Not Answered : 1", text(result, R.id.tvNotAnswered));
        // Marks 2 equals the correct count, so the wrong answer costs nothing on this screen.
        assertEquals("Marks : 2", text(result, R.id.tvMarks));
        // The pie values are the counts, correct first: 2, 1 and 1.
        assertEquals("[2.0, 1.0, 1.0]", pie(result.findViewById(R.id.chart1)));
        assertEquals(1, server.collection("examResults").size());
    }

    @Test
    public void repetitivePaperRepeatsUntilAllRight() throws Exception {
        signIn();
        synchronized (server.store()) {   // Q2 comes with a diagram
            // Question 2022 becomes an image question in the server's store before the exam
            // fetches it; this is checked at the end, when it is the only question left.
            server.find("paperQuestions", "idQuestions", 2022).addProperty("questionType", "Image");
            server.find("paperQuestions", "idQuestions", 2022).addProperty("questionImage", "question-diagram");
        }
        Activity exam = start(fromTab(1, 0), QuestionScreenRepeatitive.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        // The repetitive screen has no countdown, and its timer label reads Repetitive.
        assertEquals("Repetitive", text(exam, R.id.tvTimer));
        answer(exam, R.id.rbOne);                               // Q1 right, Q2 and Q3 left out
        page(exam).findViewById(R.id.ivMarkReview).performClick();
        idle();
        answerClearNext(exam, R.id.rbTwo);                      // Q3 answered, then cleared
        // At the first submit only Q1 was answered, and correctly, so the pager is rebuilt with
        // the two questions not yet solved.
        clickSubmit(exam);
        waitFor(() -> pager(exam).getAdapter().getCount() == 2);
        assertEquals("Given answeres are correct please solve remaining questions", ShadowToast.getTextOfLatestToast());
        answer(exam, R.id.rbOne);                               // Q2 wrong
        answer(exam, R.id.rbThree);                             // Q3 right
        clickSubmit(exam);
        waitFor(() -> pager(exam).getAdapter().getCount() == 1); // the server sends Q2 back
        // The one remaining page is Q2, and it shows the image set before the exam opened.
        assertEquals("Who presents the Union Budget?", text(page(exam), R.id.tvQuestion));
        assertEquals(View.VISIBLE, page(exam).findViewById(R.id.ivQuestionImg).getVisibility());
        answer(exam, R.id.rbTwo);                               // Q2 right at last
        clickSubmit(exam);
        waitFor(exam::isFinishing);
        assertEquals("Your answers are correct. Marks : 1 ", ShadowToast.getTextOfLatestToast());
        // The screen finished itself once everything was right, and each of the three submits left
        // one result.
        assertEquals(3, server.collection("examResults").size());
    }

    @Test
    public void testPaperScoredOnDeviceThenRepeated() throws Exception {
        signIn();
        // The MCQs row of the sub-category opens the test paper list.
        row(subCategory(), "MCQs").performClick();
        Activity papers = start(next(), TestPapersActivity.class);
        Activity instruction = start(paperRow(papers), ActivityInstruction.class);
        // Three Next clicks page through the instructions; the last raises the All The Best
        // dialog, whose OK starts the exam.
        for (int i = 0; i < 3; i++) instruction.findViewById(R.id.btnnxt).performClick();
        AlertDialog allTheBest = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All The Best !", shadowOf(allTheBest).getMessage().toString());
        allTheBest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity exam = start(next(), TestPaperQuestionScreenActivity.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        answer(exam, R.id.rbTwo);                               // Q1 right
        answer(exam, R.id.rbTwo);                               // Q2 wrong
        page(exam).findViewById(R.id.ivMarkReview).performClick(); // Q3 left out
        idle();
        answer(exam, R.id.rbFour);                              // Q4 right
        // End Exam, then Submit: this screen scores on the device and shows the result in a dialog
        // instead of starting an activity.
        exam.findViewById(R.id.ivEndExam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmitExam).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        // 2 right at 2 marks each, 1 wrong at -0.5
        assertEquals("Marks Obtained : 3.5", text(result.findViewById(R.id.tvMarks)));
        assertEquals("Wrong : 1", text(result.findViewById(R.id.ansWrong)));
        assertEquals("Not Attempted : 1", text(result.findViewById(R.id.qnotAttempted)));
        assertEquals("[2.0, 1.0, 1.0]", pie(result.findViewById(R.id.chart1)));

        // The create listener records each MediaPlayer made from here on, so the count covers only
        // the repeat round's answer sounds.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        result.findViewById(R.id.tvStart).performClick();       // the repeat round
        idle();
        // The repeat round holds the two questions not answered right: the wrong Q2 and the
        // left-out Q3.
        assertEquals(2, pager(exam).getAdapter().getCount());
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) exam.getSystemService(Activity.VIBRATOR_SERVICE));
        // Pages are found by question text among the pager's children, because the repeat round's
        // order is not assumed.
        View wrongPage = pageWith(exam, "The Western Ghats are also called?");
        wrongPage.findViewById(R.id.rbTwo).performClick();
        // A wrong pick turns that option red and the right option, tvOne, to the answered colour,
        // with a 500 ms vibration.
        assertEquals(0xFFFF0000, ((TextView) wrongPage.findViewById(R.id.tvTwo)).getCurrentTextColor());
        assertEquals(colour(R.color.colorQuesAnswered), ((TextView) wrongPage.findViewById(R.id.tvOne)).getCurrentTextColor());
        assertEquals(500, vibrator.getMilliseconds());
        View leftPage = pageWith(exam, "Which fort was Shivaji Maharaj born at?");
        leftPage.findViewById(R.id.rbThree).performClick();
        assertEquals(colour(R.color.colorQuesAnswered), ((TextView) leftPage.findViewById(R.id.tvThree)).getCurrentTextColor());
        assertEquals(2, sounds.size());                         // wrong.mp3, then correct.mp3
    }

    @Test
    public void oldPaperSavedThenAnswersShown() throws Exception {
        signIn();
        OldModelOnlineTest exam = start(oldPaper(), OldModelOnlineTest.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        // The counter is 1-based over four questions and must follow the pager after each Next.
        assertEquals("1/4", text(exam, R.id.tvQuestionNum));
        answer(exam, R.id.rbTwo);                               // Q1 right
        assertEquals("2/4", text(exam, R.id.tvQuestionNum));    // the counter follows the page
        answer(exam, R.id.rbOne);                               // Q2 wrong
        page(exam).findViewById(R.id.ivMarkReview).performClick(); // Q3 left out
        idle();
        answer(exam, R.id.rbOne);                               // Q4 right
        // Only the MM suffix is checked because the remaining time keeps changing.
        assertTrue(text(exam, R.id.tvTimer).endsWith("MM"));

        Activity result = submit(exam, ResultScreenForOldANDModelActivity.class);
        assertEquals("Your answers are saved.", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("Marks obtained : 1.75", text(result, R.id.tvMarks));
        // The server's stored result holds the same 1.75 the screen shows.
        assertEquals(1.75, server.collection("examResults").get(0).getAsJsonObject().get("marks").getAsDouble(), 0);
        assertTrue(text(result, R.id.tvTotalTime).startsWith("Total time taken : "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // End Exam stopped the countdown
        // After ten more simulated minutes the progress dialog is down and there is still one
        // result, so the stopped countdown did not submit again.
        waitFor(() -> !exam.progressDialog.isShowing());
        assertEquals(1, server.collection("examResults").size());
        result.findViewById(R.id.cvAllResults).performClick();
        Activity answers = start(next(), OldModelAllAnswersActivity.class);
        ListView list = answers.findViewById(R.id.ansListView);
        // Row 1 is Q2, answered wrong with option one, so option two, the right one, takes the
        // answered colour and option one turns red.
        View q2 = list.getAdapter().getView(1, null, list);
        assertEquals(colour(R.color.colorQuesAnswered), ((TextView) q2.findViewById(R.id.optTwo)).getCurrentTextColor());
        assertEquals(colour(R.color.colorRed), ((TextView) q2.findViewById(R.id.optOne)).getCurrentTextColor());
    }

    @Test
    public void oldPaperJumpCreditsTheQuestionLeft() throws Exception {
        signIn();
        OldModelOnlineTest exam = start(oldPaper(), OldModelOnlineTest.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        exam.findViewById(R.id.tvJumpTo).performClick();
        // Jumping from question 0 to 2 records time for question 0 only, so timeMap's keys are
        // exactly that question's id.
        exam.jumpGrid.performItemClick(null, 2, 0);
        assertEquals(2, pager(exam).getCurrentItem());
        assertEquals(Collections.singleton(exam.questList.get(0).getIdQuestions()), exam.timeMap.keySet());
    }

    @Test
    public void oldPaperLoadFailureSaysSo() throws Exception {
        signIn();
        Intent open = oldPaper();
        // The intent is built while the server runs, and the server is stopped just before the
        // exam screen asks for its questions.
        server.stop();
        OldModelOnlineTest exam = start(open, OldModelOnlineTest.class);
        waitFor(() -> !exam.progressDialog.isShowing());
        assertEquals("Unable to process please try again later", ShadowToast.getTextOfLatestToast());
    }

    /** A failed upload keeps the exam and its answers; End Exam again sends them, scored once. */
    @Test
    public void oldPaperKeptWhenTheUploadFails() throws Exception {
        signIn();
        OldModelOnlineTest exam = start(oldPaper(), OldModelOnlineTest.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        answer(exam, R.id.rbTwo);                               // Q1 right
        // The port is kept so a new server can come up on the address the app already uses.
        int port = server.port();
        server.stop();
        clickSubmit(exam);
        waitFor(() -> !exam.progressDialog.isShowing());
        // With the server down the submit fails, the progress dialog closes, and the exam stays
        // open with its answers.
        assertFalse(exam.isFinishing());
        server = StandInServer.start(port);
        Activity result = submit(exam, ResultScreenForOldANDModelActivity.class);
        // After the restart a second End Exam reaches the server, and 1.0 marks for the single
        // right answer shows the kept answer was scored once.
        assertEquals("Marks obtained : 1.0", text(result, R.id.tvMarks));
    }

    @Test
    public void paperListOpensTimedExam() throws Exception {
        signIn();
        // Clicking the History row's exam count, not the row itself, opens the question paper
        // list.
        row(subCategory(), "History").findViewById(R.id.tvNumberOfExams).performClick();
        Activity papers = start(next(), QuestionPaperScreen.class);
        ListView list = papers.findViewById(R.id.paperListview);
        list.getAdapter().getView(0, null, list).performClick();
        Activity exam = start(next(), QuestionScreen.class);
        waitFor(() -> pager(exam).getAdapter() != null);
        answer(exam, R.id.rbOne);                               // Q1 right
        answer(exam, R.id.rbOne);                               // Q2 wrong
        answerClearNext(exam, R.id.rbOne);                      // Q3 left out
        Activity result = submit(exam, ResultScreenActivity.class);
        assertEquals("Correct : 1", text(result, R.id.tvCorrect));
        assertEquals("Wrong Answered : 1", text(result, R.id.wrongCount));
        assertEquals("Not Answered : 1", text(result, R.id.tvNotAnswered));
    }

    @Test
    public void unpaidPaperOffersSubscription() throws Exception {
        signIn();
        // Tab 0 row 1 is the paid paper, and the same intent is used again after the subscription
        // is recorded.
        Intent paid = fromTab(0, 1);
        Activity exam = start(paid, QuestionScreenForTOF.class);
        // The offer dialog appears only after the server answers, so the wait looks for its Not
        // Now view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvNotNow) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer.findViewById(R.id.tvRate)).endsWith("Amount : 499"));
        offer.findViewById(R.id.tvNotNow).performClick();
        // Not Now closes the exam screen.
        assertTrue(exam.isFinishing());

        givePaid(1001);                                         // the gate opens only for a subscriber
        Activity again = start(paid, QuestionScreenForTOF.class);
        waitFor(() -> pager(again).getAdapter() != null);
        // After givePaid the same paper loads its two questions.
        assertEquals(2, pager(again).getAdapter().getCount());
    }

    @Test
    public void failedQuestionLoadIsShown() throws Exception {
        signIn();
        Intent open = fromTab(0, 0);
        server.stop();                                          // the question list cannot be fetched
        start(open, QuestionScreenForTOF.class);
        // The loading dialog closes and a toast reports the failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to process please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paperTabsKeepTheirCategoryWhenRebuilt() throws Exception {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllQuestionTabActivity.class).putExtra("catId", "2");
        // recreate() destroys and rebuilds the activity, so the restored fragments must still load
        // category 2: two rows in the true/false tab and one in the other.
        AllQuestionTabActivity tabs = Robolectric.buildActivity(AllQuestionTabActivity.class, open).setup().recreate().get();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.homelistview);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(f instanceof TORFFragment ? 2 : 1, list.getAdapter().getCount());
        }
    }

    @Test
    public void paperTabsSaySoWhenTheServerIsDown() throws Exception {
        signIn();
        server.stop();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllQuestionTabActivity.class).putExtra("catId", "2");
        AllQuestionTabActivity tabs = Robolectric.buildActivity(AllQuestionTabActivity.class, open).setup().get();
        // Both tab fragments exist with the server down; each shows the retry message and hides
        // its progress bar.
        assertEquals(2, tabs.getSupportFragmentManager().getFragments().size());
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            waitFor(() -> text(f.getView(), R.id.tvResponse).equals("Please Try again later"));
            assertEquals(View.GONE, f.getView().findViewById(R.id.progressBar).getVisibility());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** AllQuestionTabActivity for category 2, then row {@code row} of tab {@code tab}: its Start. */
    private Intent fromTab(int tab, int row) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllQuestionTabActivity.class).putExtra("catId", "2");
        AllQuestionTabActivity tabs = Robolectric.buildActivity(AllQuestionTabActivity.class, open).setup().get();
        ViewPager viewPager = tabs.findViewById(R.id.viewpager);
        // The tab is brought on screen before its fragment's list is read.
        viewPager.setCurrentItem(tab);
        Fragment fragment = ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(tab);
        ListView list = fragment.getView().findViewById(R.id.homelistview);
        waitFor(() -> list.getAdapter() != null);
        // Category 2 has two papers in tab 0 and one in tab 1; a row click opens a dialog whose
        // Start starts the exam.
        assertEquals(tab == 0 ? 2 : 1, list.getAdapter().getCount());
        list.getAdapter().getView(row, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvStart).performClick();
        Intent next = next();
        // The exam intent must carry the category on from the tabs.
        assertEquals("2", next.getStringExtra("catId"));
        return next;
    }

    static SubCategory subCategory() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubCategory.class).putExtra("catName", "/Study Material")
                .putExtra("catId", "1").putExtra("mainCatId", "1").putExtra("amount", "499");
        // Opens SubCategory for category 1 and waits until its row list has an adapter.
        SubCategory sub = Robolectric.buildActivity(SubCategory.class, open).setup().get();
        waitFor(() -> sub.homelistview.getAdapter() != null);
        return sub;
    }

    /** Old papers, the first paper's instruction page, its own start button: the exam's intent. */
    static Intent oldPaper() throws Exception {
        // Each step consumes the started-activity queue through next(), so the value returned is
        // the last intent started, the exam's.
        subCategory().findViewById(R.id.lloldQuePaper).performClick();
        Activity papers = start(next(), OldModelTestActivity.class);
        Activity instruction = start(paperRow(papers), ActivityInstruction.class);
        instruction.findViewById(R.id.btnStartTest).performClick();
        return next();
    }

    static View row(SubCategory sub, String name) {
        // The list has header views, so rows are read from the wrapped adapter, whose positions
        // skip the headers; if no row has the name, an AssertionError is thrown.
        ListAdapter rows = ((HeaderViewListAdapter) sub.homelistview.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, sub.homelistview);
            if (name.equals(text(row, R.id.subCatName))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    static Intent paperRow(Activity papers) throws Exception {
        ListView list = papers.findViewById(R.id.homelistview);
        waitFor(() -> list.getAdapter() != null);
        // Only the first row is clicked, and the intent it starts is returned.
        list.getAdapter().getView(0, null, list).performClick();
        return next();
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        // The intent must name the expected screen, so a wrong navigation fails here instead of at
        // a later step.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next() {
        // getNextStartedActivity removes the intent from the application's queue, so each call
        // returns the following started activity, and a null fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.questionViewPager);
    }

    /** The page the question pager shows now. */
    static View page(Activity a) {
        ViewPager pager = pager(a);
        // ViewPager's private mItems list pairs each page it keeps with its position; reflection
        // is used because child views carry no position.
        for (Object item : (List<?>) ReflectionHelpers.getField(pager, "mItems")) {
            if ((int) ReflectionHelpers.getField(item, "position") == pager.getCurrentItem()) {
                return (View) ReflectionHelpers.getField(item, "object");
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    static View pageWith(Activity a, String question) {
        ViewPager pager = pager(a);
        // Only pages the pager currently has as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (question.equals(text(pager.getChildAt(i), R.id.tvQuestion))) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + question);
    }

    /** Checks an option on the current page and saves it with Next. */
    static void answer(Activity a, int option) {
        View page = page(a);
        page.findViewById(option).performClick();
        // Next saves the choice and moves on, and idle() runs the queued page change before the
        // caller reads the next page.
        page.findViewById(R.id.ivNext).performClick();
        idle();
    }

    /** Saves an option on the last page, clears it, and Next must then save nothing. */
    static void answerClearNext(Activity a, int option) {
        answer(a, option);
        // page(a) is read again after answer() because on the last page Next stays put; Clear then
        // Next must toast that nothing is selected.
        page(a).findViewById(R.id.ivClear).performClick();
        page(a).findViewById(R.id.ivNext).performClick();
        assertEquals("Answer Not selected ", ShadowToast.getTextOfLatestToast());
    }

    static void clickSubmit(Activity exam) {
        exam.findViewById(R.id.ivEndExam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmitExam).performClick();
    }

    static <T extends Activity> T submit(Activity exam, Class<T> result) throws Exception {
        clickSubmit(exam);
        // A successful submit finishes the exam, and the result screen is taken from the started
        // queue.
        waitFor(exam::isFinishing);
        return start(next(), result);
    }

    static int cell(GridView grid, int i) {
        // Each cell's background must be a ColorDrawable, otherwise the cast fails.
        return ((ColorDrawable) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvQuestion).getBackground()).getColor();
    }

    static int colour(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static String pie(PieChart chart) {
        StringBuilder values = new StringBuilder();
        // Joins the data set's y values with commas, so the values 2.0, 1.0 and 1.0 give [2.0,
        // 1.0, 1.0].
        for (Entry e : chart.getData().getDataSet().getYVals()) values.append(values.length() == 0 ? "" : ", ").append(e.getVal());
        return "[" + values + "]";
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View v) {
        // The view passed in must be a TextView.
        return ((TextView) v).getText().toString();
    }

    static void idle() {
        // Runs every task due on the main looper now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
