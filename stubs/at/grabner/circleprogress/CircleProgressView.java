// Stand-in for the CircleProgressView library view: a small working replacement, written for this project; only the
// members the app calls. It draws its value (0-100) as an arc over a faint full ring, with the value as a percentage
// in the middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final float MAX_VALUE = 100f;

    private float value = 0f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(60, 255, 255, 255));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the shown value, kept within 0-100, and redraws. */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        ringPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 5f);

        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(arcRect, ringPaint);
        // The bar starts at 12 o'clock and runs clockwise.
        canvas.drawArc(arcRect, -90f, 360f * value / MAX_VALUE, false, barPaint);
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(Math.round(value) + "%", cx, textY, textPaint);
    }
}
