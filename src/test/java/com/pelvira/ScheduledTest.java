/*
 * Drives the scheduled-test screens end to end under Robolectric against a local HTTP server whose
 * record collections each test seeds and reads back: listing tests, going through instructions
 * into a test, answering, ending or timing out, and viewing results, rankings and history. It also
 * covers the return to login when the device check fails. Each step builds the next activity from
 * the intent the previous screen queued, and waits on background loads with waitFor. The helpers
 * at the end chain together: open walks list, instructions and dialog into a test; answer and
 * submit act on that test; next pops a queued intent, so each intent is used once.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.pelvira.fragments.FragmentOnlineTest;
import com.pelvira.fragments.FragmentScheduledExamResult;
import com.pelvira.fragments.FragmentTOFResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import server.StandInServer;

/** Scheduled tests, results, rankings and history against the stand-in server (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTest extends AppTest {

    /** Job 1: Online Test tab → list → instructions → START TEST → answers → End Exam → result. */
    @Test
    public void scheduledTestFromTheOnlineTestTabEndsOnTheResultScreen() throws Exception {
        signIn();
        givePaid(1001);
        ScheduledTestActivity list = start(ScheduledTestActivity.class, fromOnlineTestTab());
        ScheduledOnlineTest test = open(list, 0);
        // The countdown runs from the test's start, two minutes before the server started.
        waitFor(() -> test.tvTimer.getText().length() > 0);
        // The timer reads as minutes and seconds. For example, "07:42" gives 7 * 60 + 42 = 462
        // seconds, which lies inside the asserted window of more than 300 and at most 480.
        String[] ms = test.tvTimer.getText().toString().trim().split(":");
        int left = Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]);
        assertTrue(left + " s left", left > 300 && left <= 480);
        // answer finds the page by a prefix of its question text rather than by the pager's
        // current item.
        answer(test, "Which river", R.id.rbOne);          // right
        answer(test, "Who was the first", R.id.rbOne);    // wrong
        test.findViewById(R.id.tvJumpTo).performClick();
        // The jump grid has one cell per question, three here. Tapping cell 0 must move the pager
        // back to the first question.
        assertEquals(3, test.jumpGrid.getAdapter().getCount());
        test.jumpGrid.performItemClick(null, 0, 0);
        assertEquals(0, test.questionViewPager.getCurrentItem());
        Activity result = submit(test);
        assertEquals("Weekly Test 1: General Studies", text(result, R.id.tvPaperTitle));
        // Of three questions, two are answered (one right, one wrong) and one is left. The 1.5
        // marks, against 2.0 for one right answer alone in the time-up test, show that the wrong
        // answer took off 0.5.
        assertEquals("2", text(result, R.id.tvAnswered));
        assertEquals("1", text(result, R.id.tvCorrect));
        assertEquals("1", text(result, R.id.wrongCount));
        assertEquals("1", text(result, R.id.tvNotAnswered));
        assertEquals("Marks obtained : 1.5", text(result, R.id.tvMarks));
        assertTrue(text(result, R.id.tvTotalTime).endsWith(" Min."));
        // The server's stored row must carry the same 1.5 shown on screen.
        assertEquals(1.5, results(1001).get(0).get("marks").getAsDouble(), 0);
        // End Exam stopped the countdown: time-up sends nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // Waits for any progress dialog to close before counting rows, so a late upload would be
        // seen.
        waitFor(() -> !test.progressDialog.isShowing());
        assertEquals(1, results(1001).size());
    }

    /** Without a subscription the list still loads; rows 0-1 open, the rest refuse or go to Pay. */
    @Test
    public void nonSubscriberGetsTheListAndOnlyTheFirstTwoTestsOpen() throws Exception {
        signIn();
        // givePaid is not called here, so user 1001 is not a subscriber.
        ScheduledTestActivity list = Robolectric.buildActivity(ScheduledTestActivity.class, listIntent()).setup().get();
        waitFor(() -> list.lvScheduledTests.getAdapter() != null);
        ListAdapter rows = list.lvScheduledTests.getAdapter();
        assertEquals(3, rows.getCount());
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.llTime).getVisibility());
        // For example, "09:00 AM - 09:30 AM" matches: two-digit hours and minutes with AM or PM on
        // both ends.
        assertTrue(text(first, R.id.tvTestTime).matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));
        // The second row still opens the instructions without a subscription.
        row(list, 1).findViewById(R.id.testName).performClick();
        assertEquals(ActivityInstruction.class.getName(), next(list).getComponent().getClassName());
        View third = row(list, 2);
        third.findViewById(R.id.testName).performClick();
        // The third row refuses with a toast. The assertNull below checks that no activity was
        // queued.
        assertEquals("Please subscribe to give online test", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        third.findViewById(R.id.tvPay).performClick();
        assertEquals(ActivitySubcriberDetails.class.getName(), next(list).getComponent().getClassName());
    }

    /** At time-up the countdown sends the answers saved so far and opens the result screen. */
    @Test
    public void timeUpSendsTheSavedAnswers() throws Exception {
        signIn();
        ScheduledTestActivity list = Robolectric.buildActivity(ScheduledTestActivity.class, listIntent()).setup().get();
        ScheduledOnlineTest test = open(list, 0);
        answer(test, "Which river", R.id.rbOne);
        // The answer was saved with Next before time ran out, so the time-up upload includes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // The upload runs in the background, so the result intent is only queued once it returns.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        // One right answer and nothing wrong gives 2.0.
        assertEquals("Marks obtained : 2.0", text(start(ResultScreenForOldANDModelActivity.class, next(test)), R.id.tvMarks));
        assertEquals(1, results(1001).size());
    }

    /** A failed upload keeps the test and its answers; End Exam again sends them, scored once. */
    @Test
    public void failedUploadKeepsTheAnswersForAnotherEndExam() throws Exception {
        signIn();
        ScheduledTestActivity list = Robolectric.buildActivity(ScheduledTestActivity.class, listIntent()).setup().get();
        ScheduledOnlineTest test = open(list, 0);
        answer(test, "Which river", R.id.rbOne);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        test.findViewById(R.id.ivEndExam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmitExam).performClick();
        waitFor(() -> !test.progressDialog.isShowing());
        // A failed upload leaves the test open, with its answers still held for the second End
        // Exam.
        assertFalse(test.isFinishing());
        server = StandInServer.start(port);
        assertEquals("Marks obtained : 2.0", text(submit(test), R.id.tvMarks));
    }

    /** Job 2: ResultScreenActivity's link and the drawer's Results open AllResultsActivity's two tabs. */
    @Test
    public void resultsFromTheDrawerAndTheResultLinkListTheUsersResults() throws Exception {
        signIn();
        // Built with no extras; only its Results link is used.
        ResultScreenActivity tof = Robolectric.buildActivity(ResultScreenActivity.class).setup().get();
        tof.findViewById(R.id.tvResults).performClick();
        // Nothing is seeded yet, so both tabs should show the empty message.
        AppCompatActivity none = start(AllResultsActivity.class, next(tof));
        // shown treats any text in tvResponse as a finished load. This wait is needed because both
        // tabs load on their own.
        waitFor(() -> shown(list(none, FragmentTOFResults.class)) && shown(list(none, FragmentScheduledExamResult.class)));
        assertEquals("No Data Found", text(list(none, FragmentTOFResults.class), R.id.tvResponse));
        assertEquals("No Data Found", text(list(none, FragmentScheduledExamResult.class), R.id.tvResponse));

        // Seeds one paper with results for two users, of which only 1001's must be listed. The
        // scheduled result is for test 501, whose title matches the list's first test.
        addRecord("papers", "{paperId: 701, categoryId: 16, paperTitle: 'True or False 1', paperType: 'TrueOrFalse', marks: 10, time: 600}");
        addRecord("examResults", "{examId: 1, userId: 1001, paperId: 701, marks: 8}");
        addRecord("examResults", "{examId: 2, userId: 1002, paperId: 701, marks: 3}");
        addRecord("scheduledResults", "{studentTestId: 1, userId: 1001, testId: 501, marks: 4}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_item_results, 0);
        AppCompatActivity all = start(AllResultsActivity.class, next(main));
        ListView exams = (ListView) list(all, FragmentTOFResults.class).findViewById(R.id.lvResults);
        ListView tests = (ListView) list(all, FragmentScheduledExamResult.class).findViewById(R.id.lvResults);
        waitFor(() -> exams.getAdapter() != null && tests.getAdapter() != null);
        // The single row proves that user 1002's result is filtered out. Marks are printed as
        // doubles, so 8 becomes "8.0".
        assertEquals(1, exams.getAdapter().getCount());
        View e = exams.getAdapter().getView(0, null, exams);
        assertEquals("True or False 1", text(e, R.id.tvTestName));
        assertEquals("Marks : 8.0", text(e, R.id.tvMarks));
        View t = tests.getAdapter().getView(0, null, tests);
        assertEquals("Weekly Test 1: General Studies", text(t, R.id.tvTestName));
        assertEquals("Marks : 4.0", text(t, R.id.tvMarks));
    }

    /** Each tab's list, built again with its view (the fragment kept), shows each result once. */
    @Test
    public void resultTabsRebuiltListEachResultOnce() throws Exception {
        signIn();
        addRecord("papers", "{paperId: 701, categoryId: 16, paperTitle: 'True or False 1', paperType: 'TrueOrFalse', marks: 10, time: 600}");
        addRecord("examResults", "{examId: 1, userId: 1001, paperId: 701, marks: 8}");
        addRecord("scheduledResults", "{studentTestId: 1, userId: 1001, testId: 501, marks: 4}");
        // Each fragment is hosted in its own plain activity and tested in turn.
        for (Fragment f : new Fragment[] {new FragmentTOFResults(), new FragmentScheduledExamResult()}) {
            FragmentActivity host = host(f);
            waitFor(() -> ((ListView) f.getView().findViewById(R.id.lvResults)).getAdapter() != null);
            // Detach followed by attach destroys and rebuilds the fragment's view while keeping
            // the instance. The count of one then shows the rebuilt list is not appended to the
            // old one.
            host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            ListView rows = f.getView().findViewById(R.id.lvResults);
            waitFor(() -> rows.getAdapter() != null);
            assertEquals(1, rows.getAdapter().getCount());
        }
    }

    /** Job 3: Show rank lists every user's first marks for the test; equal marks share a rank. */
    @Test
    public void showRankListsEveryUsersRankForTheTest() throws Exception {
        signIn();
        // Test 501 gets user 1002 twice (4 then 6), 1001 with 4 and 1003 with 1.5. Test 502 is a
        // different test and must not appear.
        addRecord("users", "{id: 1003, name: 'Meera Joshi', mobile: '9000000003'}");
        addRecord("scheduledResults", "{studentTestId: 1, userId: 1003, testId: 501, marks: 1.5}");
        addRecord("scheduledResults", "{studentTestId: 2, userId: 1002, testId: 501, marks: 4}");
        addRecord("scheduledResults", "{studentTestId: 3, userId: 1001, testId: 501, marks: 4}");
        addRecord("scheduledResults", "{studentTestId: 4, userId: 1002, testId: 501, marks: 6}");
        addRecord("scheduledResults", "{studentTestId: 5, userId: 1002, testId: 502, marks: 2}");
        // An empty intent is enough to open the results tabs.
        AppCompatActivity all = start(AllResultsActivity.class, new Intent());
        ListView tests = (ListView) list(all, FragmentScheduledExamResult.class).findViewById(R.id.lvResults);
        waitFor(() -> tests.getAdapter() != null);
        // Row 0 is user 1001's only scheduled result, for test 501, which its Show rank button
        // passes on as the string "501".
        tests.getAdapter().getView(0, null, tests).findViewById(R.id.tvShowRank).performClick();
        Intent show = next(all);
        assertEquals("501", show.getStringExtra("testId"));
        ScheduledTestRanking ranking = Robolectric.buildActivity(ScheduledTestRanking.class, show).setup().get();
        ListView ranks = ranking.findViewById(R.id.lvTestimonials);
        waitFor(() -> ranks.getAdapter() != null);
        // Three rows for three users: user 1002's later 6 is ignored in favour of the first 4.
        assertEquals(3, ranks.getAdapter().getCount());
        // The two 4.0 marks share rank 1, and the next user gets rank 3, not 2, because two users
        // rank above.
        String[][] want = {{"Asha Patil", "Marks : 4.0, Rank : 1"}, {"Ravi Deshmukh", "Marks : 4.0, Rank : 1"},
                {"Meera Joshi", "Marks : 1.5, Rank : 3"}};
        for (int i = 0; i < want.length; i++) {
            View r = ranks.getAdapter().getView(i, null, ranks);
            assertEquals("Weekly Test 1: General Studies", text(r, R.id.tvTestName));
            assertEquals(want[i][0], text(r, R.id.tvUserName));
            assertEquals(want[i][1], text(r, R.id.tvRank));
        }
    }

    /** Job 4: ResultsHistoryActivity (declared, started by nothing) lists the scheduled-test history. */
    @Test
    public void resultsHistoryListsTheScheduledTestHistory() throws Exception {
        signIn();
        // The history row shows the studentTestId 7 in its name field and the marks unformatted as
        // 3.5.
        addRecord("scheduledResults", "{studentTestId: 7, userId: 1001, testId: 502, marks: 3.5}");
        Activity history = Robolectric.buildActivity(ResultsHistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.lvTestimonials);
        waitFor(() -> rows.getAdapter() != null);
        View r = rows.getAdapter().getView(0, null, rows);
        assertEquals("7", text(r, R.id.tvTestName));
        assertEquals("3.5", text(r, R.id.tvMarks));
    }

    /** Job 5: the user signed in on another device; scheduled-tests gives 401 → device check → login. */
    @Test
    public void sessionTakenByAnotherDeviceReturnsToLogin() throws Exception {
        signIn();
        givePaid(1001);
        Intent opened = fromOnlineTestTab();
        // The stored device id is changed after the list intent was taken, so it is the list's own
        // request that gets refused. The change is made while holding the store's monitor, like
        // addRecord.
        synchronized (server.store()) {
            server.find("users", "id", 1001).addProperty("uniqueDeviceId", "0badc0de00000001");
        }
        ScheduledTestActivity list = Robolectric.buildActivity(ScheduledTestActivity.class, opened).setup().get();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent login = next(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("You are not authorized to use this account.", ShadowToast.getTextOfLatestToast());
        // After the refusal no adapter was ever set on the list.
        assertNull(list.lvScheduledTests.getAdapter());
    }

    /** The True Or False tab gets HTTP 401 too; a device check failing after its tab is gone still signs out. */
    @Test
    public void resultTabsWithAStaleDeviceReturnToLogin() throws Exception {
        signIn();
        // This fragment is shown and then removed before the device changes, so that its device
        // check can later run without a live fragment.
        FragmentScheduledExamResult tests = new FragmentScheduledExamResult();
        FragmentActivity host = host(tests);
        waitFor(() -> shown(tests.getView()));
        host.getSupportFragmentManager().beginTransaction().remove(tests).commitNow();
        synchronized (server.store()) {
            server.find("users", "id", 1001).addProperty("uniqueDeviceId", "0badc0de00000001");
        }
        FragmentActivity tof = host(new FragmentTOFResults());
        waitFor(() -> shadowOf(tof).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(tof).getComponent().getClassName());
        assertEquals("You are not authorized to use this account.", ShadowToast.getTextOfLatestToast());

        // Runs the fragment's inner device-check task by hand with the old host activity. Reaching
        // login through that host shows the sign-out still happens after the tab is gone.
        tests.new CheckUserDeviceInFragment(host, "9876543210", DEVICE_ID).execute();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Signed-in MainActivity, Online Test tab: once its categories load, the image opens the list. */
    private Intent fromOnlineTestTab() throws Exception {
        // The categories load in the background. The test waits on the tab's private categoryList
        // until it fills, because the image click needs a loaded first category.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = fragment(main, FragmentOnlineTest.class);
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(tab, "categoryList")).size() > 0);
        tab.getView().findViewById(R.id.ivOnlinetestImg).performClick();
        Intent i = next(main);
        assertEquals(ScheduledTestActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("catId"));
        return i;
    }

    /** What FragmentOnlineTest sends: the first category, 1. */
    private static Intent listIntent() {
        // catId "1" matches the extra that fromOnlineTestTab asserts the tab itself sends.
        return new Intent().putExtra("catId", "1").putExtra("fromPage", "ScheduledTest");
    }

    /** Taps a row's title, goes through the instruction pages and starts the test from the dialog. */
    private ScheduledOnlineTest open(ScheduledTestActivity list, int row) throws Exception {
        waitFor(() -> list.lvScheduledTests.getAdapter() != null);
        row(list, row).findViewById(R.id.testName).performClick();
        ActivityInstruction instruction = start(ActivityInstruction.class, next(list));
        // Three Next taps move through the instruction pages and bring up the closing dialog.
        for (int i = 0; i < 3; i++) instruction.findViewById(R.id.btnnxt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All The Best !", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the activity started by the positive button is queued
        // before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledOnlineTest test = start(ScheduledOnlineTest.class, next(instruction));
        // Waits until all three pages are attached, because answer only searches the pager's
        // current children.
        waitFor(() -> test.questionViewPager.getAdapter() != null && test.questionViewPager.getChildCount() == 3);
        return test;
    }

    /** Checks an option on the current question's page and saves it with Next. */
    private static void answer(ScheduledOnlineTest test, String question, int option) {
        ViewGroup pager = test.questionViewPager;
        // Throws an AssertionError if no attached page starts with the given question text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.tvQuestion).startsWith(question)) {
                ((RadioButton) page.findViewById(option)).performClick();
                page.findViewById(R.id.ivNext).performClick();
                return;
            }
        }
        throw new AssertionError("no page " + question);
    }

    /** End Exam → Submit in the dialog → the result screen. */
    private Activity submit(ScheduledOnlineTest test) throws Exception {
        test.findViewById(R.id.ivEndExam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmitExam).performClick();
        // The submit upload is asynchronous. The peek does not consume the intent, which next then
        // takes.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        return start(ResultScreenForOldANDModelActivity.class, next(test));
    }

    private static FragmentActivity host(Fragment f) {
        // A plain FragmentActivity with the fragment added to its content view. commitNow makes
        // the view exist before the method returns.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // intent started after it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    private static View row(ScheduledTestActivity list, int position) {
        // A null convertView makes the adapter build a fresh row with its own click listeners,
        // which the tests then tap.
        return list.lvScheduledTests.getAdapter().getView(position, null, list.lvScheduledTests);
    }

    private static Fragment fragment(AppCompatActivity a, Class<?> type) {
        // Returns the first fragment of the given type, or fails the test if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View list(AppCompatActivity a, Class<?> type) {
        return fragment(a, type).getView();
    }

    private static boolean shown(View v) {
        // Non-empty response text marks a tab as having finished loading, whether it has data or
        // not.
        return text(v, R.id.tvResponse).length() > 0;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<JsonObject> results(long userId) {
        // All scheduled-result rows stored for the user, in the order the server keeps them.
        return server.findAll("scheduledResults", "userId", userId);
    }

    private void addRecord(String collection, String json) {
        synchronized (server.store()) {
            // Gson's parseString is lenient, which is why the seeds can use unquoted keys and
            // single-quoted strings.
            server.collection(collection).add(com.google.gson.JsonParser.parseString(json).getAsJsonObject());
        }
    }
}
