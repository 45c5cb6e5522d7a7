/*
 * Plays one audio URL at a time through ExoPlayer in a bound Android service and pushes the
 * playback position to a list row's view holder. onCreate builds the data source factory, player
 * and handler. startPlayer prepares a media source, swaps in a single state listener, stores the
 * holder and starts a progress loop that reschedules itself on the handler. A shared "playing"
 * flag in EasySP is set true on start and false on stop, at end of playback and on destroy.
 * startPlayer must run before restart or updateProgressBar, since both read the lateinit holder.
 */
package com.business.syndriaba.audiobook.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.view.Gravity
import android.widget.Toast

import com.business.syndriaba.audiobook.Adapters.DemoAudioAdapter.MyViewHolder
import com.business.syndriaba.audiobook.interfacess.UpdatePlayerSeeKProgress
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.white.easysp.EasySP

@Suppress("DEPRECATION")
class DemoAudioService : Service(),UpdatePlayerSeeKProgress {
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    private val trackSelectionFactory = AdaptiveTrackSelection.Factory()
    /**
     * Built when the service object is constructed, then handed to the player in onCreate.
     */
    private val trackSelector = DefaultTrackSelector(trackSelectionFactory)
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    lateinit var player: SimpleExoPlayer
    private lateinit var mediaSource: MediaSource
    private var url: String? = null
    private var stateListener: Player.EventListener? = null
    private var lastProgress = 0
    lateinit var handler: Handler
    lateinit var updateProgressAction: Runnable
    lateinit var holder: MyViewHolder
    lateinit var context: Context
    /**
     * Holds the row position from startPlayer as text; nothing in this class reads it.
     */
    var mediaPosition = ""

    override fun onCreate() {
        super.onCreate()
        context = this
        val userAgent = Util.getUserAgent(context, "exoPlayerSample")
        dataSourceFactory = DefaultDataSourceFactory(context, userAgent, BANDWIDTH_METER)
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        handler = Handler()
        // A single Runnable instance is kept so removeCallbacks can match and cancel the pass
        // already queued.
        updateProgressAction = Runnable { updateProgressBar() }
    }
    fun startPlayer(audioName: String, holder: MyViewHolder,position:Int) {
        url = audioName
        mediaPosition = position.toString()
        EasySP.init(context).putBoolean("playing",true)
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(audioName))
        // Preparing again on the same player replaces whatever source was loaded before.
        player.prepare(mediaSource)
        player.playWhenReady = true

        // One listener at a time, so each state change shows one toast.
        stateListener?.let { player.removeListener(it) }
        player.addListener(object : ExoPlayer.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                when (playbackState) {
                    Player.STATE_IDLE -> {

                    }
                    // Shows a toast each time the state enters buffering, including each rebuffer
                    // mid-track.
                    Player.STATE_BUFFERING -> {  val toast = Toast.makeText(
                        context, "Player is Buffering...", Toast.LENGTH_LONG
                    )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()}
                    Player.STATE_READY -> {


                    }
                    // Only the flag is cleared here; updateProgressBar sees STATE_ENDED itself and
                    // stops rescheduling.
                    Player.STATE_ENDED -> {
                        EasySP.init(context).putBoolean("playing",false)

                    }
                }
            }
        }.also { stateListener = it })
        this.holder = holder
        // Calling run directly does the first seek bar update at once and queues the next one.
        updateProgressAction.run()
    }

    /**
     * Reloads the source and seeks to progress in milliseconds, keeping the current listener,
     * holder and flag.
     */
    fun restart(progress: Int, audioName: String) {
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(audioName))
        player.prepare(mediaSource)
        player.playWhenReady = true
        player.seekTo(progress.toLong())
        updateProgressAction.run()
    }

    /**
     * After stop the state is idle, so the next progress pass posts nothing and the loop ends.
     */
    fun stopPlayer() {
        EasySP.init(context).putBoolean("playing",false)
        player.playWhenReady = false
        player.stop()
        player.seekTo(0)

    }

    override fun onBind(intent: Intent): IBinder? {
        return MyBinderOne()
    }

    /**
     * Hands clients the service instance itself, so they call its methods directly.
     */
    inner class MyBinderOne : Binder() {
        val service: DemoAudioService?
            get() = this@DemoAudioService
    }


    fun updateProgressBar() {
        val position = player.currentPosition
        val playbackState = player.playbackState
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            // Reschedule the next update, aligned to the playback position while playing
            var delayMs: Long
            if (player.playWhenReady && playbackState == Player.STATE_READY) {
                // For a non-negative position this gives 1 to 100 ms, which is under 200 and gets
                // 100 added; for example, 1234 ms gives 100 - 34 = 66, then 166.
                delayMs = 100 - position % 100
                if (delayMs < 200) {
                    delayMs += 100
                }
            } else {
                // When paused or buffering, the loop polls at a fixed 100 ms.
                delayMs = 100
            }
            // A pass already scheduled is dropped first, so one loop runs however often this is
            // called.
            handler.removeCallbacks(updateProgressAction)
            handler.postDelayed(updateProgressAction, delayMs)
            lastProgress = player.currentPosition.toInt()
            // Positions are milliseconds cut down to Int for the holder's seek bar.
            val curr = player.currentPosition.toInt()
            val dur = player.duration.toInt()
            holder.updateSeekBarProgress(curr, dur, player.bufferedPosition.toInt())


        }
    }

    /**
     * Seeks to a position in milliseconds on behalf of the interface's callers.
     */
    override fun mediaPlayerSeek(progress: Long) {
        player.seekTo(progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the queued pass first keeps it from touching the player after release.
        handler.removeCallbacks(updateProgressAction)
        stopPlayer()
        player.release()
        EasySP.init(context).putBoolean("playing",false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Not sticky, so the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }



}
