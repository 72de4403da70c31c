/*
 * Hosts two result-history fragments in a ViewPager with tabs. onCreate sets up the toolbar,
 * builds DesignDemoPagerAdapter and sets it on the pager. It then links the TabLayout with
 * setupWithViewPager, which labels each tab from getPageTitle. Any exception during setup is
 * caught and reported with a toast.
 */
package com.pelvira;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvira.fragments.FragmentScheduledExamResult;
import com.pelvira.fragments.FragmentTOFResults;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Shows the user's result history in two tabs, True Or False and Scheduled Tests. Started without
 * extras from the drawer's Results item and from ResultScreenActivity.
 */
public class AllResultsActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_question_tab);
        try {
            tabLayout = findViewById(R.id.tablayout);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle("Results");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The adapter uses this activity's own fragment manager, so the pages live and die
            // with the activity.
            DesignDemoPagerAdapter adapter = new DesignDemoPagerAdapter(getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.VISIBLE);
            // One tab is created per adapter page, labelled from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the activity stays open and the user sees only the toast.
            Toast.makeText(AllResultsActivity.this, "Unable to process please try agin later", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly.
        finish();
    }

    /**
     * fragments and tabnames are parallel lists, where index i is both the page and its title.
     * Both fragments read the user id from the prefs themselves, so they need no arguments.
     */
    class DesignDemoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Both fragment instances are created once in the constructor and returned for their
         * positions.
         */
        ArrayList<Fragment> fragments;
        ArrayList<String> tabnames = new ArrayList<>();

        public DesignDemoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragments = new ArrayList<>();

            fragments.add(new FragmentTOFResults());
            fragments.add(new FragmentScheduledExamResult());

            tabnames.add("True Or False");
            tabnames.add("Scheduled Tests");
        }

        @Override
        public Fragment getItem(int position) {
            // Position is 0 or 1 and maps to the same index in both lists.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the fragment list, so tabnames needs one entry per fragment.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabnames.get(position);
        }
    }
}
