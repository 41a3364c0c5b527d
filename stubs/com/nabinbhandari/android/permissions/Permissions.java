// Stand-in for the nabinbhandari permissions library (not served here): runs onGranted at once when
// every permission is held, otherwise asks the user for the missing ones through a headless
// fragment and reports the answer. No rationale or settings dialog is shown.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class Permissions {

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // Unlike the library, which starts its own activity and accepts any context, this needs a
        // FragmentActivity; any other context fails the cast below.
        Request request = new Request();
        request.permissions = missing.toArray(new String[0]);
        request.handler = handler;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(request, null).commitNow();
    }

    public static class Options {
        /**
         * Both setters drop their title; the library uses the titles for its rationale and
         * settings dialogs.
         */
        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }

    public static class Request extends Fragment {
        private String[] permissions;
        private PermissionHandler handler;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(getContext(), denied);
            }
        }
    }
}
