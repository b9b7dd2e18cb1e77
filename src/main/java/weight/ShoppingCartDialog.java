/*
 * Shows the shopping cart as a bottom-anchored, screen-wide dialog whose list comes from the
 * WanttubuyDB table through ActiveAndroid queries. init measures the fixed parts once into height,
 * and updateHeight adds the measured heights of all list rows to size the panel, capped near two
 * thirds of the screen. Every change (a removal reported by the adapter, or clearing the cart
 * after confirmation) reloads the table, rebinds the adapter and calls updateHeight again. The
 * empty-cart listeners are static, so every instance shares them.
 */
package weight;

import adpter.ShoppingcartAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import db.WanttubuyDB;

import java.util.List;

import jiedian.com.test.ConfirmOrderActivity;
import jiedian.com.test.R;

//实现加入购物车的自定义dialog
public class ShoppingCartDialog extends Dialog {
    private RelativeLayout wtb_cart_rl;
    /**
     * Set to the row count only in init; the removal and clear paths below do not update it.
     */
    public TextView dialog_nb;
    public TextView dialog_money;
    /**
     * Replaced by a fresh query on each change rather than edited in place.
     */
    private List<WanttubuyDB> cartItems;   //数据库的list集合
    private ShoppingcartAdapter shoppingcartAdapter;  //适配器
    private ListView dialog_lv;  //购物车列表
    /**
     * Sum of the fixed parts plus 30 px, computed once in init; updateHeight adds the rows to it.
     */
    private int height;
    //下面获得屏幕的宽高将  ,dia全屏显示，
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Screen height in pixels, the base for the two-thirds cap.
     */
    private int heightPixels;

    private Context context;

    public ShoppingCartDialog(Context context) {
        super(context, R.style.mydia);
        this.context = context;
        init();
    }

    private void init() {
        //设置dialog 的布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shoppingcart, null, false);
        setContentView(view);
        wtb_cart_rl = (RelativeLayout) view.findViewById(R.id.wtb_cart_rl);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        // Kept as a field and edited by updateHeight. The parent must use FrameLayout params.
        layoutParams = (FrameLayout.LayoutParams) wtb_cart_rl.getLayoutParams();
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = width;
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        cartItems = new Select().from(WanttubuyDB.class).execute();
        shoppingcartAdapter = new ShoppingcartAdapter();
        shoppingcartAdapter.setDatas(context, cartItems);
        //获取三角的高度
        ImageView shoppingsanjiao = (ImageView) view.findViewById(R.id.shoppingsanjiao);
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size before any
        // layout has happened.
        shoppingsanjiao.measure(0, 0);
        int triangleHeight = shoppingsanjiao.getMeasuredHeight();
        //获取购物车头部图片高度
        ImageView dialog_cart = (ImageView) view.findViewById(R.id.wtb_shoppingcart);
        dialog_cart.measure(0, 0);
        int cartHeight = dialog_cart.getMeasuredHeight();
        dialog_nb = (TextView) view.findViewById(R.id.wtb_dialog_nb);
        // Counts rows in the table, not item quantities.
        dialog_nb.setText(String.valueOf(cartItems.size()));
        Button button = (Button) view.findViewById(R.id.wtb_wtb_wtb);
        button.measure(0, 0);
        int buttonHeight = button.getMeasuredHeight();
        //点击购买的时候弹出activty 进行确认订单
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries again instead of using cartItems, so the check reflects the table at the
                // time of the click.
                cartItems = new Select().from(WanttubuyDB.class).execute();
                if (cartItems.size() > 0) {
                    context.startActivity(new Intent(context, ConfirmOrderActivity.class));
                } else {
                    Toast.makeText(context, "购物车为空", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog_lv = (ListView) view.findViewById(R.id.wtb_cart_lv);
        dialog_lv.setAdapter(shoppingcartAdapter);
        //初始化empty的图片的高度
        ImageView dialog_emptycart = (ImageView) view.findViewById(R.id.wtb_cart_emptycart);
        dialog_emptycart.measure(0, 0);
        int emptyCartHeight = dialog_emptycart.getMeasuredHeight();
        // For example, a cart image of 120, a button of 100, an empty-cart image of 60 and a
        // triangle of 20 give 330 px.
        height = cartHeight + buttonHeight + emptyCartHeight + triangleHeight + 30;
        //进行初始化
        updateHeight();
        shoppingcartAdapter.setOnDRemoveDataListener(new ShoppingcartAdapter.OnDRemoveDataListener() {

            @Override
            public void getDataSize(int s) {
                // Reloads from the table instead of trusting the reported size s, then rebinds and
                // resizes.
                cartItems = new Select().from(WanttubuyDB.class).execute();
                shoppingcartAdapter.setDatas(context, cartItems);
                shoppingcartAdapter.notifyDataSetChanged();
                dialog_lv.setAdapter(shoppingcartAdapter);
                updateHeight();
            }
        });
        dialog_emptycart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("是否清空购物车？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every row, notifies each registered listener with 1, then
                        // reloads, so the list ends empty and the panel shrinks to the fixed
                        // height.
                        new Delete().from(WanttubuyDB.class).execute();
                        if (listener != null) listener.emptyCart(1);
                        if (listenerB != null) listenerB.emptyCart(1);
                        if (listenerC != null) listenerC.emptyCart(1);
                        cartItems = new Select().from(WanttubuyDB.class).execute();
                        shoppingcartAdapter.setDatas(context, cartItems);
                        shoppingcartAdapter.notifyDataSetChanged();
                        dialog_lv.setAdapter(shoppingcartAdapter);
                        updateHeight();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        dialog_money = (TextView) view.findViewById(R.id.wtb_wtb_money);
    }


    private void updateHeight() {
        int totalHeight = 0;
        ListAdapter listAdapter = dialog_lv.getAdapter();
        //根据适配器中所有子项的高度设置购物车布局的高度
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row each time, so the cost
                // grows with the number of rows.
                View listItem = listAdapter.getView(i, null, dialog_lv);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            // With heightPixels 1920 the cap is 1280 + 50 = 1330. A fixed 330 plus three rows of
            // 200 gives 930, which is used as is; six rows give 1530, which is capped to 1330.
            if (height + totalHeight > heightPixels * 2 / 3 + 50) {
                layoutParams.height = heightPixels * 2 / 3 + 50;
            } else {
                Log.i("TAG", "init: --------------2222222222--" + totalHeight + height);
                layoutParams.height = height + totalHeight;

            }
            // Setting the edited params again triggers a new layout at the new height.
            wtb_cart_rl.setLayoutParams(layoutParams);
        }
    }

    public ShoppingcartAdapter getAdapter() {
        return shoppingcartAdapter;
    }

    //该dialog的接口
    public void setOnEmptyCartListener(OnEmptyCartListener listener) {
        // Static, so setting it on one dialog replaces it for every instance and keeps it alive
        // after this dialog is gone.
        ShoppingCartDialog.listener = listener;
    }

    private static OnEmptyCartListener listener;


    public void setOnBEmptyCartListener(OnBEmptyCartListener listenerB) {
        ShoppingCartDialog.listenerB = listenerB;
    }

    private static OnBEmptyCartListener listenerB;

    public void setOnCEmptyCartListener(OnCEmptyCartListener listenerC) {
        ShoppingCartDialog.listenerC = listenerC;
    }

    private static OnCEmptyCartListener listenerC;

    /**
     * One of the three listener types called in turn after the cart is cleared; each receives 1.
     */
    public interface OnCEmptyCartListener {
        /**
         * 清空购物车
         */
        void emptyCart(int s);//1为清除
    }

    public interface OnBEmptyCartListener {
        /**
         * 清空购物车
         */
        void emptyCart(int s);//1为清除
    }

    public interface OnEmptyCartListener {
        /**
         * 清空购物车
         */
        void emptyCart(int s);//1为清除
    }
}
