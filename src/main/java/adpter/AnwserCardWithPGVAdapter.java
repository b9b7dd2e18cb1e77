/*
 * Fills an answer-card grid for WithPracticeDB questions. Each cell's text is taken as given, its
 * circle colour follows that question's tf, and a tap moves the shared ViewPager to the cell's
 * position and hides the shared GridView. getView inflates a cell only when no recycled view is
 * supplied; otherwise it reuses the TextView from the ViewHolder stored in the tag, so every
 * visual property is set again on each bind.
 */
package adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import db.WithPracticeDB;

import java.util.List;

import jiedian.com.test.R;

/**
 * Answer-card grid whose labels come from list, while the colours come from questions at the same
 * position.
 */
public class AnwserCardWithPGVAdapter extends BaseAdapter {


    private static final String TAG = "TAG";
    private List<String> list;
    private List<WithPracticeDB> questions;
    private Context context;
    private ViewPager vp;
    private GridView gridView;

    /**
     * Both lists are kept by reference, so changes the caller makes to them appear the next time
     * cells are bound.
     */
    public AnwserCardWithPGVAdapter(List<String> list, Context context, List<WithPracticeDB> questions, ViewPager vp, GridView gridView) {
        this.list=list;
        this.context = context;
        this.questions = questions;
        this.vp = vp;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // The cell count follows list, so questions needs at least as many entries or getView
        // throws IndexOutOfBoundsException.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

            if (view==null){
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.anwsercard_gvitem,null,false);
                viewHolder.tv= (TextView) view.findViewById(R.id.withpractice_gv_circle);
                view.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) view.getTag();
            }


                String tf = questions.get(i).getTf();
                viewHolder.tv.setText(list.get(i));
                // Resets the cell to gray with dark text, because a recycled cell could otherwise
                // keep a blue or red circle from another row.
                viewHolder.tv.setBackgroundResource(R.mipmap.graycircle);
                viewHolder.tv.setTextColor(Color.parseColor("#333333"));
                // A null tf keeps the reset look. A non-null tf turns the text white; "t" draws
                // blue, "f" red, and any other value stays gray. For example, a tf of "x" gives
                // white text on a gray circle.
                if (tf!=null){
                    viewHolder.tv.setTextColor(Color.WHITE);
                    if (tf.equals("t")){
                        viewHolder.tv.setBackgroundResource(R.mipmap.bluecircle);
                    }else if (tf.equals("f")){
                        viewHolder.tv.setBackgroundResource(R.mipmap.redcircle);
                    }
                }
                // The listener captures the final i of this bind, so it is replaced each time the
                // cell is reused.
                viewHolder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp.setCurrentItem(i);
                        gridView.setVisibility(View.GONE);
                    }
                });

        return view;
    }

    class ViewHolder{
       TextView tv;
    }
}
