/*
 * Plays one recorded audio file, whose path arrives in the launching intent, and lets the user
 * share it, delete it or leave through a rating prompt. Playback state lives in the shared fields
 * player, seekHandler, run and isPausedByButton. The play button, the seek bar listener and the
 * lifecycle callbacks all read and change these fields. A handler loop polls the player every 10
 * ms to move the seek bar and elapsed-time label. When playback ends, the player is released and
 * set to null, so the next play tap calls initAudioPlayer and builds everything again.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.ixlavio.funnyvcchnanger.FNVAppRater;
import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.utils.FNVStaticVar;
import com.gauravk.audiovisualizer.visualizer.BarVisualizer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FNVAudioPreview extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView share, delete, play_pause_button;
    private TextView txt_run_time, txt_total_time;
    private IndicatorSeekBar seek_bar;
    private BarVisualizer mVisualizer;
    private MediaPlayer player;
    /**
     * Self-rescheduling progress task; it keeps running only while seekHandler is non-null, so
     * clearing the handler's callbacks and nulling it stops the loop.
     */
    private Runnable run;
    private Handler seekHandler;

    /**
     * Read from the boolean extra keyed by FNVStaticVar.IS_SUPER_ENABLED, defaulting to true. When
     * false, back navigation goes through rateDialog instead of a plain finish.
     */
    private boolean isFromMain = true;
    private String path;
    private ImageView back;
    private Context context;
    /**
     * Set when the user pauses with the play button or via delete, and cleared by the play button.
     * It stops onPause and onResume from overriding a pause the user chose.
     */
    private boolean isPausedByButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnvaudio_preview);



        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = this;

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both extras are read before the views are bound; a null path skips player setup
        // entirely, leaving share and delete with a null path.
        this.isFromMain = getIntent().getBooleanExtra(FNVStaticVar.IS_SUPER_ENABLED, true);
        path = getIntent().getStringExtra(FNVStaticVar.AUDIO_PATH);

        share = findViewById(R.id.share);
        share.setOnClickListener(this);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        play_pause_button = findViewById(R.id.audio);
        txt_run_time = findViewById(R.id.startTime);
        txt_total_time = findViewById(R.id.endTime);
        seek_bar = findViewById(R.id.seekBar);
        mVisualizer = findViewById(R.id.bar);

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        if (path != null)
            initAudioPlayer();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.share:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The authority string must match the provider declared for the app, or
                // getUriForFile throws IllegalArgumentException; the content URI lets other apps
                // read the file without file-path access.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.ixlavio.funnyvcchnanger.provider", new File(path)));
                intent.setType("audio/*");
                // Grants the chosen receiving app temporary read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(intent, "Share Audio..."));

                break;

            case R.id.delete:
                // Playback is paused before the confirmation dialog appears, and isPausedByButton
                // is set so that onResume does not restart the audio after the dialog.
                if (player != null) {
                    if (player.isPlaying()) {
                        play_pause_button.animate();
                        play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.play_preview));
                        player.pause();
                        seekHandler.removeCallbacksAndMessages(null);
                        seekHandler = null;
                        isPausedByButton = true;
                    }
                }

                deleteDialog(path);
                break;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Only playback the user did not pause is paused here, so onResume can tell which pauses
        // to undo.
        if (!isPausedByButton) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();

                    if (play_pause_button != null) {
                        play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.play_preview));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the player on return unless the user paused it with the button; the icon is
        // switched to match.
        if (!isPausedByButton) {
            if (player != null) {
                player.start();
                if (play_pause_button != null) {
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.pause_preview));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the progress updates and frees the player once the screen is gone.
        if (seekHandler != null) seekHandler.removeCallbacksAndMessages(null);
        if (player != null) player.release();
    }

    private void initAudioPlayer() {
        player = new MediaPlayer();
        // Routes output to the music stream, so the media volume keys control it.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        seekHandler = new Handler();

        try {
            player.setDataSource(path);
            // Synchronous prepare throws IOException when the path cannot be read, which leads to
            // the catch below.
            player.prepare();

            player.setOnPreparedListener(mediaPlayer -> {
                // The bar's range is the duration in milliseconds, so seek positions map directly
                // to player.seekTo values.
                seek_bar.setMax(player.getDuration());
                Date date = new Date(player.getDuration());
                // Formatting the millisecond count as a Date in UTC gives minutes and seconds:
                // 83,500 ms becomes "01:23". Hours are not shown, so 3,661,000 ms also reads
                // "01:01".
                DateFormat dateFormat = new SimpleDateFormat("mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateFormatted = dateFormat.format(date);
                txt_total_time.setText(dateFormatted);

                run = () -> {
                    try {
                        // Calls on a released player throw IllegalStateException; the empty catch
                        // swallows that, and because the throw comes before postDelayed, the loop
                        // does not reschedule.
                        seek_bar.setProgress(player.getCurrentPosition());
                        if (seekHandler != null) {
                            seekHandler.postDelayed(run, 10);
                        }
                        Date date1 = new Date(player.getCurrentPosition());
                        DateFormat dateFormat1 = new SimpleDateFormat("mm:ss");
                        dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String startTime = dateFormat1.format(date1);
                        txt_run_time.setText(startTime);
                    } catch (Exception e) {

                    }
                };

                seek_bar.setProgress(player.getCurrentPosition());
                seekHandler.postDelayed(run, 10);

                player.start();
                play_pause_button.animate();
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.pause_preview));

                int audioSessionId = player.getAudioSessionId();
                // The visualizer is attached only when the player reports a usable session id.
                if (audioSessionId != -1) {
                    mVisualizer.setAudioSessionId(audioSessionId);
                }


            });
        } catch (IOException e) {
            e.printStackTrace();
            // A player that could not be prepared can't start; the next play tap tries again.
            player.release();
            player = null;
        }

        // Each initAudioPlayer call registers this listener again, replacing the earlier one. A
        // null player, after completion or a failed prepare, rebuilds the player instead of
        // toggling.
        play_pause_button.setOnClickListener(v -> {
            if (player != null) {
                if (player.isPlaying()) {
                    play_pause_button.animate();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.play_preview));
                    player.pause();
                    seekHandler.removeCallbacksAndMessages(null);
                    seekHandler = null;
                    isPausedByButton = true;
                } else {
                    player.start();
                    // The pause branch nulled seekHandler, so resuming needs a fresh handler to
                    // restart the 10 ms progress loop.
                    seekHandler = new Handler();
                    seekHandler.postDelayed(run, 10);
                    play_pause_button.animate();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.pause_preview));
                    isPausedByButton = false;
                }
            } else {
                initAudioPlayer();
            }
        });

        seek_bar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user drags move the player; progress set by the polling loop arrives with
                // fromUser false and must not seek.
                if (player != null && seekParams.fromUser) {
                    player.seekTo(seekParams.progress);
                }

                try {
                    // The end of playback is reached when the progress comes to the duration. The
                    // automatic branch rewinds the bar to 0; a user drag leaves it at the end.
                    if (seekParams.progress >= seek_bar.getMax() && !seekParams.fromUser) {
                        play_pause_button.animate();
                        play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.play_preview));
                        seek_bar.setProgress(seek_bar.getMax());
                        seek_bar.setProgress(0);

                        // After release the player cannot be reused, so every related field is
                        // cleared; the next play tap sees player == null and calls
                        // initAudioPlayer.
                        player.stop();
                        player.release();
                        seekHandler.removeCallbacksAndMessages(null);
                        seekHandler = null;
                        run = null;
                        // The elapsed label is set to a fixed string resource after 500 ms, after
                        // the polling loop has stopped writing to it.
                        new Handler().postDelayed(() -> txt_run_time.setText(getResources().getString(R.string._00_02)), 500);
                        player = null;

                        if (mVisualizer != null) {
                            mVisualizer.release();
                        }
                    } else if (seekParams.progress >= seek_bar.getMax() && seekParams.fromUser) {

                        play_pause_button.animate();
                        play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.play_preview));
                        seek_bar.setProgress(seek_bar.getMax());

                        // A drag to the end tears the player down like natural completion, but the
                        // bar stays at its maximum and the elapsed label is not reset.
                        player.stop();
                        player.release();
                        // A pause with the button has already dropped the handler.
                        if (seekHandler != null) seekHandler.removeCallbacksAndMessages(null);
                        seekHandler = null;
                        run = null;
                        player = null;

                        if (mVisualizer != null) {
                            mVisualizer.release();
                        }
                    }
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Do nothing
            }
        });

    }

    private void deleteDialog(String path) {
        // Confirmation with Yes and No; the current file is removed only after Yes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Delete audio?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            File file = new File(path);

            // If the file is already gone, Yes does nothing beyond closing the dialog.
            if (file.exists()) {
                if (file.delete()) {
                    // The media scan updates the system media index for the removed file, and
                    // finish runs in its completion callback, so the screen closes only after the
                    // scan reports back.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                            (path1, uri) -> finish());
                } else {
                    Toast.makeText(context, "Error while deleting file!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        final AlertDialog dialog = builder.create();
        // AlertDialog buttons exist only once the dialog is shown, so the button styling has to
        // follow show().
        dialog.show();
        Typeface typeface = ResourcesCompat.getFont(context, R.font.lato_medium);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);

        // The title and message views are restyled only when the font resource loaded; either view
        // may be absent from the dialog layout, hence the null checks.
        if (typeface != null) {
            TextView alertTitle = dialog.findViewById(R.id.alertTitle);
            TextView alertMessage = dialog.findViewById(android.R.id.message);

            if (alertTitle != null) {
                alertTitle.setTypeface(typeface, Typeface.BOLD);
            }

            if (alertMessage != null) {
                alertMessage.setTypeface(typeface);
            }
        }

    }

    private void rateDialog() {
        // The counters default to 1 and the timestamps to 0 when not stored yet.
        SharedPreferences prefs = getSharedPreferences("app_rater", 0);

        int launch_count = prefs.getInt("total_launch_count", 1);
        int never_count = prefs.getInt("never_count", 1);
        int rate_count = prefs.getInt("rate_count", 1);

        long date_firstLaunch = prefs.getLong("first_launch_date_time", 0);
        long launch_date = prefs.getLong("launch_date_time", 0);
        // A first-launch time of 0 means nothing has been recorded, so the rater is shown right
        // away.
        if (date_firstLaunch == 0) {
            FNVAppRater.app_launched(this, R.layout.fnv_rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
        } else {
            // The term 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. The rater shows only when at
            // least a day has passed since the stored launch time and all three caps hold:
            // launches at most 5, never at most 1, rate at most 2.
            if (System.currentTimeMillis() >= launch_date + (1000 * 60 * 60 * 24) && launch_count <= 5 && never_count <= 1 && rate_count <= 2) {
                FNVAppRater.app_launched(this, R.layout.fnv_rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
            } else {
                if (isFromMain) {
                    super.onBackPressed();
                } else {
                    // CLEAR_TOP brings an existing FNVMyCreation instance to the front and removes
                    // activities above it, instead of stacking a second copy.
                    Intent intent = new Intent(FNVAudioPreview.this, FNVMyCreation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Screens opened with the flag true simply go back; otherwise rateDialog decides between
        // showing the rater and returning to FNVMyCreation.
        if (isFromMain) {
            super.onBackPressed();
        } else {
            rateDialog();
        }
    }
}
