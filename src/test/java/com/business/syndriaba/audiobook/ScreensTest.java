/*
 * Walks the app's non-playback screens in Robolectric. The tests cover splash to intro to main
 * menu, the main menu online and offline, the privacy policy links, the home tabs, subscription
 * packages down to payment, and the payment result. Navigation is checked by taking the next
 * started activity's intent from the shadows, which also removes it, so each tap is read once in
 * order. Tests that build HomeActivity first start the server and bind AudioPlayerService. The
 * helpers at the end find a home tab, the fragment in the frame, and the text of a view or of its
 * whole subtree.
 */
package com.business.syndriaba.audiobook;

import static com.business.syndriaba.audiobook.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.syndriaba.audiobook.Adapters.AlbumsAdapter;
import com.business.syndriaba.audiobook.fragments.AboutUsFragment;
import com.business.syndriaba.audiobook.fragments.AccountFragment;
import com.business.syndriaba.audiobook.fragments.AudioBookFragment;
import com.business.syndriaba.audiobook.fragments.SplashSecondFragment;
import com.business.syndriaba.audiobook.fragments.SubscriptionFragment;
import com.business.syndriaba.audiobook.payment.PaymentGateway;
import com.business.syndriaba.audiobook.services.AudioPlayerService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void startGoesFromSplashThroughTheIntroToTheMainMenu() {
        // Right after setup the splash screen has started nothing. Only after 2000 ms of looper
        // time does it start the intro and finish.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(nextStarted(splash.get()));
        AppHost.idleFor(2000);
        assertEquals(IntroSliderActivity.class, nextStarted(splash.get()));
        assertTrue(splash.get().isFinishing());

        IntroSliderActivity intro = Robolectric.buildActivity(IntroSliderActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Listen to books", text(intro, R.id.tvSlideTitle));
        // Moving to the second slide and idling lets its fragment create its view. The Get Started
        // button is then found through the fragment manager.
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

    @Test
    public void mainMenuOpensEachScreenOnlineAndWarnsOffline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buttons and screens arrays are in matching order, so button i must start screens[i].
        int[] buttons = {R.id.btnSignIn, R.id.btnSingUp, R.id.btnFreeAudioDemo, R.id.btnDeclaration, R.id.btnAboutUs};
        List<Class<?>> screens = Arrays.asList(SignInActivity.class, SignUpActivity.class, FreeDemoAudioActivity.class,
                DeclarectionActivity.class, AboutUsActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens.get(i), nextStarted(main));
        }

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every button must start nothing and show the connection warning.
        // Each dialog is dismissed before the next tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int button : buttons) {
            main.findViewById(button).performClick();
            assertNull(nextStarted(main));
            assertEquals("Please Check Internet Connection.", AppHost.latestSweetDialog().getContentText());
            AppHost.latestSweetDialog().dismiss();
        }
    }

    @Test
    public void declarationAndAboutUsOpenThePrivacyPolicy() {
        Activity declaration = Robolectric.buildActivity(DeclarectionActivity.class).setup().get();
        declaration.findViewById(R.id.tvDeclarationPrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class, nextStarted(declaration));

        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        aboutUs.findViewById(R.id.txt_PrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class, nextStarted(aboutUs));
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // android.R.id.content is not a TextView, so text() joins the texts of its whole subtree,
        // and contains() checks the policy sentence within it.
        assertTrue(text(policy, android.R.id.content).contains("We share them with no one."));
    }

    @Test
    public void homeTabsOpenTheirFragments() throws Exception {
        AppHost.server();
        AppHost.bindable(AudioPlayerService.class);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppHost.idleFor(100);
        assertTrue(shownFragment(home) instanceof AudioBookFragment);
        Class<?>[] tabs = {AudioBookFragment.class, SubscriptionFragment.class, AccountFragment.class, AboutUsFragment.class};
        // The order 1, 2, 3, 0 makes every tap change the shown fragment and ends back on the
        // first tab. tabs is indexed by tab position.
        for (int position : new int[]{1, 2, 3, 0}) {
            tab(home, position).performClick();
            AppHost.idleFor(100);
            assertEquals(tabs[position], shownFragment(home).getClass());
            assertTrue(tab(home, position).isSelected());
        }
        // The About Us tab holds the privacy policy link that the home screen must open.
        tab(home, 3).performClick();
        AppHost.idleFor(100);
        home.findViewById(R.id.txt_PrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class, nextStarted(home));

        // After recreation the home screen must show the audio book tab again, not the About Us
        // tab it was left on.
        controller.recreate();
        AppHost.idleFor(100);
        assertTrue(shownFragment(controller.get()) instanceof AudioBookFragment);
    }

    @Test
    public void subscriptionPackagesLeadToTheirBooksAndToPayment() throws Exception {
        AppHost.server();
        AppHost.bindable(AudioPlayerService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, 1).performClick();
        AppHost.idleFor(100);
        ViewGroup packages = (ViewGroup) shownFragment(home).getView();
        // Each row gives a package's months, its amount and the expected number of book cards, in
        // the order the package views sit in the fragment's root.
        String[][] expected = {{"3", "199", "6"}, {"6", "349", "8"}, {"12", "599", "10"}};
        for (int i = 0; i < expected.length; i++) {
            packages.getChildAt(i).performClick();
            Intent detailIntent = shadowOf(home).getNextStartedActivity();
            assertEquals(SubscriptionDetailActivity.class, AppHost.classOf(detailIntent));
            assertEquals(expected[i][0], detailIntent.getStringExtra("package"));
            assertEquals(expected[i][1], detailIntent.getStringExtra("amount"));

            SubscriptionDetailActivity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, detailIntent).setup().get();
            RecyclerView grid = detail.findViewById(R.id.recycler_subscribed_book);
            AlbumsAdapter albums = (AlbumsAdapter) grid.getAdapter();
            assertEquals(Integer.parseInt(expected[i][2]), albums.getItemCount());
            // Binding a card of view type 0 at the last position must show the sixth_song string
            // as the title.
            AlbumsAdapter.MyViewHolder card = albums.createViewHolder(grid, 0);
            albums.bindViewHolder(card, albums.getItemCount() - 1);
            assertEquals(detail.getString(R.string.sixth_song), ((TextView) card.itemView.findViewById(R.id.title)).getText().toString());

            // Both the subscribe button and the card must start PaymentActivity with the package
            // and amount. The two intents are read from the application's queue of started
            // activities, in tap order.
            detail.findViewById(R.id.subscribe_button).performClick();
            card.itemView.performClick();
            for (int started = 0; started < 2; started++) {
                Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(PaymentActivity.class, AppHost.classOf(payment));
                assertEquals(expected[i][0], payment.getStringExtra("package"));
                assertEquals(expected[i][1], payment.getStringExtra("amount"));
            }
        }
    }

    @Test
    public void paymentFailsUnlessTheGatewaySaysPaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("package", "6").putExtra("amount", "349");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals("Package: 6 months", text(payment, R.id.tvPaymentPackage));
        assertEquals("Amount: Rs. 349", text(payment, R.id.tvPaymentAmount));
        payment.findViewById(R.id.btnPay).performClick();
        // The gateway answers unpaid by default, so the first tap must fail.
        assertEquals("The payment did not go through.", text(payment, R.id.tvPaymentStatus));
        try {
            PaymentGateway.setAnswerPaid(true);
            payment.findViewById(R.id.btnPay).performClick();
            assertEquals("Payment successful. Your package is active.", text(payment, R.id.tvPaymentStatus));
        } finally {
            // The gateway's answer is static state, so it is reset even if an assertion fails and
            // cannot carry into other tests.
            PaymentGateway.setAnswerPaid(false);
        }
    }

    static View tab(HomeActivity home, int position) {
        // Tabs are the children of the top navigation layout, with position 0 first.
        return ((ViewGroup) home.findViewById(R.id.top_navigation_constraint)).getChildAt(position);
    }

    static Fragment shownFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frFragmentFrame);
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns the view's own text if it is a TextView, otherwise the texts of its subtree.
        return view instanceof TextView ? ((TextView) view).getText().toString() : allText(view);
    }

    /**
     * Works depth first and puts a newline after each child's text. Views that are neither
     * TextView nor ViewGroup add an empty string.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return text.toString();
    }
}
