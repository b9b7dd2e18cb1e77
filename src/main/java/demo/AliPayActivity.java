/*
 * Shows an order before payment and then hands it to PayService. onCreate reads the order code and
 * amount from the launching Intent and puts an ExternalFragment in alipay_fl. The pay button
 * passes both strings to PayService.pay. A true result returns to OrderActivity, while a false one
 * keeps the user on this screen. Every way out goes through backToOrder: the back view, the back
 * key and a successful payment.
 */
package demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import billing.PayService;

import jiedian.com.test.OrderActivity;
import jiedian.com.test.R;

/**
 * 支付页面：ExternalFragment显示订单号和金额（extras "jobCode"、"om_money"），点击支付把订单交给支付服务
 */
public class AliPayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Either can be null if the launching Intent lacked that extra, and both go to PayService
     * without any check.
     */
    private String jobCode;
    private String om_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        jobCode = getIntent().getStringExtra("jobCode");
        om_money = getIntent().getStringExtra("om_money");

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Button alipay_pay = (Button) findViewById(R.id.alipay_pay);
        alipay_pay.setOnClickListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever alipay_fl already holds, so running onCreate again does not
        // stack a second fragment. commitAllowingStateLoss commits even after state has been
        // saved.
        fragmentTransaction.replace(R.id.alipay_fl, new ExternalFragment());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                backToOrder();
                break;
            case R.id.alipay_pay:
                // Only a true result leaves the page. On false, jobCode and om_money stay set, so
                // pressing pay again resends the same order.
                if (PayService.pay(jobCode, om_money)) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    backToOrder();
                } else {
                    //未付款，订单仍在待付款中
                    Toast.makeText(this, "支付未完成，订单仍为待付款", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //回到订单管理；从UnPayFragment进入时，下面已有的订单管理页面被关闭后重新打开，不会出现两个
    private void backToOrder() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToOrder();
            // super is skipped, so the default back handling does not also run after backToOrder
            // has already finished this activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
