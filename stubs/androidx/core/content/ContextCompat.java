// Stand-in for AndroidX Core's ContextCompat, which Maven Central does not serve.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    public static int getColor(Context context, int id) {
        // Always calls Context.getColor, which needs API 23; the real ContextCompat falls back to
        // Resources.getColor on older versions.
        return context.getColor(id);
    }
}
