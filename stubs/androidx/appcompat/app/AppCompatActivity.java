// Stand-in for AndroidX AppCompat's AppCompatActivity, which Maven Central does not serve: a plain activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Has no action bar and no theme check; the real class throws when the theme is not an AppCompat
 * one.
 */
public class AppCompatActivity extends Activity {
}
