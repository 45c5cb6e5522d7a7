/*
 * Hosts the main tabbed screen. It binds to AudioPlayerService on creation and, once the
 * connection delivers the service, places the audio books fragment in the frame. The bubble
 * navigation then swaps one fragment into that frame by tab position, passing this activity and,
 * for the audio tab, the bound service. mBoundService is set only by the connection callback and
 * cleared on disconnect, and onDestroy unbinds and resets the stored playing flag.
 */
package com.business.syndriaba.audiobook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.business.syndriaba.audiobook.fragments.AboutUsFragment;
import com.business.syndriaba.audiobook.fragments.AccountFragment;
import com.business.syndriaba.audiobook.fragments.AudioBookFragment;
import com.business.syndriaba.audiobook.fragments.SubscriptionFragment;
import com.business.syndriaba.audiobook.services.AudioPlayerService;
import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;
import com.white.easysp.EasySP;

public class HomeActivity extends AppCompatActivity {
    private BubbleNavigationConstraintView navigationView;
    FragmentManager mFragmentManager;
    /**
     * Null until the binding connects and again after the service disconnects.
     */
    public AudioPlayerService mBoundService;
    /**
     * True from the bind call until unbinding, so doUnbindService unbinds at most once.
     */
    private boolean mIsBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its fragments take this activity and the bound service, which the system can't hand to
        // them when it re-creates the screen, so none is restored: the service connection puts the
        // audio books fragment in place again.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        doBindService();
        init();
    }

    private void init() {
        mFragmentManager = getSupportFragmentManager();
        navigationView = findViewById(R.id.top_navigation_constraint);
        navigationView.setNavigationChangeListener(new BubbleNavigationChangeListener() {
            @Override
            public void onNavigationChanged(View view, int position) {
                int id = view.getId();
                // Positions 0 to 3 map to audio books, subscription, account and about us. The
                // audio tab does nothing while the service is not yet bound, and any other
                // position is ignored.
                if (position == 0) {
                    if(mBoundService!=null) {
                        AudioBookFragment audioBookFragment = new AudioBookFragment(HomeActivity.this,mBoundService);
                        changeFragment(audioBookFragment, "AudioFragment");
                    }
                } else if (position == 1) {
                    SubscriptionFragment subscriptionFragment = new SubscriptionFragment(HomeActivity.this);
                    changeFragment(subscriptionFragment, "Subscription");
                } else if (position == 2) {
                    AccountFragment accountFragment = new AccountFragment(HomeActivity.this);
                    changeFragment(accountFragment, "Account");
                } else if (position == 3) {
                    AboutUsFragment aboutUsFragment = new AboutUsFragment(HomeActivity.this);
                    changeFragment(aboutUsFragment, "AboutUs");
                }
            }
        });
    }

    /**
     * Called from onServiceConnected, so it runs only once the binding exists; it makes the same
     * replace that the audio tab makes.
     */
    private void defaultFragment() {
        if(mBoundService!=null) {
            AudioBookFragment audioBookFragment = new AudioBookFragment(HomeActivity.this,mBoundService);
            mFragmentManager.beginTransaction()
                    .replace(R.id.frFragmentFrame, audioBookFragment).commit();
        }
    }

    private void changeFragment(Fragment fragment, String tag) {
        // replace removes whatever fragment was in the frame, and since nothing is added to the
        // back stack, back leaves the activity instead of returning to the previous tab.
        mFragmentManager.beginTransaction().replace(R.id.frFragmentFrame, fragment).commit();
    }

    public void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
        // arrive later on the main thread.
        bindService(new Intent(this, AudioPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    void doUnbindService() {
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
        }
    }
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The binder is cast to the service's own MyBinder, which works only for a service
            // running in this process.
            mBoundService = ((AudioPlayerService.MyBinder) iBinder).getService();
            defaultFragment();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBoundService = null;
            Toast.makeText(HomeActivity.this, "local_service_disconnected",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        // Resets the stored "playing" flag each time this activity is destroyed.
        EasySP.init(HomeActivity.this).putBoolean("playing", false);
    }
    /**
     * Returns the bound service, or shows a toast and returns null when it is not bound, so
     * callers must check for null.
     */
    AudioPlayerService getService() {
        if (mBoundService != null) {
            return mBoundService;
        } else {
            Toast.makeText(HomeActivity.this, "Service Not Found..",
                    Toast.LENGTH_SHORT).show();
            return null;
        }
    }

}
