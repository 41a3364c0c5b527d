/*
 * Drives the saved-recordings screen under Robolectric against real files written to a
 * VoiceChanger folder on external storage. Each file gets a modified time and a duration
 * registered with the shadow metadata retriever before the activity is built. Row taps and row
 * menu items are checked through the intents the screen starts, the dialogs it shows, the toasts
 * it posts and the system settings it writes. MediaStoreProvider takes the media store's place, so
 * the ringtone and notification URIs the screen stores can be predicted.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import static com.ixlavio.funnyvcchnanger.FNVTestHelper.advanceClock;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.chooseMenuItem;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.dialogTitle;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.latestDialog;
import static com.ixlavio.funnyvcchnanger.FNVTestHelper.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavio.funnyvcchnanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNVMyCreationTest {
    /**
     * The folder the screen lists; saved() writes here, and the delete test checks that a file
     * disappears from it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
    private FNVMyCreation screen;
    private RecyclerView list;

    /** Android's media store, as far as FNVRingtoneSetter and RingtoneManager use it. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Inserted values in insert order; a row's id is its index plus one, so the first insert
         * is id 1 and the second id 2, as the ringtone test expects at the end of the stored URIs.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the new row count as the id, giving /1 for the first insert and /2 for the
            // next.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Reads back the MIME type stored at insert; an id of 0 or above the number of rows
            // throws IndexOutOfBoundsException.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void grantPermissions() {
        // Both permissions are held from the start of every test, so none of these tests covers a
        // refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A saved file, with the duration that Android's metadata retriever would read from it. */
    private File saved(String name, long modified, String durationMillis) throws Exception {
        File file = writeWav(new File(folder, name), 800);
        // Timestamps are in milliseconds; the first test shows the larger one listed first.
        file.setLastModified(modified);
        // Robolectric's retriever only knows metadata registered per path, so this string is the
        // duration the screen reads for the file.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        return file;
    }

    private void open() {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // list has laid out its rows before row() is called.
        screen = Robolectric.buildActivity(FNVMyCreation.class).setup().get();
        list = screen.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Works only for a position already laid out; otherwise the view holder is null and this
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertNoData(boolean noData) {
        // Treats the list and the two no-data views as opposites: with noData true the list must
        // be GONE and both views VISIBLE, and the reverse when it is false.
        assertEquals(noData ? View.GONE : View.VISIBLE, list.getVisibility());
        assertEquals(noData ? View.VISIBLE : View.GONE, screen.findViewById(R.id.imgNoData).getVisibility());
        assertEquals(noData ? View.VISIBLE : View.GONE, screen.findViewById(R.id.txtNoData).getVisibility());
    }

    /** What the user chooses on the system's screen for changing system settings. */
    private void setCanWriteSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED leaves the app unable to change system settings and MODE_ALLOWED lets it,
        // which is the switch the write-settings test makes.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private void pressYes() {
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advanceClock(0);
    }

    @Test
    public void listsSavedAudioNewestFirstAndOpensARowInThePreview() throws Exception {
        saved("older.wav", 1_000_000_000L, "65000");
        File newer = saved("newer.mp3", 2_000_000_000L, "5000");
        // A zero-byte .wav and a .txt file sit beside the two recordings; the count of 2 below
        // shows that neither is listed.
        new File(folder, "empty.wav").createNewFile();
        Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
        open();
        assertNoData(false);
        assertEquals(2, list.getAdapter().getItemCount());
        // newer.mp3 comes first because its modified time, 2_000_000_000, is later than
        // 1_000_000_000.
        assertEquals("newer.mp3", text(row(0), R.id.text));
        assertEquals("00:05", text(row(0), R.id.duration));
        assertEquals("older.wav", text(row(1), R.id.text));
        // Durations read as minutes and seconds: 65000 ms is 65 s, one minute and five seconds,
        // hence 01:05, while 5000 ms above shows as 00:05.
        assertEquals("01:05", text(row(1), R.id.duration));

        // the ripple layout hands its click listener to its child
        ((ViewGroup) row(0).findViewById(R.id.ripple)).getChildAt(0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(FNVAudioPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), preview.getStringExtra("AUDIO_PATH"));
        // The row opens the preview with only the path; the IS_SUPER_ENABLED extra is left unset.
        assertFalse(preview.hasExtra("IS_SUPER_ENABLED"));
    }

    @Test
    public void withNoSavedAudioTheNoDataViewsShow() {
        open();
        assertNoData(true);
    }

    @Test
    public void setsTheFileAsRingtoneAndAsNotificationSound() throws Exception {
        // Registered under the media store's authority, media, so the screen's inserts land here
        // and the test can read them through the returned instance.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        saved("mine.wav", 1_000_000_000L, "5000");
        open();

        chooseMenuItem(row(0).findViewById(R.id.menu), R.id.setRingtone);
        assertEquals("Ringtone", dialogTitle(latestDialog()));
        pressYes();
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        Uri ringtone = Uri.parse(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("media", ringtone.getAuthority());
        // The screen's insert is this provider's first, hence id 1.
        assertTrue(ringtone.getPath().endsWith("/audio/media/1"));
        assertEquals("Voice Changer", mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.ARTIST));

        chooseMenuItem(row(0).findViewById(R.id.menu), R.id.setNotification);
        assertEquals("Notification", dialogTitle(latestDialog()));
        pressYes();
        assertEquals("Notification sound set successfully", ShadowToast.getTextOfLatestToast());
        Uri notification = Uri.parse(Settings.System.getString(screen.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        assertEquals("media", notification.getAuthority());
        // The notification sound is a second insert rather than a reuse of the ringtone row, so
        // its id is 2.
        assertTrue(notification.getPath().endsWith("/audio/media/2"));
    }

    @Test
    public void withoutWriteSettingsTheSystemScreenIsAskedForThenTheConfirmationFollows() throws Exception {
        // With write access refused, choosing the ringtone item must send the user to the system
        // screen instead of asking for confirmation.
        setCanWriteSettings(AppOpsManager.MODE_ERRORED);
        saved("mine.wav", 1_000_000_000L, "5000");
        open();

        chooseMenuItem(row(0).findViewById(R.id.menu), R.id.setRingtone);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.ixlavio.funnyvcchnanger", settings.getDataString());
        // No confirmation is shown before the result comes back from the settings screen.
        assertNull(latestDialog());

        setCanWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Access is allowed first, and then the result is delivered for the very intent started
        // above, as when the user grants access on the system screen; the confirmation follows.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Ringtone", dialogTitle(latestDialog()));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        File mine = saved("mine.wav", 1_000_000_000L, "5000");
        open();
        chooseMenuItem(row(0).findViewById(R.id.menu), R.id.delete);
        pressYes();
        assertFalse(mine.exists());
        // The row goes along with the file, leaving an empty list, so the no-data views replace
        // it.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNoData(true);
    }
}
