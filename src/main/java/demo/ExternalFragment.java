/*
 * Shows a payment summary: the order number and price come from the hosting activity's launch
 * Intent extras "jobCode" and "om_money", and the status line is always the fixed pending-payment
 * text.
 */
package demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jiedian.com.test.R;

public class ExternalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached to the container by the
        // fragment manager, not here.
        View view = inflater.inflate(R.layout.pay_external, container, false);

        TextView pay_productName = (TextView) view
                .findViewById(R.id.product_subject);//商品名称

        TextView pay_productDescription = (TextView) view
                .findViewById(R.id.product_description_alipay);//简单描述

        TextView pay_productPrice = (TextView) view
                .findViewById(R.id.product_price);//商品价格

        //显示宿主AliPayActivity收到的订单号和金额
        Intent intent = getActivity().getIntent();
        // A missing jobCode extra is concatenated as the text "null" after the prefix.
        pay_productName.setText("订单号：" + intent.getStringExtra("jobCode"));
        pay_productDescription.setText("待付款");
        pay_productPrice.setText(intent.getStringExtra("om_money"));

        return view;
    }
}
