/*
 * Draws a horizontal bar: a rounded grey track, a gradient fill covering percent of the track's
 * width, and the percent text to its right. setPercent stores the value in a volatile field and
 * posts an invalidate, and onDraw reads that field once per frame.
 */
package weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

//渐变色横向进度条：按百分比（0-100）画出渐变的进度，右侧显示百分比
public class GradientProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private volatile int percent;

    public GradientProgressBar(Context context) {
        super(context);
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //可在子线程中调用
    public void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int p = percent;
        float h = getHeight(), text = h * 0.8f;
        paint.setTextSize(text);
        // Reserves space on the right for the widest label, 100%, plus a gap of half the height.
        // For example, width 300, height 20 and text 50 wide give a 240-pixel track.
        float w = getWidth() - paint.measureText("100%") - h / 2;
        float barH = h / 2, top = (h - barH) / 2;
        paint.setShader(null);
        paint.setColor(Color.LTGRAY);
        rect.set(0, top, w, top + barH);
        canvas.drawRoundRect(rect, barH / 2, barH / 2, paint);
        // The fill scales linearly: with a 240-pixel track and p of 50, it ends at 120. Values
        // outside 0 to 100 are not clamped.
        rect.right = w * p / 100;
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.rgb(0x4f, 0xc3, 0xf7), Color.rgb(0x1e, 0x5f, 0xd9), Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, barH / 2, barH / 2, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(0x1e, 0x5f, 0xd9));
        canvas.drawText(p + "%", w + h / 2, (h - paint.descent() - paint.ascent()) / 2, paint);
    }
}
