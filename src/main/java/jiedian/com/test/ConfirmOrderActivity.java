/*
 * Confirms a purchase of the items saved locally in the WanttubuyDB table and then starts payment.
 * onCreate loads every cart row, shows them through ConfirmOrderAdapter, builds comma-terminated
 * QT_ID and tag lists, and displays the summed money with two decimals. Submitting sends those
 * lists with SP_ID to the OrderTJ endpoint; a success reply opens a PayDialog, clears the cart
 * table and keeps the returned OM_ID. Choosing Alipay then requests the AliPay endpoint with that
 * OM_ID and, on success, starts AliPayActivity with the jobCode and amount, while cancelling opens
 * OrderActivity. Network callbacks run off the main thread and reach the UI through the shared
 * handler.
 */
package jiedian.com.test;

import adpter.ConfirmOrderAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.WanttubuyDB;

import demo.AliPayActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import module.ConfirmOrder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

import weight.PayDialog;

public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TAG";
    /**
     * Filled in onCreate with each cart item's QT_ID followed by a comma; for items 3 and 8 it
     * becomes "3,8,". The trailing comma is sent as is.
     */
    String qtid_str="";
    /**
     * Built in the same order as qtid_str from each item's tag, so the two lists line up position
     * by position, e.g. "1,2,".
     */
    String type = "";
    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;
    private String sp_id;
    private List<WanttubuyDB> cartItems;
    /**
     * Kept as a field so the cancel listener and the lifecycle methods can dismiss the same
     * dialog.
     */
    private PayDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);
        sp_id = (String) SPUtils.get(ConfirmOrderActivity.this,"SP_ID","0");
        mOkHttpClient=new OkHttpClient();
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Button confirm_submit = (Button) findViewById(R.id.confirm_submit);
        // Every row of the cart table is loaded once, with no filter; the list drives both the
        // adapter and the totals.
        cartItems = new Select().from(WanttubuyDB.class).execute();
        ListView order_lv = (ListView) findViewById(R.id.order_lv);
        ConfirmOrderAdapter orderAdapter = new ConfirmOrderAdapter();
        orderAdapter.setDatas(ConfirmOrderActivity.this,cartItems);
        order_lv.setAdapter(orderAdapter);
        //获取总价格
        double total=0.0;
        TextView confirm_money = (TextView) findViewById(R.id.confirm_money);
        // With an empty cart the loop is skipped, so both lists stay empty and the total shows
        // 0.00. Each money string must parse as a decimal: items "12.5" and "7" give a total of
        // 19.5.
        if (cartItems.size()>0){
            for (int i=0;i<cartItems.size();i++){
                qtid_str=qtid_str+cartItems.get(i).getQT_ID()+",";
                int tag = cartItems.get(i).getTag();
                type = type+tag+",";
                String s_money = cartItems.get(i).getMoney();
                double money = Double.parseDouble(s_money);
                total+=money;

            }
        }
        confirm_submit.setOnClickListener(this);
        //设置保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        // A pattern-built DecimalFormat uses the default locale's symbols, so 19.5 shows as
        // "19.50" with the device's decimal separator.
        String s = df.format(total);
        confirm_money.setText(s);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // The empty "wanttobuy" extra is passed on both exits back to the cart screen.
                Intent intent = new Intent(this, WanttobuyActivity.class);
                intent.putExtra("wanttobuy","");
                startActivity(intent);
                finish();
                break;
            case R.id.confirm_submit:
                // Uses the lists and id computed in onCreate; each tap enqueues a new order
                // request.
                Request orderRequest = new Request.Builder().url("http://203.0.113.10:8009/api/OrderTJ?QT_ID=" +qtid_str+
                        "&Type=" +type+"&SP_ID=" + sp_id).build();
                Call orderCall = mOkHttpClient.newCall(orderRequest);
                orderCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Runs on a worker thread, so the failure Toast is posted to the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String strc = response.body().string();
                            Log.i(TAG, "run:--------------------- " + strc);
                            // Only a successful HTTP status is parsed; otherwise the reply is
                            // treated as no order.
                            final ConfirmOrder confirmOrder = response.isSuccessful() ? new Gson().fromJson(strc, ConfirmOrder.class) : null;
                            // an error status, an empty body or a reply without isok: the request failed
                            if (confirmOrder == null || confirmOrder.getIsok() == null) {
                                // Reuses this callback's failure path so an error status, an empty
                                // body and a network error all show the same message.
                                onFailure(call, new IOException("no order: HTTP " + response.code()));
                                return;
                            }
                            final String info = confirmOrder.getInfo();
                            final String isok = confirmOrder.getIsok();

                            // The isok and info checks run inside the posted Runnable so the
                            // dialog and Toasts are created on the main thread.
                            handler.post(new Runnable() {

                                // Holds the order id from the reply so the Alipay listener, which
                                // runs later, can send it.
                                private String om_id;

                                @Override
                                public void run() {
                                    // isok is known to be non-null here because of the earlier
                                    // check.
                                    if(isok.equals("false")){
                                        Toast.makeText(ConfirmOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                    }else if (isok.equals("true")&&info.equals("请求成功")){
                                        //跳转到支付
                                        payDialog = new PayDialog(ConfirmOrderActivity.this);
                                        payDialog.show();

                                        // Cancelling the payment opens the order list and closes
                                        // this screen before dismissing the dialog.
                                        payDialog.setOnCancelListener(new PayDialog.OnCancelListener() {
                                            @Override
                                            public void cancel() {
                                                //跳转至订单管理
                                                startActivity(new Intent(ConfirmOrderActivity.this,OrderActivity.class));
                                                finish();
                                                if (payDialog!=null){
                                                    payDialog.dismiss();
                                                }
                                            }
                                        });

                                        //提交订单成功后删除我想购买表
                                        new Delete().from(WanttubuyDB.class).execute();
                                        // The order id comes from the data object of the order
                                        // reply and is needed for the payment request.
                                        final ConfirmOrder.DataBean data = confirmOrder.getData();
                                        om_id = data.getOM_ID();
                                        payDialog.setOnAlipayListener(new PayDialog.OnAlipayListener() {
                                            @Override
                                            public void zhifubao() {
                                                Log.i(TAG, "zhifubao: "+"---------------------------"+"http://203.0.113.10:8009/api/AliPay?OM_ID=" +
                                                        om_id+"&SP_ID="+sp_id);
                                                // Second request, made only after the user picks
                                                // Alipay; it carries the new order id and the same
                                                // SP_ID.
                                                Request payRequest = new Request.Builder().url("http://203.0.113.10:8009/api/AliPay?OM_ID=" +
                                                        om_id+"&SP_ID="+sp_id).build();
                                                Call payCall = mOkHttpClient.newCall(payRequest);
                                                payCall.enqueue(new Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        try {
                                                            String strc = response.body().string();
                                                            Log.i(TAG, "run:--------------------- " + strc);
                                                            // Same reply checks as the order request: a
                                                            // non-success status or missing isok goes to
                                                            // onFailure.
                                                            final ConfirmOrder confirmOrder = response.isSuccessful() ? new Gson().fromJson(strc, ConfirmOrder.class) : null;
                                                            // an error status, an empty body or a reply without isok: the request failed
                                                            if (confirmOrder == null || confirmOrder.getIsok() == null) {
                                                                onFailure(call, new IOException("no payment: HTTP " + response.code()));
                                                                return;
                                                            }
                                                            final String info = confirmOrder.getInfo();
                                                            String isok = confirmOrder.getIsok();
                                                            if(isok.equals("false")){
                                                                // Toast must be shown on the main thread
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(ConfirmOrderActivity.this, info, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }else if (isok.equals("true")&&info.equals("请求成功")){
                                                                // On success the payment job code and amount from
                                                                // the reply are handed to AliPayActivity as extras.
                                                                final ConfirmOrder.DataBean data = confirmOrder.getData();
                                                                String jobCode = data.getJobCode();
                                                                String om_money = data.getOM_Money();
                                                                //跳转支付
                                                                Intent intent = new Intent(ConfirmOrderActivity.this, AliPayActivity.class);
                                                                intent.putExtra("jobCode",jobCode);
                                                                intent.putExtra("om_money",om_money);
                                                                startActivity(intent);
                                                            }


                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            onFailure(call, e);
                                                        }

                                                    }

                                                });
                                                // Closes this screen right after the payment request
                                                // is enqueued; the reply is handled later by the
                                                // callback above.
                                                finish();

                                            }

                                        });
                                    }
                                }

                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure while reading the body is reported through the same
                            // failure Toast.
                            onFailure(call, e);
                        }

                    }
                });


                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Dismissing here keeps the dialog from outliving the activity that owns it.
        if (payDialog!=null){
            payDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes whenever it stops being visible, for example once OrderActivity or
        // AliPayActivity is in front, and any open dialog is dismissed.
        finish();
        if (payDialog!=null){
            payDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the cart screen with the same extra as the back label; super is skipped for
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, WanttobuyActivity.class);
            intent.putExtra("wanttobuy","");
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

}
