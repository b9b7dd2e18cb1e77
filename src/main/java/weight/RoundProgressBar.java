/*
 * Draws a grey ring with a progress arc that starts at the top, and centers the percent text
 * inside. setProgress stores a volatile value and posts an invalidate. Subclasses change only the
 * arc paint, through paintArc, which is called after the arc color has been set.
 */
package weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//圆环进度条：灰色底环上画出进度（0-100）的圆弧，中间显示百分比
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private volatile int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //可在子线程中调用
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    //进度圆弧的画法，子类可换成渐变色
    protected void paintArc(Paint paint, float cx, float cy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int p = progress;
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // The stroke is a twelfth of the short side, and the radius leaves one stroke of margin.
        // For a 120-pixel view, the stroke is 10 and the radius 50.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
        paintArc(paint, cx, cy);
        canvas.drawArc(oval, -90, 360f * p / 100, false, paint);
        // Cleared after drawing the arc, so a shader set by paintArc does not tint the text.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centers the text vertically on cy.
        canvas.drawText(p + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
