/*
 * Reuses RoundProgressBar's ring drawing and replaces only the arc paint with a sweep gradient.
 * setPercent simply forwards to setProgress.
 */
package weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

//渐变色圆环进度条：按百分比（0-100）画出渐变的圆弧，中间显示百分比
public class GradientProgressBar2 extends RoundProgressBar {

    public GradientProgressBar2(Context context) {
        super(context);
    }

    public GradientProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //可在子线程中调用
    public void setPercent(int percent) {
        setProgress(percent);
    }

    @Override
    protected void paintArc(Paint paint, float cx, float cy) {
        SweepGradient gradient = new SweepGradient(cx, cy, Color.rgb(0x4f, 0xc3, 0xf7), Color.rgb(0x1e, 0x5f, 0xd9));
        Matrix matrix = new Matrix();
        // A SweepGradient starts at the 3 o'clock position, while the arc starts at -90 degrees.
        // Rotating the gradient by -90 makes it begin where the arc begins, at the top.
        matrix.setRotate(-90, cx, cy);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
    }
}
