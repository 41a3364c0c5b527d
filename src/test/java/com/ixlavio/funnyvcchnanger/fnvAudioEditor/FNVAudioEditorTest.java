/*
 * Robolectric tests of the effect editor on a generated WAV recording. They cover the grid of
 * sixteen effects, playback and its seek bar while the clock is advanced, and the save dialog's
 * name checks. They also cover the sample order of the export and the preview it opens, plus the
 * errors for an unplayable recording and for an export that can't read its input. Positions are
 * checked in whole seconds, as the seek bar shows them.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

import static com.ixlavio.funnyvcchnanger.FNVTestHelper.advanceClock;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.latestDialog;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.readSamples;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.waitFor;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.fnvMyCreation.FNVAudioPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNVAudioEditorTest {
    /**
     * The names the grid must show, in adapter order; BROKEN_TV is the index of "Broken TV" in
     * this list.
     */
    private static final List<String> EFFECTS = Arrays.asList("Normal", "Freaky Alien", "Funny Robot",
            "Washing Machine", "Drunk Man", "Squirrel", "Elf", "FFW", "Wet Fart", "Leprechaun", "Mouse",
            "Balloon", "Metal", "Rabbit", "Broken TV", "Chipmunks");
    private static final int BROKEN_TV = 14;

    /**
     * The external storage folder that holds the recording, the clashing name and the export.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
    private FNVAudioEditor editor;
    private RecyclerView grid;
    private SeekBar seekBar;

    /** Opens the editor on a recording and waits for the effect list to load. */
    private void open(File recording) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FNVAudioEditor.class)
                .putExtra("TEMP_RECORDED_FILE", recording.getPath());
        // setup() takes the activity to resumed and visible; the effect list loads later, so open
        // waits for the grid's adapter.
        editor = Robolectric.buildActivity(FNVAudioEditor.class, intent).setup().get();
        grid = editor.findViewById(R.id.recyclerView);
        seekBar = editor.findViewById(R.id.seekBar);
        waitFor(() -> grid.getAdapter() != null);
    }

    private File fourSecondRecording() throws Exception {
        // 32000 frames at 8000 Hz make four seconds.
        return writeWav(new File(folder, "temp/Recording_temp.wav"), 4 * 8000);
    }

    private View cell(int position) {
        // Throws NullPointerException if the cell is not laid out; the tests rely on all sixteen
        // cells being bound.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertOnlyPlaying(int playing) {
        for (int i = 0; i < EFFECTS.size(); i++) {
            int visibility = cell(i).findViewById(R.id.effectButtonSelected).getVisibility();
            // A cell's selection mark must be visible only on the playing effect; the message
            // names the effect that failed.
            assertEquals(EFFECTS.get(i), i == playing ? View.VISIBLE : View.GONE, visibility);
        }
    }

    @Test
    public void gridShowsTheSixteenEffectsAndATapPlaysTheChosenOne() throws Exception {
        open(fourSecondRecording());
        assertEquals(EFFECTS.size(), grid.getAdapter().getItemCount());
        for (int i = 0; i < EFFECTS.size(); i++) {
            assertEquals(EFFECTS.get(i), ((TextView) cell(i).findViewById(R.id.effectText)).getText().toString());
        }
        assertOnlyPlaying(0);

        advanceClock(2500);
        // 2.5 s in, truncated to whole seconds, reads 2.
        assertEquals(2, seekBar.getProgress());
        cell(BROKEN_TV).findViewById(R.id.effectButton).performClick();
        // Runs the tasks the tap posted before the marks are checked.
        advanceClock(0);
        assertOnlyPlaying(BROKEN_TV);
        // Broken TV plays backwards, so the position goes down from here
        advanceClock(1000);
        // The expected 1 fits one second of backward play from about 2.5 s: 1.5 s, truncated to 1.
        assertEquals(1, seekBar.getProgress());
    }

    @Test
    public void playButtonPausesAndRestartsAndTheEndLoops() throws Exception {
        open(fourSecondRecording());
        // The 4-second recording gives a seek bar max of 4 and an end time of "00:04".
        assertEquals(4, seekBar.getMax());
        assertEquals("00:04", ((TextView) editor.findViewById(R.id.endTime)).getText().toString());

        advanceClock(1500);
        assertEquals(1, seekBar.getProgress());
        editor.findViewById(R.id.audio).performClick();
        advanceClock(2000);
        // While paused, the position still reads 1 two seconds later.
        assertEquals(1, seekBar.getProgress());
        editor.findViewById(R.id.audio).performClick();
        advanceClock(500);
        // The second tap is expected to start over, so 0.5 s in reads 0.
        assertEquals(0, seekBar.getProgress());

        advanceClock(4000);
        // 4.5 s after the restart, playback has passed the 4-second end and is 0.5 s into the next
        // round.
        assertEquals("past the end, playback starts over", 0, seekBar.getProgress());
        advanceClock(1000);
        assertEquals(1, seekBar.getProgress());
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.startTime)).getText().toString());
    }

    @Test
    public void saveDialogChecksTheNameThenExportsWithTheEffectAndOpensThePreview() throws Exception {
        open(fourSecondRecording());
        // A ten-frame file whose name the dialog must refuse.
        writeWav(new File(folder, "taken.wav"), 10);
        cell(BROKEN_TV).findViewById(R.id.effectButton).performClick();
        editor.findViewById(R.id.done).performClick();
        Dialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        assertTrue(name.getText().toString().startsWith("FunnyEffectAudio_"));

        dialog.findViewById(R.id.clear).performClick();
        // Clear empties the name field, so OK must be refused with the empty-name toast.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Audio name can not be empty!", ShadowToast.getTextOfLatestToast());
        name.setText("taken");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Audio with this name already exist, please choose different name!", ShadowToast.getTextOfLatestToast());

        name.setText("mine");
        dialog.findViewById(R.id.ok).performClick();
        // The export runs off the main thread, and the editor finishes once it is done.
        waitFor(editor::isFinishing);
        File saved = new File(folder, "mine.wav");
        short[] samples = readSamples(saved);
        assertEquals(4 * 8000, samples.length);
        // writeWav stored sample n as n, so output that starts at 31999 and ends at 0 shows that
        // Broken TV's reverse is in the saved file.
        assertEquals(4 * 8000 - 1, samples[0]);
        assertEquals(0, samples[samples.length - 1]);

        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(FNVAudioPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), preview.getStringExtra("AUDIO_PATH"));
        // The default passed is true, so only an explicit false makes this pass.
        assertFalse(preview.getBooleanExtra("IS_SUPER_ENABLED", true));
    }

    @Test
    public void aRecordingThatIsNoWavOpensAndReportsThePlaybackError() throws Exception {
        File notWav = new File(folder, "temp/Recording_temp.amr");
        notWav.getParentFile().mkdirs();
        // Bytes that are not audio, under an .amr name.
        java.nio.file.Files.write(notWav.toPath(), "not audio".getBytes());
        open(notWav);
        assertEquals("Error while playing sound!", ShadowToast.getTextOfLatestToast());
        // FNVMediaPlayer reports a duration of 0 while its stream could not be opened, hence the
        // max of 0.
        assertEquals(0, seekBar.getMax());
    }

    @Test
    public void anExportThatCanNotReadTheRecordingKeepsTheEditorOpenAndSaysSo() throws Exception {
        File recording = fourSecondRecording();
        open(recording);
        // The file is deleted after the editor opened it, so only reading it for the export fails.
        recording.delete();
        editor.findViewById(R.id.done).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("mine");
        dialog.findViewById(R.id.ok).performClick();
        // Waits for either outcome, so a wrong one fails on the asserts below instead of as a
        // timeout.
        waitFor(() -> ShadowToast.getLatestToast() != null || editor.isFinishing());
        assertEquals("Error while saving audio!", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No preview was started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
