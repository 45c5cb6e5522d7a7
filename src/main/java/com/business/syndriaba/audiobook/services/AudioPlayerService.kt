/*
 * An Android bound service that streams audio with ExoPlayer, shows a media notification for it
 * and reports playback progress. A client binds through MyBinder, registers a Callback with
 * setCallBack, then calls startPlayer. startPlayer prepares the source, resumes from a position
 * saved in EasySP under the item's position number, attaches a buffering listener and a
 * notification manager, and starts the progress loop. updateProgressBar then reposts itself on the
 * handler, pushing progress to the callback and saving the position on each pass. onDestroy stops
 * the loop, detaches the notification and releases the player.
 */
package com.business.syndriaba.audiobook.services

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.view.Gravity
import android.widget.Toast

import com.business.syndriaba.audiobook.Adapters.AudioBookAdapter
import com.business.syndriaba.audiobook.HomeActivity
import com.business.syndriaba.audiobook.R
import com.business.syndriaba.audiobook.interfacess.UpdatePlayerSeeKProgress
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.white.easysp.EasySP

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Also implements UpdatePlayerSeeKProgress, so outside code can seek through mediaPlayerSeek.
 */
class AudioPlayerService : Service(), UpdatePlayerSeeKProgress {
    /**
     * The bandwidth meter and track selector are built with the service object; onCreate hands
     * them to the data source factory and the player.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    private val trackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory()
    private val trackSelector: TrackSelector = DefaultTrackSelector(trackSelectionFactory)
    private var lastProgress: Int = 0
    lateinit var updateProgressAction: Runnable
    lateinit var mCallback: Callback
    /**
     * Holds -1 until startPlayer runs, and updateProgressBar skips the callback and the saving
     * while it is -1. As a string, it is also the EasySP key for this item's saved position.
     */
    var mediaPosition = -1
    lateinit var handler: Handler
    lateinit var holder: AudioBookAdapter.MyViewHolder
    private var playerNotificationManager: PlayerNotificationManager? = null
    lateinit var context: Context

    private var url:String? = null
    /**
     * Keeps the last listener added so the next startPlayer can remove it before adding its own.
     */
    private var stateListener: Player.EventListener? = null
    override fun onCreate() {
        super.onCreate()
        context = this
        // Built in onCreate rather than at construction because it needs a Context.
        dataSourceFactory = DefaultDataSourceFactory(
            context, Util.getUserAgent(context, "exoPlayerSample"),
            BANDWIDTH_METER
        )
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        // Created in onCreate, which runs on the main thread, so the progress loop runs on the
        // main looper.
        handler = Handler()

        updateProgressAction = object : Runnable {
            override fun run() {
                updateProgressBar()
            }
        }
    }

    /**
     * audioName is parsed as a URI, position is the item number used as the storage key, and
     * bitmapImage is a URL fetched for the notification's large icon. The callback must already be
     * set, because the first progress pass calls mCallback and an unset lateinit throws.
     */
    fun startPlayer(
        audioName: String,
        holder: AudioBookAdapter.MyViewHolder,
        position: Int,
        bookName: String,
        bitmapImage: String
    ) {
        mediaPosition = position
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
            Uri.parse(
                audioName
            )
        )

        player.prepare(mediaSource)
        player.playWhenReady = true
        // Resume from the position saved for this item, if any
        if (EasySP.init(context).getLong(mediaPosition.toString()) != 0L) {
            // A stored 0 counts as nothing saved. For example, if key "3" holds 45000, item 3
            // starts at 45 s.
            player.seekTo(
                EasySP.init(
                    context
                ).getLong(
                    mediaPosition.toString()
                )
            )
        }
        // One listener at a time, so each state change shows one toast.
        stateListener?.let { player.removeListener(it) }
        player.addListener(object : ExoPlayer.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_BUFFERING) {
                    val toast =
                        Toast.makeText(context, "Player is Buffering...", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }.also { stateListener = it })
        // Gives bookName as both title and text.
        val mediaDescriptionAdapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentTitle(player: Player?): String {
                return bookName
            }

            override fun getCurrentContentText(player: Player?): String? {
                return bookName
            }

            override fun getCurrentLargeIcon(
                player: Player?,
                callback: PlayerNotificationManager.BitmapCallback?
            ): Bitmap? {
                // Ignores the async callback and fetches the image over the network each time the
                // manager asks for it.
                return loadBitmap(bitmapImage)

            }

            override fun createCurrentContentIntent(player: Player?): PendingIntent? {

                val notificationIntent = Intent(context, HomeActivity::class.java)

                // Setting flags replaces any earlier ones, then NEW_TASK is added. That flag is
                // needed to start an activity from a service context.
                notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across tracks.
                return PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


            }

        }
        // This uses notification channel id "1" and notification id 1. The previous track's manager
        // lets go of the player first.
        playerNotificationManager?.setPlayer(null)
        this.playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this,
                "1",
                R.string.app_name,
                1,
                mediaDescriptionAdapter)
        // Showing the notification puts the service in the foreground, and cancelling it stops the
        // service.
        val notificationListener = object : PlayerNotificationManager.NotificationListener {
            override fun onNotificationStarted(notificationId: Int, notification: Notification?) {
                startForeground(notificationId, notification)
            }

            override fun onNotificationCancelled(notificationId: Int) {
                stopSelf()
            }
        }

        playerNotificationManager!!.setNotificationListener(notificationListener)
        playerNotificationManager!!.setPlayer(player)
        this.holder = holder
        // Runs the first pass at once. That pass drops any pass already scheduled and schedules
        // the next one.
        updateProgressAction.run()
    }
    fun setCallBack(callback: Callback) {
        mCallback = callback
    }

    /**
     * Re-prepares from a position in milliseconds but keeps mediaPosition, the listener and the
     * notification from the last startPlayer.
     */
    fun restart(progress: Int, audioName: String) {
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
            Uri.parse(
                audioName
            )
        )

        player.prepare(mediaSource)
        player.playWhenReady = true
        player.seekTo(progress.toLong())
        updateProgressAction.run()
    }

    /**
     * stop() puts the player in the idle state, so the progress loop ends on its next pass.
     */
    fun stopPlayer() {

        player.playWhenReady = false
        player.stop()
        player.seekTo(0)
    }

    inner class MyBinder : Binder() {
        /**
         * Gives a bound client direct access to the running service instance.
         */
        fun getService(): AudioPlayerService? {
            return this@AudioPlayerService
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system does not re-create this service after killing it.
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return MyBinder()
    }

    /**
     * All values are milliseconds cast to Int, except position, which is the item number.
     */
    interface Callback {
        fun onProgressUpdated(
            progress: Int,
            position: Int,
            bufferedPosition: Int,
            duration: Int,
            player: SimpleExoPlayer
        )
    }

    fun updateProgressBar() {
        val position = player.currentPosition
        val bufferedPosition = player.bufferedPosition
        if (EasySP.init(context).getLong(mediaPosition.toString()) <= bufferedPosition) {
            EasySP.init(context).putLong(mediaPosition.toString(), 0)

        }

        val playbackState = player.playbackState
        // Keep polling only while the player is neither idle nor ended
        if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {
            val delayMs: Long
            if (player.playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                // The delay is 100 minus position % 100, which is 1 to 100, so the branch below
                // always adds 100. For example, position 12345 gives 55, then 155 ms, which puts
                // the next pass on a 100 ms boundary of playback time.
                var mDelayMs: Long = 100
                mDelayMs -= position % 100
                if (mDelayMs < 200) {
                    mDelayMs += 100
                }
                delayMs = mDelayMs
            } else {
                // While paused or buffering, it polls at a flat 100 ms.
                delayMs = 100
            }
            // The runnable reposts itself on every pass. The loop stops on its own once the player
            // reaches the idle or ended state. A pass already scheduled is dropped first, so one loop
            // runs however often this is called.
            handler.removeCallbacks(updateProgressAction)
            handler.postDelayed(updateProgressAction, delayMs)
            lastProgress = player.currentPosition.toInt()

            if (mediaPosition != -1) {
                val progress = player.currentPosition.toInt()
                val bufferedPosition = player.bufferedPosition.toInt()

                val duration = player.duration.toInt()
                mCallback.onProgressUpdated(
                    progress,
                    mediaPosition,
                    bufferedPosition,
                    duration,
                    player
                )

                // Saving on every pass lets a later startPlayer with the same number resume from
                // here.
                EasySP.init(context).putLong(mediaPosition.toString(), player.currentPosition)
            }
        }


    }

    override fun mediaPlayerSeek(progress: Long) {
        // Takes a position in milliseconds.
        player.seekTo(progress)
    }


    /**
     * player and dataSourceFactory are set in onCreate, and mediaSource in startPlayer or restart.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private lateinit var mediaSource: MediaSource


    override fun onDestroy() {
        super.onDestroy()
        // The loop is removed first so no pass reaches the player after release.
        handler.removeCallbacks(updateProgressAction)
        // playerNotificationManager is only set in startPlayer, so it is null if nothing was
        // played. The notification is detached before the player is stopped and released.
        playerNotificationManager?.setPlayer(null)

        stopPlayer()

        // After release the player must not be used again.
        player.release()
    }

    /**
     * Makes a blocking network fetch and decode. Any exception is printed and null is returned.
     * The buffered stream is closed before the underlying stream, and a failed close is only
     * printed.
     */
    fun loadBitmap(url: String): Bitmap? {
        var bm: Bitmap? = null
        var inputStream: InputStream? = null
        var bis: BufferedInputStream? = null
        try {
            val conn =
                URL(url).openConnection()
            conn.connect()
            inputStream = conn.getInputStream()
            bis =
                BufferedInputStream(inputStream, 8192)
            bm = BitmapFactory.decodeStream(bis)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (bis != null) {
                try {
                    bis.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return bm
    }

}
