/*
 * Displays shopping-cart rows stored as WanttubuyDB records, each with a delete button, and tells
 * registered listeners how many rows remain. getView picks one of two layouts by a row's tag and
 * tags the row's button with its QT_ID, and this adapter handles both buttons' clicks. Confirming
 * the dialog deletes the matching rows, reloads the whole table into list, refreshes the views,
 * and reports the new size to each listener that is set. setDatas must be called first, since list
 * and context start null.
 */
package adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import db.WanttubuyDB;

import java.util.List;

import jiedian.com.test.R;

public class ShoppingcartAdapter extends BaseAdapter implements View.OnClickListener {


    private static final String TAG = "TAG";
    private List<WanttubuyDB> list;
    private Context context;
    /**
     * These fields only hold the button from the latest bind of each layout; clicks are resolved
     * from the View passed to onClick, not from these fields.
     */
    private Button btn1;
    private Button btn2;
    /**
     * The listeners are static, so a setter called on any instance replaces that listener for
     * every ShoppingcartAdapter, and a registered listener stays referenced after its adapter is
     * gone.
     */
    private static OnARemoveDataListener listener;
    private static OnBRemoveDataListener listenerB;
    private static OnCRemoveDataListener listenerC;
    private static OnDRemoveDataListener listenerD;

    /**
     * All four interfaces have the same single method taking the remaining row count; they differ
     * only in which static slot holds them.
     */
    public interface OnDRemoveDataListener {
        public void getDataSize(int size);
    }

    public void setOnDRemoveDataListener(OnDRemoveDataListener listenerD) {
        ShoppingcartAdapter.listenerD = listenerD;
    }


    public interface OnBRemoveDataListener {
        public void getDataSize(int size);
    }

    public void setOnBRemoveDataListener(OnBRemoveDataListener listenerB) {
        ShoppingcartAdapter.listenerB = listenerB;
    }


    public interface OnCRemoveDataListener {
        public void getDataSize(int size);
    }

    public void setOnCRemoveDataListener(OnCRemoveDataListener listenerC) {
        ShoppingcartAdapter.listenerC = listenerC;
    }


    public interface OnARemoveDataListener {
        public void getDataSize(int size);
    }

    public void setOnARemoveDataListener(OnARemoveDataListener listener) {
        ShoppingcartAdapter.listener = listener;
    }


    /**
     * Replaces the rows and the Context used for inflating and for dialogs, then asks attached
     * views to redraw.
     */
    public void setDatas(Context context, List<WanttubuyDB> list) {
        this.list = list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each row is inflated afresh and the recycled view is ignored, so a row never reuses a
        // cell of the other layout. Tag 2 uses wtb_cartlv_item1, tag 1 uses wtb_cartlv_item2, and
        // any other tag returns the incoming view untouched.
        int tag = list.get(i).getTag();

        if (tag == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.wtb_cartlv_item1, null);
            TextView title = (TextView) view.findViewById(R.id.wtb_cart_title);
            title.setText(list.get(i).getTitle());
            TextView money = (TextView) view.findViewById(R.id.wtb_cart_money);
            money.setText(list.get(i).getMoney());
            btn1 = (Button) view.findViewById(R.id.wtb_cart_btn);
            btn1.setOnClickListener(this);
            btn1.setTag(list.get(i).getQT_ID());
        } else if (tag == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.wtb_cartlv_item2, null);
            TextView title = (TextView) view.findViewById(R.id.wtb_cart_title1);
            title.setText(list.get(i).getTitle());
            TextView money = (TextView) view.findViewById(R.id.wtb_cart_money);
            money.setText(list.get(i).getMoney());
            btn2 = (Button) view.findViewById(R.id.wtb_cart_btn1);
            btn2.setOnClickListener(this);
            btn2.setTag(list.get(i).getQT_ID());
        }
        return view;
    }


    @Override
    public void onClick(final View view) {
        // Both cases run the same steps; they differ only in the button id they match.
        switch (view.getId()) {
            case R.id.wtb_cart_btn:
                // Nothing is deleted until the positive button is pressed; the negative button
                // just closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("确定删除此试题？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // the clicked button carries the QT_ID of its own row
                                String tag = (String) view.getTag();
                                // Every row whose QT_ID equals the tag is removed, so duplicates
                                // of the same question go together.
                                new Delete().from(WanttubuyDB.class).where("QT_ID=?", tag).execute();
                                // list is replaced by all stored rows, so after a delete the
                                // adapter shows the whole table even if setDatas was given only
                                // part of it.
                                list = new Select().from(WanttubuyDB.class).execute();
                                notifyDataSetChanged();
                                // The listeners fire in the order A, B, C, D, each with the same
                                // size. With three rows in the table, deleting one passes 2 to
                                // each.
                                if (listener != null) {
                                    listener.getDataSize(list.size());
                                }
                                if (listenerB != null) {
                                    Log.i(TAG, "onClick: ---------list.size()-----" + list.size());
                                    listenerB.getDataSize(list.size());
                                }
                                if (listenerC != null) {
                                    listenerC.getDataSize(list.size());
                                }
                                if (listenerD != null) {
                                    listenerD.getDataSize(list.size());
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

                break;
            // Handles the delete button of the tag-1 layout in the same way as the case above.
            case R.id.wtb_cart_btn1:

                new AlertDialog.Builder(context)
                        .setMessage("确定删除此试题？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String tag = (String) view.getTag();
                                new Delete().from(WanttubuyDB.class).where("QT_ID=?", tag).execute();
                                list = new Select().from(WanttubuyDB.class).execute();
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.getDataSize(list.size());
                                }
                                if (listenerB != null) {
                                    Log.i(TAG, "onClick: ---------list.size()-----" + list.size());
                                    listenerB.getDataSize(list.size());
                                }
                                if (listenerC != null) {
                                    listenerC.getDataSize(list.size());
                                }
                                if (listenerD != null) {
                                    listenerD.getDataSize(list.size());
                                }

                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

                break;
        }
    }
}
