package com.business.syndriaba.audiobook;

import static com.business.syndriaba.audiobook.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.business.syndriaba.audiobook.fragments.SplashSecondFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void startGoesFromSplashThroughTheIntroToTheMainMenu() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(nextStarted(splash.get()));
        AppHost.idleFor(2000);
        assertEquals(IntroSliderActivity.class, nextStarted(splash.get()));
        assertTrue(splash.get().isFinishing());

        IntroSliderActivity intro = Robolectric.buildActivity(IntroSliderActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Listen to books", ((TextView) intro.findViewById(R.id.tvSlideTitle)).getText().toString());
        pager.setCurrentItem(1);
        AppHost.idleFor(1000);
        for (Fragment slide : intro.getSupportFragmentManager().getFragments()) {
            if (slide instanceof SplashSecondFragment) {
                slide.getView().findViewById(R.id.btnGetStarted).performClick();
            }
        }
        assertEquals(MainActivity.class, nextStarted(intro));
        assertTrue(intro.isFinishing());
    }
}
