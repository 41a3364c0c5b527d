/*
 * Records microphone audio to a temporary file and then hands that file to the editor screen. A
 * tap on the record button starts recording once the storage and audio permissions are granted;
 * the next tap stops recording, opens FNVAudioEditor with the file path and closes this screen.
 * Two flags route each tap: INITIATE_RECORDING picks start, and RECORD_OPERATION picks resume or
 * stop. While recording, a Handler redraws the stopwatch text and circular progress every 10 ms
 * until it is cancelled. A back press while recording asks for confirmation first.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioRecorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.fnvAudioEditor.FNVAudioEditor;
import com.ixlavio.funnyvcchnanger.utils.FNVStaticVar;
import com.ixlavio.funnyvcchnanger.utils.FNVStopWatch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FNVAudioRecorder extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Toolbar toolbar;
    private ImageView back, imgPlayPause;
    private TextView timer;
    private CircularProgressIndicator circularProgress;
    private LottieAnimationView animationView;

    private FNVStopWatch stopWatch;
    private Handler handlerstopWatch;

    private MediaRecorder recorder;

    /**
     * Chooses between resume (true) and stop (false) in pausePlayRecording; startRecording sets it
     * false and stopRecording sets it back to true.
     */
    private boolean RECORD_OPERATION = true;
    /**
     * True means the next tap on the record button starts a new recording instead of going to
     * pausePlayRecording.
     */
    private boolean INITIATE_RECORDING = true;

    /**
     * Set once recording starts and read by onBackPressed to decide whether to show the
     * confirmation dialog.
     */
    private boolean IS_RECORDING = false;

    /**
     * Set in startRecording's permission callback and read by stopRecording, which passes its path
     * to the editor.
     */
    private File tempRecordedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fnv_activity_audio_recorder);

        // Ad setup runs first, before the recorder views are looked up.
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        stopWatch = new FNVStopWatch();

        timer = findViewById(R.id.timer);

        imgPlayPause = findViewById(R.id.imgPlayPause);
        imgPlayPause.setOnClickListener(this);

        circularProgress = findViewById(R.id.circular_progress);
        // Initial scale only; every timer tick passes 60000.0 as the second argument of
        // setProgress.
        circularProgress.setMaxProgress(60.0);

        animationView = findViewById(R.id.animation_view);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imgPlayPause) {

            // Set false only after prepare() succeeds, so a failed prepare or denied permission
            // leaves the next tap starting over.
            if (INITIATE_RECORDING) {
                startRecording();
            } else {
                pausePlayRecording();
            }
        }
    }

    /**
     * Recording begins only in the granted callback; if permission is denied, onDenied does
     * nothing and the button stays as it was.
     */
    private void startRecording() {

        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };

        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        Permissions.check(
                context,
                permissions,
                "Please allow Permissions for Recording Audio.",
                options,
                new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        String mainSaveFolder =
                                Environment.getExternalStorageDirectory().toString() +
                                        File.separator + getResources().getString(R.string.mainDirectory);

                        File fnvTempSaveDir = new File(
                                mainSaveFolder + File.separator + getResources().getString(R.string.tempDirectory));

                        // mkdirs creates any missing parent folders, including the main directory.
                        if (!fnvTempSaveDir.exists()) {
                            fnvTempSaveDir.mkdirs();
                        }

                        tempRecordedFile = new File(fnvTempSaveDir.getAbsolutePath() +
                                File.separator + "Recording_temp.amr");

                        // Removes a leftover file from an earlier session so each recording starts
                        // fresh at the same path.
                        if (tempRecordedFile.exists()) {
                            tempRecordedFile.delete();
                        }

                        imgPlayPause.setImageDrawable(
                                getResources().getDrawable(R.drawable.record_pause));

                        // The MediaRecorder setters run in the order source, output format, output
                        // file, encoder, which the recorder requires before prepare().
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setOutputFile(tempRecordedFile.getAbsolutePath());
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                        try {
                            recorder.prepare();
                        } catch (IOException e) {
                            Log.e(FNVStaticVar.TAG, "prepare() failed");
                            // Nothing can be recorded, so the screen stays ready for another tap.
                            recorder.release();
                            recorder = null;
                            imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.record));
                            Toast.makeText(context, "Error while recording!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Both flags are cleared before start(), so the next tap goes to
                        // pausePlayRecording and then to stopRecording.
                        RECORD_OPERATION = false;
                        INITIATE_RECORDING = false;
                        recorder.start();

                        IS_RECORDING = true;

                        stopWatch.start();

                        // The timer loop starts only when the stopwatch reports that it is
                        // running.
                        if (stopWatch.isRunning()) {
                            stopWatchHandler(true);
                        }

                        animationView.playAnimation();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    }
                });
    }

    /**
     * The resume branch runs only when RECORD_OPERATION is true while INITIATE_RECORDING is false;
     * after a fresh start RECORD_OPERATION is false, so the tap stops recording.
     */
    private void pausePlayRecording() {

        if (RECORD_OPERATION) {
            RECORD_OPERATION = false;
            imgPlayPause.setImageDrawable(
                    getResources().getDrawable(R.drawable.record_pause));

            recorder.resume();
            stopWatch.resume();
        } else {
            stopRecording();
        }
    }

    private void stopRecording() {

        // A null recorder means nothing was started, so a stop tap does nothing.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was captured: the file holds no recording, and the
                // editor reports that it can't play it.
                tempRecordedFile.delete();
            }
            // Release runs even when stop() threw, so the microphone is always freed.
            recorder.release();

            recorder = null;

            RECORD_OPERATION = true;
            INITIATE_RECORDING = true;

            stopWatch.stop();
            // Cancels the pending redraw; clearing handlerstopWatch also ends loopHandler's
            // reposting.
            stopWatchHandler(false);

            animationView.pauseAnimation();

            Intent intent = new Intent(context, FNVAudioEditor.class);
            intent.putExtra(FNVStaticVar.TEMP_RECORDED_FILE, tempRecordedFile.getAbsolutePath());
            // The editor gets the absolute path under FNVStaticVar.TEMP_RECORDED_FILE, and this
            // screen finishes so back from the editor skips the recorder.
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop the timer updates so they don't keep running after the activity is gone
        stopWatchHandler(false);

        // Still set if the screen closes mid-recording, for example from the exit dialog, so the
        // recorder is released without stop().
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * true starts the redraw loop with a new Handler; false removes every pending callback and
     * clears the field.
     */
    private void stopWatchHandler(boolean action) {

        if (action) {
            handlerstopWatch = new Handler();
            handlerstopWatch.postDelayed(() -> {
                timer.setText(stopWatch.toString());

                try {
                    // The second argument is the maximum the indicator scales against; any
                    // exception from the progress view is ignored so the loop keeps running.
                    circularProgress.setProgress(stopWatch.secTime(), 60000.0);
                } catch (Exception ignore) {
                }

                loopHandler();
            }, 10);
        } else {
            if (handlerstopWatch != null) {
                handlerstopWatch.removeCallbacksAndMessages(null);
                handlerstopWatch = null;
            }
        }
    }

    /**
     * Reposts itself every 10 ms for as long as handlerstopWatch is non-null, so
     * stopWatchHandler(false) is the only way the loop ends.
     */
    private void loopHandler() {
        if (handlerstopWatch != null) {
            handlerstopWatch.postDelayed(() -> {
                timer.setText(stopWatch.toString());

                try {
                    circularProgress.setProgress(stopWatch.secTime(), 60000.0);
                } catch (Exception ignore) {
                }

                loopHandler();
            }, 10);
        }
    }

    @Override
    public void onBackPressed() {
        if (IS_RECORDING) {
            exitAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void exitAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Stop Recording?");

        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            // Calls the superclass directly, bypassing this class's override, which would
            // otherwise show the dialog again because IS_RECORDING is still true.
            FNVAudioRecorder.super.onBackPressed();
            finish();
        });

        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();

        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.lato_medium);

        // The dialog buttons can only be fetched after show(); before that getButton returns null.
        Button btnYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnYes.setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);

        Button btnNo = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNo.setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);

        // The title and message are restyled only when the font loaded; either view can be
        // missing, since no message is set.
        if (typeface != null) {

            TextView title = dialog.findViewById(R.id.alertTitle);
            TextView message = dialog.findViewById(android.R.id.message);

            if (title != null) {
                title.setTypeface(typeface, Typeface.BOLD);
            }

            if (message != null) {
                message.setTypeface(typeface);
            }
        }
    }
}
