/*
 * Helpers that run the app's activities under Robolectric and work them by their visible text.
 * start builds an activity through its lifecycle and then drains the main looper, so work posted
 * while starting has run before a test looks at the screen. next follows the intent an activity
 * just started into a new activity built the same way. click idles after clicking for the same
 * reason, and prefs and coins read the app's SharedPreferences directly.
 */
package com.evnevia.dailycash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts screens as the app does and works them as a user would. */
final class Screens {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // setup() runs create through resume. Idling then runs what those steps posted to the main
        // looper, such as the database's callbacks, before the caller checks the screen.
        idle();
        return activity;
    }

    /** The activity that the given one started, created from its intent. */
    static Activity next(Activity activity) throws ClassNotFoundException {
        // The intent is taken off the shadow's queue, so each start is seen once. When nothing was
        // started it is null, and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward and runs delayed messages as they fall due; idle runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static String coins() {
        return prefs("Rewards").getString("Coins", "0");
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose whole text equals text,
     * so trailing spaces must match; returns null if none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        // A text that no view shows throws NullPointerException here, so the test fails at the
        // click.
        withText(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }
}
