/*
 * Renders an answer card as a grid of numbered circles, one per ChapterDB question, each coloured
 * from that question's tf value. getView inflates a cell only when no recycled view is offered;
 * otherwise it reads the ViewHolder back from the view's tag. Tapping a circle passes its grid
 * position straight to the shared ViewPager as the page index and then hides the shared GridView,
 * so position i in questions and page i in the pager are taken to be the same question.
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

import db.ChapterDB;

import java.util.List;

import jiedian.com.test.R;

public class AnwserCardChapterGVAdapter extends BaseAdapter {


    private static final String TAG = "TAG";
    private List<ChapterDB> questions;
    private Context context;
    private ViewPager vp;
    private GridView gridView;

    /**
     * The pager and grid are held so that each cell's click handler can switch pages and close the
     * card.
     */
    public AnwserCardChapterGVAdapter(Context context, List<ChapterDB> questions, ViewPager vp, GridView gridView) {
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
            view= LayoutInflater.from(context).inflate(R.layout.anwsercard_gvitem,null,false);
            viewHolder.tv= (TextView) view.findViewById(R.id.withpractice_gv_circle);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        String tf = questions.get(i).getTf();
        // Labels are one-based: position 0 shows "1" and position 9 shows "10".
        viewHolder.tv.setText(String.valueOf(i+1));
        // The background and the layout's text colour are reset before the tf check because a
        // recycled cell would otherwise keep another row's blue or red circle and white text.
        viewHolder.tv.setBackgroundResource(R.mipmap.graycircle);
        viewHolder.tv.setTextColor(Color.parseColor("#333333"));
        // A null tf keeps the gray circle and dark text. Any non-null tf turns the text white; "t"
        // switches the circle to blue and "f" to red, while any other string stays gray with white
        // text.
        if (tf!=null){
            viewHolder.tv.setTextColor(Color.WHITE);
            if (tf.equals("t")){
                viewHolder.tv.setBackgroundResource(R.mipmap.bluecircle);
            }else if (tf.equals("f")){
                viewHolder.tv.setBackgroundResource(R.mipmap.redcircle);
            }
        }
        // A new listener is set on every bind, so a recycled cell jumps to its current position
        // rather than the one it was first built for.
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
