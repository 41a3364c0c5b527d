/*
 * Makes an audio file the system default ringtone, notification sound or alarm through the media
 * store. It builds ContentValues for the file, then tries to update existing audio rows whose
 * TITLE equals the file name, in both the external and internal tables. If no row was updated, it
 * inserts a new row, trying the table for the file's path first, then the internal table, then the
 * external table, and uses the first URI returned. If rows were updated, it scans the matching
 * table for the title to build the row URI instead. Every path that reaches the media store ends
 * with a success toast or an error toast.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixlavio.funnyvcchnanger.R;

import java.io.File;
import java.util.Objects;

public class FNVRingtoneSetter {
    /**
     * type 0 sets the ringtone, 1 the notification sound and 2 the alarm. Any other value returns
     * without touching the media store or showing a toast.
     */
    public static void setRingtoneFromExternalStorage(Context context, int type, File outputFile){
        String name=outputFile.getName();
        int mode;
        String message;
        if(type==0 || type==1 || type==2){

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
            values.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
            if (type == 0) {
                mode = RingtoneManager.TYPE_RINGTONE;
                message = context.getString(R.string.infoSetRingtone);
            } else if (type == 1) {
                mode = RingtoneManager.TYPE_NOTIFICATION;
                message = context.getString(R.string.infoSetNotification);
            } else {
                mode = RingtoneManager.TYPE_ALARM;
                message = context.getString(R.string.infoSetAlarm);
            }

            // All three flags are set whatever the type, so the row is marked usable as any of the
            // three kinds. Only mode decides which default is changed.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            ContentResolver mContentResolver = context.getContentResolver();
            // update returns the number of rows changed. Matching is on TITLE equal to the file
            // name, not on the path.
            int external = mContentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "TITLE=?", new String[]{name});
            int internal = mContentResolver.update(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values, "TITLE=?", new String[]{name});

            // A file that is new to the media store gives 0 for both counts and takes this insert
            // chain. Each null insert result falls through to the next table.
            if (external <= 0 && internal <= 0) {
                final Uri newUri = mContentResolver.insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath())), values);
                if (newUri == null) {
                    final Uri newInternalUri = mContentResolver.insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
                    if (newInternalUri == null) {
                        final Uri newExternalUri = mContentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                        if (newExternalUri != null) {
                            try {

                                // Any Throwable from this call, such as a SecurityException when
                                // write-settings access is missing, is turned into the error
                                // toast.
                                RingtoneManager.setActualDefaultRingtoneUri(context, mode, newExternalUri);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } catch (final Throwable t) {
                                Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {

                            RingtoneManager.setActualDefaultRingtoneUri(context, mode, newInternalUri);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } catch (final Throwable t) {
                            Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {

                        RingtoneManager.setActualDefaultRingtoneUri(context, mode, newUri);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } catch (final Throwable t) {
                        Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // the file is already in the media store: look up its row id by title
                try {
                    Uri baseUri;
                    Uri newUri = null;
                    Cursor mCursor = null;
                    // Only an update count of exactly 1 selects a table, and external wins if both
                    // counts are 1. Other counts, for example external 2 and internal 0, leave the
                    // cursor null. The next call on it then throws, and the outer catch shows the
                    // error toast.
                    if (external == 1) {
                        mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                        baseUri = Uri.parse("content://media/external/audio/media");
                    } else if (internal == 1) {
                        mCursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null);
                        baseUri = Uri.parse("content://media/internal/audio/media");
                    } else {
                        baseUri = null;
                    }
                    assert mCursor != null;
                    mCursor.moveToFirst();
                    while (!mCursor.isAfterLast()) {
                        if (name.compareToIgnoreCase(mCursor.getString(mCursor.getColumnIndex("TITLE"))) == 0) {
                            newUri = Uri.withAppendedPath(baseUri, "" + mCursor.getInt(mCursor.getColumnIndex("_id")));
                            break;
                        }
                        mCursor.moveToNext();
                    }
                    mCursor.close();
                    // If no title matched, the error toast is shown and no default is changed.
                    if (newUri != null) {
                        RingtoneManager.setActualDefaultRingtoneUri(context, mode, newUri);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                    }
                } catch (final Throwable t) {
                    Toast.makeText(context, context.getString(R.string.errorWhileSettingRingtone), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
