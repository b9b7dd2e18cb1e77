/*
 * Shows the user's unpaid orders. onCreateView requests the order list for the stored SP_ID.
 * getData runs on the OkHttp callback thread, parses the reply and posts all row building to the
 * main thread through handler. Each order with the pending-payment status becomes a row appended
 * to linearLayout, and its bean is appended to list in the same step, so a row's child index is
 * also its index in list. A row's delete button removes the row and bean and then asks the server
 * to delete the order. Its pay button opens the shared PayDialog, whose Alipay choice fetches
 * payment data and starts AliPayActivity; network errors and "false" replies end as toasts.
 */
package fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import demo.AliPayActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.R;

import module.ConfirmOrder;
import module.Delet;
import module.Order;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

import weight.PayDialog;

public class UnPayFragment extends Fragment {

    /**
     * Single tag for every Log call in this class, including the raw response bodies each callback
     * logs.
     */
    private static final String TAG="TAG";

    /**
     * Parent of the order rows; its child order matches list, which the delete and pay handlers
     * rely on when they turn a row's child index into a list index.
     */
    private LinearLayout linearLayout;
    /**
     * Created once per onCreateView and reused for the order, delete and payment requests.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * callbacks use it to move toasts and view changes off the OkHttp thread.
     */
    private Handler handler = new Handler();
    /**
     * Static, so all instances share one dialog; each onCreateView replaces it with a new dialog
     * on the current context, and every pay button on the page shows that same object.
     */
    private static PayDialog payDialog;
    /**
     * Pending-payment orders in the same order as their rows in linearLayout; a delete removes an
     * entry together with its row.
     */
    private List<Order.DataBean> list;
    /**
     * Shown while getData builds the rows and dismissed in the same runnable after the loop.
     */
    private  ProgressDialog progressDialog;
    private  View view;

    /**
     * User id read from preferences and sent as a query parameter in the order, delete and payment
     * requests; falls back to "0" when none is stored.
     */
    private  String sp_id;
    /**
     * Saved in onAttach, which the framework calls before onCreateView, so it is set by the time
     * requests, toasts and dialogs use it.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState ) {
        sp_id = (String) SPUtils.get(context,"SP_ID","0");//使用SPUtils读入页面SP_ID信息
        mOkHttpClient = new OkHttpClient();

        view = inflater.inflate(R.layout.payfrag_order,null);//未付款时，显示该界面
        // Built once per view; its cancel and Alipay listeners are set again on each pay click.
        payDialog = new PayDialog(context);

        // Starts empty on each view creation so its indexes line up with the freshly inflated
        // linearLayout.
        list = new ArrayList<>();

        linearLayout = (LinearLayout) view.findViewById(R.id.order_item);

        //链接服务器，取得对应用户的订单号信息；
        Request orderRequest = new Request.Builder().url("http://203.0.113.10:8009/api/MyOrder?SP_ID="+sp_id).build();
        // enqueue returns at once and runs the callback on an OkHttp worker thread, so the view is
        // returned before any row exists; rows appear only when getData's posted runnable runs.
        Call orderCall = mOkHttpClient.newCall(orderRequest);
        orderCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posted through handler because this callback runs off the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {

                    // A body can be read only once, so it is kept in string for both the log and
                    // the parsing.
                    String string = response.body().string();

                    Log.i(TAG , "run:--------------------- " + string);

                    // A non-2xx status is routed to onFailure with the code in its message, giving
                    // the same toast as a network error.
                    if (response.isSuccessful()) {
                        getData(string);
                    } else {
                        onFailure(call, new IOException("no order list: HTTP " + response.code()));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Reading the body can fail after a response arrives; reusing onFailure means
                    // the user still sees the toast.
                    onFailure(call, e);
                }
            }
        });
        return view;
    }
    /**
     * Runs on the OkHttp thread: parses the order-list reply with Gson and posts all view work to
     * the main thread. The reply carries isok and info as strings. Only isok "true" together with
     * the success info text builds rows, "false" shows info as a toast, and any other combination
     * does nothing.
     */
    private void getData( final String string ) {

        Gson gson = new Gson();//进行解析；
        // Gson returns null for an empty body, which the next check catches.
        final Order order = gson.fromJson(string, Order.class);
        // an empty body or a reply without isok: the request failed
        if (order == null || order.getIsok() == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Copied into finals so the posted runnable can read them.
        final String info = order.getInfo();
        final String isok = order.getIsok();

        handler.post(new Runnable() {
            private String om_id;
            @Override
            public void run() {

                // isok is non-null here because getData returns earlier otherwise.
                if (isok.equals("false")){
                    Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                }
                else if (isok.equals("true") && info.equals("请求成功")){
                    // Cancelable progress dialog, shown before the rows are built and dismissed at
                    // the end of this same branch.
                    progressDialog =  ProgressDialog.show(context,"", "请稍等", true,true);

                    List<Order.DataBean> data = order.getData();
                        // A reply without data shows no rows but still reaches the dismiss below.
                        if (data != null) {
                             for (int i = 0; i < data.size(); i++) {
                                // 判断哪些条目是需要在未付款页面显示的，哪些是需要其他页面显示的，即确定条目的状态
                                 Order.DataBean dataBean = data.get(i);
                                 String jobStatus = dataBean.getJobStatus();
                                 String jobCode = dataBean.getJobCode();
                                 // Start and end dates shown in the row header.
                                 String om_date = dataBean.getOM_Date();
                                 String om_eDate = dataBean.getOM_EDate();
                                 om_id = dataBean.getOM_ID();

                                 // Only the pending-payment status is shown; every other status is
                                 // skipped and never enters list, so list holds exactly the orders
                                 // that get rows.
                                 if (jobStatus.equals("待付款")) {
                                     //进行O_Type判断，加载以下三个文件；
                                     list.add(dataBean);

                                     //把未付款分界线内容布局填充进该分界线布局中
                                     final View pay_n = LayoutInflater.from(context).inflate(R.layout.order_pay_s, null);//未付款时，显示未付款
                                     //填充订单条目
                                     TextView order_number = (TextView) pay_n.findViewById(R.id.order_number);
                                     TextView order_time1 = (TextView) pay_n.findViewById(R.id.order_time1);
                                     TextView order_time2 = (TextView) pay_n.findViewById(R.id.order_time2);
                                     Button delete = (Button) pay_n.findViewById(R.id.order_delet);

                                     delete.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View view) {

                                             // a) 点击后弹出对话框
                                             // b) 点击确定后，该对话框消失，对应的条目也消失
                                             ViewParent parent = view.getParent();
                                             // Assumes the button sits two levels below the row
                                             // root inflated from order_pay_s, so this grandparent
                                             // is the row that was added to linearLayout.
                                             final View orderView = (View) parent.getParent();
                                             // Computed at click time rather than captured in the
                                             // loop, so it stays correct after earlier deletions;
                                             // e.g. with three rows, deleting the first makes the
                                             // old third row index 1.
                                             final int position = linearLayout.indexOfChild(orderView);
                                             Log.e(TAG, "当前条目位置" + position);

                                             new AlertDialog.Builder(context).setMessage("确定删除该订单？").
                                                     setNegativeButton("取消", null).
                                                     setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                         @Override
                                                         public void onClick(DialogInterface dialogInterface, int i) {
                                                            // position was taken when the delete button was
                                                            // clicked, before the dialog opened.
                                                            linearLayout.removeViewAt(position);
                                                             // keep the list aligned with the remaining views
                                                             String omId = list.get(position).getOM_ID();
                                                             list.remove(position);

                                                             Log.i(TAG , "run:--------------------- " + "http://203.0.113.10:8009/api/MyOrder" + "?sp_id=" + sp_id + "&om_id=" + omId);

                                                             // Deletion uses lowercase sp_id and om_id parameters
                                                             // on the same MyOrder path that lists the orders.
                                                             Request request = new Request.Builder().url("http://203.0.113.10:8009/api/MyOrder" + "?sp_id=" + sp_id + "&om_id=" + omId).build();
                                                             Call call = mOkHttpClient.newCall(request);
                                                             call.enqueue(new Callback() {
                                                                 @Override
                                                                 public void onFailure(Call call, final IOException e) {
                                                                     handler.post(new Runnable() {
                                                                         @Override
                                                                         public void run() {
                                                                             Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                                                                         }
                                                                     });
                                                                 }

                                                                 @Override
                                                                 public void onResponse(Call call, Response response) throws IOException {
                                                                     try {

                                                                         String string = response.body().string();
                                                                         Log.i(TAG , "run:--------------------- " + string);
                                                                         Gson gson = new Gson();
                                                                         // For a non-2xx status the body is not parsed and
                                                                         // the reply counts as failed.
                                                                         Delet delet = response.isSuccessful() ? gson.fromJson(string, Delet.class) : null;
                                                                         // an error status, an empty body or a reply without isok: the request failed
                                                                         if (delet == null || delet.getIsok() == null) {
                                                                             // Failures found after a response reuse onFailure so
                                                                             // they show the same toast as network errors.
                                                                             onFailure(call, new IOException("no reply: HTTP " + response.code()));
                                                                             return;
                                                                         }
                                                                         final String info = delet.getInfo();
                                                                         final String isok = delet.getIsok();



                                                                         // The row and list entry were removed before this
                                                                         // request was sent, so the reply only informs the
                                                                         // user; on "false" the server's info text is shown.
                                                                         handler.post(new Runnable() {
                                                                             @Override
                                                                             public void run() {
                                                                                 if (isok.equals("false")){
                                                                                     Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                                                                                 }
                                                                                 else if (isok.equals("true") && info.equals("请求成功")){

                                                                                 }

                                                                             }
                                                                         });


                                                                     } catch (IOException e) {
                                                                         e.printStackTrace();
                                                                         onFailure(call, e);
                                                                     }
                                                                 }
                                                             });

                                                         }
                                                     }).show();
                                         }
                                     });
                                     // Pay button of the same row; it uses the same grandparent
                                     // lookup as delete to find its order.
                                     Button wanttobuy = (Button) pay_n.findViewById(R.id.order_wanttobuy);


                                     wanttobuy.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {

                                             ViewParent parent = view.getParent();
                                             final View orderView = (View) parent.getParent();
                                             // Fixed at the moment of the pay click and used later
                                             // in zhifubao to pick the order id from list.
                                             final int position = linearLayout.indexOfChild(orderView);

                                             payDialog.show();
                                             // The cancel handler only dismisses the shared
                                             // dialog.
                                             payDialog.setOnCancelListener(new PayDialog.OnCancelListener() {
                                                 @Override
                                                 public void cancel()
                                                 {
                                                     if (payDialog != null) {
                                                         payDialog.dismiss();
                                                     }
                                                 }
                                             });

                                             // Alipay choice from the dialog; it sends the payment
                                             // request for the clicked order.
                                             payDialog.setOnAlipayListener(new PayDialog.OnAlipayListener() {
                                                 @Override
                                                 public void zhifubao() {

                                                     Log.i(TAG , "zhifubao: ---------------------------http://203.0.113.10:8009/api/AliPay?OM_ID=" + list.get(position).getOM_ID() + "&SP_ID=" + sp_id);

                                                     // Requests payment details for this order's OM_ID;
                                                     // the reply supplies the job code and amount passed
                                                     // on to AliPayActivity.
                                                     Request request = new Request.Builder().url("http://203.0.113.10:8009/api/AliPay?OM_ID=" + list.get(position).getOM_ID() + "&SP_ID=" + sp_id).build();
                                                     Call call = mOkHttpClient.newCall(request);
                                                     call.enqueue(new Callback() {
                                                         @Override
                                                         public void onFailure(Call call, IOException e) {
                                                             handler.post(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                                                                 }
                                                             });
                                                         }

                                                         @Override
                                                         public void onResponse(Call call, Response response) throws IOException {
                                                             try {

                                                                 String string = response.body().string();
                                                                 Log.i(TAG , "run:--------------------- " + string);
                                                                 Gson gson = new Gson();
                                                                 // For a non-2xx status the body is not parsed and
                                                                 // the reply counts as failed.
                                                                 ConfirmOrder confirmOrder = response.isSuccessful() ? gson.fromJson(string, ConfirmOrder.class) : null;
                                                                 // an error status, an empty body or a reply without isok: the request failed
                                                                 if (confirmOrder == null || confirmOrder.getIsok() == null) {
                                                                     onFailure(call, new IOException("no payment: HTTP " + response.code()));
                                                                     return;
                                                                 }

                                                                 final String info = confirmOrder.getInfo();
                                                                 String isok = confirmOrder.getIsok();

                                                                 // Only the "false" path touches the UI here, so only
                                                                 // it needs handler.
                                                                 if (isok.equals("false")){
                                                                     // toasts must be shown on the main thread
                                                                     handler.post(new Runnable() {
                                                                         @Override
                                                                         public void run() {
                                                                             Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
                                                                         }
                                                                     });
                                                                 }
                                                                 else if (isok.equals("true") && info.equals("请求成功")){
                                                                     // On success the reply's data gives jobCode and
                                                                     // OM_Money, handed to AliPayActivity as the extras
                                                                     // "jobCode" and "om_money".
                                                                     ConfirmOrder.DataBean data = confirmOrder.getData();
                                                                     String jobCode = data.getJobCode();
                                                                     String om_money = data.getOM_Money();
                                                                     Intent intent = new Intent(context, AliPayActivity.class);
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
                                                 }
                                                 });
                                         }
                                     });

                                     // The header shows the job code as the order number, followed
                                     // by the two order dates.
                                     order_number.setText(jobCode);
                                     order_time1.setText(om_date);
                                     order_time2.setText(om_eDate);

                                     //填充订单底部条目
                                     LinearLayout order_foot = (LinearLayout) pay_n.findViewById(R.id.order_foot);
                                     TextView order_sum = (TextView) order_foot.findViewById(R.id.order_sum);//副品数量
                                     TextView order_totalprice = (TextView) order_foot.findViewById(R.id.order_totalprice);//总价


                                     // This order's detail lines go into pay_linear inside the
                                     // row.
                                     LinearLayout pay_linear = (LinearLayout) pay_n.findViewById(R.id.pay_linear);

                                     List<Order.DataBean.DetailBean> detail = dataBean.getDetail();

                                     // Sum of O_Money over all detail entries, including entries
                                     // whose O_Type adds no view.
                                     double total = 0;

                                     for (int j = 0; j < detail.size(); j++) {

                                         final Order.DataBean.DetailBean detailBean = detail.get(j);

                                         View detailItem = null;//填充加入的条目

                                         // O_Type "1" and "2" pick different item layouts with the
                                         // same title and money view ids. Any other type leaves
                                         // detailItem null, so it adds no view but still counts in
                                         // total and in the item count.
                                         if (detailBean.getO_Type().equals("1")) {
                                             detailItem = LayoutInflater.from(context).inflate(R.layout.order_item2, null);

                                             TextView title = (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                             title.setText(detailBean.getQT_Title());
                                             TextView money = (TextView) detailItem.findViewById(R.id.wtb_cart_money);
                                             money.setText(detailBean.getO_Money());
                                         } else if (detailBean.getO_Type().equals("2")) {
                                             detailItem = LayoutInflater.from(context).inflate(R.layout.order_item1, null);

                                             TextView title = (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                             title.setText(detailBean.getQT_Title());
                                             TextView money = (TextView) detailItem.findViewById(R.id.wtb_cart_money);
                                             money.setText(detailBean.getO_Money());

                                         }

                                         // Count and total are rewritten after each detail, so the
                                         // final text covers the whole order; e.g. amounts "12.5"
                                         // and "3" give total 15.5, shown as "15.50", with a count
                                         // of 2. With no details, both keep the layout's text.
                                         total += Double.parseDouble(detailBean.getO_Money());
                                         order_sum.setText(String.valueOf(detail.size()));
                                         DecimalFormat decimalFormat = new DecimalFormat("0.00");

                                         String format = decimalFormat.format(total);
                                         order_totalprice.setText(format);

                                         if (detailItem != null) {
                                             pay_linear.addView(detailItem);
                                         }
                                     }
                                // Added in the same branch as list.add, which keeps row index and
                                // list index equal.
                                linearLayout.addView(pay_n);
                                 }
                             }
                        }
                     progressDialog.dismiss();

                }
            }

        });


    }

}
