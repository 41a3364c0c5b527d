/*
 * Lists the app's saved audio files from a folder on external storage and handles the action the
 * user picks for a file: preview, set as ringtone, set as notification sound, delete or share.
 * setRecyclerView fills audioList from AudioList and binds it to the adapter. onResume and the
 * delete dialog later change that same list in place and then call notifyDataSetChanged. For the
 * ringtone actions, the chosen file and type go into fields, checkWriteSystemSetting gets
 * WRITE_SETTINGS and may run again from a result callback, and ringtoneConfirmation passes both
 * fields to FNVRingtoneSetter. Banner and interstitial ads load in onCreate, and the interstitial
 * is shown on back.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.utils.FNVStaticVar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FNVMyCreation extends AppCompatActivity implements FNVOnItemClickListener {
    /**
     * Paths of the listed files, newest first. After setRecyclerView creates it, later refreshes
     * and deletions change this instance in place with clear, addAll and remove, each followed by
     * notifyDataSetChanged.
     */
    private ArrayList<String> audioList;
    private FNVAdapterMyCreation adapter;
    private RecyclerView recyclerView;
    private TextView txtNoData;
    private ImageView imgNoData;
    private LinearLayoutManager linearLayoutManager;
    private ImageView back;
    private ProgressBar progressBar;
    private Context context;
    private MediaPlayer player;
    private Handler seekHandler = new Handler();
    private ImageView play_pause_button;
    private TextView track_name, txt_run_time, txt_total_time;
    private SeekBar seek_bar;
    private Runnable run;
    /**
     * File chosen for the ringtone flow. onItemClick sets it before checkWriteSystemSetting, and
     * it is read again after a permission or settings round trip, so it must survive until
     * ringtoneConfirmation's Yes handler runs.
     */
    private File notificationFile;
    /**
     * 0 means ringtone and 1 means notification sound. It is passed unchanged to FNVRingtoneSetter
     * as its type argument.
     */
    private int notificationtype;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fnv_activity_my_creation);

        context = this;
        // The SDK is initialised with the app id before either ad is requested.
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Requests a new interstitial each time one is closed, so a later back press can
                // show a loaded ad.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        back=findViewById(R.id.back);
        back.setOnClickListener(v-> onBackPressed());
        imgNoData = findViewById(R.id.imgNoData);
        txtNoData = findViewById(R.id.txtNoData);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        setRecyclerView();
    }
    /**
     * If AudioList throws, the exception is swallowed and the empty list created first remains, so
     * the no-data image and text are shown instead of the list.
     */
    private void setRecyclerView() {
        audioList = new ArrayList<>();
        try {
            audioList = AudioList();
        } catch (Exception ignored) {}
        recyclerView=findViewById(R.id.recyclerView);
        txtNoData=findViewById(R.id.txtNoData);
        imgNoData=findViewById(R.id.imgNoData);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Only one of the two states is visible: an empty list hides the RecyclerView and shows
        // the no-data views, and a non-empty list does the opposite. onResume and the delete
        // dialog repeat the same toggle.
        if (audioList.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
            imgNoData.setVisibility(View.VISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            imgNoData.setVisibility(View.GONE);        }
        linearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new FNVAdapterMyCreation(context,audioList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Returns absolute paths, newest first. Returns an empty list when the directory is absent, is
     * not a directory or can't be listed.
     */
    public ArrayList<String> AudioList() {
        final ArrayList<String> songs = new ArrayList<>();
        // The folder is the external storage root joined with the mainDirectory string resource.
        final File parentDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + getResources()
                .getString(R.string.mainDirectory));
        if (!parentDir.exists() || !parentDir.isDirectory()) {
            return songs;
        }

        final File[] filesArray = parentDir.listFiles();
        if (filesArray == null) {
            return songs;
        }
        // newest first
        Arrays.sort(filesArray, (file1, file2) ->
                Long.compare(file2.lastModified(), file1.lastModified())
        );

        // Empty files are skipped. The extension test is case-sensitive, so "a.mp3" is listed but
        // "a.MP3" is not. Because the comparator gives files with larger lastModified values
        // first, a file saved later appears at index 0.
        for (File currFile : filesArray) {
            if (currFile.length() > 0) {
                // The file name is the text after the last "/"; for ".../clip.ogg" it is
                // "clip.ogg".
                String fileName = currFile.getPath().substring(currFile.getPath().lastIndexOf("/") + 1);
                if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".ogg") || fileName.endsWith(".amr")) {
                    songs.add(currFile.getAbsolutePath());
                }
            }
        }
        return songs;
    }
    @Override
    public void onItemClick(String item, int pos) {
        if (pos==0){
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            String rationale = "Please allow Permissions for Playing Audio.";
            Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning");
            // Opens FNVAudioPreview with the path only when both permissions are granted. Denial
            // is ignored, so nothing opens.
            Permissions.check(context, permissions, rationale, options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(context, FNVAudioPreview.class);
                    intent.putExtra(FNVStaticVar.AUDIO_PATH,item);
                    startActivity(intent);

                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) { }
            });
        } else if (pos==1){
            notificationFile=new File(item);
            notificationtype=0;
            // Passes this activity so the permission result comes back to onActivityResult or
            // onRequestPermissionsResult here.
            checkWriteSystemSetting(this);
        } else if (pos==2){
            notificationFile=new File(item);
            notificationtype=1;
            checkWriteSystemSetting(this);
        } else if (pos==3){
            deleteDialog(item);
        } else if (pos==4){
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            final File audioFile = new File(item);
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws. The read-grant flag lets the receiving app open the content URI.
            final Uri fileUri = FileProvider.getUriForFile(context, "com.ixlavio.funnyvcchnanger.provider", audioFile);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            share.setType("audio/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Audio..."));
        }

    }

    /**
     * Pauses playback while the activity is hidden and switches the button to the play icon, if
     * that button exists.
     */
    protected void onPause() {
        super.onPause();
        if(player!=null && player.isPlaying()){
            player.pause();
            if(play_pause_button!=null)
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        }
    }

    /**
     * Resumes any player and reloads the file list from disk, so files added or removed while the
     * activity was hidden appear in the list.
     */
    protected void onResume() {
        super.onResume();
        if(player!=null){
            player.start();
            if(play_pause_button!=null)
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
        if (audioList!=null){
            audioList.clear();
            audioList.addAll(AudioList());
            adapter.notifyDataSetChanged();
            if (audioList.isEmpty()){
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                imgNoData.setVisibility(View.VISIBLE);
            }
            else{
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                imgNoData.setVisibility(View.GONE);        }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the interstitial is shown afterwards only if
        // it has finished loading. Otherwise only a log line is written.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d(FNVStaticVar.TAG, "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Asks for confirmation. On Yes the file is deleted, its path is removed from audioList, and
     * the views are toggled. The media scanner is then run on the deleted path so the media
     * store's entry for it gets refreshed. If the file is already gone, nothing happens. A failed
     * delete shows a toast.
     */
    private void deleteDialog(String item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Delete audio?")
                .setPositiveButton("Yes", (dialogInterface, i) -> {
                    File file = new File(item);
                    if (file.exists()) {
                        if(file.delete()){
                            audioList.remove(item);
                            adapter.notifyDataSetChanged();
                            if (audioList.isEmpty()){
                                recyclerView.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                                imgNoData.setVisibility(View.VISIBLE);
                            }
                            else{
                                recyclerView.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                                imgNoData.setVisibility(View.GONE);        }
                            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
                                    (path, uri) -> { });
                        } else{
                            Toast.makeText(context, "Error while deleting file!", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        // getButton returns non-null only after show(), so all styling below must follow
        // alert.show().
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // getFont may return null. The buttons then get a null typeface, which means the default
        // font. The title and message are restyled only when a font was loaded.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.lato_medium);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);
        if (typeface != null) {
            TextView title = alert.findViewById(R.id.alertTitle);
            TextView msg = alert.findViewById(android.R.id.message);
            if (title != null) {
                title.setTypeface(typeface, Typeface.BOLD);
            }
            if (msg != null) {
                msg.setTypeface(typeface);
            }
        }
    }
    /**
     * Shows the ringtone or notification confirmation only when WRITE_SETTINGS is already held.
     * From Android 6.0 (API 23), that permission is granted on a system settings screen rather
     * than by a runtime request, so the user is sent there instead. Both paths use request code
     * CAN_WRITE_PERMISSION.
     */
    public void checkWriteSystemSetting(Activity activity) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if(!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:"+activity.getPackageName()));
                activity.startActivityForResult(intent, FNVStaticVar.CAN_WRITE_PERMISSION);
            } else{
                // Type 0 asks about a ringtone. Any other value asks about a notification sound.
                if(notificationtype==0){
                    String msg="Do you want to set \""+notificationFile.getName()+"\" as ringtone?";
                    ringtoneConfirmation(getResources().getString(R.string.ringtone),msg);
                } else{
                    String msg="Do you want to set \""+notificationFile.getName()+"\" as notification sound?";
                    ringtoneConfirmation(getResources().getString(R.string.notification),msg);
                }

            }
        }else{
            // Below API 23, WRITE_SETTINGS is checked like an ordinary permission and requested
            // with the same request code, so onRequestPermissionsResult continues the flow.
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                if(notificationtype==0){
                    String msg="Do you want to set \""+notificationFile.getName()+"\" as ringtone?";
                    ringtoneConfirmation(getResources().getString(R.string.ringtone),msg);

                } else{
                    String msg="Do you want to set \""+notificationFile.getName()+"\" as notification sound?";
                    ringtoneConfirmation(getResources().getString(R.string.notification),msg);
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, FNVStaticVar.CAN_WRITE_PERMISSION);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == FNVStaticVar.CAN_WRITE_PERMISSION){
            if(Settings.System.canWrite(this)) {
                checkWriteSystemSetting(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == FNVStaticVar.CAN_WRITE_PERMISSION) {
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                checkWriteSystemSetting(this);
            }
        }
    }

    /**
     * Uses the same dialog styling as deleteDialog. The Yes handler reads notificationtype and
     * notificationFile when it is clicked, not when the dialog is built.
     */
    public void ringtoneConfirmation(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> FNVRingtoneSetter.setRingtoneFromExternalStorage(context,notificationtype,notificationFile));
        builder.setNegativeButton(
                "No",
                (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
        Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.lato_medium);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);
        if (typeface != null) {
            TextView titleView = alert.findViewById(R.id.alertTitle);
            TextView messageView = alert.findViewById(android.R.id.message);
            if (titleView != null) {
                titleView.setTypeface(typeface, Typeface.BOLD);
            }
            if (messageView != null) {
                messageView.setTypeface(typeface);
            }
        }
    }
}
