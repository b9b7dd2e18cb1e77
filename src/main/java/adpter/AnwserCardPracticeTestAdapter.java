/*
 * Renders a numbered answer card for PracticeTestDB questions, choosing between two colour schemes
 * by the showMarks flag fixed at construction. With marks shown, answered questions are coloured
 * by correctness. With marks hidden, every question with a "t" or "f" tf looks alike, so the card
 * shows progress but not results. A tap sends the grid position to the ViewPager as the page index
 * and hides the GridView.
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

import db.PracticeTestDB;

import java.util.List;

import jiedian.com.test.R;

public class AnwserCardPracticeTestAdapter extends BaseAdapter {


    private static final String TAG = "TAG";
    private List<PracticeTestDB> questions;
    private Context context;
    private ViewPager vp;
    private GridView gridView;
    /**
     * This flag is read on every bind and has no setter, so switching schemes needs a new adapter.
     */
    private boolean showMarks;

    public AnwserCardPracticeTestAdapter(Context context, List<PracticeTestDB> questions, ViewPager vp, GridView gridView, boolean showMarks) {
        this.context = context;
        this.questions = questions;
        this.vp = vp;
        this.gridView = gridView;
        this.showMarks=showMarks;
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
        // Labels are one-based: position 4 shows "5".
        viewHolder.tv.setText(String.valueOf(i+1));
        // The background and the layout's text colour are reset before the colour checks because
        // cells are recycled.
        viewHolder.tv.setBackgroundResource(R.mipmap.graycircle);
        viewHolder.tv.setTextColor(Color.parseColor("#333333"));
        if (showMarks){
            // With marks shown, a non-null tf gives white text, "t" draws a blue circle, "f" a red
            // one, and any other string keeps it gray.
            if (tf!=null){
                viewHolder.tv.setTextColor(Color.WHITE);
                if (tf.equals("t")){
                    viewHolder.tv.setBackgroundResource(R.mipmap.bluecircle);
                }else if (tf.equals("f")){
                    viewHolder.tv.setBackgroundResource(R.mipmap.redcircle);
                }
            }
        }else {
           // With marks hidden, a tf of "t" or "f" both get huicircle with white text, so right
           // and wrong draw the same. A null tf keeps the gray circle and dark text.
           if (tf!=null){
               viewHolder.tv.setTextColor(Color.WHITE);
               if (tf.equals("t")||tf.equals("f")){
                   viewHolder.tv.setBackgroundResource(R.mipmap.huicircle);
               }
           }
        }

        // The listener is replaced on each bind so that recycled cells jump to their current
        // position.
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
