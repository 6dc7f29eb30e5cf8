// Stand-in for the support library's FragmentActivity: Glide 3 names it in a Glide.with overload.
package android.support.v4.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support FragmentActivity, which hosts fragments.
 */
public class FragmentActivity extends Activity {
}
