/*
 * Draws a vertical index of 27 labels, each in an equal slice of the view's height, and turns a
 * finger position into the label under it. On touch, it updates chosen, calls the listener and
 * shows the letter in the attached text view, but only when the finger enters a different slice.
 * Lifting or cancelling clears the highlight and hides that text view. Both setTextView and
 * setOnTouchingLetterChangedListener must be called before the first touch.
 */
package cn.calvato.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A–Z and #, top to bottom; touching one reports it and shows it in the text view.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted label, or -1 when none is highlighted.
     */
    private int chosen = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp converted to pixels with the font scale, so the labels follow the user's text-size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void hideDialog() {
        textView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 540-pixel view gives 20-pixel slices. Each label's baseline sits on the bottom edge of
        // its slice, so "A" is at y=20 and "#" at y=540, centred by its measured width.
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, height * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            hideDialog();
        } else {
            // Uses the same slicing as onDraw: y=270 in a 540-pixel view gives 13.5, truncated to
            // 13, "N". Truncation toward zero maps a touch just above the top to 0 as well. Lower
            // negatives, and y at or past the bottom, give indexes that the check ignores.
            int i = (int) (event.getY() / getHeight() * LETTERS.length);
            if (i != chosen && i >= 0 && i < LETTERS.length) {
                chosen = i;
                listener.onTouchingLetterChanged(LETTERS[i]);
                textView.setText(LETTERS[i]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
