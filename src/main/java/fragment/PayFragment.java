/*
 * Fetches the signed-in user's order list from a remote API and shows each paid order as a card
 * with its detail rows. onCreateView reads the stored SP_ID, inflates the layout and enqueues an
 * asynchronous OkHttp request, then returns the view before any data arrives. The callback parses
 * the JSON with Gson into Order and posts all view work through the handler. A network error, a
 * non-success status, a reply without isok or a failed body read each end in onFailure's toast.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import jiedian.com.test.R;

import module.Order;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class PayFragment extends Fragment {
    /**
     * Captured in onAttach, which the fragment lifecycle runs before onCreateView, so it is
     * already set when the preferences read and the inflaters below use it.
     */
    private Context context;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; OkHttp
     * callbacks run on background threads, and UI updates are routed through here.
     */
    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;
    private LinearLayout linearLayout;
    /**
     * Shown only on the success branch and dismissed after all cards are added.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to "0" when no SP_ID has been stored, and that value is still sent as the
        // query parameter.
        String sp_id = (String) SPUtils.get(context, "SP_ID", "0");
        mOkHttpClient = new OkHttpClient();
        // Cards are later added to this container, so it must be found before the request is
        // enqueued.
        final View view = inflater.inflate(R.layout.payfrag_order, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.order_item);
        /**
         * 我的订单信息
         */
        final Request orderRequest = new Request.Builder().url("http://203.0.113.10:8009/api/MyOrder?SP_ID=" + sp_id).build();
        final Call orderCall = mOkHttpClient.newCall(orderRequest);
        // enqueue returns at once; the two methods below run later, off the UI thread.
        orderCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A toast must be shown on the UI thread, hence the post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is read before the status check.
                    final String string = response.body().string();
                    Gson gson = new Gson();
                    // Non-success statuses skip parsing; Gson yields null for an empty body, and
                    // both cases fall into the check below.
                    final Order order = response.isSuccessful() ? gson.fromJson(string, Order.class) : null;
                    // an error status, an empty body or a reply without isok: the request failed
                    if (order == null || order.getIsok() == null) {
                        // Reuses the failure path so the user sees the same toast for bad replies
                        // as for network errors.
                        onFailure(call, new IOException("no order list: HTTP " + response.code()));
                        return;
                    }
                    final String info = order.getInfo();
                    final String isok = order.getIsok();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An isok of "false" shows the server's info text; other values with
                            // an info other than "请求成功" show nothing.
                            if (isok.equals("false")) {
                                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                            } else if (isok.equals("true") && info.equals("请求成功")) {
                                progressDialog = ProgressDialog.show(context, "", "请稍等", true, true);
                                List<Order.DataBean> data = order.getData();
                                if (data != null) {
                                    for (int i = 0; i < data.size(); i++) {
                                        Order.DataBean dataBean = data.get(i);
                                        String jobStatus = dataBean.getJobStatus();
                                        String jobCode = dataBean.getJobCode();
                                        String om_date = dataBean.getOM_Date();
                                        String om_eDate = dataBean.getOM_EDate();
                                        // Only orders whose status is "已付款" get a card; others are
                                        // skipped.
                                        if (jobStatus.equals("已付款")) {
                                            View pay_n = LayoutInflater.from(context).inflate(R.layout.order_pay_n, null);
                                            // Reset for each order, so each card totals its own
                                            // rows only.
                                            double total=0.00;
                                            TextView order_number = (TextView) pay_n.findViewById(R.id.order_number);
                                            TextView order_time1 = (TextView) pay_n.findViewById(R.id.order_time1);
                                            TextView order_time2 = (TextView) pay_n.findViewById(R.id.order_time2);
                                            order_number.setText(jobCode);
                                            order_time1.setText(om_date);
                                            order_time2.setText(om_eDate);
                                            //获得订单尾部总数和总钱数
                                            View orderDivider = pay_n.findViewById(R.id.order_v);
                                            LinearLayout order_foot = (LinearLayout) pay_n.findViewById(R.id.order_foot);
                                            TextView order_sum = (TextView) order_foot.findViewById(R.id.order_sum);
                                            TextView order_totalprice = (TextView) order_foot.findViewById(R.id.order_totalprice);
                                            LinearLayout pay_linear= (LinearLayout) pay_n.findViewById(R.id.pay_linear);
                                            List<Order.DataBean.DetailBean> detail = dataBean.getDetail();
                                            // Each detail becomes one row; which layout is used
                                            // depends on whether O_Number is empty and on O_Type.
                                            for (int j = 0; j <detail.size() ; j++) {
                                                View detailItem = null;
                                                TextView title;
                                                TextView money;
                                                Order.DataBean.DetailBean detailBean = detail.get(j);
                                                // Rows with a non-empty O_Number show only a title
                                                // and add nothing to the total.
                                                if (!detailBean.getO_Number().equals("")){
                                                    if ( detailBean.getO_Type().equals("1")){
                                                    detailItem = LayoutInflater.from(context).inflate(R.layout.order_item5, null);
                                                    title= (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                                    title.setText(detailBean.getQT_Title());
                                                    }else if (detailBean.getO_Type().equals("2")){
                                                         detailItem = LayoutInflater.from(context).inflate(R.layout.order_item4, null);
                                                         title= (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                                         title.setText(detailBean.getQT_Title());
                                                        // One numbered type-"2" row hides the whole footer
                                                        // and divider for this order.
                                                        order_foot.setVisibility(View.GONE);
                                                        orderDivider.setVisibility(View.GONE);
                                                    }
                                                }else {
                                                    if ( detailBean.getO_Type().equals("1")){
                                                        detailItem = LayoutInflater.from(context).inflate(R.layout.order_item2, null);
                                                        title= (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                                        title.setText(detailBean.getQT_Title());
                                                        money= (TextView) detailItem.findViewById(R.id.wtb_cart_money);
                                                        money.setText(detailBean.getO_Money());
                                                    }else if (detailBean.getO_Type().equals("2")){
                                                        detailItem = LayoutInflater.from(context).inflate(R.layout.order_item1, null);
                                                        title= (TextView) detailItem.findViewById(R.id.wtb_cart_title);
                                                        title.setText(detailBean.getQT_Title());
                                                        money= (TextView) detailItem.findViewById(R.id.wtb_cart_money);
                                                        money.setText(detailBean.getO_Money());
                                                    }
                                                    // Only rows with an empty O_Number are added. For
                                                    // example, rows priced "12.5" and "3" give 15.5,
                                                    // shown below as "15.50".
                                                    total += Double.parseDouble(detailBean.getO_Money());
                                                }
                                                // The count is every detail row, including those
                                                // left out of the total; it and the price are
                                                // rewritten on each pass, so the last pass leaves
                                                // the final values.
                                                order_sum.setText(String.valueOf(detail.size()));
                                                // The pattern always gives two decimals, so 3 shows
                                                // as "3.00".
                                                DecimalFormat df =new DecimalFormat("0.00");
                                                String format = df.format(total);
                                                order_totalprice.setText(format);
                                                pay_linear.addView(detailItem);
                                            }
                                            // The card is added only after all its rows are built.
                                            linearLayout.addView(pay_n);
                                        }
                                    }
                                }
                                // Runs after the loop, so the dialog stays up while every paid
                                // order is inflated.
                                progressDialog.dismiss();
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed body read is shown to the user through the same toast path.
                    onFailure(call, e);
                }

            }
        });
        // Returned at once while the list is still empty; cards appear when the response arrives.
        return view;
    }
}
