/*
 * Drives MainActivity under Robolectric with user 1001 signed in, checking the tab bar, the drawer
 * menu, each tab's server-fed content and the screens those open. Each test builds the activity
 * through open(), which keeps it in main so the helpers read views from the current instance.
 * tab(i) reaches a tab's fragment view through the pager adapter's getItem. Server content arrives
 * asynchronously, so checks wait through waitFor, which idles the main looper until a condition
 * holds. Started activities are taken from the shadow's queue by next, one per call in start
 * order, so each click that starts a screen is followed by one next.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pelvira.fragments.FragmentExpertsSpeaks;
import com.pelvira.fragments.FragmentLatestUpdates;
import com.pelvira.fragments.FragmentNewHome;
import com.pelvira.fragments.FragmentOnlineTest;
import com.pelvira.fragments.FragmentSubscription;
import com.pelvira.fragments.FragmentTimetable;
import com.pelvira.fragments.FragmnetWiseTube;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Issue 4: MainActivity's shell, its seven tabs and its drawer screens, signed in as Asha (1001). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
    /**
     * The activity most recently built by open(); tests that call open() a second time, after
     * givePaid or a store change, work with the newer instance from then on.
     */
    MainActivity main;

    /**
     * JUnit runs AppTest's startServer first, so the preferences are written after the server is
     * up and before any activity reads them.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    private MainActivity open() {
        // setup() takes the activity through create, start, resume and visible, so the pager's
        // fragments get their views and send their first requests before this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * The adapter is held as a PagerAdapter, which declares no getItem, so the method is called by
     * reflection on the runtime adapter; getView() is null for a fragment whose view hasn't been
     * created.
     */
    private View tab(int i) {
        PagerAdapter a = ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        return ((Fragment) ReflectionHelpers.callInstanceMethod(a, "getItem",
                ReflectionHelpers.ClassParameter.from(int.class, i))).getView();
    }

    /**
     * Drawer items, slider links and home shortcuts all move this selection, so tests read it to
     * see which tab an action chose.
     */
    private int selectedTab() {
        return ((TabLayout) main.findViewById(R.id.tablayout)).getSelectedTabPosition();
    }

    /**
     * Returns the oldest started intent not yet read and removes it from the queue, or null if
     * none is left.
     */
    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds a new row view from the adapter with no recycled view, so it shows the adapter's
     * current data rather than what is laid out on screen.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until Picasso has put a server image (the 16x9 PNG of data/files) into the view. */
    private static void waitForServerImage(ImageView iv) throws InterruptedException {
        // Only a 16 by 9 bitmap passes, so any other drawable, such as one shown before the
        // download ends, keeps the wait going.
        waitFor(() -> {
            Drawable d = iv.getDrawable();
            if (!(d instanceof BitmapDrawable)) return false;
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getWidth() == 16 && b.getHeight() == 9;
        });
    }

    /**
     * Share actions wrap their intent in a chooser; this checks the chooser and returns the text
     * carried by the wrapped intent.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Checks the seven tabs' titles, pages and fragment classes, the drawer's tab switches and
     * screen starts, the logout dialog, the share button and the two-step back handling.
     */
    @Test
    public void shellHasSevenTabsDrawerShareAndBackDialog() throws Exception {
        open();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        String[] titles = {"Home", "Online Test", "Updates", "Exam Alerts", "Wise Tube", "Expert Speaks", "Information"};
        Class<?>[] kinds = {FragmentNewHome.class, FragmentOnlineTest.class, FragmentLatestUpdates.class,
                FragmentTimetable.class, FragmnetWiseTube.class, FragmentExpertsSpeaks.class, FragmentSubscription.class};
        assertEquals(7, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // A condition that is already true still idles the main looper once for 20 ms, which
            // lets the tab selection reach the pager before getCurrentItem is read.
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(kinds[i], ReflectionHelpers.callInstanceMethod(pager.getAdapter(), "getItem",
                    ReflectionHelpers.ClassParameter.from(int.class, i)).getClass());
        }
        // each tab's content comes from the server
        waitFor(() -> ((ListView) tab(5).findViewById(R.id.lvTestimonials)).getAdapter() != null
                && ((ListView) tab(6).findViewById(R.id.lvSubscription)).getAdapter() != null
                && ((ListView) tab(3).findViewById(R.id.lvTimeTable)).getAdapter() != null);

        NavigationView nav = main.findViewById(R.id.navigation_view);
        // Pairs of drawer item and expected tab index; these items only change the selected tab,
        // so nothing is taken from the started-activity queue.
        int[][] switches = {{R.id.navigation_item_updates, 2}, {R.id.navigation_item_home, 0},
                {R.id.navigation_item_scheduled_tests, 1}, {R.id.navigation_item_time_table, 3},
                {R.id.navigation_item_testimonials, 5}, {R.id.navigation_item_subscription, 6}};
        for (int[] s : switches) {
            nav.getMenu().performIdentifierAction(s[0], 0);
            assertEquals(s[1], selectedTab());
        }
        // Each of these items must start exactly one activity; reading them in this order also
        // empties the queue for the share check below.
        Object[][] screens = {{R.id.navigation_item_contact_us, EnquiryActivity.class},
                {R.id.navigation_item_about_us, AboutUsActivity.class},
                {R.id.navigation_item_results, AllResultsActivity.class},
                {R.id.navigation_item_sub_details, ActivityUserSubscription.class},
                {R.id.navigation_item_change_pwd, ActivityChangePassword.class}};
        for (Object[] s : screens) {
            nav.getMenu().performIdentifierAction((Integer) s[0], 0);
            assertEquals(((Class<?>) s[1]).getName(), next(main).getComponent().getClassName());
        }
        // Logout first asks for confirmation; cancelling closes that dialog, which the back check
        // below relies on when it asserts the latest dialog isn't showing.
        nav.getMenu().performIdentifierAction(R.id.navigation_logout, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        main.findViewById(R.id.fab).performClick();
        // The share text must hold the app's store link.
        assertTrue(sharedText(next(main)).contains("https://play.google.com/store/apps/details?id=com.pelvira"));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must only close it: no leave dialog appears, as the assertion
        // after the slide checks.
        main.onBackPressed();
        // The second of idling lets the closing slide run its scheduled frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the closing slide's last frame
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the drawer closed, back shows the leave dialog with yes and no buttons; no must
        // dismiss it and leave the activity running.
        main.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing() && leave.findViewById(R.id.yes) != null);
        leave.findViewById(R.id.no).performClick();
        assertFalse(leave.isShowing());
        assertFalse(main.isFinishing());
    }

    /**
     * Walks the home tab's five slides, its six shortcut icons, the marquee, the Study Material
     * entry and the subscribe banner.
     */
    @Test
    public void homeTabSliderShortcutsStudyMarqueeAndSubscribeBanner() throws Exception {
        open();
        View home = tab(0);
        ViewPager slider = home.findViewById(R.id.pager_introduction);
        // The slider's adapter is set only after the server answers, so the wait covers both its
        // creation and its five pages.
        waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 5);
        // each slide's link opens its tab: onlinetest, updates, examalerts, expertspeak, information
        int[] linkTabs = {1, 2, 3, 5, 6};
        for (int n = 0; n < 5; n++) {
            // ViewPager keeps only pages near the current one as children and in no fixed order,
            // so the page is found by matching each child's layout position, a non-public field
            // read by reflection, against n.
            slider.setCurrentItem(n, false);
            View page = null;
            for (int c = 0; c < slider.getChildCount(); c++) {
                int pos = ReflectionHelpers.getField(slider.getChildAt(c).getLayoutParams(), "position");
                if (pos == n) page = slider.getChildAt(c);
            }
            ImageView image = page.findViewById(R.id.img_pager_item);
            waitForServerImage(image);
            image.performClick();
            assertEquals(linkTabs[n], selectedTab());
        }
        // Pairs of shortcut icon and tab index it selects.
        int[][] shortcuts = {{R.id.ivOnline, 1}, {R.id.ivCurrent, 2}, {R.id.ivExam, 3},
                {R.id.ivwiseTube, 4}, {R.id.ivExpert, 5}, {R.id.ivInfo, 6}};
        for (int[] s : shortcuts) {
            home.findViewById(s[0]).performClick();
            assertEquals(s[1], selectedTab());
        }
        TextView marquee = home.findViewById(R.id.tvMarquee);
        // The marquee joins several server texts; the wait covers one and the next line checks
        // another is in the same text.
        waitFor(() -> marquee.getText().toString().contains("New model papers added every week."));
        assertTrue(marquee.getText().toString().contains("Police Bharti 2027 notification out"));

        // Study Material has children: SubCategory with its path, id and page
        home.findViewById(R.id.ivStudy).performClick();
        Intent study = next(main);
        // Study Material has children on the server, so it opens SubCategory with its id, its path
        // "/Study Material" and the page it came from.
        assertEquals(SubCategory.class.getName(), study.getComponent().getClassName());
        assertEquals("1", study.getStringExtra("catId"));
        assertEquals("/Study Material", study.getStringExtra("catName"));
        assertEquals("Category", study.getStringExtra("fromPage"));

        View banner = home.findViewById(R.id.ivSubscribeNow);
        // The banner turns visible only once loading finishes for this unpaid user.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        assertEquals(ActivitySubcriberDetails.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Destroying and recreating the first two tabs' views must reload them without doubling: five
     * slides, not ten, and one copy of the message per marquee.
     */
    @Test
    public void homeAndOnlineTestTabsRebuiltShowEachSlideAndMarqueeOnce() throws Exception {
        open();
        ViewPager first = tab(0).findViewById(R.id.pager_introduction);
        TextView online = tab(1).findViewById(R.id.tvMarquee);
        // The first load must finish before the views are rebuilt, so the second load happens on
        // top of a completed one.
        waitFor(() -> first.getAdapter() != null && online.getText().length() > 0);
        for (int i = 0; i < 2; i++) {
            Fragment f = (Fragment) ReflectionHelpers.callInstanceMethod(((ViewPager) main.findViewById(R.id.viewpager))
                    .getAdapter(), "getItem", ReflectionHelpers.ClassParameter.from(int.class, i));
            // detach then attach with commitNow tears down and recreates the fragment's view at
            // once; the views found before this point belong to the old ones.
            main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // Looked up again through tab() because the earlier references point at the destroyed
        // views.
        ViewPager slider = tab(0).findViewById(R.id.pager_introduction);
        TextView[] marquees = {tab(0).findViewById(R.id.tvMarquee), tab(1).findViewById(R.id.tvMarquee)};
        String m = "New model papers added every week.";
        waitFor(() -> slider.getAdapter() != null && marquees[0].getText().toString().contains(m)
                && marquees[1].getText().toString().contains(m));
        assertEquals(5, slider.getAdapter().getCount());
        // equal first and last index means the message occurs exactly once in each marquee.
        for (TextView t : marquees) assertEquals(t.getText().toString().indexOf(m), t.getText().toString().lastIndexOf(m));
    }

    @Test
    public void homeTabSaysSoWhenTheServerIsDown() throws Exception {
        // Stopping the server before open makes every request fail, so the home tab must show its
        // retry message and hide the progress bar.
        server.stop();
        open();
        View home = tab(0);
        waitFor(() -> text(home, R.id.tvResponse).equals("Please Try again later"));
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * The Online Test image leads an unpaid user to the subscription screen and a paid one to the
     * scheduled tests for category 1.
     */
    @Test
    public void onlineTestImageOpensSubscriptionOrScheduledTests() throws Exception {
        open();
        TextView marquee = tab(1).findViewById(R.id.tvMarquee);
        waitFor(() -> marquee.getText().toString().contains("New model papers added every week."));
        tab(1).findViewById(R.id.ivOnlinetestImg).performClick();
        assertEquals(ActivitySubcriberDetails.class.getName(), next(main).getComponent().getClassName());

        // The subscription is stored before a new MainActivity is built, so the new instance loads
        // the paid status.
        givePaid(1001);
        open();
        TextView paidMarquee = tab(1).findViewById(R.id.tvMarquee);
        waitFor(() -> paidMarquee.getText().length() > 0);
        tab(1).findViewById(R.id.ivOnlinetestImg).performClick();
        Intent scheduled = next(main);
        assertEquals(ScheduledTestActivity.class.getName(), scheduled.getComponent().getClassName());
        assertEquals("1", scheduled.getStringExtra("catId"));
        assertEquals("ScheduledTest", scheduled.getStringExtra("fromPage"));
    }

    @Test
    public void updatesTabPagesSharesAndOpensLinks() throws Exception {
        // Unpaid, the Updates tab shows only its image panel and the list panel stays gone.
        open();
        View updates = tab(2);
        waitFor(() -> updates.findViewById(R.id.llivLatestUpdate).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, updates.findViewById(R.id.lllatestUpdate).getVisibility());
        updates.findViewById(R.id.ivLatestUpdate).performClick();
        assertEquals(ActivitySubcriberDetails.class.getName(), next(main).getComponent().getClassName());

        givePaid(1001);
        open();
        View paid = tab(2);
        ListView list = paid.findViewById(R.id.lvUpdate);
        View more = paid.findViewById(R.id.btnLoadMoreupdates);
        waitFor(() -> list.getAdapter() != null && more.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.lllatestUpdate).getVisibility());
        // The first page holds 10 updates; row 0 shows its date as "02 Jan 2027".
        assertEquals(10, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("02 Jan 2027", text(first, R.id.tvUpdateDate));
        assertEquals("Police Bharti 2027: notification out", text(first, R.id.wvHeading));
        assertEquals("Applications open till 31 January 2027.", text(first, R.id.wvUpdates));
        // Row 3 has no heading and no website link, so both views are gone.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.wvHeading).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.btnWebsiteLink).getVisibility());

        // The click is repeated each round until the shared text ends with the app's invite line;
        // each round's next takes that click's chooser off the queue.
        waitFor(() -> {
            first.findViewById(R.id.ivImgShare).performClick();
            return sharedText(next(main)).endsWith("Read more updates in the Compete Key app: "
                    + "https://play.google.com/store/apps/details?id=com.pelvira");
        });
        first.findViewById(R.id.btnWebsiteLink).performClick();
        Intent web = next(main);
        assertEquals(WebViewForUpdateActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("www.example.org/police-bharti-2027", web.getStringExtra("URL"));
        WebViewForUpdateActivity page = Robolectric.buildActivity(WebViewForUpdateActivity.class, web).setup().get();
        assertEquals("http://www.example.org/police-bharti-2027",
                shadowOf((WebView) page.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
        first.findViewById(R.id.btnInfoLink).performClick();
        assertEquals("https://www.example.org/docs/police-bharti-2027.pdf", next(main).getStringExtra("URL"));

        // Loading more grows the list from 10 to 12 rows; a second load finds nothing more, shows
        // the no-more text and hides the button.
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("Gram sevak recruitment", text(row(list, 11), R.id.wvHeading));
        more.performClick();
        waitFor(() -> paid.findViewById(R.id.tvnomoreupdatedata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void examAlertsTabRowsShareDocAndWebsite() throws Exception {
        // Three exam alerts; the date reads as a weekday, day, month and year, e.g. "Sun 14-Mar
        // 2027".
        open();
        ListView list = tab(3).findViewById(R.id.lvTimeTable);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Police Bharti written exam", text(first, R.id.tvEventName));
        assertEquals("Sun 14-Mar 2027", text(first, R.id.tvEventDate));
        View last = row(list, 2);
        // The last alert has no document and no website, so both buttons are gone.
        assertEquals(View.GONE, last.findViewById(R.id.btnDoc).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.btnWebsite).getVisibility());

        waitFor(() -> {
            first.findViewById(R.id.btnShare).performClick();
            return sharedText(next(main)).equals("Police Bharti written exam Sun 14-Mar 2027\n\n"
                    + "Get every exam alert in the Compete Key app: https://play.google.com/store/apps/details?id=com.pelvira");
        });
        first.findViewById(R.id.btnDoc).performClick();
        Intent doc = next(main);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals("https://www.example.org/docs/police-bharti-timetable.pdf", doc.getDataString());
        first.findViewById(R.id.btnWebsite).performClick();
        Intent site = next(main);
        assertEquals(SocialMediaActivity.class.getName(), site.getComponent().getClassName());
        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class, site).setup().get();
        assertEquals("http://www.example.org/police-bharti-2027",
                shadowOf((WebView) social.findViewById(R.id.wvSocialMedia)).getLastLoadedUrl());
    }

    @Test
    public void wiseTubeShowsTheLinkOnlyWhenTheServerSaysSo() throws Exception {
        open();
        WebView web = tab(4).findViewById(R.id.webview);
        // With the seeded share details, the web view loads the Wise Tube page and the image stays
        // gone.
        waitFor(() -> "https://www.example.org/wisetube".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.GONE, tab(4).findViewById(R.id.ivwiseTube).getVisibility());

        // The store is changed under its own lock, the same one givePaid takes, before a new
        // activity asks for it.
        synchronized (server.store()) {
            server.store().getAsJsonObject("shareDetails").addProperty("wiseTubeStatus", "false");
        }
        open();
        View image = tab(4).findViewById(R.id.ivwiseTube);
        // With the status "false", the new instance shows the image and hides the web view.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab(4).findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void expertSpeaksAndTestimonialsShowTheServersTestimonials() throws Exception {
        // Expert Speaks lists the server's two testimonials and downloads their images.
        open();
        ListView experts = tab(5).findViewById(R.id.lvTestimonials);
        waitFor(() -> experts.getAdapter() != null);
        assertEquals(2, experts.getAdapter().getCount());
        waitForServerImage(row(experts, 1).findViewById(R.id.ivtestimonial));

        // Online Test's header opens TestimonialsActivity
        tab(1).findViewById(R.id.header).performClick();
        Intent intent = next(main);
        assertEquals(TestimonialsActivity.class.getName(), intent.getComponent().getClassName());
        // TestimonialsActivity loads the same two testimonials itself.
        TestimonialsActivity t = Robolectric.buildActivity(TestimonialsActivity.class, intent).setup().get();
        ListView list = t.findViewById(R.id.lvTestimonials);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        waitForServerImage(row(list, 0).findViewById(R.id.ivtestimonial));
    }

    @Test
    public void informationTabShowsSectionsAndKnowMoreOpensTheLink() throws Exception {
        // Two information sections; only the first has a know-more link, and its click opens that
        // link outside the app through a view intent.
        open();
        ListView list = tab(6).findViewById(R.id.lvSubscription);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Scheduled online tests every Sunday with state-wide ranks.", text(first, R.id.tvDescription));
        waitForServerImage(first.findViewById(R.id.ivSubscription));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvKnowMore).getVisibility());
        first.findViewById(R.id.tvKnowMore).performClick();
        Intent link = next(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/compete-key/scheduled-tests", link.getDataString());
    }

    @Test
    public void drawerScreensEnquiryAboutUsAndSubscriptionDetails() throws Exception {
        // Enquiry, About Us and subscription details opened from the drawer and run against the
        // server.
        open();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.navigation_item_contact_us, 0);
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class, next(main)).setup().get();
        // The enquiry form is prefilled with the mobile number saved by signIn.
        assertEquals("9876543210", ((EditText) enquiry.findViewById(R.id.etMobile)).getText().toString());
        ((EditText) enquiry.findViewById(R.id.etMessage)).setText("When is the next scheduled test?");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        waitFor(enquiry::isFinishing);
        assertEquals("Thank you for contacting us. We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        // The server keeps the enquiry under user 1001 with the typed message and the signed-in
        // email.
        JsonObject kept = server.find("enquiries", "userId", 1001);
        assertEquals("When is the next scheduled test?", kept.get("message").getAsString());
        assertEquals("asha.patil@example.com", kept.get("email").getAsString());

        nav.getMenu().performIdentifierAction(R.id.navigation_item_about_us, 0);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next(main)).setup().get();
        assertTrue(text(about.getWindow().getDecorView(), R.id.tvContent).length() > 0);

        nav.getMenu().performIdentifierAction(R.id.navigation_item_sub_details, 0);
        Intent details = next(main);
        ActivityUserSubscription none = Robolectric.buildActivity(ActivityUserSubscription.class, details).setup().get();
        // With no subscription stored, the details screen shows its empty message.
        waitFor(() -> text(none.getWindow().getDecorView(), R.id.tvResponse).equals("No subscriptions found"));

        givePaid(1001);
        // A new activity built from the same intent loads again and now finds the subscription
        // given just above.
        ActivityUserSubscription paid = Robolectric.buildActivity(ActivityUserSubscription.class, details).setup().get();
        ListView rows = paid.findViewById(R.id.lvSubscriptions);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // The row's text starts with today's start date followed by " - ".
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith(java.time.LocalDate.now() + " - "));
    }
}
