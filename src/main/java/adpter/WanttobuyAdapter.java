/*
 * Lists purchasable question items, each row showing a title, two prices and two option buttons,
 * and keeps the chosen options in the WanttubuyDB table through ActiveAndroid queries. setDatas
 * must run before the list asks for rows, because the item list and context start null. getView
 * reads the whole cart table and lights the button whose tag matches a cart row with the same
 * QT_ID. onClick reads the table again, refuses a second pick for that QT_ID, and otherwise saves
 * a new row and passes its price to the listener. The button fields are overwritten on each
 * getView call, and the listener is static, so one registered listener serves every instance.
 */
package adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;

import db.WanttubuyDB;

import java.util.List;

import jiedian.com.test.R;

import module.Wanttobuy;

import weight.ShoppingCartDialog;

/**
 * The adapter is its own click listener for both buttons of every row; onClick tells the buttons
 * apart by view id and finds the row through the view tag.
 */
public class WanttobuyAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG ="TAG" ;
    private List<Wanttobuy.DataBean.DetailBean> list;
    private Context context;
    /**
     * Static, so calling setOnRefreshDataListener on any instance replaces the listener for all
     * instances; while it is null, clicks still save rows but notify nobody.
     */
    private static  OnRefreshDataListener refreshDataListener;
    /**
     * Snapshot of the whole cart table, replaced on every getView call and again when the cart
     * removal callback fires.
     */
    private List<WanttubuyDB> cartItems;
    /**
     * Holds the buttons of the row bound most recently; the anonymous callbacks in getView read
     * these fields, not the locals of their own row.
     */
    private Button btn1;
    private Button btn2;

    public void setOnRefreshDataListener(OnRefreshDataListener refreshDataListener){
        this.refreshDataListener=refreshDataListener;
    }

    public WanttobuyAdapter() {

    }
    /**
     * Keeps the caller's list by reference; getCount and getView dereference both values, so
     * binding before this call throws NullPointerException.
     */
    public void setDatas(List<Wanttobuy.DataBean.DetailBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the full table once per row bound; with an empty table the marking block below is
        // skipped and both buttons stay unselected.
        cartItems = new Select().from(WanttubuyDB.class).execute();
        // convertView is ignored, so each call inflates a fresh row and attaches new listeners to
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.wanttobuy_lv_item, null);
        TextView title= (TextView) view.findViewById(R.id.wtb_title);
        TextView money1= (TextView) view.findViewById(R.id.wtb_money1);
        TextView money2= (TextView) view.findViewById(R.id.wtb_money2);

            // Both buttons start unselected, and the loop below lights the one whose tag matches;
            // for example, a cart row with this QT_ID and tag 2 lights btn2 and leaves btn1
            // unselected.
            btn1 = (Button) view.findViewById(R.id.wtb_btn1);
            btn1.setBackgroundResource(R.mipmap.wtb_undian);
            btn2 = (Button) view.findViewById(R.id.wtb_btn2);
            btn2.setBackgroundResource(R.mipmap.wtb_undian);

            // tag 1: question with video (money1), tag 2: question only (money2)
            if (cartItems.size()>0){
                for (int i=0;i<cartItems.size();i++){
                    // There is no break, so the whole table is scanned; onClick saves only when no
                    // row with this QT_ID exists, so normally at most one button gets lit.
                    if (cartItems.get(i).getQT_ID().equals(list.get(position).getQT_ID())){
                        int tag = cartItems.get(i).getTag();
                        if (tag==1){
                            btn1.setBackgroundResource(R.mipmap.wtb_dian);
                        }
                        if (tag==2){
                            btn2.setBackgroundResource(R.mipmap.wtb_dian);
                        }
                    }
                }
            }

        // The dialog built here gets a callback that clears both buttons held in the fields and
        // ignores its position argument.
        ShoppingCartDialog shoppingCartDialog = new ShoppingCartDialog(context);
        shoppingCartDialog.setOnBEmptyCartListener(new ShoppingCartDialog.OnBEmptyCartListener() {
            @Override
            public void emptyCart(int position) {
                btn1.setBackgroundResource(R.mipmap.wtb_undian);
                btn2.setBackgroundResource(R.mipmap.wtb_undian);
            }
        });
        ShoppingcartAdapter shoppingcartAdapter = new ShoppingcartAdapter();
        // When an item is removed, this callback clears the buttons in the fields, rereads the
        // table and relights them by tag; the dataSize argument is not used.
        shoppingcartAdapter.setOnBRemoveDataListener(new ShoppingcartAdapter.OnBRemoveDataListener() {
            @Override
            public void getDataSize(int dataSize) {
                btn1.setBackgroundResource(R.mipmap.wtb_undian);
                btn2.setBackgroundResource(R.mipmap.wtb_undian);

                cartItems = new Select().from(WanttubuyDB.class).execute();
                Log.i(TAG, "emptyCart: --------------WanttobuyAdapter---------shoppingCartDialog"+cartItems.size());
                if (cartItems.size()>0){
                    for (int i=0;i<cartItems.size();i++){

                        // This inner loop compares against every listed item, not just this row,
                        // so any cart row that matches any item lights btn1 or btn2 according to
                        // its tag.
                        for (int j = 0; j <list.size() ; j++) {
                            if (cartItems.get(i).getQT_ID().equals(list.get(j).getQT_ID())){
                                int tag = cartItems.get(i).getTag();
                                if (tag==1){
                                    btn1.setBackgroundResource(R.mipmap.wtb_dian);
                                }
                                if (tag==2){
                                    btn2.setBackgroundResource(R.mipmap.wtb_dian);
                                }
                            }
                        }

                    }
                }
            }
        });
        title.setText(list.get(position).getQT_Title());
        money1.setText(list.get(position).getQT_Money1());
        money2.setText(list.get(position).getQT_Money2());
        btn1.setOnClickListener(this );
        // The position is stored as the tag so onClick can find the item; it is boxed as an
        // Integer here and unboxed by the cast there.
        btn1.setTag(position);
        btn2.setOnClickListener(this);
        btn2.setTag(position);
        return view;


    }

    @Override
    public void onClick(View v) {
        // Both cases run the same steps and differ only in tag number, price field and toast text;
        // any other view id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.wtb_btn1:

                boolean isAdd1=true;

                int p1 = (int) v.getTag();

                // An empty table leaves isAdd1 true, so the first click on any item always reaches
                // the IsGM check.
                List<WanttubuyDB> list1 = new Select().from(WanttubuyDB.class).execute();

                if (list1.size()>0){
                    for (int i=0;i<list1.size();i++){
                        // The first cart row with this QT_ID stops the scan and blocks the add,
                        // whichever button saved it, and that row's tag picks the toast; for
                        // example, a row with tag 2 makes a btn1 press show the second message and
                        // save nothing.
                        if (list1.get(i).getQT_ID().equals(list.get(p1).getQT_ID())){

                            int tag = list1.get(i).getTag();

                            if (tag==1){
                                Toast.makeText(context, "您已选择了本试题+视频，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                            }
                            if (tag ==2){
                                Toast.makeText(context, "您已选择了试题，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                            }
                            isAdd1=false;
                            break;
                        }
                    }
                }

                if (isAdd1){
                    Wanttobuy.DataBean.DetailBean detailBean = list.get(p1);

                    // "0" saves a tag 1 row with the Money1 price and "1" opens the already-bought
                    // dialog; any other value does nothing, and a null value throws.
                    if (detailBean.getIsGM().equals("0")){

                        // The clicked button is lit at once, because the row is not rebound after
                        // saving.
                        v.setBackgroundResource(R.mipmap.wtb_dian);

                        WanttubuyDB cartItem1 = new WanttubuyDB();
                        cartItem1.setMoney(detailBean.getQT_Money1());
                        cartItem1.setQT_ID(detailBean.getQT_ID());
                        cartItem1.setTitle(detailBean.getQT_Title());
                        cartItem1.setTag(1);
                        // save() inserts the row, so the next getView call and the next click scan
                        // both see it.
                        cartItem1.save();
                        if (refreshDataListener!=null){
                            // Sends the item's Money1 value so the host can add it to its total.
                            refreshDataListener.addCart(detailBean.getQT_Money1());
                        }

                    }else if (detailBean.getIsGM().equals("1")){

                        new AlertDialog.Builder(context).setMessage("您已购买过该题，不能再次购买")
                                .setNegativeButton("取消",null)
                                .show();
                    }
                }

                break;

            case R.id.wtb_btn2:

                boolean isAdd2=true;

                int p2 = (int) v.getTag();

                List<WanttubuyDB> list2 = new Select().from(WanttubuyDB.class).execute();
                if (list2.size()>0){
                    for (int i=0;i<list2.size();i++){
                        // Same scan as in the btn1 case: an existing row for this QT_ID with
                        // either tag blocks the add.
                        if (list2.get(i).getQT_ID().equals(list.get(p2).getQT_ID())){
                            int tag = list2.get(i).getTag();

                            if (tag==1){
                                Toast.makeText(context, "您已选择了试题+视频，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                            }
                            if (tag==2){
                                Toast.makeText(context, "您已选择了本试题，请到购物车中删除后再选择", Toast.LENGTH_SHORT).show();
                            }
                            isAdd2=false;
                            break;
                        }
                    }
                }


                if (isAdd2){
                    Wanttobuy.DataBean.DetailBean detailBean2 = list.get(p2);
                    // Mirrors the btn1 branch but saves tag 2 with the Money2 price.
                    if (detailBean2.getIsGM().equals("0")){

                        v.setBackgroundResource(R.mipmap.wtb_dian);

                        WanttubuyDB cartItem2 = new WanttubuyDB();
                        cartItem2.setMoney(detailBean2.getQT_Money2());
                        cartItem2.setQT_ID(detailBean2.getQT_ID());
                        cartItem2.setTitle(detailBean2.getQT_Title());
                        cartItem2.setTag(2);
                        cartItem2.save();
                        if (refreshDataListener!=null){
                            Log.i(TAG, "getDataSize: -----------执行了----222222222------wantobuyFragmennt");
                            // Sends the Money2 value, matching the price stored in the row just
                            // saved.
                            refreshDataListener.addCart(detailBean2.getQT_Money2());
                        }
                    }else if (detailBean2.getIsGM().equals("1")){

                        new AlertDialog.Builder(context).setMessage("您已购买过该题，不能再次购买")
                                .setNegativeButton("取消",null)
                                .show();
                    }


                }
                break;
        }

    }

    /**
     * Called once per saved cart row with that row's price value.
     */
    public interface OnRefreshDataListener{
        void addCart(String money);
    }
}
