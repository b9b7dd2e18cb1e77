package weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

//渐变色圆环进度条：按百分比（0-100）画出渐变的圆弧，中间显示百分比
public class GradientProgressBar2 extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private volatile int percent;

    public GradientProgressBar2(Context context) {
        super(context);
    }

    public GradientProgressBar2(Context context, AttributeSet attrs) {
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
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setShader(null);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setShader(new SweepGradient(cx, cy, Color.rgb(0x4f, 0xc3, 0xf7), Color.rgb(0x1e, 0x5f, 0xd9)));
        canvas.save();
        canvas.rotate(-90, cx, cy);
        canvas.drawArc(oval, 0, 360f * p / 100, false, paint);
        canvas.restore();
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x1e, 0x5f, 0xd9));
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(p + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
