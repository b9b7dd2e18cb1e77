/*
 * Renders a numbered answer card for WrongReviewDB questions in which no cell ever turns blue or
 * red: every circle stays gray and only the text colour changes with tf. Cells are recycled
 * through a ViewHolder in the tag. A tap sends the grid position to the ViewPager as its page
 * index and hides the GridView.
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

import db.WrongReviewDB;

import java.util.List;

import jiedian.com.test.R;

public class AnwserCardWrongGVAdapter extends BaseAdapter {


    private static final String TAG = "TAG";
    private List<WrongReviewDB> questions;
    private Context context;
    private ViewPager vp;
    private GridView gridView;

    public AnwserCardWrongGVAdapter(Context context, List<WrongReviewDB> questions, ViewPager vp, GridView gridView) {
        this.context = context;
        this.questions = questions;
        this.vp = vp;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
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
            view=LayoutInflater.from(context).inflate(R.layout.anwsercard_gvitem,null,false);
            viewHolder.tv= (TextView) view.findViewById(R.id.withpractice_gv_circle);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        String tf = questions.get(i).getTf();
        // Labels are one-based, so the third question reads "3".
        viewHolder.tv.setText(String.valueOf(i+1));
        // The gray circle and dark text are set on every bind because a recycled cell may hold
        // white text from another row.
        viewHolder.tv.setBackgroundResource(R.mipmap.graycircle);
        viewHolder.tv.setTextColor(Color.parseColor("#333333"));
       // Any non-null tf, whatever its value, turns the text white on the gray circle; a null tf
       // keeps the dark text.
       if (tf!=null){
           viewHolder.tv.setTextColor(Color.WHITE);
       }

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
