/*
 * Shows one item of a parsed purchase list as a list header, with a title, two prices and two
 * selection buttons, followed by its detail entries. It also lets the user put that item into the
 * locally stored cart at either price. newInstance packs the JSON and an index into the arguments,
 * onCreateView parses them and restores button state from saved WanttubuyDB rows, and onClick
 * writes new rows. The isCheck1 and isCheck2 flags mirror which tag (1 for the first price, 2 for
 * the second) is stored for this item's QT_ID, and onClick reads them to allow only one choice per
 * item. Listeners registered in onCreateView clear and reload those flags when the cart is emptied
 * or an entry is removed.
 */
package fragment;

import adpter.ShoppingcartAdapter;
import adpter.WanttobuyAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.WanttubuyDB;

import java.util.List;

import jiedian.com.test.R;

import module.Wanttobuy;

import weight.ShoppingCartDialog;

public class WantobuyFragmennt extends Fragment implements View.OnClickListener {
    private static final String TAG = "TAG";
    private Context context;
    private Button button1;
    private Button button2;
    /**
     * Item chosen by the position argument in onCreateView; its QT_ID links it to saved cart rows,
     * and its title and prices go into new rows.
     */
    private Wanttobuy.DataBean dataBean;
    /**
     * Snapshot of all cart rows read from the database; it is reloaded only in onCreateView and in
     * the removal listener.
     */
    private List<WanttubuyDB> cartItems;
    /**
     * True when a cart row with tag 1 (first price) exists for this item, as isCheck2 is for tag
     * 2; both start false and are set from the database in onCreateView.
     */
    private boolean isCheck1 = false;
    private boolean isCheck2 = false;
    public WanttobuyAdapter wanttobuyAdapter;
    /**
     * Optional callback told the price of each row onClick saves; when it is null the row is still
     * saved.
     */
    private OnRefreshDataListener refreshDataListener;

    public void setOnRefreshDataListener(OnRefreshDataListener refreshDataListener) {
        this.refreshDataListener = refreshDataListener;
    }

    /**
     * onCreateView reads the JSON and position back from these arguments, so it needs a fragment
     * built through this factory.
     */
    public static WantobuyFragmennt newInstance(String json, int position) {
        WantobuyFragmennt fragment = new WantobuyFragmennt();

        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Called after a click adds an item, with the price string of the chosen option.
     */
    public interface OnRefreshDataListener {
        void addCart(String price);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the progress dialog, inflation, toasts and alert dialogs used later; attach
        // runs before onCreateView, so it is set when needed there.
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Dismissed at the end of this same method, since all the parsing and database reading
        // here run synchronously.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "请稍等", true, true);

        View view = inflater.inflate(R.layout.wanttobuy_fl, null);
        Bundle bundle = getArguments();
        String json = bundle.getString("json");
        // Defaults to -1 when absent, and datas.get(-1) would throw, so the arguments must hold a
        // valid index into the parsed data list.
        int position = bundle.getInt("position", -1);
        Log.i(TAG, "onCreateView:-------------------json- " + json);
        Log.i(TAG, "onCreateView:-------------------position- " + position);


        Gson gson = new Gson();
        Wanttobuy wanttobuy = gson.fromJson(json, Wanttobuy.class);
        List<Wanttobuy.DataBean> datas = wanttobuy.getData();
        dataBean = datas.get(position);
        List<Wanttobuy.DataBean.DetailBean> detail = dataBean.getDetail();


        // Loads every cart row, not just this item's; the loop below filters them by QT_ID.
        cartItems = new Select().from(WanttubuyDB.class).execute();
        ListView list = (ListView) view.findViewById(R.id.wtb_lv);
        // Header view holding the item's title, both prices and the two buttons; it is placed
        // above the detail rows at the end.
        View inflate = LayoutInflater.from(context).inflate(R.layout.wanttobuy_lv_item, null);


        TextView title = (TextView) inflate.findViewById(R.id.wtb_title);
        title.setText(dataBean.getQT_Title());


        TextView money1 = (TextView) inflate.findViewById(R.id.wtb_money1);
        money1.setText(dataBean.getQT_Money1());

        TextView money2 = (TextView) inflate.findViewById(R.id.wtb_money2);
        money2.setText(dataBean.getQT_Money2());

        button1 = (Button) inflate.findViewById(R.id.wtb_btn1);
        button1.setOnClickListener(this);
        // Both buttons start unselected and are switched on only by matching cart rows below.
        button1.setBackgroundResource(R.mipmap.wtb_undian);

        button2 = (Button) inflate.findViewById(R.id.wtb_btn2);
        button2.setOnClickListener(this);
        button2.setBackgroundResource(R.mipmap.wtb_undian);
        // For example, a saved row with this item's QT_ID and tag 2 lights button2 and sets
        // isCheck2 while button1 stays off; rows of other items are ignored.
        if (cartItems.size() > 0) {
            for (int j = 0; j < cartItems.size(); j++) {
                if (cartItems.get(j).getQT_ID().equals(dataBean.getQT_ID())) {
                    int tag = cartItems.get(j).getTag();
                    if (tag == 1) {
                        button1.setBackgroundResource(R.mipmap.wtb_dian);
                        isCheck1 = true;
                    }
                    if (tag == 2) {
                        button2.setBackgroundResource(R.mipmap.wtb_dian);
                        isCheck2 = true;
                    }
                }
            }

        }
        ShoppingCartDialog shoppingCartDialog = new ShoppingCartDialog(context);
        // When the cart dialog reports it was emptied, both options are cleared straight away
        // without rereading the database.
        shoppingCartDialog.setOnCEmptyCartListener(new ShoppingCartDialog.OnCEmptyCartListener() {
            @Override
            public void emptyCart(int size) {
                button1.setBackgroundResource(R.mipmap.wtb_undian);
                button2.setBackgroundResource(R.mipmap.wtb_undian);
                isCheck1 = false;
                isCheck2 = false;
            }
        });
        ShoppingcartAdapter shoppingcartAdapter = new ShoppingcartAdapter();
        // On removal of a cart entry the state is rebuilt from scratch: clear both flags, reload
        // all rows, then mark again whichever tags still exist for this QT_ID, so removing another
        // item's row leaves this item's selection in place.
        shoppingcartAdapter.setOnCRemoveDataListener(new ShoppingcartAdapter.OnCRemoveDataListener() {
            @Override
            public void getDataSize(int dataSize) {
                button1.setBackgroundResource(R.mipmap.wtb_undian);
                button2.setBackgroundResource(R.mipmap.wtb_undian);
                isCheck1 = false;
                isCheck2 = false;
                Log.i(TAG, "emptyCart: -------111----isCheck2------------shoppingCartDialog" + isCheck2);
                Log.i(TAG, "emptyCart: -------111----isCheck1------------shoppingCartDialog" + isCheck1);

                cartItems = new Select().from(WanttubuyDB.class).execute();

                Log.i(TAG, "emptyCart: ------------111111111-----------shoppingCartDialog" + cartItems.size());
                if (cartItems.size() > 0) {
                    for (int j = 0; j < cartItems.size(); j++) {
                        if (cartItems.get(j).getQT_ID().equals(dataBean.getQT_ID())) {
                            int tag = cartItems.get(j).getTag();
                            if (tag == 1) {
                                button1.setBackgroundResource(R.mipmap.wtb_dian);
                                isCheck1 = true;
                                Log.i(TAG, "emptyCart: -----------11111111------------shoppingCartDialog");

                            }
                            if (tag == 2) {
                                button2.setBackgroundResource(R.mipmap.wtb_dian);
                                isCheck2 = true;
                                Log.i(TAG, "emptyCart: -----------22222222------------shoppingCartDialog");

                            }
                        }
                    }
                }
            }
        });


        // Added before setAdapter, which older platform versions require for list headers.
        list.addHeaderView(inflate);
        wanttobuyAdapter = new WanttobuyAdapter();

        wanttobuyAdapter.setDatas(detail, context);
        list.setAdapter(wanttobuyAdapter);
        progressDialog.dismiss();
        return view;
    }
    /**
     * Returns the adapter built in onCreateView; it is null before that runs.
     */
    public WanttobuyAdapter getWanttobuyAdapter() {
        return wanttobuyAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wtb_btn1:
                Log.i(TAG, "emptyCart: -----------isCheck2------------shoppingCartDialog" + isCheck2);
                Log.i(TAG, "emptyCart: -----------isCheck1------------shoppingCartDialog" + isCheck1);
                // isGM "0" allows adding to the cart, "1" shows an already-bought alert, and any
                // other value does nothing.
                String isGM =dataBean.getIsGM();
                if ( isGM.equals("0")){
                    // Either existing choice blocks a new one, so the user must first remove the
                    // item from the cart; each blocked case shows its own toast.
                    if (!isCheck2) {
                        if (!isCheck1) {
                            button1.setBackgroundResource(R.mipmap.wtb_dian);
                            // The cached list field stays stale. The isCheck flags carry the state
                            // until the next re-read.
                            WanttubuyDB wanttubuyDB = new WanttubuyDB();
                            wanttubuyDB.setMoney(dataBean.getQT_Money1());
                            wanttubuyDB.setQT_ID(dataBean.getQT_ID());
                            wanttubuyDB.setTitle(dataBean.getQT_Title());
                            // Tag 1 marks the first-price option; onCreateView and the removal
                            // listener use it to restore button1.
                            wanttubuyDB.setTag(1);
                            wanttubuyDB.save();
                            isCheck1 = true;
                            if (refreshDataListener != null) {
                                Log.i(TAG, "getDataSize: -----------执行了----111111111------wantobuyFragmennt");
                                // The listener hears the first price only after the row is saved.
                                refreshDataListener.addCart(dataBean.getQT_Money1());
                            }

                        } else {
                            Toast.makeText(context, "您已选择了试题+视频，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(context, "您已选择了本试题，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                    }
                }else if (isGM.equals("1")){
                    new AlertDialog.Builder(context).setMessage("您已购买过该题，不能再次购买")
                            .setNegativeButton("取消", null)
                            .show();
                }




                break;
            case R.id.wtb_btn2:

                // Same checks as the first button with the roles swapped: tag 2, the second price
                // and button2.
                String isGM2 = dataBean.getIsGM();
                if ( isGM2.equals("0")) {
                    if (!isCheck1) {
                        if (!isCheck2) {
                            button2.setBackgroundResource(R.mipmap.wtb_dian);
                            WanttubuyDB wanttubuyDB = new WanttubuyDB();
                            wanttubuyDB.setMoney(dataBean.getQT_Money2());
                            wanttubuyDB.setQT_ID(dataBean.getQT_ID());
                            wanttubuyDB.setTitle(dataBean.getQT_Title());
                            wanttubuyDB.setTag(2);
                            wanttubuyDB.save();
                            isCheck2 = true;
                            if (refreshDataListener != null) {
                                Log.i(TAG, "getDataSize: -----------执行了----2222222222------wantobuyFragmennt");
                                refreshDataListener.addCart(dataBean.getQT_Money2());
                            }

                        } else {
                            Toast.makeText(context, "您已选择了本试题，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(context, "您已选择了试题+视频，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                    }
                } else if (isGM2.equals("1")){
                    new AlertDialog.Builder(context).setMessage("您已购买过该题，不能再次购买")
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;


        }
    }
}
