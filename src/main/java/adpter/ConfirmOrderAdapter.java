/*
 * Shows read-only order rows from a WanttubuyDB list, choosing one of two layouts for each row by
 * its tag value. setDatas supplies both the list and the Context, and it has to run before the
 * adapter is asked for anything, since list and context start out null.
 */
package adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import db.WanttubuyDB;

import java.util.List;

import jiedian.com.test.R;

public class ConfirmOrderAdapter extends BaseAdapter {


    private static final String TAG = "TAG";
    private List<WanttubuyDB> list;
    private Context context;

    public void setDatas(Context context,List<WanttubuyDB> list){
        this.list=list;
        this.context=context;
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
        // A fresh view is inflated on each call and the recycled one is ignored, so a row never
        // reuses a cell of the other layout. Tag 2 uses confirmorder_item1, tag 1 uses
        // confirmorder_item2, and any other tag returns the incoming view unchanged.
        int tag = list.get(i).getTag();
        if(tag==2){
            view= LayoutInflater.from(context).inflate(R.layout.confirmorder_item1,null);
            TextView title = (TextView) view.findViewById(R.id.wtb_cart_title);
            title.setText(list.get(i).getTitle());
            TextView money= (TextView) view.findViewById(R.id.wtb_cart_money);
            money.setText(list.get(i).getMoney());
        }else if(tag==1){
            view=LayoutInflater.from(context).inflate(R.layout.confirmorder_item2,null);
            TextView title = (TextView) view.findViewById(R.id.wtb_cart_title1);
            title.setText(list.get(i).getTitle());
            TextView money= (TextView) view.findViewById(R.id.wtb_cart_money1);
            money.setText(list.get(i).getMoney());
        }
        return view;
    }

}
