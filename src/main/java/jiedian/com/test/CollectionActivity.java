/*
 * Shows the user's collected questions as a three-level expandable tree fetched from the server.
 * onCreate reads the id stored under SP_ID, requests the Collection endpoint with it, and parses
 * the reply into CollecCatalogue on OkHttp's background thread. It then posts all view building to
 * the main-thread handler. Each top-level entry becomes a row whose header toggles a list of
 * detail rows, and each detail row toggles its own list of sub-entries; whether a level is open is
 * read from whether its child container is empty. Tapping a search area at any level opens
 * CollectTiActivity with that entry's QT_ID and closes this screen, while back returns to
 * MainActivity.
 */
package jiedian.com.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import module.CollecCatalogue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class CollectionActivity extends AppCompatActivity implements View.OnClickListener {

    private OkHttpClient mOkHttpClient;
    /**
     * Value stored by SPUtils under "SP_ID", or "0" when nothing was stored; it is sent unchanged
     * as the SP_ID query parameter.
     */
    private String sp_id;
    private static final String TAG = "TAG";
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so Runnables posted from OkHttp callbacks run on the UI thread where views and
     * Toasts may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Set to false when a top-level entry is expanded and back to true when one is collapsed; it
     * is shared by all rows, so it reflects only the last toggle.
     */
    private boolean isAdd1 = true;
    /**
     * Same kind of flag for the third level: set to false per added sub-entry and true on
     * collapse; it is read only in a log call.
     */
    private boolean isAdd = true;

    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        mOkHttpClient=new OkHttpClient();
        // SPUtils.get returns an Object chosen by the type of the default, so the "0" default
        // makes the cast to String hold.
        sp_id = (String) SPUtils.get(CollectionActivity.this,"SP_ID","0");
        fragmentManager=getSupportFragmentManager();
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Single inflater reused for every row at all three levels when the reply is rendered.
        layoutInflater=LayoutInflater.from(this);
        linearLayout=(LinearLayout) findViewById(R.id.collect);
        Request catalogueRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id).build();
        Call catalogueCall = mOkHttpClient.newCall(catalogueRequest);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
        // thread.
        catalogueCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept in a local before parsing.
                    String body = response.body().string();
                    // Gson returns null for an empty body, handled just below; malformed JSON
                    // throws JsonSyntaxException, caught at the end.
                    final CollecCatalogue catalogue = new Gson().fromJson(body, CollecCatalogue.class);
                    if (catalogue == null) {
                        return;
                    }
                    final String info = catalogue.getInfo();
                    String isok = catalogue.getIsok();
                    // Constant-first equals keeps a missing isok from throwing; a "false" reply
                    // shows the server's info text.
                    if("false".equals(isok)){
                        // Toast must be shown on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CollectionActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else if ("true".equals(isok)&&info.equals("请求成功")){
                        // Reached only for isok "true" together with the expected success info
                        // text; any other combination renders nothing.
                        final List<CollecCatalogue.DataBean> data = catalogue.getData();
                        //查询3条龙标题


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread: each DataBean becomes one
                                // collection_llitem3 row, appended to the collect container in
                                // list order.
                                int datasize = data.size();
                                for (int i = 0; i < datasize; i++) {
                                    final CollecCatalogue.DataBean dataBean = data.get(i);
                                    // Inflated with no parent, so the row is attached later by
                                    // addView.
                                    final View view1 = layoutInflater.inflate(R.layout.collection_llitem3,null,false);
                                    //模块2

                                    RelativeLayout collect_rl1 = (RelativeLayout) view1.findViewById(R.id.collect_rl1);

                                    //设置3条龙模块标题
                                    TextView topicb = (TextView) view1.findViewById(R.id.collect_topb);
                                    topicb.setText(dataBean.getQT_Title());
                                    final ImageView llitem_image = (ImageView) view1.findViewById(R.id.collect_sanjiao);

                                    LinearLayout collect_search1 = (LinearLayout) view1.findViewById(R.id.collect_search1);

                                    // Opens the question screen for this top-level entry; finish
                                    // removes this list from the back stack, so leaving
                                    // CollectTiActivity does not return here.
                                    collect_search1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(CollectionActivity.this,CollectTiActivity.class);
                                            intent.putExtra("collect","collect");
                                            intent.putExtra("qtid",dataBean.getQT_ID());
                                            Log.i(TAG, "onClick: ---------------------dataBean.getQT_ID()--"+dataBean.getQT_ID());
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                    // Container for this entry's detail rows; its child count is
                                    // the only record of whether the entry is expanded.
                                    final LinearLayout collect_b_ll = (LinearLayout) view1.findViewById(R.id.collect_b_ll);

                                    // Toggle: an empty container is filled with one row per
                                    // detail, a filled one is cleared. With 3 details, the first
                                    // tap adds 3 rows and the next tap removes all 3.
                                    collect_rl1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (collect_b_ll.getChildCount() == 0) {
                                                // Arrow icon switches to the expanded image; the
                                                // else branch restores the collapsed image.
                                                llitem_image.setImageResource(R.mipmap.sanjiaolan);
                                                //chapter父标题item小题模块
                                                List<CollecCatalogue.DataBean.DetailBean> detail = dataBean.getDetail();
                                                int size = detail.size();
                                                //3条龙小题
                                                for (int j = 0; j < size; j++) {
                                                    final CollecCatalogue.DataBean.DetailBean detailBean = detail.get(j);
                                                    final View view2 = layoutInflater.inflate(R.layout.collection_llitem,null);

                                                    final RelativeLayout collect_rl = (RelativeLayout) view2.findViewById(R.id.collect_rl);
                                                    // This layout reuses the collect_rl1 id, but
                                                    // findViewById on view2 searches only that row, so
                                                    // it does not clash with the parent row's header.
                                                    RelativeLayout collect_rl2 = (RelativeLayout) view2.findViewById(R.id.collect_rl1);
                                                    //设置模块标题
                                                    final View view3 = view2.findViewById(R.id.collect_view);
                                                    TextView topic = (TextView) view2.findViewById(R.id.collect_topb);
                                                    topic.setText(detailBean.getQT_Title());
                                                    final ImageView llitem_image1 = (ImageView) view2.findViewById(R.id.collect_sanjiao);
                                                    LinearLayout collect_search2 = (LinearLayout) view2.findViewById(R.id.collect_search2);

                                                    // Same launch pattern as the top level, but with
                                                    // this detail's QT_ID.
                                                    collect_search2.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent intent = new Intent(CollectionActivity.this,CollectTiActivity.class);
                                                            intent.putExtra("collect","collect");
                                                            intent.putExtra("qtid",detailBean.getQT_ID());
                                                            Log.i(TAG, "onClick: ---------------------detailBean.getQT_ID()--"+detailBean.getQT_ID());
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    });

                                                    final LinearLayout collect_s_ll = (LinearLayout) view2.findViewById(R.id.collect_s_ll);
                                                    collect_rl2.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Same empty-means-collapsed rule as the level
                                                            // above, applied to this detail row's own sub-entry
                                                            // container.
                                                            if (collect_s_ll.getChildCount() == 0) {
                                                                Log.i(TAG, "run:--------------------- " + isAdd);
                                                                llitem_image1.setImageResource(R.mipmap.sanjiaolan);
                                                                view3.setVisibility(View.GONE);
                                                                List<CollecCatalogue.DataBean.DetailBean.DetailsBean> details = detailBean.getDetails();
                                                                int size2 = details.size();
                                                                for (int k = 0; k < size2; k++) {
                                                                    final CollecCatalogue.DataBean.DetailBean.DetailsBean detailsBean = details.get(k);
                                                                    // Third-level rows have no further children; only
                                                                    // their own click opens the question screen.
                                                                    View view = layoutInflater.inflate(R.layout.collection_llitem2, null, false);
                                                                    RelativeLayout collect_rl3 = (RelativeLayout) view.findViewById(R.id.collect_rl3);
                                                                    TextView collect_iem_topb = (TextView) view.findViewById(R.id.collect_iem_topb);
                                                                    collect_iem_topb.setText(detailsBean.getQT_Title());
                                                                    collect_rl3.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            Intent intent = new Intent(CollectionActivity.this,CollectTiActivity.class);
                                                                            intent.putExtra("collect","collect");
                                                                            intent.putExtra("qtid",detailsBean.getQT_ID());
                                                                            Log.i(TAG, "onClick: ---------------------detailBean.getQT_ID()--"+detailsBean.getQT_ID());
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }
                                                                    });
                                                                    // Each sub-entry row is appended in list order and
                                                                    // the flag is set inside the loop, so with no
                                                                    // sub-entries it stays unchanged.
                                                                    collect_s_ll.addView(view);
                                                                    isAdd = false;
                                                                }
                                                            } else {
                                                                llitem_image1.setImageResource(R.mipmap.sanjiaohui);
                                                                collect_s_ll.removeAllViews();
                                                                view3.setVisibility(View.VISIBLE);
                                                                isAdd=true;
                                                            }


                                                        }
                                                    });

                                                    // Detail rows are added to this entry's container in
                                                    // the order returned by getDetail.
                                                    collect_b_ll.addView(view2);
                                                }
                                                isAdd1=false;

                                            } else {
                                                llitem_image.setImageResource(R.mipmap.sanjiaohui);
                                                collect_b_ll.removeAllViews();
                                                isAdd1=true;
                                            }

                                        }
                                    });
                                    // Rows are appended each time the reply is rendered.
                                    linearLayout.addView(view1);
                                }

                            }
                        });
                    }

                }catch (IOException | JsonSyntaxException e){
                    // Read and parse failures are only logged, so the screen stays empty with no
                    // message to the user.
                    e.printStackTrace();
                }

            }
        });



    }

    @Override
    public void onClick(View view) {
        // Only the back label is registered with this listener, so any other id falls through
        // without action.
        switch (view.getId()){
            case R.id.back:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is not called; MainActivity is started explicitly and this screen
        // finished instead.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(CollectionActivity.this,MainActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
