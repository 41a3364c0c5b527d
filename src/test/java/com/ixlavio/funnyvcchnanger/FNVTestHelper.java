/*
 * Static helpers shared by the Robolectric tests. They write and read the small WAV files that the
 * editor and preview use, drive the paused main looper until a condition holds or for a span of
 * its clock, read private fields, and find the latest dialog or a popup menu item. Several of them
 * idle the main looper first, so work posted by a click has already run.
 */
package com.ixlavio.funnyvcchnanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: WAV files, waiting for background work, the clock, dialogs and popup menus.
 */
public class FNVTestHelper {

    /** Writes a mono 16-bit WAV at 8000 Hz whose n-th sample is n. */
    public static File writeWav(File file, int frames) throws IOException {
        file.getParentFile().mkdirs();
        // A 44-byte WAV header plus 2 bytes per 16-bit sample, little-endian as RIFF requires.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * frames).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8. The 16-byte fmt chunk says PCM (1), one
        // channel, 8000 Hz, 16000 bytes per second (8000 × 2), 2-byte frames and 16 bits.
        wav.put("RIFF".getBytes()).putInt(36 + 2 * frames).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * frames);
        // Sample n holds n, so the order of an export's samples shows in its output.
        for (int i = 0; i < frames; i++) wav.putShort((short) i);
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** The samples of a WAV written as above. */
    public static short[] readSamples(File file) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 40 holds the data size from the header written above; it is halved for 16-bit
        // samples.
        short[] samples = new short[wav.getInt(40) / 2];
        for (int i = 0; i < samples.length; i++) samples[i] = wav.getShort(44 + 2 * i);
        return samples;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each with a 10 ms real sleep, so about ten seconds in all, while
        // background threads post their work to the looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static void advanceClock(long millis) {
        // Moves the paused looper's clock forward and runs each task due by then; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only the owner's own class is searched, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static Dialog latestDialog() {
        // Idles first, so a dialog shown by a posted task is already the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Taps the menu button and, in the popup menu that opens, the item with itemId. */
    public static void chooseMenuItem(View menuButton, int itemId) {
        menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        // Keeps the list from the last window root that has one, taken to be the popup; if no root
        // has one, the loop below throws NullPointerException.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView found = findList(WindowManagerGlobal.getInstance().getRootView(name));
            if (found != null) list = found;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        // Searches depth-first and returns the first ListView in child order.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
