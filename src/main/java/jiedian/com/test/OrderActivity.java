/*
 * Switches between the unpaid and paid order lists under two tab labels. Each tap builds a fresh
 * fragment, and showTab recolors the pair of labels and swaps that fragment into order_fl. The
 * back view and the back key both start MainActivity and finish this screen, rather than returning
 * to whatever launched it.
 */
package jiedian.com.test;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import fragment.PayFragment;
import fragment.UnPayFragment;

/**
 * 订单管理：两个标签，待付款显示UnPayFragment，已付款显示PayFragment，先显示待付款
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields because showTab needs both labels on every tap, one to highlight and one to
     * dim.
     */
    private TextView order_unpay_tab;
    private TextView order_pay_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        order_unpay_tab = (TextView) findViewById(R.id.order_unpay_tab);
        order_unpay_tab.setOnClickListener(this);
        order_pay_tab = (TextView) findViewById(R.id.order_pay_tab);
        order_pay_tab.setOnClickListener(this);

        // Runs again each time the activity is recreated, so the tab shown always resets to
        // unpaid.
        showTab(order_unpay_tab, order_pay_tab, new UnPayFragment());
    }

    //选中的标签变色，并把对应的fragment放进order_fl
    private void showTab(TextView selected, TextView other, Fragment fragment) {
        selected.setTextColor(Color.parseColor("#1e9fb4"));
        other.setTextColor(Color.parseColor("#777777"));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace drops the fragment order_fl held before, so only one list is ever shown. Tapping
        // the tab that is already selected still swaps in a new instance.
        fragmentTransaction.replace(R.id.order_fl, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.order_unpay_tab:
                showTab(order_unpay_tab, order_pay_tab, new UnPayFragment());
                break;
            case R.id.order_pay_tab:
                showTab(order_pay_tab, order_unpay_tab, new PayFragment());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // super is skipped, so the default back handling does not run on top of this
            // navigation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
