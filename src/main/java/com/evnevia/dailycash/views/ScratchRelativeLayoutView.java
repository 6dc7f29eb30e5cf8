/*
 * Draws a bitmap copy of a separately inflated view over this layout's children and erases it
 * along touch strokes. setScratchView, setStrokeWidth and onSizeChanged all lead to prepareLayer.
 * That method builds the layer only once both a scratch view and a nonzero size exist, and it
 * resets the progress each time. onTouchEvent passes line segments to scratch, which clears pixels
 * and marks a coarse grid of cells to estimate the share uncovered.
 */
package com.evnevia.dailycash.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A card whose children lie under a scratch layer; a finger dragged over it clears the layer.
 */
public class ScratchRelativeLayoutView extends RelativeLayout {

    /** The share of the layer, in percent, that must be cleared before the card counts as revealed. */
    private static final float REVEAL_PERCENT = 70f;

    /**
     * Both callbacks come from scratch after every down or move. The percent is reported each
     * time, and onRevealed fires once the percent first reaches REVEAL_PERCENT.
     */
    public interface RevealListener {
        void onRevealPercentChanged(ScratchRelativeLayoutView v, float percent);

        void onRevealed(ScratchRelativeLayoutView v);
    }

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View scratchView;
    private Bitmap layer;
    private Canvas layerCanvas;
    // The layer in cells as wide as the stroke, marked once a stroke passes over them.
    private boolean[][] cleared;
    private int clearedCount;
    private float cell;
    private float lastX, lastY;
    private RevealListener revealListener;
    private boolean revealed;

    public ScratchRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // CLEAR makes stroked pixels of the layer fully transparent, so the children drawn beneath
        // show through.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // No scratch view is set yet here, so prepareLayer returns early.
        setStrokeWidth(10);
    }

    /** The width of the stroke that a finger clears, in dp. */
    public void setStrokeWidth(int width) {
        // Converts dp to pixels, so 10 dp at density 2 gives 20 px. The layer is rebuilt
        // afterwards, which discards any scratching done so far.
        erasePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        prepareLayer();
    }

    public void setScratchView(int layoutId) {
        // The view is inflated without being attached, so this parent never lays it out.
        // prepareLayer measures and draws it by hand.
        scratchView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        prepareLayer();
    }

    public void setRevealListener(RevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareLayer();
    }

    private void prepareLayer() {
        if (scratchView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        scratchView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        scratchView.layout(0, 0, getWidth(), getHeight());
        scratchView.draw(layerCanvas);
        // Cells are one stroke wide and at least 1 px. Example: 300×150 px with a 20 px stroke
        // gives 15 columns by ceil(7.5) = 8 rows, which is 120 cells.
        cell = Math.max(1f, erasePaint.getStrokeWidth());
        cleared = new boolean[(int) Math.ceil(getWidth() / cell)][(int) Math.ceil(getHeight() / cell)];
        clearedCount = 0;
        revealed = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the layer lands on top of them.
        super.dispatchDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            // Without a layer the touch is declined and passes on to other views.
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts its segment at the touch point, so the down event alone clears
            // a round dot and marks its own cell.
            lastX = x;
            lastY = y;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            scratch(lastX, lastY, x, y);
            lastX = x;
            lastY = y;
        }
        return true;
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        layerCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        // Samples the segment every half cell, plus one step, so cells under the centre line are
        // not skipped. Example: a 100 px move with 20 px cells takes 11 steps, which is 12
        // samples. Only cells under the centre line are marked, not the full stroke width.
        int steps = (int) Math.ceil(Math.hypot(toX - fromX, toY - fromY) / (cell / 2)) + 1;
        for (int i = 0; i <= steps; i++) {
            int col = (int) ((fromX + (toX - fromX) * i / steps) / cell);
            int row = (int) ((fromY + (toY - fromY) * i / steps) / cell);
            // Points outside the view are dropped, and each cell is counted only once.
            if (col >= 0 && row >= 0 && col < cleared.length && row < cleared[0].length && !cleared[col][row]) {
                cleared[col][row] = true;
                clearedCount++;
            }
        }
        invalidate();
        float percent = 100f * clearedCount / (cleared.length * cleared[0].length);
        if (revealListener != null) {
            revealListener.onRevealPercentChanged(this, percent);
            // Example: with 120 cells, the 84th cleared cell reaches 70% and fires onRevealed.
            // revealed stays true until prepareLayer resets it. While no listener is set, revealed
            // is never set.
            if (!revealed && percent >= REVEAL_PERCENT) {
                revealed = true;
                revealListener.onRevealed(this);
            }
        }
    }
}
