/*
 * Shows the question papers of one category as two swipeable tabs, "True Or False" and
 * "Repetitive", each a fragment given the category id from the launching intent's "catId" string
 * extra. onCreate parses that id and sets up a toolbar whose up arrow finishes the activity. It
 * then builds the pager adapter, which reads catId when it is constructed, so the id must be
 * parsed first. A missing or non-numeric extra makes Long.valueOf throw inside the try, so the
 * user sees a toast and no tabs are set up.
 */
package com.pelvira;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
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

import com.pelvira.fragments.RepeatativeFragment;
import com.pelvira.fragments.TORFFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AllQuestionTabActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    Long catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_question_tab);
        try {

            tabLayout = findViewById(R.id.tablayout);
            catId =Long.valueOf( getIntent().getStringExtra("catId"));
            Log.e(">> Next",catId.toString());
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle("Question Papers");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Created after catId is set, because the adapter's constructor passes catId to both
            // fragments.
            DesignDemoPagerAdapter adapter = new DesignDemoPagerAdapter(getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.VISIBLE);
            // setupWithViewPager adds one tab per page and takes each tab's label from
            // getPageTitle.
            tabLayout.setupWithViewPager(viewPager);


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AllQuestionTabActivity.this,"Unable to process please try agin later",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
            finish();
    }
    /**
     * Both fragments are created once, up front, and kept in a list; fragments and tabnames are
     * parallel lists, so index 0 is "True Or False" and index 1 is "Repetitive". getCount uses the
     * fragments list, so tabnames must stay the same length or getPageTitle goes out of range.
     */
    class DesignDemoPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments;
        ArrayList<String> tabnames = new ArrayList<>();

        public DesignDemoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragments = new ArrayList<>();

            fragments.add(new TORFFragment(catId));
            fragments.add(new RepeatativeFragment(catId));

            tabnames.add("True Or False");
            tabnames.add("Repetitive");


        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabnames.get(position);
        }
    }
}
