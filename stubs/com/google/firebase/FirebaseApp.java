// Stand-in for Firebase's FirebaseApp, which Maven Central does not serve: the stand-in database needs no set-up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * Returns nothing, where the real initializeApp returns the FirebaseApp it set up.
     */
    public static void initializeApp(Context context) {
    }
}
