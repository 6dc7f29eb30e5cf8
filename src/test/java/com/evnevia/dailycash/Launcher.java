/*
 * Walks the app's screens without a device. The launch intent from the package manager picks the
 * first activity. Each activity is built through its full lifecycle with its intent, the main
 * looper is run, and its visible text is printed. The intent it then started picks the next
 * activity.
 */
package com.evnevia.dailycash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, run by the README's start command: starts the launcher activity under Robolectric
 * as Android would, then each activity that the running one starts, and prints every screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evnevia.dailycash");
        // Stops when nothing was started, or after 20 screens, so activities that start each other
        // cannot loop forever.
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 20; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // A view that is not visible hides its whole subtree, so none of that subtree is
            // printed.
            return;
        }
        // Empty texts are skipped. EditText is printed too, since it is a TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
