/*
 * Drives the two playback screens in Robolectric against the local server replacement, with every
 * media source known to the device as one minute long and prepared after half a second. Each test
 * binds the service a screen needs before building that screen, so the screen's bindService
 * reaches the created service. The tests tap the rows' play/pause buttons, advance the main looper
 * with idleFor, and check icons, seek bar progress, timer texts, toasts, saved positions,
 * notifications and how often the service's progress runnable waits in the main queue. The helpers
 * at the end find a laid-out row and read its bar, texts and icon.
 */
package com.business.syndriaba.audiobook;

import static com.business.syndriaba.audiobook.AppHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.services.AudioPlayerService;
import com.business.syndriaba.audiobook.services.DemoAudioService;
import com.white.easysp.EasySP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Runs before every test. The server starts only once per JVM, and the one-minute media length
     * set here is what the "0:1:0" totals below expect.
     */
    @Before
    public void deviceKnowsTheMedia() throws Exception {
        AppHost.server();
        AppHost.knowAllMedia();
    }

    @Test
    public void freeDemoPlaysStopsSwitchesAndSeeks() throws Exception {
        // Bound before the activity is built, so the screen's bindService gets this service's
        // binder.
        DemoAudioService service = AppHost.bindable(DemoAudioService.class);
        FreeDemoAudioActivity demo = Robolectric.buildActivity(FreeDemoAudioActivity.class).setup().get();
        RecyclerView list = demo.findViewById(R.id.rvAudioList);
        // Waits for three rows; waitForRows also requires the three titles to differ.
        List<String> titles = waitForRows(list, 3);
        assertTrue(titles.contains("Buddha ani Tyancha Dhamma"));
        View first = row(list, 0), second = row(list, 1);

        first.findViewById(R.id.ivPlayPause).performClick();
        // 2600 ms of looper time minus the 500 ms preparation leaves about 2100 ms of play. That
        // makes progress at least 2000 and the running timer "0:0:2".
        idleFor(2600);
        assertTrue(service.getPlayer().getPlayWhenReady());
        assertTrue(bar(first).getProgress() >= 2000);
        assertEquals("0:1:0", text(first, R.id.tvTimerTotal));
        assertEquals("0:0:2", text(first, R.id.tvTimerRuner));

        // The toast count before the stop is kept so the toasts shown by the next start can be
        // counted on their own.
        int shown = ShadowToast.shownToastCount();
        first.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(false, service.getPlayer().getPlayWhenReady());
        assertEquals(0, bar(first).getProgress());
        assertEquals(R.drawable.ic_play_arrow, icon(first));

        first.findViewById(R.id.ivPlayPause).performClick();
        // Counts the toasts that starting a row shows. This is the baseline that the
        // stop-and-restart at the end must match.
        int buffering = ShadowToast.shownToastCount() - shown;
        idleFor(1000);
        // Starting another row must reset the first one: play icon, "00:00" timer and a disabled
        // bar.
        second.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(R.drawable.ic_play_arrow, icon(first));
        assertEquals("00:00", text(first, R.id.tvTimerRuner));
        assertEquals(false, bar(first).isEnabled());
        idleFor(1000);
        assertEquals(R.drawable.exo_controls_pause, icon(second));
        // After 1000 ms minus the 500 ms preparation, the second row has played for about half a
        // second, so its progress lies strictly between 0 and 1000.
        assertTrue(bar(second).getProgress() > 0 && bar(second).getProgress() < 1000);

        // Calls the bar's listener with fromUser true, as a drag to 30000 ms would. The player is
        // expected to seek there and keep counting up from it.
        shadowOf(bar(second)).getOnSeekBarChangeListener().onProgressChanged(bar(second), 30000, true);
        idleFor(500);
        assertTrue(bar(second).getProgress() >= 30000);

        shown = ShadowToast.shownToastCount();
        second.findViewById(R.id.ivPlayPause).performClick();
        second.findViewById(R.id.ivPlayPause).performClick();
        // A stop followed at once by a restart must show as many toasts as the earlier start did.
        assertEquals(buffering, ShadowToast.shownToastCount() - shown);
        idleFor(1000);
        // After all the starts and stops, exactly one copy of the progress runnable may wait in
        // the main queue, so the updates do not pile up.
        assertEquals(1, AppHost.queued(service.updateProgressAction));
    }

    @Test
    public void audioBooksTabPlaysTheSubscribedBooksAndResumes() throws Exception {
        // Signs in, then records a payment for package "12" before the screen loads. The tab is
        // then expected to list eight distinct books.
        AppHost.signedInUser("9000000010");
        AppHost.server().recordPayment("9000000010", "12");
        AudioPlayerService service = AppHost.bindable(AudioPlayerService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvAudioList);
        List<String> titles = waitForRows(list, 8);
        View first = row(list, 0), second = row(list, 1);

        first.findViewById(R.id.ivPlayPause).performClick();
        idleFor(2600);
        assertEquals(R.drawable.ic_pause, icon(first));
        assertTrue(bar(first).getProgress() >= 2000);
        assertEquals("0:1:0", text(first, R.id.tvTimerTotal));
        // The player's notification has id 1. Its title must be the first row's title, and its
        // content intent must open HomeActivity.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification playing = shadowOf(notifications).getNotification(1);
        assertEquals(titles.get(0), shadowOf(playing).getContentTitle().toString());
        assertEquals(HomeActivity.class, AppHost.classOf(shadowOf(playing.contentIntent).getSavedIntent()));

        first.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(R.drawable.ic_play_arrow, icon(first));
        // Pausing stores the position under the key "0". After about 2100 ms of play it is at
        // least 2000.
        long saved = EasySP.init(home).getLong("0");
        assertTrue(saved >= 2000);
        first.findViewById(R.id.ivPlayPause).performClick();
        idleFor(1000);
        // Resuming continues past the saved position rather than starting from zero.
        assertTrue(bar(first).getProgress() > saved);
        shadowOf(bar(first)).getOnSeekBarChangeListener().onProgressChanged(bar(first), 40000, true);
        idleFor(300);
        assertTrue(bar(first).getProgress() >= 40000);

        int shown = ShadowToast.shownToastCount();
        second.findViewById(R.id.ivPlayPause).performClick();
        int buffering = ShadowToast.shownToastCount() - shown;
        idleFor(1000);
        // Reads the position saved when the second row took over from the first.
        saved = EasySP.init(home).getLong("0");
        shown = ShadowToast.shownToastCount();
        // Returning to the first row must show the same toasts as a fresh start and resume from at
        // least the saved position.
        first.findViewById(R.id.ivPlayPause).performClick();
        assertEquals(buffering, ShadowToast.shownToastCount() - shown);
        idleFor(700);
        assertTrue(bar(first).getProgress() >= saved);
        assertEquals(1, AppHost.queued(service.updateProgressAction));
    }

    @Test
    public void audioBooksTabTellsAnEmptyListAndARefusedToken() throws Exception {
        // This user has no payment, so the list comes back empty and a warning dialog reports it.
        AppHost.signedInUser("9000000011");
        AppHost.bindable(AudioPlayerService.class);
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppHost.waitFor(() -> AppHost.latestSweetDialog() != null && AppHost.latestSweetDialog().getAlerType() == SweetAlertDialog.WARNING_TYPE);
        assertEquals("No item Found.", AppHost.latestSweetDialog().getTitleText());

        // The server refuses this token, so the screen must show an error dialog asking to sign in
        // again.
        EasySP.init(RuntimeEnvironment.getApplication()).putString("AccessToken", "not-a-token");
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppHost.waitFor(() -> AppHost.latestSweetDialog().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("Please sign in again.", AppHost.latestSweetDialog().getContentText());

        // From here on, every request of the app gets a 502 with an HTML body. The screen only has
        // to report that with some toast.
        AppHost.networkAnswers(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(502)
                .message("Bad Gateway").body(ResponseBody.create(MediaType.get("text/html"), "<html>Bad Gateway</html>")).build());
        Robolectric.buildActivity(HomeActivity.class).setup();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void playbackScreensWarnOfflineAndListNothing() throws Exception {
        AppHost.signedInUser("9000000012");
        AppHost.server().recordPayment("9000000012", "3");
        AppHost.bindable(DemoAudioService.class);
        AudioPlayerService service = AppHost.bindable(AudioPlayerService.class);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(500);
        assertEquals("No Internet Connection..!", AppHost.latestSweetDialog().getTitleText());
        // Offline, the home screen shows its dialog and never sets an adapter on the list.
        assertNull(((RecyclerView) home.findViewById(R.id.rvAudioList)).getAdapter());

        Robolectric.buildActivity(FreeDemoAudioActivity.class).setup();
        idleFor(500);
        assertEquals(SweetAlertDialog.WARNING_TYPE, AppHost.latestSweetDialog().getAlerType());
        assertEquals("Please Check Internet Connection.", AppHost.latestSweetDialog().getContentText());
        service.onDestroy();
    }

    /**
     * Polls through AppHost.waitFor until the adapter reports exactly count rows. It then lays out
     * the list and returns the row titles, asserting that none repeats.
     */
    private static List<String> waitForRows(RecyclerView list, int count) throws InterruptedException {
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        // The list is laid out 4000 px tall so every expected row gets a view holder. A row left
        // unlaid would make row() below fail on a null holder.
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(text(row(list, i), R.id.tvBookName));
        }
        assertEquals(count, new HashSet<>(titles).size());
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers rely on waitForRows having laid out the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static SeekBar bar(View row) {
        return row.findViewById(R.id.sbProgress);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares the resource id the drawable was created from, using Robolectric's drawable
        // shadow, rather than the drawable instance.
        return shadowOf(((ImageView) row.findViewById(R.id.ivPlayPause)).getDrawable()).getCreatedFromResId();
    }
}
