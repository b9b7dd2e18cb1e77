/*
 * Runs a chapter practice session for the chapter id stored in shared preferences under
 * "c_QT3_ID". Questions come from the local ActiveAndroid tables or are downloaded with OkHttp,
 * parsed with Gson and written into ChapterDB and ChapterOptionsDB in one transaction. The
 * "testurl" extra picks the mode: always refetch, resume after a prompt, or wrong-answer review,
 * which first deletes rows marked correct. getWrongData turns the shared questions list into one
 * pager page per row plus an answer-card grid, so the list must be reloaded before it runs. Page
 * changes set currentposition, which drives the collect toggle and getCurrentPos; getCurrentPos
 * tags the current row so a later resume can return to that page.
 */
package jiedian.com.test;

import adpter.AnwserCardChapterGVAdapter;
import adpter.WithPracticeFragAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import db.ChapterDB;
import db.ChapterOptionsDB;

import fragment.ChapterFragmennt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.Chapter;
import module.RequestSuccess;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class ChapterActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TAG";
    private ImageView anwsercard;
    private Button submit;
    private ViewPager vp;
    private GridView gridView;
    private List<String> list;
    private TextView withpractice_title;
    private TextView withpractice_size;
    private TextView withpractice_current;
    private TextView textView;
    private AnwserCardChapterGVAdapter anwserCardGVAdapter;
    /**
     * Rows for qt_id in database order. The page listener, the collect toggle and getWrongData all
     * index into this list, so it is reread after every insert or delete.
     */
    private List<ChapterDB> questions;
    /**
     * Read in onCreate with default "0". It filters every select and delete, so all cached rows
     * for one chapter share this value.
     */
    private String qt_id;
    /**
     * True only in review mode. It is passed to every page, and it sends back presses to the grade
     * screen instead of the exit summary dialog.
     */
    private boolean wrong_flag = false;

    private ProgressDialog progressDialog;
    /**
     * Created during construction on the main thread. Posting to it moves OkHttp callback work
     * back onto that thread, where views, dialogs and toasts may be touched.
     */
    private Handler handler = new Handler();
    private String sp_id;
    private OkHttpClient mOkHttpClient;
    private ChapterFragmennt page;
    private Dialog dialog;
    private Dialog backdialog;
    /**
     * Zero-based index of the selected page, which is also the index into questions. It stays 0
     * until onPageSelected fires, so the first question is used if the user never swipes.
     */
    private int currentposition;
    private TextView collect_text;
    private ImageView collect_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withpractice_test);
        qt_id = (String) SPUtils.get(this, "c_QT3_ID", "0");
        // Cached rows are read before the mode is chosen because their count decides whether a
        // resume prompt is needed.
        questions = new Select().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();

        init();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb" + questions.size());
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        withpractice_title.setText(title);
        String url = intent.getStringExtra("testurl");

        // The "testurl" extra selects the mode. Only these three exact values are handled; any
        // other value leaves the pager empty.
        if (url.equals("ZhangJieGRADEPractice")) {
            textView.setText("章节练习");
            getNewdata();
        } else if (url.equals("ZhangJiePractice")) {
            textView.setText("章节练习");
            // With no cached rows there is nothing to resume, so the questions are fetched
            // straight away.
            if (questions.size() == 0) {
                getNewdata();
            } else {
                //设置AlertDialog
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(ChapterActivity.this);
                alt_bld.setMessage("是否继续答题").setCancelable(
                        false).setNegativeButton("放弃",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // Giving up reuses the fresh-fetch path, which deletes the cached
                                // rows and their options first.
                                getNewdata();
                            }
                        }).setPositiveButton("继续",
                        new DialogInterface.OnClickListener() {
                            private int quit_position;

                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //找到上次退出时记录的位置
                                for (int i = 0; i < questions.size(); i++) {
                                    ChapterDB question = questions.get(i);
                                    String flag = question.getQuit_posflag();
                                    if (flag.equals("quit_posflag")) {
                                        quit_position = question.getQuit_position();
                                        question.setQuit_posflag("quit");
                                        question.save();
                                    }
                                }
                                // The pager adapter must be set before setCurrentItem, otherwise
                                // the pager has no pages to move to.
                                getWrongData();
                                vp.setCurrentItem(quit_position);
                            }
                        });
                AlertDialog alert = alt_bld.create();
                alert.show();
            }
        } else if (url.equals("Zhangwrongback")) {
            textView.setText("错题回顾");
            wrong_flag = true;
            submit.setVisibility(View.GONE);
            anwsercard.setVisibility(View.GONE);
            // Only rows whose tf is "t" are deleted from the database. Rows with "f" or a null tf
            // remain, so review shows wrong and unanswered questions. Deleting a row does not
            // remove it from the in-memory list, so the list is not shifted during the loop.
            for (int i = questions.size() - 1; i >= 0; i--) {
                //判断正确才删除
                String wp_flag = questions.get(i).getTf();
                if (wp_flag != null) {
                    if (wp_flag.equals("t")) {
                        questions.get(i).delete();
                    }
                }
            }
            // The list still holds the deleted rows, so it is reread before the pages are built.
            questions = new Select().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();
            getWrongData();
        }

    }

    /**
     * Builds the answer card and the pager from whatever questions currently holds. Calling it
     * again installs a new adapter that replaces the previous pages.
     */
    private void getWrongData() {
        //设置收藏按钮状态
        getCollect();
        //设置答题卡
        gridView.setNumColumns(6);
        gridView.setGravity(Gravity.CENTER);
        // The adapter gets the same list reference, the pager and the grid, so it sees later
        // changes to row objects in that list.
        anwserCardGVAdapter = new AnwserCardChapterGVAdapter(this, questions, vp, gridView);
        gridView.setAdapter(anwserCardGVAdapter);
        //设置Fragment
        List<Fragment> fragments = new ArrayList<>();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb" + questions.size());
        withpractice_size.setText(String.valueOf(questions.size()));

        // Creates one page per row, each holding only its index and wrong_flag. For example, 20
        // rows give pages 0 to 19. Each page's gonext callback moves the pager to whatever
        // position the page reports.
        for (int i = 0; i < questions.size(); i++) {
            page = ChapterFragmennt.newInstance(i, wrong_flag);
            page.setOnRightNextListener(new ChapterFragmennt.OnRightNextListener() {
                @Override
                public void gonext(int position) {
                    vp.setCurrentItem(position);
                }
            });
            fragments.add(page);
        }
        FragmentManager fm = getSupportFragmentManager();
        WithPracticeFragAdapter viewPagerAdapter = new WithPracticeFragAdapter(fm, fragments);
        // The support fragment manager is used so the pages belong to this activity.
        vp.setAdapter(viewPagerAdapter);

    }

    /**
     * Binds views and click targets and creates the shared OkHttp client. It has to run before any
     * fetch or any call to getWrongData, because both use these fields.
     */
    private void init() {
        boolean islogin = (Boolean) SPUtils.get(this, "isLogin", false);
        sp_id = (String) SPUtils.get(this, "SP_ID", "0");
        mOkHttpClient = new OkHttpClient();
        LinearLayout collect_linear = (LinearLayout) findViewById(R.id.collect_linear);
        collect_linear.setOnClickListener(this);
        collect_image = (ImageView) findViewById(R.id.collect_image);
        collect_text = (TextView) findViewById(R.id.collect_text);

        withpractice_title = (TextView) findViewById(R.id.withpractice_title);
        anwsercard = (ImageView) findViewById(R.id.anwsercard);
        anwsercard.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.withpractice_gridview);
        textView = (TextView) findViewById(R.id.textview);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        withpractice_size = (TextView) findViewById(R.id.withpractice_size);
        submit = (Button) findViewById(R.id.withpractice_submitT);
        // Submission is hidden in every mode; review mode hides it again later.
        submit.setVisibility(View.GONE);
        vp = (ViewPager) findViewById(R.id.withpractice_vp);
        withpractice_current = (TextView) findViewById(R.id.withpractice_current);
        // The counter shows the page position plus one, so page 0 reads "1". Both branches produce
        // the same text.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(position + 1));
                } else {
                    withpractice_current.setText(String.valueOf(Integer.parseInt(String.valueOf(position + 1))));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so that the collect toggle and the saved exit position both
                // refer to the question on screen.
                currentposition = position;
                Log.i(TAG, "onPageSelected: ================position" + position);
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(position + 1));
                } else {
                    withpractice_current.setText(String.valueOf(Integer.parseInt(String.valueOf(position + 1))));
                }
                // Updates the collect button from the row's stored flag: "0" shows the plain icon
                // and "1" shows the filled one. Any other value leaves the previous state on
                // screen.
                ChapterDB question = questions.get(position);
                String iscollect = question.getIscollect();
                String q_id = question.getQ_ID();
                Log.i(TAG, "onPageSelected: ================iscollect" + iscollect);
                Log.i(TAG, "onPageSelected: ================q_id" + q_id);
                if (iscollect.equals("0")) {
                    collect_image.setImageResource(R.mipmap.collect);
                    collect_text.setText("收藏");
                } else if (iscollect.equals("1")) {
                    collect_image.setImageResource(R.mipmap.collect_y);
                    collect_text.setText("已收藏");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shown when the question fetch fails or the server answers isok "false". It cannot be
     * cancelled, so the user has to choose buying or picking another topic, and both choices
     * finish this activity.
     */
    private void initunPayDialog() {
        backdialog = new Dialog(this, R.style.mydia);
        backdialog.setCancelable(false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.unpayback_dialog, null, false);
        backdialog.setContentView(inflate);
        backdialog.show();
        Button unpay_buy = (Button) inflate.findViewById(R.id.unpay_buy);
        unpay_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChapterActivity.this, WanttobuyActivity.class).putExtra("wanttobuy", "wanttobuy"));
                ChapterActivity.this.finish();
            }
        });
        Button unpay_select = (Button) inflate.findViewById(R.id.unpay_select);
        unpay_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChapterActivity.this, SelectTopicActivity.class));
                ChapterActivity.this.finish();
            }
        });
    }


    /**
     * Builds the exit summary. Counts are taken from a fresh database query rather than from
     * questions, so answers saved by the pages after the list was loaded are included.
     */
    private void initDialog() {
        //设置dialog
        dialog = new Dialog(this, R.style.mydia);
        //设置dialog_layout
        View inflate = LayoutInflater.from(this).inflate(R.layout.back_dialog, null, false);
        //得到dialog_layout上所有控件，并设置onClickListener
        TextView back_dialog_r = (TextView) inflate.findViewById(R.id.back_dialog_r);
        TextView back_dialog_w = (TextView) inflate.findViewById(R.id.back_dialog_w);
        TextView back_dialog_un = (TextView) inflate.findViewById(R.id.back_dialog_un);
        TextView back_dialog_bs = (TextView) inflate.findViewById(R.id.back_dialog_bs);
        // Only the two navigation texts and the close button get clicks; all three are handled in
        // onClick.
        back_dialog_bs.setOnClickListener(this);
        TextView back_dialog_bss = (TextView) inflate.findViewById(R.id.back_dialog_bss);
        back_dialog_bss.setOnClickListener(this);
        Button back_dialog_n = (Button) inflate.findViewById(R.id.back_dialog_n);
        back_dialog_n.setOnClickListener(this);
        //退出提示：显示当前做的对还是错
        List<ChapterDB> execute = new Select().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();

        ArrayList<Integer> execute_t = new ArrayList<>();
        ArrayList<Integer> execute_f = new ArrayList<>();
        Log.i(TAG, "onPageSelected: ================execute.size()" + execute.size());

        // Each list holds one entry per matching row and is used only for its size. For example,
        // 10 rows with 6 marked "t", 3 marked "f" and 1 null show 6 right, 3 wrong and 1
        // unanswered.
        for (int i = 0; i < execute.size(); i++) {
            ChapterDB question = execute.get(i);
            //判断对错
            String flag = question.getTf();
            if (flag != null) {
                if (flag.equals("t")) {
                    execute_t.add(1);
                } else if (flag.equals("f")) {
                    execute_f.add(1);
                }
            }


        }
        back_dialog_r.setText(String.valueOf(execute_t.size()));
        back_dialog_w.setText(String.valueOf(execute_f.size()));
        // Rows whose tf is null, or any value other than "t" or "f", count as unanswered.
        back_dialog_un.setText(String.valueOf(execute.size() - execute_t.size() - execute_f.size()));
        //设置dialog
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Saves the exit point and then finishes the activity, so every caller also ends this screen.
     */
    private void getCurrentPos() {
        //保存当前章节做到第几题
        List<ChapterDB> execute = new Select().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();
        for (int i = 0; i < execute.size(); i++) {
            ChapterDB question = execute.get(i);
            //取出记录页码的+1
            String s = String.valueOf(currentposition + 1);
            if (question.getNumber().equals(s)) {
                question.setQuit_position(currentposition);
                question.setQuit_posflag("quit_posflag");
                question.save();
            }
        }
        ChapterActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In review mode, back leaves at once for the grade screen. Otherwise the exit summary
            // dialog is shown and the user decides.
            case R.id.back:
                //判断是否在错题回顾界面
                if (wrong_flag) {
                    startActivity(new Intent(ChapterActivity.this, ChapterGradeAcitivity.class));
                    finish();
                } else {
                    initDialog();
                }
                break;

            case R.id.anwsercard:
                // The adapter is null until pages have been built. Refreshing it before showing
                // the grid lets the cells reflect answers recorded since the grid was made.
                if (anwserCardGVAdapter != null) {
                    //记住数据的更新
                    anwserCardGVAdapter.notifyDataSetChanged();
                    if (gridView.getVisibility() == View.GONE) {
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        gridView.setVisibility(View.GONE);
                    }
                }
                break;
            //点击收藏设置问题状态
            case R.id.collect_linear:
                // Prevents indexing into an empty list before questions have loaded.
                if (questions.isEmpty()) {
                    break;
                }
                //根据当前position找到要设置的问题
                ChapterDB question = questions.get(currentposition);
                String iscollect = question.getIscollect();
                // A stored "0" sends Type=1 to add the question to the collection. Any other value
                // takes the else branch and sends Type=0 to remove it.
                if (iscollect.equals("0")) {
                    Log.i(TAG, "onClick: ------------------------currentposition" +
                            "http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id +
                            "&Q_ID=" + question.getQ_ID() +
                            "&QT1_ID=" + question.getQT1_ID() +
                            "&QT2_ID=" + question.getQT2_ID() +
                            "&QT3_ID=" + question.getQT3_ID() + "&Type=1"
                    );

                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id +
                            "&Q_ID=" + question.getQ_ID() +
                            "&QT1_ID=" + question.getQT1_ID() +
                            "&QT2_ID=" + question.getQT2_ID() +
                            "&QT3_ID=" + question.getQT3_ID() + "&Type=1"
                    ).build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    // enqueue runs the request off the main thread. Both outcomes are posted
                    // through handler before any view or toast is touched.
                    collectCall.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChapterActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read on the background thread; only the parsed result
                            // crosses to the main thread.
                            final String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------" + string);
                            RequestSuccess parsed = null;
                            // Malformed JSON leaves parsed null, and the check below then treats
                            // it as a failure.
                            try {
                                parsed = new Gson().fromJson(string, RequestSuccess.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            final RequestSuccess requestSuccess = parsed;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success requires isok exactly "true". Only then are the icon
                                    // and the saved row flipped, so the local flag changes only
                                    // after the server accepts.
                                    if (requestSuccess != null && "true".equals(requestSuccess.getIsok())) {
                                        Toast.makeText(ChapterActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect_y);
                                        collect_text.setText("已收藏");
                                        question.setIscollect("1");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition" + currentposition);
                                        String iscollect = question.getIscollect();
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect" + iscollect);
                                    } else {
                                        Toast.makeText(ChapterActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition" + currentposition);
                                        String iscollect = question.getIscollect();
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect" + iscollect);

                                    }
                                }
                            });

                        }
                    });

                } else {
                    // Removal mirrors the add path, differing only in Type=0, the messages and the
                    // values it sets back.
                    Log.i(TAG, "onClick: ------------------------currentposition" +
                            "http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id +
                            "&Q_ID=" + question.getQ_ID() +
                            "&QT1_ID=" + question.getQT1_ID() +
                            "&QT2_ID=" + question.getQT2_ID() +
                            "&QT3_ID=" + question.getQT3_ID() + "&Type=0"
                    );

                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id +
                            "&Q_ID=" + question.getQ_ID() +
                            "&QT1_ID=" + question.getQT1_ID() +
                            "&QT2_ID=" + question.getQT2_ID() +
                            "&QT3_ID=" + question.getQT3_ID() + "&Type=0"
                    ).build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    collectCall.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChapterActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------" + string);
                            RequestSuccess parsed = null;
                            try {
                                parsed = new Gson().fromJson(string, RequestSuccess.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            final RequestSuccess requestSuccess = parsed;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the flag returns to "0" and is saved, so the next
                                    // tap sends an add request again.
                                    if (requestSuccess != null && "true".equals(requestSuccess.getIsok())) {
                                        Toast.makeText(ChapterActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect);
                                        collect_text.setText("收藏");
                                        question.setIscollect("0");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------取消收藏-----------currentposition" + (currentposition + 1));
                                        String iscollect = question.getIscollect();
                                        Log.i(TAG, "onPageSelected: ========取消收藏========iscollect" + iscollect);
                                    } else {
                                        Toast.makeText(ChapterActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    });
                }
                break;
            // The activity is not finished here, but leaving it triggers onPause, which saves the
            // position and finishes it.
            case R.id.back_dialog_bs:
                startActivity(new Intent(ChapterActivity.this, MainActivity.class));
                dialog.dismiss();
                break;
            case R.id.back_dialog_bss:
                // The "practice" extra tells the next screen which flow it was opened from.
                Intent intent = new Intent(ChapterActivity.this, SelectTopicPopActivity.class);
                intent.putExtra("practice", "moduleexam");
                startActivity(intent);
                dialog.dismiss();
                break;
            // Closes the summary and keeps the session open.
            case R.id.back_dialog_n:
                dialog.dismiss();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the on-screen back control. super is not called for it, so the
        // default finishing step does not run and the branch below decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断是否在错题回顾界面
            if (wrong_flag) {
                startActivity(new Intent(ChapterActivity.this, ChapterGradeAcitivity.class));
                finish();
            } else {
                initDialog();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaving the foreground saves the position and finishes, so this screen never stays in the
     * background; reopening goes through onCreate and the resume prompt again. Both dialogs are
     * dismissed so no window stays attached to a finishing activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getCurrentPos();
        finish();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (backdialog != null) {
            backdialog.dismiss();
        }

    }

    /**
     * Repeats the save on destruction; it writes the same tag and position again for the same row.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCurrentPos();
        finish();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (backdialog != null) {
            backdialog.dismiss();
        }
    }

    /**
     * Clears the cached rows and options for qt_id before requesting new ones. If the request
     * fails, the chapter is left with no cached questions, so the next launch fetches again.
     */
    public void getNewdata() {
        // Indeterminate and cancelable (the final true), so the user can dismiss it while waiting.
        progressDialog = ProgressDialog.show(this, "", "请稍等", true, true);

        //删除进度缓存
        //删除表内与qt_id对应数据
        new Delete().from(ChapterOptionsDB.class).where("QT_ID=?", qt_id).execute();
        new Delete().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();

        //解析数据填充数据库

        Log.i(TAG, "onClick: -------------------------qqqqqqqqq-------------currentposition" +
                "http://203.0.113.10:8009/api/Zjlx?QT_ID=" + qt_id +
                "&SP_ID=" + sp_id +
                "&Type=0");

        // Same server as the collect calls; Type=0 is sent for every fetch.
        Request questionsRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Zjlx?QT_ID=" + qt_id +
                "&SP_ID=" + sp_id +
                "&Type=0"
        ).build();

        Call questionsCall = mOkHttpClient.newCall(questionsRequest);
        questionsCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is treated like a refusal and shows the buy-or-select dialog
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //提示无权做题
                        initunPayDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread; parsing and all database writes
                // happen in the posted runnable on the main thread.
                final String string = response.body().string();
                Log.i(TAG, "onCheckedChanged: -------------------- WithPractice--string" + string);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        Chapter freeTest = gson.fromJson(string, Chapter.class);

                        String info = freeTest.getInfo();
                        String isok = freeTest.getIsok();
                        // isok "false" shows the buy-or-select dialog and the server's info text
                        // as a toast.
                        if (isok.equals("false")) {
                            initunPayDialog();
                            Toast.makeText(ChapterActivity.this, info, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else if (isok.equals("true")) {
                            // Pages are built only when info equals this exact success text.
                            if (info.equals("请求成功")) {
                                List<Chapter.DataBean> data = freeTest.getData();
                                int size = data.size();
                                withpractice_size.setText(String.valueOf(size));
                                // Wrapping every save in one transaction commits all questions and
                                // options together; endTransaction commits because
                                // setTransactionSuccessful was called first.
                                ActiveAndroid.beginTransaction();
                                //插入题目和选项
                                for (int i = 0; i < size; i++) {
                                    Chapter.DataBean dataBean = data.get(i);
                                    ChapterDB question = new ChapterDB();
                                    question.setNumber(dataBean.getNumber());
                                    question.setQ_ID(dataBean.getQ_ID());
                                    question.setQT_ID(qt_id);
                                    question.setQ_Title(dataBean.getQ_Title());
                                    question.setQ_Type(dataBean.getQ_Type());
                                    question.setQ_Answer(dataBean.getQ_Answer());
                                    question.setQ_Analysis(dataBean.getQ_Analysis());
                                    question.setQ_TestCenter(dataBean.getQ_TestCenter());
                                    question.setQT1_ID(dataBean.getQT1_ID());
                                    question.setQT2_ID(dataBean.getQT2_ID());
                                    question.setQT3_ID(dataBean.getQT3_ID());
                                    // New rows start untagged at position 0, so the resume scan
                                    // finds nothing until getCurrentPos tags a row.
                                    question.setQuit_posflag("quit");
                                    question.setQuit_position(0);
                                    question.setIscollect(dataBean.getIs_Collection());
                                    Log.i(TAG, "onCheckedChanged: -------------------- WithPractice--string" + dataBean.getQT1_ID() + "=========" + dataBean.getQT2_ID() + "=========" + dataBean.getQT3_ID() + "=========");

                                    question.setQ_Image(dataBean.getQ_Image());
                                    List<Chapter.DataBean.DetailBean> detail = dataBean.getDetail();
                                    // The option count is stored on the question, and the options
                                    // go into their own table keyed by QT_ID and Q_ID.
                                    question.setDetile_size(detail.size());
                                    question.save();
                                    for (int j = 0; j < detail.size(); j++) {
                                        Chapter.DataBean.DetailBean detailBean = detail.get(j);
                                        ChapterOptionsDB withPracticeOptionsDB = new ChapterOptionsDB();
                                        withPracticeOptionsDB.setQS_ID(detailBean.getQS_ID());
                                        withPracticeOptionsDB.setQT_ID(qt_id);
                                        withPracticeOptionsDB.setQ_ID(detailBean.getQ_ID());
                                        withPracticeOptionsDB.setQS_Note(detailBean.getQS_Note());
                                        withPracticeOptionsDB.setQS_Type(detailBean.getQS_Type());
                                        withPracticeOptionsDB.setQS_Option(detailBean.getQS_Option());
                                        withPracticeOptionsDB.save();
                                    }
                                }
                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();
                                // Reloads so the list holds the saved rows before getCollect and
                                // getWrongData index into it.
                                questions = new Select().from(ChapterDB.class).where("QT_ID=?", qt_id).execute();
                                Log.i(TAG, "onCheckedChanged: -----------ChapterDB-----------freetextdb" + questions.size());
                                //设置收藏按钮状态
                                getCollect();
                                //设置答题卡
                                getWrongData();
                                progressDialog.dismiss();
                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Sets the collect button for the first question, because the pager opens at page 0 and
     * onPageSelected does not fire for that first page. An empty list leaves the button as it is.
     */
    private void getCollect() {
        //默认第一题
        if (questions.isEmpty()) {
            return;
        }
        ChapterDB question = questions.get(0);
        String iscollect = question.getIscollect();
        if (iscollect.equals("0")) {
            collect_image.setImageResource(R.mipmap.collect);
            collect_text.setText("收藏");
        } else if (iscollect.equals("1")) {
            collect_image.setImageResource(R.mipmap.collect_y);
            collect_text.setText("已收藏");
        }
    }
}
