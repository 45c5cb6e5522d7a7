/*
 * Binds a list of audio items into rows, each with a title, a cover loaded through Glide, a
 * play/pause button, a seek bar and two timers, and turns button taps into calls on
 * AudioPlayerService. One playback state is shared across all rows: the playing position, the
 * playing row's holder, the last reported progress and a player reference. The playing holder is
 * handed to startPlayer and implements UpdateSeekBar. When its updateSeekBarProgress runs, it
 * refreshes that row and writes the position, holder and player back into the adapter. The next
 * tap reads that state to choose between start, pause, resume or switch.
 */
package com.business.syndriaba.audiobook.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.business.syndriaba.audiobook.R;
import com.business.syndriaba.audiobook.interfacess.UpdateSeekBar;
import com.business.syndriaba.audiobook.pojo.AudioListGetPojo;
import com.business.syndriaba.audiobook.services.AudioPlayerService;
import com.google.android.exoplayer2.SimpleExoPlayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioBookAdapter extends RecyclerView.Adapter<AudioBookAdapter.MyViewHolder> {
    private List<AudioListGetPojo.Message> audioItem;
    private Activity activity;
    private Context context;
    private AudioPlayerService service;
    /**
     * Defaults to 0, so until a callback or tap changes it, row 0 counts as the current row and a
     * first tap there starts playback instead of switching.
     */
    private int playingPosition;
    /**
     * Last position shown on a row's timer, written by setCurrentTime; a resume passes it to
     * restart so playback continues from there.
     */
    private int progressPlaying = 0;
    /**
     * Set together with myHolder by setTrackPlaying; compared against the tapped position's string
     * form at the start of each tap.
     */
    private String mTrackPlaying;
    /**
     * Stays null until updateSeekBarProgress hands one over, so before that any tap on the current
     * position starts a new player.
     */
    private SimpleExoPlayer player;
    private MyViewHolder myHolder;
    /**
     * Every holder bound so far, in first-bind order, each added at most once; read by
     * getMyHolder.
     */
    private List<MyViewHolder> myViewHolders = new ArrayList<>();
    private MyViewHolder playingHolder;

    public AudioBookAdapter(List<AudioListGetPojo.Message> audioItem, Activity activity, AudioPlayerService service, Context context) {
        this.audioItem = audioItem;
        this.activity = activity;
        this.context = context;
        this.service = service;
        if (!myViewHolders.isEmpty()) {
            myViewHolders.clear();

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audioitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvBookName.setText(audioItem.get(position).getTitle());
        Glide.with(activity).load(audioItem.get(position).getImage()).into(holder.ivBookImage);
        holder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When setTrackPlaying marked this position, for example "3" for row 3, the holder
                // given there becomes the playing holder, so a switch to another row resets that
                // holder's views.
                if (mTrackPlaying != null && mTrackPlaying.equalsIgnoreCase(String.valueOf(position)) && !mTrackPlaying.equalsIgnoreCase("")) {
                    playingHolder = myHolder;
                }
                // Tap on the current row: with no player yet, start one; otherwise pause when it
                // is set to play, or resume from progressPlaying when it is not.
                if (position == playingPosition) {
                    playingPosition = position;
                    playingHolder = holder;

                    if (player == null) {
                        service.startPlayer(audioItem.get(position).getAudioName(), playingHolder, position, audioItem.get(position).getTitle(), audioItem.get(position).getImage());
                        holder.sbProgress.setEnabled(true);
                        holder.sbProgress.setProgress(0);

                        holder.ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
                    } else {


                        if (player.getPlayWhenReady()) {
                            // Pausing stops the service and clears the bar, but leaves this row's
                            // timer texts as they were.
                            service.stopPlayer();
                            holder.sbProgress.setEnabled(false);
                            holder.sbProgress.setProgress(0);
                            holder.ivPlayPause.setImageResource(R.drawable.ic_play_arrow);
                        } else {
                            holder.sbProgress.setEnabled(true);
                            service.restart(progressPlaying, audioItem.get(position).getAudioName());
                            holder.ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
                        }
                    }
                } else {
                    if (position != playingPosition) {
                        // Tap on another row: stop playback, reset the old row's bar, icon and
                        // timers to "00:00" if one is known, then start the new item and make this
                        // row the playing one.
                        service.stopPlayer();
                        if (playingHolder == null) {
                            playingPosition = position;
                            playingHolder = holder;
                            service.startPlayer(audioItem.get(position).getAudioName(), playingHolder, position, audioItem.get(position).getTitle(), audioItem.get(position).getImage());
                            holder.sbProgress.setEnabled(true);
                            holder.sbProgress.setProgress(0);
                            holder.ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
                        } else {
                            playingHolder.sbProgress.setEnabled(false);
                            playingHolder.sbProgress.setProgress(0);
                            playingHolder.ivPlayPause.setImageResource(R.drawable.ic_play_arrow);
                            playingHolder.tvTimerRunner.setText("00:00");
                            playingHolder.tvTimerTotal.setText("00:00");


                            playingPosition = position;
                            playingHolder = holder;
                            service.startPlayer(audioItem.get(position).getAudioName(), playingHolder, position, audioItem.get(position).getTitle(), audioItem.get(position).getImage());
                            holder.sbProgress.setEnabled(true);
                            holder.sbProgress.setProgress(0);
                            holder.ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
                        }
                    }
                }
            }
        });
        // Only user drags seek the service; setProgress calls from showSeekBarProgress report
        // fromUser as false, so refreshing the bar never seeks the player.
        holder.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    service.mediaPlayerSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Rebinding the same holder would otherwise add it to the list twice.
        if (!myViewHolders.contains(holder)) {
            myViewHolders.add(holder);
        }
    }

    /**
     * Returns the holder at that index in first-bind order, or null when none are recorded or the
     * index is past the end; the index matches an adapter position only when rows were first bound
     * in position order.
     */
    public MyViewHolder getMyHolder(int index) {
        if (!myViewHolders.isEmpty()) {
            if (index >= myViewHolders.size()) {
                return null;
            }
            return myViewHolders.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return audioItem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements UpdateSeekBar {
        private TextView tvIndex;
        public SeekBar sbProgress;
        private ImageView ivPlayPause;
        private TextView tvTimerRunner;
        private TextView tvTimerTotal;
        private TextView tvBookName;
        private CircleImageView ivBookImage;
        private static final String TAG = "MyViewHolder";

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            sbProgress = itemView.findViewById(R.id.sbProgress);
            sbProgress.setEnabled(false);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            tvBookName = itemView.findViewById(R.id.tvBookName);
            ivBookImage = itemView.findViewById(R.id.ivBookImage);
            tvTimerRunner = itemView.findViewById(R.id.tvTimerRuner);
            tvTimerTotal = itemView.findViewById(R.id.tvTimerTotal);
        }

        /**
         * Max is set before progress so the new progress isn't clamped to the old max.
         */
        public void showSeekBarProgress(int progress, int max, int secondaryProgress) {
            sbProgress.setMax(max);
            sbProgress.setProgress(progress);
            sbProgress.setSecondaryProgress(secondaryProgress);
            setTotalTimer(max);
            setCurrentTime(progress);

        }

        /**
         * Splits a millisecond count with no zero padding: 3,725,000 ms is 3725 s, giving 5 s, 62
         * min mod 60 = 2 min and 1 h, shown as "1:2:5". The value is also stored in
         * progressPlaying as the resume point.
         */
        private void setCurrentTime(int currentTime) {
            int seconds = (currentTime / 1000) % 60;
            int minutes = (currentTime / (1000 * 60)) % 60;
            int hours = currentTime / (1000 * 60 * 60);
            String timerTime = hours + ":" + minutes + ":" + seconds;
            tvTimerRunner.setText(timerTime);
            progressPlaying = currentTime;
        }

        private void setTotalTimer(int totalTime) {
            int totalAudioSeconds = (totalTime / 1000) % 60;
            int totalAudioMin = (totalTime / (1000 * 60)) % 60;
            int totalAudioHour = totalTime / (1000 * 60 * 60);
            String totalTimerText = (totalAudioHour + ":" + totalAudioMin + ":" + totalAudioSeconds);
            tvTimerTotal.setText(totalTimerText);
        }

        /**
         * Besides refreshing this row, forces the pause icon and adopts the given holder, position
         * and player as the adapter's playing state, which the next tap reads.
         */
        @Override
        public void updateSeekBarProgress(int progress, int max, int secondaryProgress, MyViewHolder holder, int position, SimpleExoPlayer player) {
            showSeekBarProgress(progress, max, secondaryProgress);
            ivPlayPause.setImageResource(R.drawable.ic_pause);
            playingHolder = holder;
            playingPosition = position;
            AudioBookAdapter.this.player = player;
        }
    }
    /**
     * Records which position, as a string, is marked as playing and which holder belongs to it;
     * read on the next tap.
     */
    public void setTrackPlaying(String trackPlaying, MyViewHolder myViewHolder) {
        mTrackPlaying = trackPlaying;
        myHolder = myViewHolder;
    }

    // One view type per position, so holders are not recycled between items
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
