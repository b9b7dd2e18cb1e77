/*
 * Shows a bottom-anchored, screen-wide payment picker with Alipay, WeChat and cancel buttons, and
 * forwards each click to an optional listener. The constructor inflates the layout and wires the
 * clicks at once, so the listeners can be set at any time afterwards. Choosing a provider shows
 * its active image and greys the other, so the backgrounds always reflect the latest choice.
 */
package weight;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jiedian.com.test.R;

//支付的自定义对话框
public class PayDialog extends Dialog implements View.OnClickListener {
    private Button zhifubao, weixin;
private Context context;

    public void setOnAlipayListener(OnAlipayListener alipayListener) {
        this.alipayListener = alipayListener;
    }

    /**
     * Null until its setter is called; onClick checks for null before calling it.
     */
    private OnAlipayListener alipayListener;

    public void setOnWeChatListener(OnWeChatListener weChatListener) {
        this.weChatListener = weChatListener;
    }

    private OnWeChatListener weChatListener;

    //支付宝接口
    public interface OnAlipayListener {
        void zhifubao();
    }

    //微信接口
    public interface OnWeChatListener {
        void weChat();
    }


    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private OnCancelListener cancelListener;

    //取消的接口
    public interface OnCancelListener {
        void cancel();
    }

    public PayDialog(Context context) {
        super(context, R.style.mydia);
        this.context = context;
        init();
    }

    private void init() {
        //设置dialog 的布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_dailog, null, false);

        setContentView(view);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.paydialog);
        //获得屏幕的宽高, dialog全屏宽显示
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The cast needs the layout's parent to supply FrameLayout params; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayout.setLayoutParams(layoutParams);
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is made as wide as the screen in pixels, and with bottom gravity it sits at
        // the screen's lower edge.
        wlp.width = width;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        zhifubao = (Button) view.findViewById(R.id.zhifubao);
        zhifubao.setOnClickListener(this);
        weixin = (Button) view.findViewById(R.id.weixin);
        weixin.setOnClickListener(this);
        Button pay_cancel = (Button) view.findViewById(R.id.pay_cancel);
        pay_cancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhifubao:
                // Active image on the clicked button and the grey image on the other one, so only
                // one looks selected.
                v.setBackgroundResource(R.mipmap.alipay);
                weixin.setBackgroundResource(R.mipmap.weixinhui);
                if (alipayListener != null) alipayListener.zhifubao();
                break;
            case R.id.weixin:
                v.setBackgroundResource(R.mipmap.weixin_pay);
                zhifubao.setBackgroundResource(R.mipmap.zhifubaohui);
                if (weChatListener != null) weChatListener.weChat();
                break;
            case R.id.pay_cancel:
                if (cancelListener != null) cancelListener.cancel();
                break;
        }
    }
}
