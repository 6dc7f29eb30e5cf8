// Stand-in for the LoadingDots library, which Maven Central does not serve: a row of three dots.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDots extends LinearLayout {
    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These dots stand still, where the library animates its dots.
        for (int i = 0; i < 3; i++) {
            TextView dot = new TextView(context);
            dot.setText("\u25CF");
            dot.setTextSize(24);
            dot.setPadding(6, 0, 6, 0);
            addView(dot);
        }
    }
}
