// Stand-in for the lucky wheel library's view, which Maven Central does not serve: a wheel of
// coloured slices with their texts that spins, animated, to a chosen slice.
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    /** Told which item (1 for the first of setData's list) a spin stopped at. */
    public interface LuckyRoundItemSelectedListener {
        void LuckyItemSelected(int index);
    }

    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    /** How many whole turns a spin makes before it stops. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins so that item index (1 to the number of items) stops under the top, then tells the listener. */
    public void startLuckyWheelWithTargetIndex(int index) {
        float sweep = 360f / items.size();
        setRotation(getRotation() % 360);
        animate().rotation(round * 360f + 360f - (index - 0.5f) * sweep)
                .setDuration(round * 200L)
                .withEndAction(() -> {
                    if (listener != null) {
                        listener.LuckyItemSelected(index);
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / Math.max(1, items.size());
        paint.setTextSize(radius / 6);
        for (int i = 0; i < items.size(); i++) {
            // Item i spans sweep degrees clockwise from the top, turned by i slices.
            float start = -90 + i * sweep;
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(items.get(i).topText, cx + (float) Math.cos(middle) * radius * 0.65f,
                    cy + (float) Math.sin(middle) * radius * 0.65f, paint);
        }
    }
}
