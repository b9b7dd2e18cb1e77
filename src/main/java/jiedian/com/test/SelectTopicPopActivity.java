/*
 * Fetches a list of practice topics from a web API and builds a tappable list from them, using one
 * of three endpoints picked by the "practice" intent extra. The QT_ID saved in SPUtils preferences
 * is added to the request query. Each mode sends one asynchronous OkHttp call and reads the body
 * on OkHttp's callback thread. The Handler then moves parsing and view building to the main
 * thread, where Gson fills a model (Sslx, Zjlx or Mnks) and one inflated row per entry is appended
 * to pop_topll. In "withpractice" mode a tapped row saves its id and opens WithPracticeActivity.
 * In the other two modes a tapped row expands or collapses its own detail rows, and a tapped
 * detail saves its id and opens ChapterActivity or PracticeTest1Activity. The progress dialog
 * shown first is dismissed once the response has been handled, and both the back view and the Back
 * key return to SelectTopicActivity.
 */
package jiedian.com.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import module.Mnks;
import module.Sslx;
import module.Zjlx;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

/**
 * One screen whose content depends entirely on the mode chosen in onCreate; it also serves as the
 * click listener for the back view.
 */
public class SelectTopicPopActivity extends Activity implements View.OnClickListener{

    /**
     * Created in onCreate and used for the single request that the chosen mode sends.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Built on the main thread when the activity is constructed, so it posts to the main looper.
     * OkHttp callbacks run on a worker thread, so every view change goes through this handler.
     */
    private Handler handler = new Handler();
    /**
     * Container for the top-level rows. Rows are only appended, in the order the server lists
     * them, and nothing here clears them.
     */
    private LinearLayout pop_topll;
    /**
     * Shared by every row and detail inflation in all three modes.
     */
    private LayoutInflater layoutInflater;

    /**
     * Only logged. Each row expands or collapses by its own state: it expands while its pop_s_ll
     * has no children.
     */
    private boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttopicpop);
        // Indeterminate and cancelable, so the user can close it with Back. Each parse path below
        // dismisses it, and the early-return path does so itself.
        final ProgressDialog progressDialog = ProgressDialog.show(SelectTopicPopActivity.this, "", "请稍等", true, true);

        // The client lives only as long as this activity instance, and one request is sent per
        // onCreate.
        mOkHttpClient = new OkHttpClient();
        TextView back = (TextView) findViewById(R.id.back);
        // Routed to onClick below, whose switch reacts only to R.id.back.
        back.setOnClickListener(this);

        // Must be found before any callback runs, because the posted runnables append rows to it.
        pop_topll = (LinearLayout) findViewById(R.id.pop_topll);
        layoutInflater = LayoutInflater.from(SelectTopicPopActivity.this);


        //获取首页点击事件传过来的值
        Intent intent = getIntent();
        //获取首页传递过来的QT_ID类型ID，用于判断显示列表数据
        final String qt_id = (String) SPUtils.get(SelectTopicPopActivity.this, "QT_ID", "0");

        //获取首页点击传递过来的practice
        String practice = intent.getStringExtra("practice");

        if (practice.equals("withpractice")) {
            //做题练习  ----开始  请求网络数据
            final String baseUrl_withpractice = "http://203.0.113.10:8009/api/Sslx?QT_ID=";

            // Logs the full request target so the QT_ID in use can be seen in logcat.
            Log.i("TAG", "run:--------------------- "+baseUrl_withpractice+qt_id);
            // The id is appended to the query as is, so a stored "5" gives a query ending in
            // QT_ID=5.
            Request topicRequest = new Request.Builder()
                    .url(baseUrl_withpractice+qt_id)
                    .build();
            Call topicCall = mOkHttpClient.newCall(topicRequest);
            // Asynchronous: onCreate returns at once and the list is filled later from the
            // callback.
            topicCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read on the callback thread, as in the other two modes. An
                    // IOException here propagates out of onResponse and the dialog stays up.
                    final String string = response.body().string();
                    // Only the already-read string is captured, so the runnable does not touch the
                    // Response on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                Log.i("TAG", "run:--------------------- "+string);
                                // A fresh Gson per response. Parsing happens on the main thread
                                // together with view building.
                                Gson gson = new Gson();
                                Sslx selectTopic;
                                // A malformed body becomes null, so malformed JSON and JSON
                                // without isok both reach the same failure toast.
                                try {
                                    selectTopic = gson.fromJson(string, Sslx.class);
                                } catch (JsonSyntaxException e) {
                                    selectTopic = null;
                                }
                                // The dialog must be dismissed here, because the return skips the
                                // dismiss at the end of the runnable.
                                if (selectTopic == null || selectTopic.getIsok() == null) {
                                    Toast.makeText(SelectTopicPopActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    return;
                                }

                                String info = selectTopic.getInfo();
                                String isok = selectTopic.getIsok();
                                // The server signals errors through isok and shows info to the
                                // user.
                                if(isok.equals("false")){
                                    Toast.makeText(SelectTopicPopActivity.this,info,Toast.LENGTH_SHORT).show();
                                }else{
                                    // Rows are built only when isok is "true" and info equals this
                                    // exact text. Any other isok value, or "true" with different
                                    // info, gives no rows and no toast, and the dialog is still
                                    // dismissed below.
                                    if(isok.equals("true") && info.equals("请求成功") ){
                                        List<Sslx.DatasBean> datas = selectTopic.getDatas();


                                        // The size is read once. An empty list leaves pop_topll
                                        // empty with no message.
                                        int size = datas.size();
                                        for (int i = 0; i < size; i++) {
                                            // Captured as final so each row's listener keeps its
                                            // own entry rather than the loop index.
                                            final Sslx.DatasBean datasBean = datas.get(i);

                                            // No parent is passed, so the layout attributes on the
                                            // item's root are not applied. The view gets its
                                            // layout params when it is added to pop_topll.
                                            View view = layoutInflater.inflate(R.layout.selecttopicpop, null, false);//引入主布局动态自定义的item布局
                                            final LinearLayout home_linear_item = (LinearLayout) view.findViewById(R.id.pop_ll);//item条目
                                            final TextView topicb = (TextView) view.findViewById(R.id.pop_topb);//题目
                                            // The title shown is this entry's QT_Title.
                                            topicb.setText(datas.get(i).getQT_Title());
                                            final View pop_line = (View) view.findViewById(R.id.pop_line);//横线

                                            final ImageView view1 = (ImageView) view.findViewById(R.id.pop_sanjiao);
                                            // Single-level row: there is no expand step here, and
                                            // a tap leaves the screen directly.
                                            home_linear_item.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Highlights the line and the title in blue before
                                                    // the activity switches away.
                                                    pop_line.setBackgroundColor(Color.parseColor("#0071BD"));
                                                    topicb.setTextColor(Color.parseColor("#0071BD"));
                                                    //实现点击ITEM进入到 做题练习----做题页面
                                                    SPUtils.put(SelectTopicPopActivity.this, "w_QT_ID", datasBean.getQT_ID());

                                                    Intent intent = new Intent(SelectTopicPopActivity.this, WithPracticeActivity.class);
                                                    // "WithPractice" is passed as testurl for the next
                                                    // screen.
                                                    intent.putExtra("testurl", "WithPractice");
                                                    startActivity(intent);
                                                    // Finishing keeps this screen off the back stack, so
                                                    // Back on the next screen does not return to this
                                                    // list.
                                                    finish();

                                                }
                                            });
                                            // Rows appear in the server's order because each one
                                            // is appended at the end.
                                            pop_topll.addView(view);//pop_topll  自定义布局


                                        }




                                    }
                                }



                                // Reached on the "false" path, on the success path and on an
                                // unmatched isok/info pair.
                                progressDialog.dismiss();
                        }
                    });
                }
            });
            //做题练习  ---------结束

        } else if (practice.equals("moduleexam")) {
            //模块练习  ----开始  请求网络数据

            final String baseUrl_ZhangJie = "http://203.0.113.10:8009/api/Zjlx?QT_ID=";


            // Same request-and-parse flow as above, with the Zjlx endpoint and a two-level list.
            Log.i("TAG", "run:---------1111111111------------ "+ baseUrl_ZhangJie+qt_id);
            Request topicRequest = new Request.Builder()
                    .url(baseUrl_ZhangJie+qt_id)
                    .build();
            Call topicCall = mOkHttpClient.newCall(topicRequest);
            // The callback structure matches the first mode, and only the model and the row
            // behavior differ.
            topicCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Read on the callback thread. An IOException here leaves the onResponse
                    // method, and nothing is posted.
                    final String string = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Logs the raw body before parsing.
                            Log.i("TAG", "run:--------------------- "+string);
                            Gson gson = new Gson();
                            Zjlx selectTopic;
                            try {
                                selectTopic = gson.fromJson(string, Zjlx.class);
                            } catch (JsonSyntaxException e) {
                                selectTopic = null;
                            }
                            // Same failure handling as the first mode: a toast, the dialog closed,
                            // and an early return.
                            if (selectTopic == null || selectTopic.getIsok() == null) {
                                Toast.makeText(SelectTopicPopActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }

                            String info = selectTopic.getInfo();
                            String isok = selectTopic.getIsok();
                            // A "false" status shows the server's info text as the toast.
                            if(isok.equals("false")){
                                Toast.makeText(SelectTopicPopActivity.this,info,Toast.LENGTH_SHORT).show();
                            }else{
                                if(isok.equals("true") && info.equals("请求成功") ){

                                    // Final because the list is used again inside the row
                                    // listeners.
                                    final List<Zjlx.DataBean> datas = selectTopic.getData();//获取内容数据


                                    int size = datas.size();
                                    for (int i = 0; i < size; i++) {
                                        // Each row's listener captures its own entry, and that
                                        // entry's detail list is read each time the row expands.
                                        final Zjlx.DataBean dataBean = datas.get(i);

                                        View view = layoutInflater.inflate(R.layout.selecttopicpop, null, false);//引入主布局动态自定义的item布局
                                        final LinearLayout home_linear_item = (LinearLayout) view.findViewById(R.id.pop_ll);//item条目
                                        final TextView topicb = (TextView) view.findViewById(R.id.pop_topb);//题目
                                        // This mode shows QT2_Title on each top row.
                                        topicb.setText(datas.get(i).getQT2_Title());
                                        final View pop_line = (View) view.findViewById(R.id.pop_line);//横线

                                        // This row's own child container. Its child count is the
                                        // expanded or collapsed state, so each row toggles on its
                                        // own. For example, a row with three details has 3
                                        // children after the first tap, 0 after the second, and 3
                                        // freshly built children after the third.
                                        final LinearLayout pop_s_ll = (LinearLayout) view.findViewById(R.id.pop_s_ll);
                                        //三角形图标
                                        final ImageView llitem_image = (ImageView) view.findViewById(R.id.pop_sanjiao);
                                        home_linear_item.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Expand branch, taken while this row shows no children:
                                                // highlight the row and add one child row per detail
                                                // entry into this row's pop_s_ll. A row with an empty
                                                // detail list gets no children, so it takes this branch
                                                // on every click.
                                                if(pop_s_ll.getChildCount() == 0){
                                                    Log.i("TAG", "run:--------------------- "+isAdd);
                                                    llitem_image.setImageResource(R.mipmap.sanjiaolan);
                                                    pop_line.setBackgroundColor(Color.parseColor("#0071BD"));
                                                    topicb.setTextColor(Color.parseColor("#0071BD"));


                                                    // The detail rows are built again on every
                                                    // expansion, because collapsing removes the previous
                                                    // views.
                                                    final List<Zjlx.DataBean.DetailBean> detail = dataBean.getDetail();
                                                    int size = detail.size();
                                                    for (int z = 0; z < size; z++) {
                                                        final Zjlx.DataBean.DetailBean detailBean = detail.get(z);

                                                        // Detail rows use a separate item layout from the
                                                        // top rows.
                                                        View inflate = layoutInflater.inflate(R.layout.selecttopicpop_iem, null, false);//引入主布局动态自定义的item布局
                                                        LinearLayout pop_iem_ll = (LinearLayout) inflate.findViewById(R.id.pop_iem_ll);//item条目
                                                        TextView pop_iem_topb = (TextView) inflate.findViewById(R.id.pop_iem_topb);//题目

                                                        // The detail row shows QT3_Title.
                                                        pop_iem_topb.setText(detail.get(z).getQT3_Title());

                                                        // Leaving from a detail row: the title goes in the
                                                        // intent and the id goes in preferences.
                                                        pop_iem_ll.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Intent intent = new Intent(SelectTopicPopActivity.this, ChapterActivity.class);
                                                                // "ZhangJiePractice" is passed as testurl for
                                                                // ChapterActivity.
                                                                intent.putExtra("testurl", "ZhangJiePractice");
                                                                intent.putExtra("title", detailBean.getQT3_Title());
                                                                // Written before startActivity so the id is already
                                                                // stored when ChapterActivity opens.
                                                                SPUtils.put(SelectTopicPopActivity.this, "c_QT3_ID", detailBean.getQT3_ID());
                                                                Log.i("TAG", "onCreate: -------------------c_QT3_ID-"+detailBean.getQT3_ID());
                                                                startActivity(intent);
                                                                // Finishing keeps this list off the back stack.
                                                                finish();
                                                            }
                                                        });
                                                        // Appended into this row only, so the other rows'
                                                        // containers are not affected.
                                                        pop_s_ll.addView(inflate);


                                                        // Set once per child; only logged.
                                                        isAdd = false;
                                                    }


                                                }else{
                                                    // Collapse branch: it turns the icon, line and title
                                                    // grey, and removing every child makes the next tap
                                                    // take the expand branch again.
                                                    llitem_image.setImageResource(R.mipmap.sanjiaohui);
                                                    pop_line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                                                    topicb.setTextColor(Color.parseColor("#777777"));
                                                    pop_s_ll.removeAllViews();
                                                    // Reset on each collapse; like the other
                                                    // assignments, it is only logged.
                                                    isAdd = true;
                                                }
                                            }
                                        });



                                        // The row is appended collapsed, since pop_s_ll starts
                                        // with no children.
                                        pop_topll.addView(view);//pop_topll  自定义布局

                                    }




                                }
                            }
                            // Covers every path except the early return, which dismissed the
                            // dialog itself.
                            progressDialog.dismiss();
                        }
                    });
                }
            });

            // 模块练习----结束

        } else if (practice.equals("practicetest")) {
            //模拟练习 --- 开始
            final String baseUrl_Mnks = "http://203.0.113.10:8009/api/Mnks?QT_ID=";

            // Third mode: it uses the Mnks endpoint and the same two-level toggling as moduleexam.
            Log.i("TAG", "run:---------1111111111------------ "+baseUrl_Mnks+qt_id);
            Request topicRequest = new Request.Builder()
                    .url(baseUrl_Mnks+qt_id)
                    .build();
            Call topicCall = mOkHttpClient.newCall(topicRequest);
            // Same asynchronous flow, with parsing and views handled in the posted runnable.
            topicCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Read off the main thread before posting, as in the other modes.
                    final String string = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "run:--------------------- "+string);
                            Gson gson = new Gson();
                            Mnks selectTopic;
                            try {
                                // A malformed body becomes null and takes the shared failure path
                                // below.
                                selectTopic = gson.fromJson(string, Mnks.class);
                            } catch (JsonSyntaxException e) {
                                selectTopic = null;
                            }
                            // Same failure handling as the first mode: a toast, the dialog closed,
                            // and an early return.
                            if (selectTopic == null || selectTopic.getIsok() == null) {
                                Toast.makeText(SelectTopicPopActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }

                            String info = selectTopic.getInfo();
                            String isok = selectTopic.getIsok();
                            // A "false" status shows the server's info text as the toast.
                            if(isok.equals("false")){
                                Toast.makeText(SelectTopicPopActivity.this,info,Toast.LENGTH_SHORT).show();
                            }else{
                                // Same exact-match success check as the other modes.
                                if(isok.equals("true") && info.equals("请求成功") ){

                                    // Final because each row's listener reads its entry's detail
                                    // list later.
                                    final  List<Mnks.DataBean> datas = selectTopic.getData();//获取内容数据


                                    int size = datas.size();
                                    for (int i = 0; i < size; i++) {
                                        final Mnks.DataBean dataBean = datas.get(i);

                                        View view = layoutInflater.inflate(R.layout.selecttopicpop, null, false);//引入主布局动态自定义的item布局
                                        final LinearLayout home_linear_item = (LinearLayout) view.findViewById(R.id.pop_ll);//item条目
                                        final TextView topicb = (TextView) view.findViewById(R.id.pop_topb);//题目
                                        // Top rows show QT2_Title, as in moduleexam.
                                        topicb.setText(datas.get(i).getQT2_Title());
                                        final View pop_line = (View) view.findViewById(R.id.pop_line);//横线

                                        // The child count of this container is the row's expand
                                        // state, as in moduleexam.
                                        final LinearLayout pop_s_ll = (LinearLayout) view.findViewById(R.id.pop_s_ll);
                                        //三角形图标
                                        final ImageView llitem_image = (ImageView) view.findViewById(R.id.pop_sanjiao);
                                        // Toggles by the child count of pop_s_ll: none means build
                                        // the details, any means remove them.
                                        home_linear_item.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // A row whose detail list is empty never gets
                                                // children, so each tap takes this branch and turns
                                                // it blue again.
                                                if(pop_s_ll.getChildCount() == 0){
                                                    Log.i("TAG", "run:--------------------- "+isAdd);
                                                    llitem_image.setImageResource(R.mipmap.sanjiaolan);
                                                    pop_line.setBackgroundColor(Color.parseColor("#0071BD"));
                                                    topicb.setTextColor(Color.parseColor("#0071BD"));


                                                    // Re-read on each expansion, and new detail views
                                                    // are inflated each time.
                                                    final List<Mnks.DataBean.DetailBean> detail = dataBean.getDetail();
                                                    int size = detail.size();
                                                    for (int z = 0; z < size; z++) {
                                                        final Mnks.DataBean.DetailBean detailBean = detail.get(z);

                                                        View inflate = layoutInflater.inflate(R.layout.selecttopicpop_iem, null, false);//引入主布局动态自定义的item布局
                                                        LinearLayout pop_iem_ll = (LinearLayout) inflate.findViewById(R.id.pop_iem_ll);//item条目
                                                        TextView pop_iem_topb = (TextView) inflate.findViewById(R.id.pop_iem_topb);//题目

                                                        pop_iem_topb.setText(detail.get(z).getQT3_Title());

                                                        pop_iem_ll.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // Unlike the moduleexam detail, this intent carries
                                                                // only the title and no testurl extra.
                                                                Intent intent = new Intent(SelectTopicPopActivity.this, PracticeTest1Activity.class);
                                                                intent.putExtra("title", detailBean.getQT3_Title());
                                                                // Stored under m_QT3_ID, a separate key from the
                                                                // c_QT3_ID that moduleexam writes.
                                                                SPUtils.put(SelectTopicPopActivity.this, "m_QT3_ID", detailBean.getQT3_ID());

                                                                Log.i("TAG", "onCreate: -------------------m_QT3_ID-"+detailBean.getQT3_ID());

                                                                startActivity(intent);
                                                                // Finishing keeps this list off the back stack.
                                                                finish();
                                                            }
                                                        });
                                                        // The details of this row go only into its own
                                                        // container.
                                                        pop_s_ll.addView(inflate);


                                                        // Set once per child; only logged.
                                                        isAdd = false;
                                                    }


                                                }else{
                                                    // Collapse: grey styling, then all details removed
                                                    // so the next tap rebuilds them.
                                                    llitem_image.setImageResource(R.mipmap.sanjiaohui);
                                                    pop_line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                                                    topicb.setTextColor(Color.parseColor("#777777"));
                                                    pop_s_ll.removeAllViews();
                                                    isAdd = true;
                                                }
                                            }
                                        });



                                        // New rows start collapsed, with an empty pop_s_ll.
                                        pop_topll.addView(view);//pop_topll  自定义布局

                                    }




                                }
                            }
                            // Reached on every path except the early return above.
                            progressDialog.dismiss();

                        }
                    });
                }
            });


            //模拟练习 --- 结束

        }

    }

    /**
     * Only the back view is registered with this listener, so only R.id.back has an action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Starts SelectTopicActivity explicitly instead of relying on the back stack, then
                // finishes this screen, the same as onKeyDown does for the Back key.
                startActivity(new Intent(SelectTopicPopActivity.this, SelectTopicActivity.class));
                this.finish();
                break;

            default:
                break;
        }
    }

    //返回键回到选择题目页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so the framework's default Back handling in
        // onKeyDown is skipped, and navigation matches the back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SelectTopicPopActivity.this, SelectTopicActivity.class));
            this.finish();
            // Returns false even though it navigated, because this screen is finished either way.
            return false;
        }
        // Keys other than Back keep the default behavior.
        return super.onKeyDown(keyCode, event);
    }

}
