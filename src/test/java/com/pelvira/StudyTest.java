/*
 * Robolectric tests that drive the study screens against the HTTP server inherited from AppTest:
 * each test signs in, reaches a screen the way a user would (the Home tab's Study link or a row of
 * category 1), polls with waitFor until replies are applied, and checks lists, paging, paywall
 * buttons, started intents and media player state. Edge cases are made by editing the server's
 * data while holding the store's lock. The helpers read list rows through the adapter, take
 * started intents off the application shadow in order, and synthesize a two-finger pinch.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;

import com.pelvira.utils.UrlConstants;

/** Study content (issue 5): categories, notes, audio, video and image zoom, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void studyLinkListsCategoriesAndRoutesEachRow() throws Exception {
        signIn();
        // open first checks that the Study link targeted SubCategory; category 1 arrives as catId
        // "1".
        SubCategory sub = open(studyLink(), SubCategory.class);
        assertEquals("1", sub.getIntent().getStringExtra("catId"));
        // An adapter is attached only after the sub-category reply is handled, so its presence is
        // the signal to go on.
        waitFor(() -> sub.homelistview.getAdapter() != null);
        assertEquals("Old Papers", sub.tvoldquepaper.getText().toString());
        assertEquals("Model Papers", sub.tvmodelquepaper.getText().toString());
        // started() takes intents off the queue in order, so each click has to be checked before
        // the next, or an assertion would read an earlier intent.
        sub.lloldQuepaper.performClick();
        assertEquals("11", started(OldModelTestActivity.class).getStringExtra("catId"));
        sub.llmodelQuepaper.performClick();
        assertEquals("12", started(OldModelTestActivity.class).getStringExtra("catId"));
        row(sub.homelistview, "Notes").performClick();
        assertEquals("13", started(ActivityNotes.class).getStringExtra("catId"));
        row(sub.homelistview, "Audio tutorials").performClick();
        // Audio and video screens get the category under audioCatId and videoCatId; the other
        // screens under catId.
        assertEquals("14", started(ActivityAudio.class).getStringExtra("audioCatId"));
        row(sub.homelistview, "Video tutorials").performClick();
        assertEquals("15", started(ActivityVideo.class).getStringExtra("videoCatId"));
        row(sub.homelistview, "MCQs").performClick();
        assertEquals("16", started(TestPapersActivity.class).getStringExtra("catId"));
        // A category that has children of its own opens another SubCategory rather than a content
        // screen.
        row(sub.homelistview, "History").performClick();
        Intent history = started(SubCategory.class);
        assertEquals("17", history.getStringExtra("catId"));

        // The History intent is replayed to test the nested level, where child 171 routes to
        // notes.
        SubCategory modern = Robolectric.buildActivity(SubCategory.class, history).setup().get();
        waitFor(() -> modern.homelistview.getAdapter() != null);
        row(modern.homelistview, "Modern History").performClick();
        assertEquals("171", started(ActivityNotes.class).getStringExtra("catId"));

        synchronized (server.store()) {   // the category's only child is taken away
            server.collection("categories").remove(server.find("categories", "categoryId", 171));
        }
        // With 171 gone, category 17 has no children, so the screen must show the server's message
        // instead of a list.
        SubCategory empty = Robolectric.buildActivity(SubCategory.class, history).setup().get();
        waitFor(() -> empty.tvResponse.getText().length() > 0);
        assertEquals("No Sub-Category Found", empty.tvResponse.getText().toString());

        synchronized (server.store()) {   // Study Material keeps only its two header tiles
            // Ids 13 to 17 are the five list rows clicked above; with them gone only the old and
            // model paper tiles (11 and 12) remain.
            for (long id = 13; id <= 17; id++) server.collection("categories").remove(server.find("categories", "categoryId", id));
        }
        SubCategory tiles = Robolectric.buildActivity(SubCategory.class, sub.getIntent()).setup().get();
        // Waiting for either outcome lets a wrong branch fail at the assertion below rather than
        // by timeout; the response text must stay empty while the tiles still show.
        waitFor(() -> tiles.homelistview.getAdapter() != null || tiles.tvResponse.getText().length() > 0);
        assertEquals("", tiles.tvResponse.getText().toString());
        waitFor(() -> tiles.lloldQuepaper.isShown() && tiles.llmodelQuepaper.isShown());
    }

    /**
     * Notes page ten at a time, the first two rows are readable and the rest offer payment.
     */
    @Test
    public void notesPageAndOnlyTheFirstTwoAreFree() throws Exception {
        signIn();
        ActivityNotes notes = fromStudy("Notes", ActivityNotes.class);
        // count() excludes list headers, so this is the first page of 10 notes.
        waitFor(() -> count(notes.listView) == 10);
        assertEquals("The Preamble of the Constitution", text(row(notes.listView, 0), R.id.tvNotes));
        assertTrue(shown(row(notes.listView, 1), R.id.tvReadMore));
        assertFalse(shown(row(notes.listView, 2), R.id.tvReadMore));
        notes.btnLoadMore.performClick();
        // The second page adds 2 notes for 12 in all; a third request finds none and swaps the
        // button for the no-more text.
        waitFor(() -> count(notes.listView) == 12);
        notes.btnLoadMore.performClick();
        waitFor(() -> notes.tvnomoredata.isShown());
        assertEquals("No more notes", notes.tvnomoredata.getText().toString());
        assertFalse(notes.btnLoadMore.isShown());

        // Pay now asks for confirmation; its positive button leads to subscription details for the
        // notes category, 13.
        row(notes.listView, 11).findViewById(R.id.tvPayNow).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("13", started(ActivitySubcriberDetails.class).getStringExtra("catId"));

        row(notes.listView, 0).findViewById(R.id.tvReadMore).performClick();
        Intent read = started(ActivityNotesInDetail.class);
        // Note 101 is the first row; the detail screen renders it as HTML in a WebView, read back
        // from the shadow's last loadDataWithBaseURL call.
        assertEquals(101, read.getIntExtra("noteId", 0));
        ActivityNotesInDetail detail = Robolectric.buildActivity(ActivityNotesInDetail.class, read).setup().get();
        WebView web = detail.findViewById(R.id.WebView01);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>The Preamble of the Constitution</h3>"));
        // The image in the HTML must point at the server's getImage path, and that URL must really
        // answer with a PNG.
        String image = UrlConstants.BASE_URL + "getImage/preamble/image";
        assertTrue(html, html.contains("src=\"" + image + "\""));
        assertEquals("image/png", served(image));
    }

    /**
     * Audio pages like notes, and Listen hands the file URL to the player screen, whose play,
     * pause, resume and stop are traced through the player's state.
     */
    @Test
    public void audioPagesAndListenStreamsTheFile() throws Exception {
        signIn();
        ActivityAudio audio = fromStudy("Audio tutorials", ActivityAudio.class);
        waitFor(() -> count(audio.listView) == 10);
        // Row 1 still offers Listen; from row 2 on the unpaid user sees Pay in its place.
        assertTrue(shown(row(audio.listView, 1), R.id.tvListen));
        assertTrue(shown(row(audio.listView, 2), R.id.tvPay));
        assertFalse(shown(row(audio.listView, 2), R.id.tvListen));
        audio.btnAudioLoadMore.performClick();
        // Paging runs as for notes: 10, then 12, then the no-more message.
        waitFor(() -> count(audio.listView) == 12);
        audio.btnAudioLoadMore.performClick();
        waitFor(() -> audio.tvnomoreaudiodata.isShown());
        assertEquals("No more audio available", audio.tvnomoreaudiodata.getText().toString());

        row(audio.listView, 0).findViewById(R.id.tvListen).performClick();
        Intent listen = started(SingleAudioActivity.class);
        String url = UrlConstants.BASE_URL + "getAudio/polity-lesson/audio";
        // The player screen receives the server's getAudio URL for the row's file under audio_url.
        assertEquals(url, listen.getStringExtra("audio_url"));
        assertEquals("audio/mpeg", served(url));
        // Robolectric's MediaPlayer does not decode: it is told the length of the stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<SingleAudioActivity> screen = Robolectric.buildActivity(SingleAudioActivity.class, listen).setup();
        SingleAudioActivity player = screen.get();
        assertEquals("Introduction to Indian Polity", player.tvAudioName.getText().toString());
        MediaPlayer unused = player.mediaPlayer;
        player.ivPlay.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());   // released when Play replaces it
        // From here on the player created by Play is the one checked.
        MediaPlayer playing = player.mediaPlayer;
        shadowOf(playing).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // misuse errors, as on a device
        waitFor(() -> player.tvTime.getText().length() > 0);
        assertTrue(player.mediaPlayer.isPlaying());
        // 3000 ms minus the little time already played prints as 0:2 or 0:3; the pattern also
        // allows 0:0 and 0:1 for a slow run.
        assertTrue(player.tvTime.getText().toString().matches("0:[0-3] "));   // what is left of 3 s
        // The seek bar's maximum matches the 3000 ms duration registered above.
        assertEquals(3000, ((SeekBar) player.findViewById(R.id.seek_bar)).getMax());
        Thread.sleep(1100);   // the refresh timer ticks again while playing
        waitFor(() -> true);
        player.ivPause.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // The position taken at pause must stay fixed while paused and be where playback resumes;
        // a second press of ivPause resumes.
        int paused = player.mediaPlayer.getCurrentPosition();
        waitFor(() -> true);   // time passes while paused
        assertEquals(paused, player.mediaPlayer.getCurrentPosition());
        player.ivPause.performClick();   // resumes where it paused
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(paused, player.mediaPlayer.getCurrentPosition());
        // Progress after resuming shows the player really runs again, and Play stays hidden while
        // it does.
        waitFor(() -> player.mediaPlayer.getCurrentPosition() > paused);
        assertEquals(View.GONE, player.ivPlay.getVisibility());
        player.ivStop.performClick();
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(playing).getState());   // stopped, then reset
        // Runnables posted to a Handler carry what 0, so this covers any refresh still queued on
        // seekHandler.
        assertFalse(player.seekHandler.hasMessages(0));   // no refresh left running
        screen.destroy();
        // Destroying the screen must release the player, which with EMULATE set makes any later
        // call on it an error; the sleep below gives a leftover tick the chance to make one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        Thread.sleep(1100);   // a refresh tick's time: nothing touches the released player
        waitFor(() -> true);
    }

    /**
     * The video list opens a full-screen player with the row's file, and the screen survives a
     * turn from landscape to portrait.
     */
    @Test
    public void videoOpensFullscreenWithItsFile() throws Exception {
        signIn();
        ActivityVideo video = fromStudy("Video tutorials", ActivityVideo.class);
        // Three videos: the third is paid, and the first starts FullscreenActivity with its URL
        // and name.
        waitFor(() -> count(video.listView) == 3);
        assertTrue(shown(row(video.listView, 2), R.id.tvPay));
        row(video.listView, 0).findViewById(R.id.tvListen).performClick();
        Intent watch = started(FullscreenActivity.class);
        String url = UrlConstants.BASE_URL + "getVideo/tutorial-clip/video";
        assertEquals(url, watch.getStringExtra("video"));
        assertEquals("How to read a question paper", watch.getStringExtra("videoName"));
        assertEquals("video/mp4", served(url));
        FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, watch).setup().get();
        VideoView view = full.findViewById(R.id.vvFullscreen);
        // The VideoView gets the same URL and has been started, so its shadow reports START.
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        RuntimeEnvironment.setQualifiers("+land");   // opened sideways, then turned upright
        ActivityController<FullscreenActivity> turned = Robolectric.buildActivity(FullscreenActivity.class, watch).setup();
        RuntimeEnvironment.setQualifiers("+port");
        // configurationChange delivers the rotation to the running activity as the framework would
        // for it; afterwards mVideoView must still have layout params.
        turned.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertNotNull(turned.get().mVideoView.getLayoutParams());
    }

    /**
     * A question image opens the zoom screen, which loads the picture and scales under a pinch.
     */
    @Test
    public void questionImageLoadsAndPinchZooms() throws Exception {
        signIn();
        synchronized (server.store()) {   // the first question of paper 201 comes with a diagram
            // Marking question 2011 as an Image question with file question-diagram makes the
            // true-or-false screen show ivQuestionImg.
            JsonObject question = server.find("paperQuestions", "idQuestions", 2011);
            question.addProperty("questionType", "Image");
            question.addProperty("questionImage", "question-diagram");
        }
        // QuestionScreenForTOF as TORFFragment opens it; its question image is tapped.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuestionScreenForTOF.class)
                .putExtra("paperId", "201").putExtra("paperName", "GK").putExtra("paperTime", "600")
                .putExtra("paperMarks", "4").putExtra("paperType", "TrueOrFalse").putExtra("catId", "2");
        Activity screen = Robolectric.buildActivity(QuestionScreenForTOF.class, start).setup().get();
        // The image view may not exist until the paper's questions load, hence the null check
        // before isShown().
        waitFor(() -> screen.findViewById(R.id.ivQuestionImg) != null && screen.findViewById(R.id.ivQuestionImg).isShown());
        screen.findViewById(R.id.ivQuestionImg).performClick();
        Intent tap = shadowOf(screen).getNextStartedActivity();
        // The zoom intent carries URL_IMAGE followed by the image name and /image.
        assertEquals(UrlConstants.URL_IMAGE + "question-diagram/image", tap.getStringExtra("imageUrl"));
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, tap).setup().get();
        // The diagram is expected to decode 64 px wide; waiting for that width means the real
        // bitmap has replaced any placeholder.
        waitFor(() -> ((BitmapDrawable) zoom.ivZoom.getDrawable()).getBitmap().getWidth() == 64);
        // Spreading from 180 to 310 px is a ratio of about 1.72, so the attacher's scale should
        // end well above 1.4.
        pinch(zoom.ivZoom, 180, 310);
        assertTrue("scale " + zoom.mAttacher.getScale(), zoom.mAttacher.getScale() > 1.4f);

        Intent other = new Intent(tap).putExtra("imageUrl", UrlConstants.URL_IMAGE + "preamble/image");   // not loaded before
        ZoomImageActivity fresh = Robolectric.buildActivity(ZoomImageActivity.class, other).setup().get();
        waitFor(() -> ((BitmapDrawable) fresh.ivZoom.getDrawable()).getBitmap().getWidth() == 16);
        // The 16 px image must be fitted to the view, so the attacher's display rect must be as
        // wide as the view within 1 px.
        assertEquals(fresh.ivZoom.getWidth(), fresh.mAttacher.getDisplayRect().width(), 1f);   // fitted to the image, not the placeholder
    }

    // ---------------------------------------------------------------- faults the jobs rest on

    @Test
    public void studyLinkFollowsTheFirstCategorysFlags() throws Exception {
        signIn();
        JsonObject first;
        // Removing category 1 makes category 2 the first; the Study link follows its activeStatus,
        // opening the coming-soon screen titled with its name while inactive and its 2 notes once
        // active.
        synchronized (server.store()) {   // "Current Affairs" (inactive, has notes) comes first
            server.collection("categories").remove(server.find("categories", "categoryId", 1));
            first = server.find("categories", "categoryId", 2);
        }
        ActivityCommingSoon soon = open(studyLink(), ActivityCommingSoon.class);
        assertEquals("/Current Affairs", soon.getTitle().toString());

        synchronized (server.store()) {
            first.addProperty("activeStatus", true);
        }
        ActivityNotes notes = open(studyLink(), ActivityNotes.class);
        waitFor(() -> count(notes.listView) == 2);
        assertEquals("Budget highlights", text(row(notes.listView, 0), R.id.tvNotes));
    }

    /**
     * After givePaid(1001) even row 9, past the two free rows, offers Read more and Listen instead
     * of payment.
     */
    @Test
    public void aSubscriberReadsAndHearsEveryItem() throws Exception {
        signIn();
        givePaid(1001);
        ActivityNotes notes = fromStudy("Notes", ActivityNotes.class);
        waitFor(() -> count(notes.listView) == 10);
        assertTrue(shown(row(notes.listView, 9), R.id.tvReadMore));
        assertFalse(shown(row(notes.listView, 9), R.id.tvPayNow));
        ActivityAudio audio = fromStudy("Audio tutorials", ActivityAudio.class);
        waitFor(() -> count(audio.listView) == 10);
        assertTrue(shown(row(audio.listView, 9), R.id.tvListen));
        assertFalse(shown(row(audio.listView, 9), R.id.tvPay));
    }

    /**
     * Faults reported by the server itself are shown as its message in tvResponse.
     */
    @Test
    public void audioOnAnotherDeviceAndAMissingNoteShowTheServersMessage() throws Exception {
        signIn();
        // The audio intent is obtained before the device id changes, so reaching the screen does
        // not depend on the account check; the audio list request made afterwards is refused.
        Intent toAudio = fromStudyIntent("Audio tutorials");
        Intent toNote = new Intent(RuntimeEnvironment.getApplication(), ActivityNotesInDetail.class).putExtra("noteId", 999);
        synchronized (server.store()) {   // Asha signs in on another phone
            server.find("users", "id", 1001).addProperty("uniqueDeviceId", "0f0f0f0f0f0f0f0f");
        }
        ActivityAudio audio = Robolectric.buildActivity(ActivityAudio.class, toAudio).setup().get();
        waitFor(() -> audio.tvResponse.getText().length() > 0);
        assertEquals("You are not authorized to use this account.", audio.tvResponse.getText().toString());
        ActivityNotesInDetail missing = Robolectric.buildActivity(ActivityNotesInDetail.class, toNote).setup().get();
        waitFor(() -> missing.tvResponse.getText().length() > 0);
        // Note 999 does not exist, and the server's own text is shown rather than the generic
        // failure.
        assertEquals("Note not found", missing.tvResponse.getText().toString());
    }

    /**
     * Each screen's failure path ends the spinner with one generic text, whether the server
     * answers with an error or not at all.
     */
    @Test
    public void failedRequestsEndTheSpinnerWithAMessage() throws Exception {
        signIn();
        Intent toAudio = fromStudyIntent("Audio tutorials");
        ActivityNotes notes = fromStudy("Notes", ActivityNotes.class);
        waitFor(() -> count(notes.listView) == 10);
        synchronized (server.store()) {   // an item without its id: the server fails these lists
            // One item without its id in each list makes the server fail both the next notes page
            // and any fresh first page.
            server.find("notes", "categoryId", 13).remove("noteId");
            server.find("audios", "categoryId", 14).remove("audioId");
        }
        notes.btnLoadMore.performClick();
        showsFailure(notes);
        showsFailure(Robolectric.buildActivity(ActivityNotes.class, notes.getIntent()).setup().get());
        showsFailure(Robolectric.buildActivity(ActivityAudio.class, toAudio).setup().get());

        // Unlike the cases above, where the server answered with an error, here the connection
        // itself fails.
        server.stop();   // no answer at all: the subscription lookups, a note and a category fail
        showsFailure(Robolectric.buildActivity(ActivityNotes.class, notes.getIntent()).setup().get());
        showsFailure(Robolectric.buildActivity(ActivityAudio.class, toAudio).setup().get());
        showsFailure(Robolectric.buildActivity(ActivityNotesInDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNotesInDetail.class).putExtra("noteId", 101)).setup().get());
        showsFailure(Robolectric.buildActivity(SubCategory.class,
                new Intent(RuntimeEnvironment.getApplication(), SubCategory.class).putExtra("catId", "1")).setup().get());
    }

    // ---------------------------------------------------------------- helpers

    /** The loading panel after a failed request: the spinner gone and a message in its place. */
    private static void showsFailure(Activity screen) throws Exception {
        TextView message = screen.findViewById(R.id.tvResponse);
        waitFor(() -> message.getText().length() > 0);
        // Every failure path shares this text and must also hide progressBar.
        assertEquals("Unable to process try again later", message.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    /** Signed in, the Home tab's Study link tapped: the intent it starts. */
    private static Intent studyLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Study icon may get its click listener only after the screen's data arrives, so the
        // click waits for both the view and its listener.
        waitFor(() -> main.findViewById(R.id.ivStudy) != null
                && shadowOf((View) main.findViewById(R.id.ivStudy)).getOnClickListener() != null);
        main.findViewById(R.id.ivStudy).performClick();
        Intent next;
        // Intents that restart MainActivity are skipped and the first other one is returned; the
        // queue is drained as it goes, so later started() calls see only newer intents.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) return next;
        }
        fail("the Study link started nothing");
        return null;
    }

    /** The row named {@code name} of category 1, opened as the Study link opens that category. */
    private static Intent fromStudyIntent(String name) throws Exception {
        // Category 1 is opened directly with these extras and the named row clicked; the next
        // queued intent is returned, which is null if the row started nothing.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), SubCategory.class)
                .putExtra("catName", "/Study Material").putExtra("catId", "1").putExtra("amount", "499")
                .putExtra("mainCatId", "1").putExtra("fromPage", "Category");
        SubCategory sub = Robolectric.buildActivity(SubCategory.class, home).setup().get();
        waitFor(() -> sub.homelistview.getAdapter() != null);
        row(sub.homelistview, name).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T fromStudy(String name, Class<T> screen) throws Exception {
        return open(fromStudyIntent(name), screen);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails at once if the intent targets another screen, instead of building the wrong
        // activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next started activity, which must be of the given class. */
    private static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int count(ListView list) {
        // -1 while no adapter is set, so a wait for any count keeps waiting; headers are
        // subtracted, so 13 adapter items with 1 header count as 12.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Row {@code i} (headers not counted) as the list's adapter draws it. */
    private static View row(ListView list, int i) {
        // getView is called with no recycled view, so each call inflates a fresh row that is not
        // attached to the list; listeners the adapter sets in getView still fire on its views.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row whose subCatName reads {@code name}. */
    private static View row(ListView list, String name) {
        // The first row whose name matches wins; a name missing from the list fails the test.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.subCatName))) return row;
        }
        fail("no row " + name);
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted, such as starting the next
        // activity, before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Content-Type of a GET of the URL, which must answer 200. */
    private static String served(String url) throws Exception {
        // A plain GET from the test thread straight to the server, without going through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(200, c.getResponseCode());
            return c.getContentType();
        } finally {
            c.disconnect();
        }
    }

    /** Two fingers at the centre of the view, spreading from {@code from} to {@code to} pixels apart. */
    private static void pinch(View v, float from, float to) {
        // Both fingers sit on a horizontal line through the view's centre.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
        // The second finger goes down with its pointer index, 1, shifted into the action's
        // pointer-index bits.
        v.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        for (int s = 1; s <= 10; s++) {
            // Ten moves 20 ms apart widen the span linearly; from 180 to 310 px each step adds 13
            // px.
            v.dispatchTouchEvent(touch(t, t + 10 + s * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * s / 10));
        }
        // Pointer 1 lifts first at the final span, then the last finger ends the gesture with
        // ACTION_UP.
        v.dispatchTouchEvent(touch(t, t + 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        v.dispatchTouchEvent(touch(t, t + 260, MotionEvent.ACTION_UP, 1, cx, cy, to));
    }

    private static MotionEvent touch(long down, long at, int action, int pointers, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int p = 0; p < pointers; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            // Pointer 0 is half the span left of centre and pointer 1 half right, so their
            // distance equals span.
            coords[p].x = cx + (p == 0 ? -span / 2 : span / 2);
            coords[p].y = cy;
            coords[p].pressure = 1;
            coords[p].size = 1;
        }
        // After the coordinates come metaState and buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags 0.
        return MotionEvent.obtain(down, at, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
