/*
 * Robolectric tests of the preview screen, with Android's MediaPlayer under ShadowMediaPlayer.
 * They cover playback, pause and resume, sharing and deleting, the rating prompt after a save,
 * playing again after the end or after a drag to the end, an unreadable file, and release on
 * leaving. Each player throws on any call its state does not allow, so the preview's order of
 * player calls is checked as well. Durations are registered per path, and the shadow player runs
 * them on the looper clock.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import static com.ixlavio.funnyvcchnanger.FNVTestHelper.advanceClock;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.field;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.latestDialog;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlavio.funnyvcchnanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FNVAudioPreviewTest {
    /**
     * The default file, three seconds of WAV.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "VoiceChanger/mine.wav");
    private MediaPlayer player;
    private ActivityController<FNVAudioPreview> controller;

    @Before
    public void saveAudio() throws Exception {
        writeWav(saved, 3 * 8000);
        // Registers a 3000 ms duration and no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // as on a device, a player used in a state that does not allow the call throws
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    }

    /** Opens the preview and lets the player report that it is prepared, as Android does. */
    private FNVAudioPreview open(Intent intent) throws Exception {
        // Each test uses the saved file unless it names another path.
        if (!intent.hasExtra("AUDIO_PATH")) intent.putExtra("AUDIO_PATH", saved.getAbsolutePath());
        intent.setClass(RuntimeEnvironment.getApplication(), FNVAudioPreview.class);
        // Runs create, start and resume, and keeps the controller for later lifecycle steps.
        controller = Robolectric.buildActivity(FNVAudioPreview.class, intent).create().start().resume();
        FNVAudioPreview preview = controller.get();
        // Runs the prepared callback that the zero delay posts.
        advanceClock(0);
        // Read after the callback, so the test holds the player the preview created.
        player = field(preview, "player");
        return preview;
    }

    @Test
    public void playsPausesSharesAndDeletesTheFile() throws Exception {
        FNVAudioPreview preview = open(new Intent());
        assertTrue(player.isPlaying());
        assertEquals("00:03", ((TextView) preview.findViewById(R.id.endTime)).getText().toString());
        advanceClock(1200);
        // 1.2 s in shows as 00:01.
        assertEquals("00:01", ((TextView) preview.findViewById(R.id.startTime)).getText().toString());
        preview.findViewById(R.id.audio).performClick();
        assertFalse(player.isPlaying());
        preview.findViewById(R.id.audio).performClick();
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared file goes out as a content URI under the app's provider authority.
        assertEquals("com.ixlavio.funnyvcchnanger.provider", stream.getAuthority());

        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advanceClock(0);
        assertFalse(saved.exists());
    }

    @Test
    public void backAfterSavingAsksForARatingOnceThenGoesToTheSavedFiles() throws Exception {
        FNVAudioPreview preview = open(new Intent().putExtra("IS_SUPER_ENABLED", false));
        preview.onBackPressed();
        Dialog rating = latestDialog();
        assertTrue(rating.isShowing());
        SharedPreferences prefs = preview.getSharedPreferences("app_rater", 0);
        // Showing the prompt stored both times and raised total_launch_count from its default of 1
        // to 2, as FNVAppRater.app_launched does.
        assertNotEquals(0, prefs.getLong("first_launch_date_time", 0));
        assertNotEquals(0, prefs.getLong("launch_date_time", 0));
        assertEquals(2, prefs.getInt("total_launch_count", 1));

        rating.findViewById(R.id.rate_now).performClick();
        // rate_count goes from its default of 1 to 2.
        assertEquals(2, prefs.getInt("rate_count", 1));
        Intent store = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package name.
        assertEquals("market://details?id=com.ixlavio.funnyvcchnanger", store.getDataString());
        assertFalse(rating.isShowing());

        preview.onBackPressed();
        // The second back opens the list of saved files instead of the prompt.
        Intent list = shadowOf(preview).getNextStartedActivity();
        assertEquals(FNVMyCreation.class.getName(), list.getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aClipPlaysToItsVeryEndThenTheNextTapPlaysItAgain() throws Exception {
        // This file is never written; the registered 500 ms info is what the shadow player plays.
        String clip = new File(saved.getParentFile(), "short.wav").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(500, 0));
        FNVAudioPreview preview = open(new Intent().putExtra("AUDIO_PATH", clip));
        advanceClock(400);
        // 400 ms in, the clip is still playing.
        assertTrue(player.isPlaying());
        advanceClock(200);
        // By 600 ms the 500 ms clip has ended and the seek bar is back at 0.
        assertEquals(0, ((SeekBar) preview.findViewById(R.id.seekBar)).getProgress());

        preview.findViewById(R.id.audio).performClick();
        advanceClock(0);
        // The field is read again, so the check covers whichever player the preview holds now.
        assertTrue(((MediaPlayer) field(preview, "player")).isPlaying());
    }

    @Test
    public void afterAPauseADragToTheEndLetsTheNextTapPlayAgain() throws Exception {
        FNVAudioPreview preview = open(new Intent());
        preview.findViewById(R.id.audio).performClick();
        SeekBar seekBar = preview.findViewById(R.id.seekBar);
        // Unlike setProgress, setProgressInternal with fromUser true reaches the listener as a
        // user drag; animate is false.
        Method drag = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        drag.setAccessible(true);
        // Drags to the max, the end of the clip.
        drag.invoke(seekBar, seekBar.getMax(), true, false);

        preview.findViewById(R.id.audio).performClick();
        advanceClock(0);
        assertTrue(((MediaPlayer) field(preview, "player")).isPlaying());
    }

    @Test
    public void anUnreadableFileLeavesTheScreenUpWithoutPlaying() throws Exception {
        String gone = new File(saved.getParentFile(), "gone.wav").getAbsolutePath();
        // setDataSource throws FileNotFoundException for this path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone));
        FNVAudioPreview preview = open(new Intent().putExtra("AUDIO_PATH", gone));
        // A pause and resume without a playable file must neither throw nor close the screen.
        controller.pause().resume();
        assertFalse(preview.isFinishing());
    }

    @Test
    public void leavingReleasesThePlayerAndEndsTheProgressUpdates() throws Exception {
        open(new Intent());
        controller.pause().stop().destroy();
        // The player has been released, which the END state shows.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Duration.ZERO means no task is left on the main looper, so the progress updates have
        // stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
