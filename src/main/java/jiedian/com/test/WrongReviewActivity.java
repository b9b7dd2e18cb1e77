/*
 * Shows the user's wrongly answered questions for one practice mode and lets them collect or
 * uncollect each one. onCreate empties the WrongReviewDB and WrongOptionsDB tables through init,
 * reads SP_ID and QT_ID from SPUtils, maps the WrongTopic extra to a Type value and calls
 * getWrongReviewData. The OkHttp reply is posted to handler, so parsing, table writes, the answer
 * card grid and the ViewPager of fragments are all built on the UI thread. The questions list,
 * read from WrongReviewDB, is shared by the page listener and the collect row, which keeps each
 * row's Iscollect in step with the server.
 */
package jiedian.com.test;

import adpter.AnwserCardWrongGVAdapter;
import adpter.WithPracticeFragAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import db.WrongOptionsDB;
import db.WrongReviewDB;

import fragment.WrongReviewFragmennt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.RequestSuccess;
import module.WrongReview;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

/**
 * Handles its own clicks for the back view, the answer card icon and the collect row; init
 * registers all three.
 */
public class WrongReviewActivity extends AppCompatActivity implements View.OnClickListener{

    private GridView gridView;
    private TextView textView;
    private TextView withpractice_size;
    private ImageView anwsercard;
    private String url;
    private AnwserCardWrongGVAdapter anwserCardGVAdapter;
    private ViewPager vp;
    /**
     * Rows of WrongReviewDB, re-read after writes and on each page change; the page position is
     * used directly as an index into this list.
     */
    private List<WrongReviewDB> questions;
    private WrongReviewFragmennt page;
    private List<String> list;
    /**
     * Type query value for the Error request, set in onCreate from the WrongTopic extra:
     * withpractice gives sslx, practicetest gives mnks and moduleexam gives zjlx.
     */
    private String type;
    /**
     * sp_id goes into both request kinds, qt_id only into the Error request; each is "0" when
     * SPUtils holds no value.
     */
    private String sp_id;
    private String qt_id;
    /**
     * One client, reused for the question load and for every collect toggle.
     */
    private OkHttpClient mOkHttpClient;
    private TextView withpractice_current;
    /**
     * Page last reported by onPageSelected; it stays 0 until the user changes page, so until then
     * the collect row acts on the first question.
     */
    private int currentposition;
    private TextView collect_text;
    private ImageView collect_image;
    private static final String TAG = "TAG";
    /**
     * Created during construction on the main thread, so runnables posted from OkHttp callback
     * threads run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongreview);
        // init must run before the query below: it empties both tables, so the Select returns an
        // empty list, and a collect click before loading ends stops at the isEmpty guard.
        init();
        sp_id = (String) SPUtils.get(WrongReviewActivity.this, "SP_ID", "0");
        qt_id = (String) SPUtils.get(WrongReviewActivity.this, "QT_ID", "0");
        textView.setText("错题回顾");
        Intent intent = getIntent();
        questions = new Select().from(WrongReviewDB.class).execute();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb"+questions.size());
        // An extra that matches none of the three values starts no request, so the screen stays
        // empty; a missing extra makes getStringExtra return null and equals would throw.
        if (intent.getStringExtra("WrongTopic").equals("withpractice")){
            type = "sslx";
            getWrongReviewData();
        }else if (intent.getStringExtra("WrongTopic").equals("practicetest")){
            type = "mnks";
            getWrongReviewData();
        }else if (intent.getStringExtra("WrongTopic").equals("moduleexam")){
            type = "zjlx";
            getWrongReviewData();
        }
    }
    /**
     * Shown while rows are written in getWrongReviewData and dismissed once the fragments are
     * built.
     */
    private ProgressDialog progressDialog;
    private void init() {
        // Clears rows from an earlier visit, so the rows inserted by this load are the only ones
        // and list index 0 is this load's first question.
        new Delete().from(WrongOptionsDB.class).execute();
        new Delete().from(WrongReviewDB.class).execute();
        mOkHttpClient = new OkHttpClient();
        LinearLayout collect_linear = (LinearLayout) findViewById(R.id.collect_linear);
        collect_linear.setOnClickListener(this);
        collect_image = (ImageView) findViewById(R.id.collect_image);
        collect_text = (TextView) findViewById(R.id.collect_text);
        anwsercard = (ImageView) findViewById(R.id.anwsercard);
        anwsercard.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.withpractice_gridview);
        textView = (TextView) findViewById(R.id.textview);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        withpractice_size = (TextView) findViewById(R.id.withpractice_size);
        vp = (ViewPager) findViewById(R.id.withpractice_vp);
        withpractice_current = (TextView) findViewById(R.id.withpractice_current);
        // Keeps the page counter and the collect row in step with the visible page.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both branches show the 1-based page number, e.g. position 4 shows 5.
                if (position==0){
                    withpractice_current.setText(String.valueOf(1));
                }else{
                    withpractice_current.setText(String.valueOf(position + 1));
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentposition = position;
                Log.i(TAG, "onPageSelected: ================position"+position);
                if (position==0){
                    withpractice_current.setText(String.valueOf(1));
                }else{
                    withpractice_current.setText(String.valueOf(position + 1));
                }
                // The table is re-read rather than the cached list, so an Iscollect value saved by
                // a collect callback is picked up when the user returns to that page.
                questions = new Select().from(WrongReviewDB.class).execute();
                String iscollect = questions.get(position).getIscollect();
                String q_id = questions.get(position).getQ_ID();
                Log.i(TAG, "onPageSelected: ================iscollect"+iscollect);
                Log.i(TAG, "onPageSelected: ================q_id"+q_id);
                // Iscollect values other than "0" or "1" leave the icon and the label unchanged.
                if (iscollect.equals("0")){
                    collect_image.setImageResource(R.mipmap.collect);
                    collect_text.setText("收藏");
                }else if (iscollect.equals("1")){
                    collect_image.setImageResource(R.mipmap.collect_y);
                    collect_text.setText("已收藏");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Returns to the selection screen; finish only schedules destruction, so the
                // deletes after it still run in this call.
                startActivity(new Intent(WrongReviewActivity.this,WrongTopicSelectActivity.class));
                finish();
                new Delete().from(WrongOptionsDB.class).execute();
                new Delete().from(WrongReviewDB.class).execute();
                break;
            case R.id.anwsercard:
                // The adapter exists only after a successful load, so before that the icon does
                // nothing; afterwards each click refreshes the grid and switches it between
                // VISIBLE and GONE.
                if( anwserCardGVAdapter!= null ) {
                    anwserCardGVAdapter.notifyDataSetChanged();
                    if(gridView.getVisibility() == View.GONE)
                        gridView.setVisibility(View.VISIBLE);
                    else
                        gridView.setVisibility(View.GONE);
                }
                break;
            case R.id.collect_linear:
                // Guards get(currentposition) when nothing was loaded, e.g. the request failed or
                // returned no data.
                if (questions.isEmpty()) {
                    break;
                }
                // Final so that the callbacks below update and save this same row when the server
                // replies.
                final WrongReviewDB question = (WrongReviewDB) questions.get(currentposition);
                // "0" sends the add request; any other value sends the removal request.
                if (question.getIscollect().equals("0")){
                    // Type=1 adds the question to the collection
                    Log.i(TAG, "onClick: ------------------------currentposition"+"http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID()
                            + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=1");
                    // The query carries the user id, the question id and the row's three QT ids.
                    Request collectRequest = new Request.Builder()
                            .url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID()
                                   + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=1")
                            .build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    // enqueue runs the call off the UI thread; both outcomes post to handler
                    // before touching views.
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WrongReviewActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The whole reply is read as text and parsed into RequestSuccess; only
                            // its isok field decides the outcome.
                            String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------"+string);
                            final RequestSuccess requestSuccess = new Gson().fromJson(string, RequestSuccess.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only "true" changes the icon, the label and the stored row;
                                    // otherwise the row keeps "0", so the next click sends the add
                                    // request again.
                                    if (requestSuccess.getIsok().equals("true")){
                                        Toast.makeText(WrongReviewActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect_y);
                                        collect_text.setText("已收藏");
                                        // Saving the row lets onPageSelected, which re-reads the
                                        // table, show the collected state when the user comes back
                                        // to this page.
                                        question.setIscollect("1");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition"+currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect"+question.getIscollect());
                                    }else {
                                        Toast.makeText(WrongReviewActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition"+currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect"+question.getIscollect());
                                    }
                                }
                            });
                        }
                    });
                }else {
                    // Type=0 removes the question from the collection
                    Log.i(TAG, "onClick: ------------------------currentposition"+"http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID()
                            + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=0");
                    Request collectRequest = new Request.Builder()
                            .url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID()
                                    + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=0")
                            .build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WrongReviewActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------"+string);
                            final RequestSuccess requestSuccess = new Gson().fromJson(string, RequestSuccess.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On "true" the row is set back to "0" and saved, so the next
                                    // click on this question sends the add request.
                                    if (requestSuccess.getIsok().equals("true")){
                                        Toast.makeText(WrongReviewActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect);
                                        collect_text.setText("收藏");
                                        question.setIscollect("0");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------取消收藏-----------currentposition"+(currentposition+1));
                                        Log.i(TAG, "onPageSelected: ========取消收藏========iscollect"+question.getIscollect());
                                    }else {
                                        Toast.makeText(WrongReviewActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }

                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit as the back view: open the selection screen, finish and clear both tables;
        // super is not called for the back key, so this replaces the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(WrongReviewActivity.this,WrongTopicSelectActivity.class));
            finish();
            new Delete().from(WrongOptionsDB.class).execute();
            new Delete().from(WrongReviewDB.class).execute();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Loads the wrong questions for the current type, writes them and their options to the local
     * tables in one ActiveAndroid transaction, then builds the answer card grid and one pager
     * fragment per question. It needs init to have run first, since init creates the client and
     * empties the tables.
     */
    public void getWrongReviewData() {
        Request questionsRequest = new Request.Builder()
                .url("http://203.0.113.10:8009/api/Error?QT_ID=" + qt_id + "&SP_ID=" + sp_id + "&Type=" + type)
                .build();
        Call questionsCall = mOkHttpClient.newCall(questionsRequest);
        questionsCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure posts an empty runnable, so the screen stays without counter, grid or
                // pages.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread; only the string passes to the UI
                // thread, where parsing and everything after it happen.
                final String string = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WrongReview freeTest = new Gson().fromJson(string, WrongReview.class);
                        String info = freeTest.getInfo();
                        String isok = freeTest.getIsok();
                        // isok "false" shows the server's info text; "true" goes on only when info
                        // equals the success message and data is non-null, and any other
                        // combination does nothing.
                        if (isok.equals("false")){
                            Toast.makeText(WrongReviewActivity.this,info,Toast.LENGTH_SHORT).show();
                        }else if (isok.equals("true")){
                            if (info.equals("请求成功")) {
                                List<WrongReview.DataBean> data = freeTest.getData();
                                if (data!=null) {
                                    int size  = data.size();
                                    // The counter shows the number of items the server sent, e.g.
                                    // 12 items show 12.
                                    withpractice_size.setText(String.valueOf(size));
                                    progressDialog = ProgressDialog.show(WrongReviewActivity.this, "", "请稍等", true, true);
                                        // All inserts share one transaction, which is committed
                                        // only after the grid adapter is created.
                                        ActiveAndroid.beginTransaction();
                                        for (int i = 0; i < size; i++) {
                                            WrongReview.DataBean dataBean = data.get(i);
                                            WrongReviewDB question = new WrongReviewDB();
                                            // Each data bean field is copied into a new row;
                                            // E_Answer becomes MyAnwser and Is_Collection becomes
                                            // Iscollect, which drives the collect row.
                                            question.setNumber(dataBean.getNumber());
                                            question.setQ_ID(dataBean.getQ_ID());
                                            question.setQ_Title(dataBean.getQ_Title());
                                            question.setQ_Type(dataBean.getQ_Type());
                                            question.setQ_Answer(dataBean.getQ_Answer());
                                            question.setQ_Analysis(dataBean.getQ_Analysis());
                                            question.setQ_TestCenter(dataBean.getQ_TestCenter());
                                            question.setQ_Image(dataBean.getQ_Image());
                                            question.setQ1_Title(dataBean.getQ1_Title());
                                            question.setQ2_Title(dataBean.getQ2_Title());
                                            question.setQ3_Title(dataBean.getQ3_Title());
                                            question.setMyAnwser(dataBean.getE_Answer());
                                            question.setIscollect(dataBean.getIs_Collection());
                                            question.setQT1_ID(dataBean.getQT1_ID());
                                            question.setQT2_ID(dataBean.getQT2_ID());
                                            question.setQT3_ID(dataBean.getQT3_ID());
                                            List<WrongReview.DataBean.DetailBean> detail = dataBean.getDetail();
                                            // The option count is stored on the question, and each
                                            // detail becomes a WrongOptionsDB row carrying the
                                            // Q_ID the server gave that detail.
                                            question.setDetile_size(detail.size());
                                            question.save();
                                            for (int j = 0; j < detail.size(); j++) {
                                                WrongReview.DataBean.DetailBean detailBean = detail.get(j);
                                                WrongOptionsDB option = new WrongOptionsDB();
                                                option.setQS_ID(detailBean.getQS_ID());
                                                option.setQ_ID(detailBean.getQ_ID());
                                                option.setQS_Note(detailBean.getQS_Note());
                                                option.setQS_Type(detailBean.getQS_Type());
                                                option.setQS_Option(detailBean.getQS_Option());
                                                option.save();
                                            }
                                        }
                                        // Reading inside the open transaction sees the rows just
                                        // saved, so the list holds this load's questions in table
                                        // order.
                                        questions = new Select().from(WrongReviewDB.class).execute();
                                        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb"+questions.size());
                                        // ViewPager gives no onPageSelected call for page 0 when
                                        // the adapter is first set, so page 0's collect state is
                                        // shown here.
                                        if (!questions.isEmpty()) {
                                            String iscollect = questions.get(0).getIscollect();
                                            String q_id = questions.get(0).getQ_ID();
                                            Log.i(TAG, "onPageSelected: ================iscollect"+iscollect);
                                            Log.i(TAG, "onPageSelected: ================q_id"+q_id);
                                            if (iscollect.equals("0")){
                                                collect_image.setImageResource(R.mipmap.collect);
                                                collect_text.setText("收藏");
                                            }else if (iscollect.equals("1")){
                                                collect_image.setImageResource(R.mipmap.collect_y);
                                                collect_text.setText("已收藏");
                                            }
                                        }

                                        // Collects each question's number, in the same table order
                                        // as questions.
                                        list = new ArrayList<>();
                                        for (int i=0;i<questions.size();i++){
                                            String number = questions.get(i).getNumber();
                                            list.add(number);
                                        }
                                    gridView.setNumColumns(6);
                                    gridView.setGravity(Gravity.CENTER);
                                    // The grid adapter receives the question list together with vp
                                    // and gridView; the grid has six centred columns.
                                    anwserCardGVAdapter = new AnwserCardWrongGVAdapter(WrongReviewActivity.this, questions, vp, gridView);
                                    gridView.setAdapter(anwserCardGVAdapter);
                                        ActiveAndroid.setTransactionSuccessful();
                                        ActiveAndroid.endTransaction();
                                    List<Fragment> fragments = new ArrayList<>();
                                    // One fragment per server item, indexed from 0, e.g. size 3
                                    // gives fragments 0, 1 and 2; each gets only its index, true
                                    // and -1.
                                    for (int j = 0; j < size; j++) {
                                        page = WrongReviewFragmennt.newInstance(j, true,-1);
                                        fragments.add(page);
                                    }
                                    // The dialog is shown and dismissed within this one run on the
                                    // UI thread.
                                    progressDialog.dismiss();
                                    FragmentManager manager = getSupportFragmentManager();
                                    WithPracticeFragAdapter adapter = new WithPracticeFragAdapter(manager, fragments);
                                    // The adapter is set last, so page 0 appears with its counter
                                    // and collect state already set above.
                                    vp.setAdapter(adapter);
                                }
                            }
                        }
                    }
                });
            }
        });
    }


}
