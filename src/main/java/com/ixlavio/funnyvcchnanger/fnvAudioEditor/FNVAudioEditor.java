/*
 * Plays a recorded audio file through a chosen voice effect and exports it with that effect
 * applied. onCreate sets up ads, reads the file path from the intent, makes the output directory
 * and starts LoadEffect. That task parses the effect list off the main thread, picks the first
 * effect, and then setEffectRecyclerView builds the grid, initialises BASS, creates the preview
 * player and starts playback with progress polling. Tapping an effect pushes its settings into the
 * player. Done or back pauses playback and opens the name dialog, and SaveAudio renders through a
 * second player before opening the preview screen and finishing.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.fnvMyCreation.FNVAudioPreview;
import com.ixlavio.funnyvcchnanger.utils.FNVEffectPOJO;
import com.ixlavio.funnyvcchnanger.utils.FNVJsonParsingUtils;
import com.ixlavio.funnyvcchnanger.utils.FNVStaticVar;
import com.ixlavio.funnyvcchnanger.utils.FNVUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.un4seen.bass.BASS;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The activity is its own click, effect-click and playback listener, so each callback works
 * directly on the shared fields below.
 */
public class FNVAudioEditor extends AppCompatActivity implements View.OnClickListener, FNVOnAudioEffectClickListener, FNVMediaListener {
    /**
     * Guards BASS initialisation so it runs once, and decides whether onDestroy frees BASS.
     */
    private boolean isInit;
    /**
     * Shared with the adapter, which draws each item from its playing flag. It is replaced only
     * when parsing returns a non-empty list.
     */
    public ArrayList<FNVEffectPOJO> arrayList;
    private Toolbar toolbar;
    private ImageView back, done, audioButton;
    private RecyclerView recyclerView;
    private FNVAdapterAudioEditorEffect adapter;
    private Context context;
    /**
     * Preview player on the temporary file. Export uses a separate player created in SaveAudio.
     */
    private FNVMediaPlayer fnvMediaPlayer;
    private String tempAudioPath;
    private String savePath, fileExtension;
    /**
     * Records what the user asked for, not the player's real state. It starts true because
     * playback starts on its own once effects load.
     */
    private boolean IS_PLAYING = true;
    private IndicatorSeekBar audioSeekBar;
    private TextView startTime, endTime;
    private Handler handler;
    private Runnable runnable;
    /**
     * Currently selected effect, read by initMediaAuto when restarting playback and by SaveAudio
     * when exporting.
     */
    private FNVEffectPOJO saveEffectObject;
    private File directory;
    InterstitialAd mInterstitialAd;
    /**
     * Set once a save starts so onResume stops restarting the preview behind the progress dialog.
     */
    private boolean SAVE_OP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fnv_activity_audio_editor);

        MobileAds.initialize(this, getString(R.string.app_id));
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        //full screen ad which is shown after the audio is saved
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a fresh ad each time one is closed, so a later save has one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;

        //get audio path which was passed in the intent
        tempAudioPath = getIntent().getStringExtra(FNVStaticVar.TEMP_RECORDED_FILE);

        // Keeps the dot, e.g. "/x/rec.wav" gives ".wav", which is appended to the name typed in
        // the save dialog.
        fileExtension = tempAudioPath.substring(tempAudioPath.lastIndexOf("."));

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        // Views are bound before LoadEffect starts because its onPostExecute uses them through
        // setEffectRecyclerView.
        initView();


        //create the folder where all files the user saves will be stored
        directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.mainDirectory));
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The rest of the setup continues in LoadEffect.onPostExecute once the list is parsed.
        new LoadEffect().execute();
    }

    private void initView() {
        audioSeekBar = findViewById(R.id.seekBar);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        audioButton = findViewById(R.id.audio);
        audioButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        done = findViewById(R.id.done);
        done.setOnClickListener(this);
    }

    /**
     * Needs fnvMediaPlayer from createFNMedia. Sets the seek bar range and end label from the
     * duration, starts a 100 ms polling loop, then starts playback with the selected effect. Any
     * exception is printed only, so the screen stays without polling.
     */
    private void instantiateAudioPlayer() {
        handler = new Handler();
        try {
            audioSeekBar.setMax(fnvMediaPlayer.getDuration());
            // The duration is treated as seconds and multiplied into the milliseconds Date
            // expects. Formatting in UTC keeps the local offset out, so 75 shows as 01:15.
            Date date = new Date(fnvMediaPlayer.getDuration() * 1000);
            DateFormat dateFormat = new SimpleDateFormat("mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            endTime.setText(dateFormat.format(date));
            // Each run reposts itself, so polling continues until onDestroy removes the handler's
            // callbacks.
            runnable = () -> {
                int mCurrentPosition = fnvMediaPlayer.getCurrentPosition();
                audioSeekBar.setProgress(mCurrentPosition);
                handler.postDelayed(runnable, 100);
                Date date1 = new Date(fnvMediaPlayer.getCurrentPosition() * 1000);
                DateFormat dateFormat1 = new SimpleDateFormat("mm:ss");
                dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                String finalTimerString = dateFormat1.format(date1);
                startTime.setText(finalTimerString);
            };
            audioSeekBar.setProgress(fnvMediaPlayer.getCurrentPosition());
            handler.postDelayed(runnable, 100);
            audioButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_player));
            initMediaAuto();

            audioSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (fnvMediaPlayer != null) {
                        // Only drags by the user seek, so the runnable's own setProgress calls are
                        // not fed back into seekTo.
                        if (seekParams.fromUser) {
                            fnvMediaPlayer.seekTo(seekParams.progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: BASS is initialised before the player is created, and the player must exist
     * before instantiateAudioPlayer reads its duration.
     */
    private void setEffectRecyclerView() {
        adapter = new FNVAdapterAudioEditorEffect(context, arrayList);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        onInitAudioDevice();
        createFNMedia();
        instantiateAudioPlayer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio:

                // Pausing stops the player directly. Resuming goes through initMediaAuto, which
                // re-applies the selected effect before starting.
                if (IS_PLAYING) {
                    IS_PLAYING = false;
                    audioButton.setImageDrawable(getResources().getDrawable(R.drawable.play_player));
                    fnvMediaPlayer.pauseAudio();
                } else {
                    IS_PLAYING = true;
                    audioButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_player));
                    initMediaAuto();
                }

                break;

            case R.id.done:
                // Playback is paused before the dialog opens. The millisecond suffix gives a fresh
                // default name each time.
                IS_PLAYING = false;
                audioButton.setImageDrawable(getResources().getDrawable(R.drawable.play_player));
                fnvMediaPlayer.pauseAudio();
                saveDialogBox("FunnyEffectAudio_" + System.currentTimeMillis(), directory);
                break;

        }
    }

    /**
     * Once initMediaAuto or onEffectClick installs this activity as listener, finished playback
     * restarts, so the preview loops.
     */
    @Override
    public void onMediaCompletion() {
        initMediaAuto();
    }

    @Override
    public void onMediaError() {
        Toast.makeText(context, "Error while playing sound!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEffectClick(int position, FNVEffectPOJO saveEffectObject) {
        this.saveEffectObject = saveEffectObject;
        onResetState();
        saveEffectObject.setPlaying(true);
        if (fnvMediaPlayer != null) {
            fnvMediaPlayer.setReverse(saveEffectObject.isReverse());
            fnvMediaPlayer.setAudioPitch(saveEffectObject.getPitch());
            fnvMediaPlayer.setAudioRate(saveEffectObject.getRate());
            fnvMediaPlayer.setAudioReverb(saveEffectObject.getReverb());
            fnvMediaPlayer.setAudioEQ(saveEffectObject.getEq());
            fnvMediaPlayer.setFlangerEffect(saveEffectObject.isFlanger());
            fnvMediaPlayer.setAudioEcho(saveEffectObject.isEcho());
            fnvMediaPlayer.setMono(saveEffectObject.isMono());
            fnvMediaPlayer.set3D(saveEffectObject.isD3d());
            fnvMediaPlayer.setChorusEffect(saveEffectObject.getChorus());
            fnvMediaPlayer.setOnDBMediaListener(this);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies saveEffectObject just as onEffectClick does, then starts playback. If the player is
     * already running, it first jumps to the start, or to the end for a reversed effect, where
     * reverse playback begins.
     */
    private void initMediaAuto() {
        onResetState();
        saveEffectObject.setPlaying(true);
        if (fnvMediaPlayer != null) {
            fnvMediaPlayer.setReverse(saveEffectObject.isReverse());
            fnvMediaPlayer.setAudioPitch(saveEffectObject.getPitch());
            fnvMediaPlayer.setAudioRate(saveEffectObject.getRate());
            fnvMediaPlayer.setAudioReverb(saveEffectObject.getReverb());
            fnvMediaPlayer.setAudioEQ(saveEffectObject.getEq());
            fnvMediaPlayer.setFlangerEffect(saveEffectObject.isFlanger());
            fnvMediaPlayer.setAudioEcho(saveEffectObject.isEcho());
            fnvMediaPlayer.setMono(saveEffectObject.isMono());
            fnvMediaPlayer.set3D(saveEffectObject.isD3d());
            fnvMediaPlayer.setChorusEffect(saveEffectObject.getChorus());
            fnvMediaPlayer.setOnDBMediaListener(this);
            if (fnvMediaPlayer.isPlaying()) {
                if (!(saveEffectObject.isReverse())) {
                    fnvMediaPlayer.seekTo(0);
                } else {
                    fnvMediaPlayer.seekTo(fnvMediaPlayer.getDuration());
                }

            }

            fnvMediaPlayer.startAudio();
        }
    }

    /**
     * Clears the flag on every item. A null or empty list does nothing.
     */
    public void onResetState() {
        if (arrayList != null) {
            if (arrayList.size() > 0) {
                for (FNVEffectPOJO fnvEffectPOJO : arrayList) {
                    fnvEffectPOJO.setPlaying(false);
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled from outside, so only close, cancel or a valid ok dismisses
     * it.
     */
    private void saveDialogBox(String mfileName, File directory) {
        Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing these flags lets the EditText take focus and show the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fnv_dialog_save_file);

        ImageView close = dialog.findViewById(R.id.close);
        TextView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        ImageView clear = dialog.findViewById(R.id.clear);
        EditText editText = dialog.findViewById(R.id.editText);
        TextView heading = dialog.findViewById(R.id.header);
        editText.setText(mfileName);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();

        close.setOnClickListener(v -> dialog.dismiss());

        clear.setOnClickListener(v -> {
            Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.lato_medium);
            editText.setText("");
            editText.setTypeface(typeface);
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        ok.setOnClickListener(v -> {
            // The name is the raw text plus the source extension, e.g. "mine" + ".wav". On a blank
            // name or an existing file, a toast shows and the dialog stays open.
            File file = new File(directory, editText.getText().toString() + fileExtension);
            // Whitespace-only text is rejected, but the untrimmed text is what names the file.
            if (editText.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Audio name can not be empty!", Toast.LENGTH_SHORT).show();
            } else if (file.exists()) {
                Toast.makeText(this, "Audio with this name already exist, please choose different name!", Toast.LENGTH_LONG).show();
            } else {
                // Kept in a field because SaveAudio reads it both in the background and in
                // onPostExecute.
                savePath = file.getAbsolutePath();
                FNVStaticVar.hideKeyboardFrom(context,dialog.getWindow().getDecorView());
                dialog.dismiss();

                fnvMediaPlayer.pauseAudio();
                SAVE_OP = true;
                new SaveAudio().execute();
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    /**
     * Raw AsyncTask. The parse runs in the background, and the UI setup runs after it on the main
     * thread.
     */
    private class LoadEffect extends AsyncTask {
        public ArrayList<FNVEffectPOJO> mListEffects;
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, R.style.AppProgressDialogTheme);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            mListEffects = FNVJsonParsingUtils.parsingListEffectObject(FNVUtils.readStringFromAssets(context, "fnv_funny_effects.dat"));
            if (mListEffects != null && mListEffects.size() > 0) {
                arrayList = mListEffects;
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The first effect becomes the default before setEffectRecyclerView, because
            // initMediaAuto reads saveEffectObject when playback starts.
            saveEffectObject = arrayList.get(0);
            setEffectRecyclerView();
            progressDialog.dismiss();
        }
    }


    /**
     * The constructor runs on the main thread when SaveAudio is created. It opens its own player
     * on the temporary file, so exporting does not disturb the preview player's position or
     * effects.
     */
    private class SaveAudio extends AsyncTask {

        final FNVMediaPlayer mDBExportMedia;
        ProgressDialog progressDialog;

        public SaveAudio() {
            mDBExportMedia = new FNVMediaPlayer(tempAudioPath);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, R.style.AppProgressDialogTheme);
            progressDialog.setMessage("Saving Audio...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (mDBExportMedia != null) {
                // Effects are applied and the file is written only if the export player
                // initialises. onPostExecute runs either way, with null when nothing was written.
                if (mDBExportMedia.initMediaToSave()) {
                    mDBExportMedia.setReverse(saveEffectObject.isReverse());
                    mDBExportMedia.setAudioPitch(saveEffectObject.getPitch());
                    mDBExportMedia.setAudioRate(saveEffectObject.getRate());
                    mDBExportMedia.setAudioReverb(saveEffectObject.getReverb());
                    mDBExportMedia.setFlangerEffect(saveEffectObject.isFlanger());
                    mDBExportMedia.setAudioEcho(saveEffectObject.isEcho());
                    mDBExportMedia.setAudioEQ(saveEffectObject.getEq());
                    mDBExportMedia.setMono(saveEffectObject.isMono());
                    mDBExportMedia.set3D(saveEffectObject.isD3d());
                    mDBExportMedia.setChorusEffect(saveEffectObject.getChorus());
                    mDBExportMedia.saveToFile(savePath);
                    mDBExportMedia.releaseAudio();
                    // A non-null result tells onPostExecute that the file was written.
                    return savePath;
                }
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed export keeps the editor open, so the edit is not lost.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(context, "Error while saving audio!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the new file so other media apps can see it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(savePath)));
            sendBroadcast(intent);

            progressDialog.dismiss();
            // Opens the saved file in the preview screen with IS_SUPER_ENABLED false. This
            // activity then finishes.
            Intent intent2 = new Intent(context, FNVAudioPreview.class);
            intent2.putExtra(FNVStaticVar.IS_SUPER_ENABLED, false);
            intent2.putExtra(FNVStaticVar.AUDIO_PATH, savePath);
            startActivity(intent2);
            //show interstitial after save
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d(FNVStaticVar.TAG, "The interstitial wasn't loaded yet.");
            }
            finish();
        }
    }

    /**
     * isInit is set before the attempt and cleared on failure, so a later call can retry. It uses
     * the default device (-1) at 44100 Hz. Plugins are loaded from the app's native library
     * directory, and exceptions there are printed only.
     */
    public void onInitAudioDevice() {
        if (!isInit) {
            isInit = true;
            if (!BASS.BASS_Init(-1, 44100, 0)) {
                new Exception("Can't initialize device").printStackTrace();
                isInit = false;
                return;
            }
            String libPath = getApplicationInfo().nativeLibraryDir;
            try {
                BASS.BASS_PluginLoad(libPath + "/libbass_fx.so", 0);
                BASS.BASS_PluginLoad(libPath + "/libbassenc.so", 0);
                BASS.BASS_PluginLoad(libPath + "/libbass_fx.so", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No player is created for an empty path. This first listener only clears highlights on
     * completion until initMediaAuto or onEffectClick replaces it with the activity.
     */
    private void createFNMedia() {
        if (!FNVUtils.isEmptyString(tempAudioPath)) {
            fnvMediaPlayer = new FNVMediaPlayer(tempAudioPath);
            fnvMediaPlayer.prepareAudio();
            fnvMediaPlayer.setOnDBMediaListener(new FNVMediaListener() {
                @Override
                public void onMediaCompletion() {
                    onResetState();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onMediaError() {

                }
            });
        }
    }

    /**
     * Clears highlights and pauses only if the player is really playing. Called from onDestroy
     * before the player is released.
     */
    private void resetStateAudio() {
        onResetState();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (fnvMediaPlayer != null && fnvMediaPlayer.isPlaying()) {
            fnvMediaPlayer.pauseAudio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only real playback and shows the play icon, leaving IS_PLAYING as it is.
        if (fnvMediaPlayer != null && fnvMediaPlayer.isPlaying()) {
            fnvMediaPlayer.pauseAudio();
            audioButton.setImageDrawable(getResources().getDrawable(R.drawable.play_player));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a save has started, playback is never resumed here, nor after a pause with the
        // button.
        if (!SAVE_OP) {
            if (fnvMediaPlayer != null && IS_PLAYING) {
                fnvMediaPlayer.resumeAudio();
                audioButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_player));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is stopped before the player is released, so the runnable no longer queries it
        // afterwards.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (fnvMediaPlayer != null) {
            resetStateAudio();
            fnvMediaPlayer.releaseAudio();
        }
        // Frees BASS only when this activity's own initialisation succeeded.
        if (isInit) BASS.BASS_Free();
    }

    /**
     * Back does not leave at once: it pauses playback and asks whether to save first.
     */
    @Override
    public void onBackPressed() {
        IS_PLAYING = false;
        audioButton.setImageDrawable(getResources().getDrawable(R.drawable.play_player));
        fnvMediaPlayer.pauseAudio();
        exitAlertDialog();
    }

    public void exitAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unsaved Editing");
        builder.setMessage("Do you want to save before closing?");
        // "Yes" opens the save dialog. Leaving then happens through finish in SaveAudio after the
        // export succeeds.
        builder.setPositiveButton("Yes", (dialogInterface, i) -> saveDialogBox("FunnyEffectAudio_" + System.currentTimeMillis(), directory));
        builder.setNegativeButton("No", (dialogInterface, i) -> {
            // Calls the superclass version directly, because the overridden onBackPressed would
            // show this dialog again.
            super.onBackPressed();
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Button text is styled whenever the dialog shows. The title and message get the font only
        // when it loads and their views are found.
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.lato_medium);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);
        if (typeface != null) {
            TextView titleTextView = alert.findViewById(R.id.alertTitle);
            TextView messageTextView = alert.findViewById(android.R.id.message);
            if (titleTextView != null) {
                titleTextView.setTypeface(typeface, Typeface.BOLD);
            }
            if (messageTextView != null) {
                messageTextView.setTypeface(typeface);
            }
        }

    }
}
