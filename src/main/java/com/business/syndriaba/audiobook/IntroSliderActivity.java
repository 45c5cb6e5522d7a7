/*
 * Shows a two-page intro pager whose fragments come from a list held by the activity and filled
 * through the adapter in setupViewPager.
 */
package com.business.syndriaba.audiobook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.syndriaba.audiobook.fragments.SplashFirstFragment;
import com.business.syndriaba.audiobook.fragments.SplashSecondFragment;

import java.util.ArrayList;
import java.util.List;

public class IntroSliderActivity extends AppCompatActivity {

    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private TextView[] dots;
    /**
     * The page count is taken after setupViewPager has filled the list, so it is 2.
     */
    private int fragments;
    /**
     * Owned by the activity but filled and read by the inner adapter, so it must be filled before
     * the pager asks for pages.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider);
        init();
    }

    private void init() {
        viewPager = findViewById(R.id.viewpager);
        dotsLayout = findViewById(R.id.layoutDots);
        setupViewPager(viewPager);
        fragments = mFragmentList.size();

    }

    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());
        // Both pages get empty titles, so getPageTitle returns "" for positions 0 and 1.
        adapter.addFragment(new SplashFirstFragment(),"");
        adapter.addFragment(new SplashSecondFragment(),"");
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }
        @NonNull
        @Override
        public Fragment getItem(int i)
        {
            // The same instance from the list is returned for a position every time it is asked
            // for.
            return mFragmentList.get(i);
        }
        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }
        /**
         * Appends to both lists together, so a position indexes the matching fragment and title.
         */
        public void addFragment(Fragment fragment,String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public  CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }
}
