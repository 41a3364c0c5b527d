package com.ixlavio.funnyvcchnanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rating prompt. It keeps in the "app_rater" preferences what FNVAudioPreview.rateDialog reads
 * to decide when the prompt may come back: the counters start at 1 and count up once per show,
 * "never" or "rate now"; the first show's time is written once and each show's time every time.
 */
public class FNVAppRater {

    public static void app_launched(Activity activity, int layoutId, int neverId, int remindLaterId, int rateNowId) {
        SharedPreferences prefs = activity.getSharedPreferences("app_rater", 0);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        editor.apply();

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.findViewById(neverId).setOnClickListener(v -> {
            prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).apply();
            dialog.dismiss();
        });
        dialog.findViewById(remindLaterId).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(rateNowId).setOnClickListener(v -> {
            prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).apply();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            dialog.dismiss();
        });
        dialog.show();
    }
}
