/*
 * Robolectric tests of the recording screen. A first tap records and a second opens the editor on
 * the temporary file; other tests cover a recorder that fails to prepare or to stop and the
 * confirmation shown on back while recording. The last test checks FNVStopWatch's timing against
 * the looper clock. The two nested shadows replace MediaRecorder methods only in the tests whose
 * @Config names them.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioRecorder;

import static com.ixlavio.funnyvcchnanger.FNVTestHelper.advanceClock;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.dialogTitle;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.field;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.fnvAudioEditor.FNVAudioEditor;
import com.ixlavio.funnyvcchnanger.utils.FNVStopWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * The utils package is instrumented so that FNVStopWatch's time reads follow Robolectric's clock,
 * which advanceClock moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixlavio.funnyvcchnanger.utils")
public class FNVAudioRecorderTest {
    private FNVAudioRecorder recorder;

    /** A recorder whose output can't be opened, as when the folder is not writable. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder {
        @Implementation
        protected void prepare() throws IOException {
            // prepare fails as it does when the output file can't be opened.
            throw new IOException("can't open the output file");
        }
    }

    /** A recorder that, as Android's does, refuses to stop before it has captured any audio. */
    @Implements(MediaRecorder.class)
    public static class NoDataRecorder extends ShadowMediaRecorder {
        /**
         * Extends ShadowMediaRecorder so the other methods keep the default shadow behaviour; only
         * stop throws.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Before
    public void startRecorder() {
        // Both permissions are granted up front, so the screen has no need to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        recorder = Robolectric.buildActivity(FNVAudioRecorder.class).setup().get();
    }

    @Test
    public void firstTapRecordsSecondTapOpensTheEditor() throws Exception {
        recorder.findViewById(R.id.imgPlayPause).performClick();
        // The activity's private MediaRecorder.
        MediaRecorder mediaRecorder = field(recorder, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
        advanceClock(1000);
        FNVStopWatch stopWatch = field(recorder, "stopWatch");
        // Only the "mm:ss:" part is compared; one second in, both the display and the stopwatch
        // read "00:01:".
        assertEquals(stopWatch.toString().substring(0, 6), ((TextView) recorder.findViewById(R.id.timer)).getText().toString().substring(0, 6));
        assertEquals("00:01:", stopWatch.toString().substring(0, 6));

        recorder.findViewById(R.id.imgPlayPause).performClick();
        Intent editor = shadowOf(recorder).getNextStartedActivity();
        assertEquals(FNVAudioEditor.class.getName(), editor.getComponent().getClassName());
        File temp = new File(Environment.getExternalStorageDirectory(), "VoiceChanger/temp/Recording_temp.amr");
        // The editor receives the absolute path of the temporary .amr file under
        // VoiceChanger/temp.
        assertEquals(temp.getAbsolutePath(), editor.getStringExtra("TEMP_RECORDED_FILE"));
        assertTrue(recorder.isFinishing());
    }

    @Test
    @Config(shadows = UnpreparedRecorder.class)
    public void aRecorderThatCanNotBePreparedRecordsNothing() {
        recorder.findViewById(R.id.imgPlayPause).performClick();
        // The failed prepare shows an error toast.
        assertEquals("Error while recording!", ShadowToast.getTextOfLatestToast());
        recorder.onBackPressed();
        // With no recording under way, back finishes at once without a dialog.
        assertTrue("nothing to confirm", recorder.isFinishing());
    }

    @Test
    @Config(shadows = NoDataRecorder.class)
    public void aStopBeforeAnyAudioIsCapturedStillOpensTheEditor() {
        recorder.findViewById(R.id.imgPlayPause).performClick();
        // The second tap's stop throws, yet the editor is still opened.
        recorder.findViewById(R.id.imgPlayPause).performClick();
        Intent editor = shadowOf(recorder).getNextStartedActivity();
        assertEquals(FNVAudioEditor.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void backWhileRecordingAsksBeforeLeaving() {
        recorder.findViewById(R.id.imgPlayPause).performClick();
        recorder.onBackPressed();
        Dialog dialog = latestDialog();
        // Back while recording asks first and keeps the screen open.
        assertEquals("Stop Recording?", dialogTitle(dialog));
        assertFalse(recorder.isFinishing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, after which the screen finishes.
        advanceClock(0);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void stopWatchHoldsWhilePausedAndShowsMinutesSecondsHundredths() {
        FNVStopWatch watch = new FNVStopWatch();
        // stop() before start() returns -1.
        assertEquals(-1, watch.stop());
        watch.start();
        advanceClock(65250);
        // 65250 ms shows as minutes:seconds:hundredths, 01:05:25.
        assertEquals("01:05:25", watch.toString());
        watch.pause();
        advanceClock(10000);
        // While paused, ten more seconds leave the display unchanged.
        assertEquals("01:05:25", watch.toString());
        watch.resume();
        advanceClock(1000);
        // 65250 + 1000 ms after the resume; the 10 s pause is not counted.
        assertEquals(66250, watch.secTime());
        watch.pause();
        advanceClock(5000);
        // stop returns the same 66.25 s in nanoseconds; the 5 s pause before it is not counted.
        assertEquals(66250_000_000L, watch.stop());
        assertFalse(watch.isRunning());
        // After stop, the display keeps the final time.
        assertEquals("01:06:25", watch.toString());
    }
}
