/*
 * Builds the shop screen for the saved SP_ID. It fetches the product categories from the server,
 * adds one radio button per category title and shows a WantobuyFragmennt for the chosen category,
 * passing it the raw JSON and the category index. The cart lives in the WanttubuyDB table.
 * initAddMoney reloads that table into cartItems and writes the total, and the add listeners call
 * it before reading cartItems.size() for the count badge. The buy button and the cart dialog
 * reload the table themselves. Opening with the "wanttobuy" extra empties the whole cart first.
 */
package jiedian.com.test;

import adpter.ShoppingcartAdapter;
import adpter.WanttobuyAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.WanttubuyDB;

import fragment.WantobuyFragmennt;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import module.Wanttobuy;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

import weight.ShoppingCartDialog;

public class WanttobuyActivity extends AppCompatActivity implements View.OnClickListener {

    private OkHttpClient mOkHttpClient;
    private Handler handler = new Handler();
    private LayoutInflater layoutInflater;
    /**
     * Fragment shown in wtb_fl, or null until the first reply arrives. The cart dialog listeners
     * refresh its adapter only when it is set.
     */
    private WantobuyFragmennt wantobuyFragmennt;
    private ShoppingCartDialog cartDialog;
    private TextView cart_number;
    private TextView wtb_money;
    /**
     * Latest snapshot of the cart table. It is reassigned on each reload and never edited in place
     * here.
     */
    private List<WanttubuyDB> cartItems;
    private String TAG = "TAG";
    private RadioGroup radioGroup;
    /**
     * Lets the first category show automatically only once, on the loop pass where i = 0, right
     * after child 0 has been added.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanttobuy);
        mOkHttpClient = new OkHttpClient();
        layoutInflater = LayoutInflater.from(this);
        String sp_id = (String) SPUtils.get(this, "SP_ID","0");
        // The extra is dereferenced directly, so callers always have to pass it. Only the value
        // "wanttobuy" clears the cart; any other value keeps earlier items.
        if (getIntent().getStringExtra("wanttobuy").equals("wanttobuy")) {
            new Delete().from(WanttubuyDB.class).execute();
        }
          TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Button wanttobuy = (Button) findViewById(R.id.wtb_wtb);
        wanttobuy.setOnClickListener(this);
         wtb_money = (TextView) findViewById(R.id.wtb_money);
        // Must run after wtb_money is found and before cart_number is set. It writes the total and
        // also loads cartItems, whose size is read on the next lines.
        initAddMoney();
         cart_number = (TextView) findViewById(R.id.wtb_shoppingcart_nu);
        cart_number.setText(String.valueOf(cartItems.size()));
        WanttobuyAdapter wanttobuyAdapter = new WanttobuyAdapter();
        // When the adapter reports an added item, the total and the count badge are rebuilt from
        // the table in that order.
        wanttobuyAdapter.setOnRefreshDataListener(new WanttobuyAdapter.OnRefreshDataListener() {
            @Override
            public void addCart(String i) {
                initAddMoney();
                cart_number.setText(String.valueOf(cartItems.size()));
            }
        });
        ImageView wtb_shoppingcart = (ImageView) findViewById(R.id.wtb_shoppingcart);
        wtb_shoppingcart.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.wtb_rg);
        // The category request runs on OkHttp's threads. Both callbacks post back to the main
        // thread through handler before they touch views.
        Request request = new Request.Builder().url("http://203.0.113.10:8009/api/Order?sp_id=" + sp_id).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WanttobuyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call,final Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept as a string; the same string
                    // is later given to every fragment instance.
                    final String string = response.body().string();
                    Log.i(TAG, "run:--------------------- " + string);
                    final Wanttobuy wanttobuy = response.isSuccessful() ? new Gson().fromJson(string, Wanttobuy.class) : null;
                    // an error status, an empty body or a reply without isok: the request failed
                    if (wanttobuy == null || wanttobuy.getIsok() == null) {
                        onFailure(call, new IOException("no products: HTTP " + response.code()));
                        return;
                    }
                    final String info = wanttobuy.getInfo();
                    final String isok = wanttobuy.getIsok();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An isok of "false" shows the server's info text. "true" with any
                            // other info, or any other isok value, leaves the screen unchanged.
                            if (isok.equals("false")) {
                                Toast.makeText(WanttobuyActivity.this, info, Toast.LENGTH_SHORT).show();
                            }else if (isok.equals("true")&&info.equals("请求成功")){
                                final List<Wanttobuy.DataBean> datas = wanttobuy.getData();
                                final int size = datas.size();
                                if (size> 0) {
                                    // Removes any buttons still in the group before the categories
                                    // are added, so each category appears once.
                                    radioGroup.removeAllViews();
                                    for (int i = 0; i < size ; i++) {
                                        final Wanttobuy.DataBean dataBean = datas.get(i);
                                        RadioButton radioButton = new RadioButton(WanttobuyActivity.this);
                                        radioButton.setText(dataBean.getQT_Title());
                                        radioButton.setTextSize(16);
                                        radioButton.setTextColor(Color.parseColor("#777777"));
                                        radioButton.setBackgroundResource(R.mipmap.radiobutton_bg);
                                       radioButton.setButtonDrawable(android.R.color.transparent);
                                        radioButton.setPadding(50, 40, 50, 40);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.CENTER;
                                        radioGroup.addView(radioButton,layoutParams);
                                        // The listener is set again on every loop pass and only
                                        // the last one stays. Each pass captures the same size,
                                        // datas and string, so the behaviour is the same.
                                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                                // First restores the unchecked look on the first
                                                // size buttons, then highlights the checked one with
                                                // a white background and teal text.
                                                for (int i = 0; i <size ; i++) {
                                                    RadioButton rb = (RadioButton) group.getChildAt(i);
                                                    rb.setTextColor(Color.parseColor("#777777"));
                                                    rb.setBackgroundResource(R.mipmap.radiobutton_bg);
                                                    rb.setButtonDrawable(android.R.color.transparent);
                                                }
                                                RadioButton r_button = (RadioButton) group.findViewById(checkedId);
                                                r_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                r_button.setTextColor(Color.parseColor("#1e9fb4"));

                                                // The checked button is matched to its data entry by
                                                // title text, so the first entry with an equal title
                                                // wins. For example, titles A, B, C and a tap on B
                                                // give newInstance(string, 1).
                                                for (int m = 0; m <size ; m++) {
                                                     Wanttobuy.DataBean dataBean = datas.get(m);
                                                    if (r_button.getText().equals(dataBean.getQT_Title())) {
                                                        wantobuyFragmennt = WantobuyFragmennt.newInstance(string,m);
                                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                                        // Each category switch is pushed on the back stack.
                                                        // commitAllowingStateLoss lets the commit go ahead
                                                        // even after the activity state has been saved.
                                                        fragmentTransaction.addToBackStack(null);
                                                        fragmentTransaction.replace(R.id.wtb_fl, wantobuyFragmennt);
                                                        fragmentTransaction.commitAllowingStateLoss();
                                                        // Items added inside the fragment refresh the total
                                                        // and the badge the same way as the adapter listener
                                                        // above.
                                                        wantobuyFragmennt.setOnRefreshDataListener(new WantobuyFragmennt.OnRefreshDataListener() {
                                                            @Override
                                                            public void addCart(String i) {
                                                                initAddMoney();
                                                                cart_number.setText(String.valueOf(cartItems.size()));
                                                            }
                                                        });
                                                        break;
                                                    }
                                                }
                                            }
                                        });
                                        // Runs on the first pass, when child 0 is the only button.
                                        // It styles that button and shows category 0 without a
                                        // tap. The button is not checked, so the group listener
                                        // does not fire for it.
                                        if (isFirst) {
                                            RadioButton r_button = (RadioButton) radioGroup.getChildAt(0);
                                            r_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                            r_button.setTextColor(Color.parseColor("#1e9fb4"));
                                            wantobuyFragmennt = WantobuyFragmennt.newInstance(string,0);
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.replace(R.id.wtb_fl, wantobuyFragmennt);
                                            fragmentTransaction.commitAllowingStateLoss();
                                            wantobuyFragmennt.setOnRefreshDataListener(new WantobuyFragmennt.OnRefreshDataListener() {
                                                @Override
                                                public void addCart(String i) {
                                                        initAddMoney();
                                                        cart_number.setText(String.valueOf(cartItems.size()));
                                                }
                                            });
                                            isFirst = false;
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException while reading the body ends in onFailure and shows the same
                    // toast as a network error.
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Reloads the cart table into cartItems and shows the sum of the money strings with two
     * decimals. For example, "12.5" and "3" give "15.50", and an empty cart gives "0.00".
     */
    private void initAddMoney() {
        double m = 0;
        cartItems = new Select().from(WanttubuyDB.class).execute();
        for (int i = 0; i < cartItems.size(); i++) {
            // Each stored money string has to parse as a double, or parseDouble throws.
            double v = Double.parseDouble(cartItems.get(i).getMoney());
            m = m + v;
        }
        // DecimalFormat rounds HALF_EVEN by default, so a sum of exactly 0.125 prints as "0.12".
        DecimalFormat df = new DecimalFormat("0.00");
        String format = df.format(m);
        wtb_money.setText(format);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Leads to SelectTopicActivity, the same target as the back key.
                startActivity(new Intent(this,SelectTopicActivity.class));
                finish();
                break;
            case R.id.wtb_wtb:
                // Reads the table fresh, so the empty check reflects removals made in the cart
                // dialog.
                cartItems = new Select().from(WanttubuyDB.class).execute();
                if (cartItems.size() > 0) {
                    startActivity(new Intent(this,ConfirmOrderActivity.class));
                    finish();
                }else{
                       Toast.makeText(this,"购物车为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wtb_shoppingcart:
                // A new dialog is made on each tap, and its listeners are attached after show().
                cartDialog = new ShoppingCartDialog(this);
                cartDialog.show();
                cartDialog.setCanceledOnTouchOutside(true);
                // Same sum and format as initAddMoney, but written to the dialog's money text;
                // wtb_money is left as it was.
                double m = 0;
                cartItems = new Select().from(WanttubuyDB.class).execute();
                for (int i = 0; i < cartItems.size(); i++) {
                    double v1 = Double.parseDouble(cartItems.get(i).getMoney());
                    m = m + v1;
                }
                DecimalFormat df = new DecimalFormat("0.00");
                String format = df.format(m);
                cartDialog.dialog_money.setText(format);
                final ShoppingcartAdapter adapter = cartDialog.getAdapter();
                adapter.notifyDataSetChanged();
                adapter.setOnARemoveDataListener(new ShoppingcartAdapter.OnARemoveDataListener() {
                    @Override
                    public void getDataSize(int number) {
                        // The fragment's adapter is refreshed only once a category has been shown,
                        // because before that wantobuyFragmennt is null.
                        if (wantobuyFragmennt != null) {
                            final WanttobuyAdapter wanttobuyAdapter = wantobuyFragmennt.getWanttobuyAdapter();
                            wanttobuyAdapter.notifyDataSetChanged();
                        }
                        // The count comes from the number the adapter passes in. The money is
                        // recomputed from the table and written to both the dialog and the screen.
                        cart_number.setText(String.valueOf(number));
                        cartDialog.dialog_nb.setText(String.valueOf(number));
                        double m = 0;
                        cartItems = new Select().from(WanttubuyDB.class).execute();
                        for (int i = 0; i < cartItems.size(); i++) {
                            double v = Double.parseDouble(cartItems.get(i).getMoney());
                            m = m + v;
                        }
                        DecimalFormat df = new DecimalFormat("0.00");
                        String format = df.format(m);
                        cartDialog.dialog_money.setText(format);
                        wtb_money.setText(format);
                    }
                });
                cartDialog.setOnEmptyCartListener(new ShoppingCartDialog.OnEmptyCartListener() {
                    @Override
                    public void emptyCart(int i) {
                        if (wantobuyFragmennt != null) {
                            final WanttobuyAdapter wanttobuyAdapter = wantobuyFragmennt.getWanttobuyAdapter();
                            wanttobuyAdapter.notifyDataSetChanged();
                        }
                        // Sets both counts to 0 without reading the table. Both totals become
                        // String.valueOf(0.0), which is "0.0".
                        cart_number.setText(String.valueOf(0));
                        cartDialog.dialog_nb.setText(String.valueOf(0));
                        wtb_money.setText(String.valueOf(0.0));
                        cartDialog.dialog_money.setText(String.valueOf(0.0));
                    }
                });
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the one right after onCreate, removes all category buttons. Only
        // the reply handler in onCreate adds them.
        radioGroup.removeAllViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping finishes the activity, so leaving the screen ends it.
        finish();
        radioGroup.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        radioGroup.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this goes to SelectTopicActivity and returns false without calling
        // super. Other keys go to super, and its result is returned.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this,SelectTopicActivity.class));
            finish();
        }else {
            flag= super.onKeyDown(keyCode, event);

        }
        return flag;
    }
}
