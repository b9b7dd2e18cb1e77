/*
 * Runs a countdown on a button: each tick disables the button and shows the seconds left, and
 * finishing re-enables it and restores the prompt.
 */
package utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCountDown extends CountDownTimer {
    private Button button;

    public TimeCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TimeCountDown(long millisInFuture, long countDownInterval, Button button) {
        this(millisInFuture, countDownInterval);
        this.button = button;
    }


    //计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);//防止重复点击
        // Integer division truncates, so 59,500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后可再次获取");

    }

    //计时完毕的方法
    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setText("请发送验证码");

    }
}
