package com.ixlavio.funnyvcchnanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric starts each launcher activity that the manifest declares
 * (create, start, resume) and prints which screen is up. Run: mvn -q test -Dtest=FNVStart
 */
@RunWith(RobolectricTestRunner.class)
public class FNVStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).create().start().resume().get();
            System.out.println("Screen up: " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
        }
    }
}
