/*
 * Runs a timed mock exam for the question category whose id is kept in preferences, using local
 * ActiveAndroid tables of questions and options keyed by QT_ID. onCreate picks a mode from the
 * "enterexams" extra: download a fresh paper, offer to resume a stored one, or review the stored
 * questions that are not marked "t". getNewdata clears the local rows, downloads and saves the
 * paper, and then getWrongData builds the answer-card grid and one fragment page per stored
 * question. A Chronometer measures elapsed time, which is written to TimeDB on submit, on leaving,
 * or on the two-hour auto-submit, and is read back when a paper resumes. The collect button
 * toggles a question's favourite state over HTTP and saves the result locally, and onPause and
 * onDestroy record the current page so that a resumed paper reopens there.
 */
package jiedian.com.test;

import adpter.AnwserCardPracticeTestAdapter;
import adpter.WithPracticeFragAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import android.widget.Chronometer;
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

import db.PTestOptionsDB;
import db.PracticeTestDB;
import db.TimeDB;

import fragment.PracticeTestFragmennt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.PracticeTest;
import module.RequestSuccess;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class PracticeTestActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView text_size;
    private Button submit;
    private ViewPager vp;
    private ImageView anwsercard;
    private GridView gridView;
    /**
     * Answer-card adapter; it is null until getWrongData runs, which is why the answer-card click
     * checks it before toggling the grid.
     */
    private AnwserCardPracticeTestAdapter anwserCardGVAdapter;
    /**
     * Leave dialog built by initDialog; it is rebuilt on every back press and dismissed in onPause
     * and onDestroy.
     */
    private Dialog dialog;
    /**
     * Non-cancelable dialog from initunPayDialog, shown when the paper cannot be fetched; onResume
     * shows it again after onPause has dismissed it.
     */
    private Dialog backdialog;
    private ImageView collect_image;
    private ProgressDialog progressDialog;


    /**
     * Category id read from preferences; every query, delete and save in this class filters or
     * tags rows by it, so the tables can hold papers for several categories.
     */
    private String qt_id;
    /**
     * User id sent as SP_ID in both the paper request and the collect request.
     */
    private String sp_id;
    private TextView withpractice_current;
    private TextView textView;
    /**
     * Zero-based index of the page last selected; the collect click and getCurrentPos use it to
     * find the question on screen.
     */
    private int currentposition;
    /**
     * Holds the last fragment created in getWrongData's loop; each page is also kept in the local
     * fragment list passed to the pager adapter.
     */
    private PracticeTestFragmennt page;
    private boolean isLogin;
    private TextView collect_text;
    /**
     * Page index read back from the row flagged "quit_posflag" when resuming; it is passed to the
     * pager once the pages exist.
     */
    private int quit_position;
    /**
     * In-memory copy of this category's question rows; the collect click indexes into it by
     * currentposition, and it is reloaded after every bulk change to the table.
     */
    private List<PracticeTestDB> questions;
    private TextView withpractice_size;
    private static final String TAG = "TAG";
    private OkHttpClient mOkHttpClient;
    /**
     * Created on the main thread, so the Runnables posted from OkHttp's background callbacks run
     * on the UI thread, where views can be touched.
     */
    private Handler handler = new Handler();
    /**
     * True only in review mode; it hides submit and the answer card, makes back go to the grade
     * page, and is passed to the adapter and to each page.
     */
    private boolean wrong_flag=false;
    /**
     * Exam clock; its base is set so that elapsedRealtime minus base equals the time already used
     * on this paper.
     */
    private Chronometer chronometer;


    /**
     * Layout inflation and init() must come first, because every mode branch below uses the views
     * that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withpractice_test);

        init();

        textView.setText("模拟考试");

        // Defaults to "0" when no category has been stored, and the queries then match only rows
        // saved under that id.
        qt_id = (String) SPUtils.get(this, "m_QT3_ID", "0");
        Log.i(TAG, "onCheckedChanged: ----------------------qt_id" + qt_id);

        // Rows left over from an earlier visit to this category decide whether the exam can be
        // resumed.
        questions = new Select().from(PracticeTestDB.class)
                .where("QT_ID=?", qt_id)
                .execute();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb" + questions.size());
        //选择页面进入考试
        Intent intent = getIntent();
        // PtGRADE always discards any stored paper and downloads a new one, and the timer starts
        // from zero.
        if (intent.getStringExtra("enterexams").equals("PtGRADE")) {
            chronometer.setVisibility(View.VISIBLE);

            getNewdata();
        } else if (intent.getStringExtra("enterexams").equals("PracticeTest")) {
            chronometer.setVisibility(View.VISIBLE);

            // With nothing stored there is nothing to resume, so the user is not asked.
            if (questions.size() == 0) {
                getNewdata();
            } else {
                // Not cancelable, so the user has to choose between starting again and resuming
                // before the exam screen can be used.
                new AlertDialog.Builder(this).setMessage("是否继续答题")
                        .setCancelable(false)
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Discard clears the stored rows and options for this category and
                                // downloads a new paper.
                                getNewdata();
                            }
                        })
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int ii) {

                                // Reads the saved page from the row that getCurrentPos flagged and
                                // resets that flag to "quit", so the same row is not read again on
                                // the next resume.
                                for (int i = 0; i < questions.size(); i++) {
                                    PracticeTestDB question = questions.get(i);
                                    if (question.getQuit_posflag().equals("quit_posflag")) {
                                        quit_position = question.getQuit_position();
                                        question.setQuit_posflag("quit");
                                        question.save();
                                    }
                                }
                                // Builds the pages from the rows that are already stored, with no
                                // network request.
                                getWrongData();


                                //取出计时时间
                                List<TimeDB> execute = new Select().from(TimeDB.class)
                                        .where("QT_ID=?", qt_id)
                                        .execute();
                                // Restores the time already used by moving the base back; for
                                // example, a stored time of 600000 ms puts the base 600000 ms
                                // before now, so the clock shows 10:00 and keeps counting. With no
                                // TimeDB row it starts at zero.
                                chronometer.setBase(SystemClock.elapsedRealtime()-(execute.isEmpty()?0:execute.get(0).getTime()));
                                chronometer.setFormat("%s");
                                chronometer.start();
                                // Checks on every tick whether the total elapsed time has reached
                                // the exam limit.
                                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                    @Override
                                    public void onChronometerTick(Chronometer ch) {
                                        String time = chronometer.getText().toString();
                                        Log.i(TAG, "onChronometerTick: ------------------ time---------" + time);
                                        //到时间自动交卷、保存用时、跳转成绩页
                                        if ((SystemClock.elapsedRealtime() - chronometer.getBase()) >= 60 * 60 * 1000 * 2) {
                                            // The limit is 60*60*1000*2 = 7,200,000 ms, which is
                                            // two hours; when it is reached the clock stops, the
                                            // grade page opens and the used time is saved.
                                            chronometer.stop();
                                            startActivity(new Intent(PracticeTestActivity.this, PracticeTestGradeAcitivity.class));
                                            // Deleting before saving keeps a single TimeDB row per
                                            // QT_ID, which is the row that the resume branch reads
                                            // with get(0).
                                            new Delete().from(TimeDB.class)
                                                    .where("QT_ID=?", qt_id)
                                                    .execute();
                                            TimeDB timeDB = new TimeDB();
                                            timeDB.setQT_ID(qt_id);
                                            timeDB.setTime(SystemClock.elapsedRealtime() - chronometer.getBase());
                                            timeDB.save();
                                            finish();

                                        }
                                    }
                                });
                                // Must run after getWrongData has set the pager's adapter; before
                                // that there are no pages to move to.
                                vp.setCurrentItem(quit_position);
                            }
                        })
                        .show();
            }

        } else if (intent.getStringExtra("enterexams").equals("Ptwrongback")) {
            // Review mode shows only questions not answered correctly, so submitting and the
            // answer card are hidden.
            textView.setText("错题回顾");
            wrong_flag = true;

            submit.setVisibility(View.GONE);
            anwsercard.setVisibility(View.GONE);

            // Deletes from the database every stored row whose tf is "t", while rows with a null
            // tf (unanswered) or any other value stay; the in-memory list is not changed here.
            for (int i = questions.size()-1; i >=0 ; i--) {
                PracticeTestDB practiceTestDB = questions.get(i);
                String tf = practiceTestDB.getTf();
                if (tf!=null) {
                    if (tf.equals("t")) {
                        questions.get(i).delete();
                    }
                }
            }


            // Reload, so that questions matches the rows that remain after the deletions and the
            // pages line up with the table.
            questions = new Select().from(PracticeTestDB.class)
                    .where("QT_ID=?", qt_id)
                    .execute();

            getWrongData();

        }


    }

    //按当前题目列表生成答题卡和题目页
    private void getWrongData() {
        // Rebuilds the answer card and the pager from the current questions list; call it only
        // after questions has been reloaded, because page count and numbering come from its size.
        gridView.setNumColumns(6);
        gridView.setGravity(Gravity.CENTER);
        // The adapter receives the pager and the grid so that the answer card can act on them, and
        // it receives wrong_flag so it can behave differently in review mode.
        anwserCardGVAdapter = new AnwserCardPracticeTestAdapter(this, questions, vp, gridView, wrong_flag);
        gridView.setAdapter(anwserCardGVAdapter);


        List<Fragment> fragments = new ArrayList<>();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb" + questions.size());
        withpractice_size.setText(String.valueOf(questions.size()));

        for (int i = 0; i < questions.size(); i++) {
            // Each page is created from its index alone, so page i corresponds to element i of the
            // row list in query order.
            page = PracticeTestFragmennt.newInstance(i,wrong_flag);
            // A page asks the activity to move on through this listener, which sets the pager to
            // the position the page passes in.
            page.setOnRightNextListener(new PracticeTestFragmennt.OnRightNextListener() {
                @Override
                public void gonext(int position) {
                    vp.setCurrentItem(position);
                }
            });

            fragments.add(page);
        }
        FragmentManager manager = getSupportFragmentManager();
        // The fragment list is built in full before the adapter is set, so the pager sees every
        // page at once.
        WithPracticeFragAdapter adapter = new WithPracticeFragAdapter(manager, fragments);
        vp.setAdapter(adapter);
    }


    /**
     * Looks up the views, wires their clicks to onClick, creates the HTTP client and attaches the
     * page listener; it holds no data and can run before any rows are loaded.
     */
    private void init() {
        isLogin = (boolean) SPUtils.get(this, "isLogin", false);
        sp_id = (String) SPUtils.get(this, "SP_ID", "0");
        // Looked up here because every mode branch in onCreate sets its visibility or starts it.
        chronometer = (Chronometer) findViewById(R.id.chronometer);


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


        submit = (Button) findViewById(R.id.withpractice_submitT);
        submit.setOnClickListener(this);
        vp = (ViewPager) findViewById(R.id.withpractice_vp);
        withpractice_current = (TextView) findViewById(R.id.withpractice_current);
        // Keeps the page counter, the current index and the collect icon in step with the visible
        // page.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows a one-based number; for example, position 4 shows "5", and position 0
                // shows "1".
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(1));
                } else {
                    withpractice_current.setText(String.valueOf(position + 1));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored for the collect click and for getCurrentPos, both of which run later
                // against this index.
                currentposition = position;
                Log.i(TAG, "onPageSelected: ================position" + position);
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(1));
                } else {
                    withpractice_current.setText(String.valueOf(position + 1));
                }
                // Re-reads the rows so that the collect icon reflects the saved state, including
                // changes saved by an earlier collect click.
                List<PracticeTestDB> execute = new Select().from(PracticeTestDB.class)
                        .where("QT_ID=?", qt_id)
                        .execute();
                if (execute.size() > 0) {
                    String iscollect = execute.get(position).getIscollect();

                    String q_id = execute.get(position).getQ_ID();

                    Log.i(TAG, "onPageSelected: ================iscollect" + iscollect);
                    Log.i(TAG, "onPageSelected: ================q_id" + q_id);

                    // Only "0" and "1" change the icon; any other value leaves the previous page's
                    // icon on screen.
                    if (iscollect.equals("0")) {
                        //未收藏
                        collect_image.setImageResource(R.mipmap.collect);
                        collect_text.setText("收藏");
                    } else if (iscollect.equals("1")) {
                        collect_image.setImageResource(R.mipmap.collect_y);
                        collect_text.setText("已收藏");
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Builds and shows the leave dialog with counts of answered and unanswered questions; its
     * three buttons are handled in onClick.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.mydia);
        View inflate = LayoutInflater.from(this).inflate(R.layout.practiceback_dialog, null, false);
        TextView back_dialog_r = (TextView) inflate.findViewById(R.id.back_dialog_r);
        TextView back_dialog_un = (TextView) inflate.findViewById(R.id.back_dialog_un);

        TextView back_dialog_bs = (TextView) inflate.findViewById(R.id.back_dialog_bs);
        back_dialog_bs.setOnClickListener(this);
        TextView back_dialog_bss = (TextView) inflate.findViewById(R.id.back_dialog_bss);
        back_dialog_bss.setOnClickListener(this);
        Button back_dialog_n = (Button) inflate.findViewById(R.id.back_dialog_n);
        back_dialog_n.setOnClickListener(this);

        List<Integer> execute_t = new ArrayList<>();
        List<Integer> execute_f = new ArrayList<>();
        List<PracticeTestDB> execute = new Select().from(PracticeTestDB.class)
                .where("QT_ID=?", qt_id)
                .execute();
        Log.i(TAG, "onPageSelected: ================execute.size()" + execute.size());

        // A question counts as answered when tf is "t" or "f"; rows with a null tf are left out of
        // the answered count.
        for (int i = 0; i < execute.size(); i++) {
            String tf = execute.get(i).getTf();

            if (tf != null) {
                if (tf.equals("t") || tf.equals("f")) {
                    execute_t.add(1);
                }
            }

        }

        back_dialog_r.setText(String.valueOf(execute_t.size()));

        // For example, with 50 rows, 30 of them answered and execute_f still empty, the dialog
        // shows 30 answered and 20 unanswered.
        back_dialog_un.setText(String.valueOf(execute.size() - execute_t.size() - execute_f.size()));


        dialog.setContentView(inflate);
        dialog.show();
    }


    /**
     * Saves the page on screen into the database so that the continue branch in onCreate can
     * reopen it.
     */
    private void getCurrentPos() {
        List<PracticeTestDB> execute = new Select().from(PracticeTestDB.class)
                .where("QT_ID=?", qt_id)
                .execute();
        for (int i = 0; i < execute.size(); i++) {
            // Question numbers are one-based strings, so page index 7 matches the row whose number
            // is "8", and that row gets quit_position 7 and the marker flag.
            if (execute.get(i).getNumber().equals(String.valueOf(currentposition + 1))) {
                execute.get(i).setQuit_position(currentposition);
                execute.get(i).setQuit_posflag("quit_posflag");
                execute.get(i).save();
            } else if (execute.get(i).getQuit_posflag().equals("quit_posflag")) {
                execute.get(i).setQuit_posflag("quit");
                execute.get(i).save();
            }
        }

    }

    /**
     * Handles every button in the activity and in the leave dialog, because initDialog wires those
     * dialog views to this listener.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                // In review mode back returns directly to the grade page; during an exam it asks
                // first through the leave dialog.
                if (wrong_flag) {
                    startActivity(new Intent(this, PracticeTestGradeAcitivity.class));
                    finish();
                } else {
                    initDialog();
                }
                break;
            case R.id.anwsercard:
                if (anwserCardGVAdapter != null) {
                    // Refreshes the card before showing it so that it reflects answers given since
                    // it was last shown.
                    anwserCardGVAdapter.notifyDataSetChanged();
                    if (gridView.getVisibility() == View.GONE) {
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        gridView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.collect_linear:
                // With no questions loaded there is no row at currentposition to collect.
                if (questions.isEmpty()) {
                    break;
                }
                // This row object is captured by the callbacks below, so a later response updates
                // this question even if the user has moved to another page.
                PracticeTestDB question = questions.get(currentposition);

                if (question.getIscollect().equals("0")) {
                    //未收藏
                    Log.i(TAG, "onClick: ------------------------currentposition" + "http://203.0.113.10:8009/api/Collection?" + "SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=1");
                    // Type=1 asks the server to add the question to favourites, and the question's
                    // three category ids are sent along with it.
                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?" + "SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=1").build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PracticeTestActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read on OkHttp's background thread; only the parsed
                            // result is handed to the main thread.
                            String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------" + string);
                            RequestSuccess parsed = null;
                            try {
                                // A body that is not valid JSON leaves parsed null, and the
                                // response is then handled as a failure.
                                parsed = new Gson().fromJson(string, RequestSuccess.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            final RequestSuccess requestSuccess = parsed;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon and the stored flag change only when the server
                                    // answers with isok "true", so the local state does not run
                                    // ahead of the server.
                                    if (requestSuccess != null && "true".equals(requestSuccess.getIsok())) {
                                        Toast.makeText(PracticeTestActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect_y);
                                        collect_text.setText("已收藏");
                                        question.setIscollect("1");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition" + currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect" + question.getIscollect());
                                    } else {
                                        Toast.makeText(PracticeTestActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition" + currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect" + question.getIscollect());

                                    }
                                }
                            });

                        }
                    });

                } else {
                    Log.i(TAG, "onClick: ------------------------currentposition" + "http://203.0.113.10:8009/api/Collection?" + "SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=0");
                    // Type=0 asks the server to remove the question from favourites, with the same
                    // parameters as the add request.
                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?" + "SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Type=0").build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PracticeTestActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String string = response.body().string();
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
                                    // On success the stored flag goes back to "0", which
                                    // onPageSelected reads the next time this page is shown.
                                    if (requestSuccess != null && "true".equals(requestSuccess.getIsok())) {
                                        Toast.makeText(PracticeTestActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect);
                                        collect_text.setText("收藏");
                                        question.setIscollect("0");
                                        question.save();
                                        Log.i(TAG, "onClick: -------------取消收藏-----------currentposition" + ((currentposition) + 1));
                                        Log.i(TAG, "onPageSelected: ========取消收藏========iscollect" + question.getIscollect());
                                    } else {
                                        Toast.makeText(PracticeTestActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        }
                    });
                }

                break;
            case R.id.withpractice_submitT://提交
                //保存用时、跳转成绩页

                new Delete().from(TimeDB.class)
                        .where("QT_ID=?", qt_id)
                        .execute();
                // Saves the used time as the only TimeDB row for this category before the grade
                // page opens.
                TimeDB timeDB3 = new TimeDB();
                timeDB3.setQT_ID(qt_id);
                timeDB3.setTime(SystemClock.elapsedRealtime()-chronometer.getBase());
                timeDB3.save();
                startActivity(new Intent(this, PracticeTestGradeAcitivity.class));
                finish();

                break;

            case R.id.back_dialog_bs://回首页
                //保存用时、跳转首页
                new Delete().from(TimeDB.class)
                        .where("QT_ID=?", qt_id)
                        .execute();
                // Leaving to the main screen also saves the used time, so a later resume continues
                // the clock from here.
                TimeDB timeDB = new TimeDB();
                timeDB.setQT_ID(qt_id);
                timeDB.setTime(SystemClock.elapsedRealtime()-chronometer.getBase());
                timeDB.save();
                startActivity(new Intent(this, MainActivity.class));
                dialog.dismiss();
                finish();
                break;
            case R.id.back_dialog_bss://回选题目页
                //保存用时、跳转选题目页
                new Delete().from(TimeDB.class)
                        .where("QT_ID=?", qt_id)
                        .execute();
                // Same time saving as above; the extra tells the selection screen which practice
                // mode the user came from.
                TimeDB timeDB2 = new TimeDB();
                timeDB2.setQT_ID(qt_id);
                timeDB2.setTime(SystemClock.elapsedRealtime()-chronometer.getBase());
                timeDB2.save();
                Intent intent2 = new Intent(this, SelectTopicPopActivity.class);
                intent2.putExtra("practice", "practicetest");
                startActivity(intent2);
                dialog.dismiss();
                finish();
                break;
            case R.id.back_dialog_n://继续答题
                // Only closes the dialog; the clock was never stopped, so timing carries on.
                dialog.dismiss();
                break;
        }
    }


    /**
     * Sends the hardware back key through the same paths as the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (wrong_flag) {
                startActivity(new Intent(this, PracticeTestGradeAcitivity.class));
                finish();
            } else {
                initDialog();
            }
            // super is not called for the back key, so the default back handling does not run and
            // the activity stays open unless the user chooses an exit.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current page whenever the screen is left, including when it is only covered by
        // another screen, so that a later resume reopens that page.
        getCurrentPos();

        if (dialog != null) {
            // Dismissing here keeps the dialogs from staying attached to a window that is going
            // away.
            dialog.dismiss();
        }
        if (backdialog != null) {
            backdialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //暂停时关掉的购买提示，回来时再显示
        if (backdialog != null) {
            // Shows the dialog again only if it has been created; the leave dialog is not shown
            // again here.
            backdialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the page one more time when the activity is torn down, for example after
        // finish().
        getCurrentPos();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (backdialog != null) {
            backdialog.dismiss();
        }
    }


    /**
     * Shown when the paper request fails or the server returns isok "false"; it can't be
     * cancelled, so the user has to leave through one of its two buttons.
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
                startActivity(new Intent(PracticeTestActivity.this, WanttobuyActivity.class).putExtra("wanttobuy", "wanttobuy"));
                finish();
            }
        });


        Button unpay_select = (Button) inflate.findViewById(R.id.unpay_select);
        unpay_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PracticeTestActivity.this, SelectTopicActivity.class));
                finish();
            }
        });
    }


//    新做一套题
    public void getNewdata() {
        // Can be cancelled by the user, and it is dismissed once the server's answer has been
        // handled.
        progressDialog = ProgressDialog.show(this, "", "请稍等", true, true);
        // The old paper and its options are deleted before the request is sent, so a failed
        // download leaves no stored paper for this category.
        new Delete().from(PracticeTestDB.class)
                .where("QT_ID=?", qt_id)
                .execute();

        new Delete().from(PTestOptionsDB.class)
                .where("QT_ID=?", qt_id)
                .execute();
        Log.i(TAG, "onClick: -------------------------qqqqqqqqq-------------currentposition" + "http://203.0.113.10:8009/api/Mnks?" + "QT_ID=" + qt_id + "&SP_ID=" + sp_id + "&Type=0");
        //计时从零开始
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        // Type=0 here, with the category and user ids as query parameters.
        Request questionsRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Mnks?" + "QT_ID=" + qt_id + "&SP_ID=" + sp_id + "&Type=0").build();
        Call questionsCall = mOkHttpClient.newCall(questionsRequest);
        questionsCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure goes straight to the non-cancelable dialog, so the
                        // screen can't be used without questions.
                        initunPayDialog();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, and then parsing and database writes
                // run on the main thread through the handler.
                final String string = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PracticeTest practiceTest = new Gson().fromJson(string, PracticeTest.class);
                        final String info = practiceTest.getInfo();
                        String isok = practiceTest.getIsok();
                        // isok "false" means no paper was returned; the server's info text is
                        // shown alongside the dialog.
                        if (isok.equals("false")) {
                            progressDialog.dismiss();
                            initunPayDialog();
                            Toast.makeText(PracticeTestActivity.this, info, Toast.LENGTH_SHORT).show();

                        } else if (isok.equals("true")) {
                            // Rows are stored only when info equals the server's success text; any
                            // other info leaves the screen without pages.
                            if (info.equals("请求成功")) {
                                List<PracticeTest.DataBean> data = practiceTest.getData();
                                int size = data.size();
                                withpractice_size.setText(String.valueOf(size));
                                // All question and option rows are saved in one transaction, so an
                                // exception part way through rolls back the whole paper, because
                                // endTransaction runs in finally without setTransactionSuccessful.
                                ActiveAndroid.beginTransaction();
                                try {
                                    for (int i = 0; i < size; i++) {
                                        PracticeTest.DataBean dataBean = data.get(i);
                                        PracticeTestDB question = new PracticeTestDB();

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
                                        // New rows start unflagged and at page 0; getCurrentPos
                                        // later moves the marker to the row of the page on screen.
                                        question.setQuit_posflag("quit");
                                        question.setQuit_position(0);
                                        question.setIscollect(dataBean.getIs_Collection());
                                        Log.i(TAG, "onCheckedChanged: -------------------- WithPractice--string" + dataBean.getQT1_ID() + "=========" + dataBean.getQT2_ID() + "=========" + dataBean.getQT3_ID() + "=========");
                                        question.setQ_Image(dataBean.getQ_Image());
                                        List<PracticeTest.DataBean.DetailBean> detail = dataBean.getDetail();
                                        int size1 = detail.size();
                                        // The stored option count lets the option rows for a
                                        // question be checked against it later.
                                        question.setDetile_size(size1);
                                        question.save();


                                        // Options are stored in their own table and linked to the
                                        // question by Q_ID and to the category by QT_ID, the same
                                        // key that the delete above clears.
                                        for (int j = 0; j < size1; j++) {

                                            PracticeTest.DataBean.DetailBean detailBean = detail.get(j);
                                            PTestOptionsDB option = new PTestOptionsDB();
                                            option.setQS_ID(detailBean.getQS_ID());
                                            option.setQ_ID(detailBean.getQ_ID());
                                            option.setQT_ID(qt_id);
                                            option.setQS_Note(detailBean.getQS_Note());
                                            option.setQS_Type(detailBean.getQS_Type());
                                            option.setQS_Option(detailBean.getQS_Option());
                                            option.save();
                                        }
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                } finally {
                                    ActiveAndroid.endTransaction();
                                }

                                // Reloaded from the table so that the pages and the answer card
                                // use the saved rows in query order.
                                questions = new Select().from(PracticeTestDB.class)
                                        .where("QT_ID=?", qt_id)
                                        .execute();
                                Log.i(TAG, "onCheckedChanged: --------1111111111111------------freetextdb.size()" + questions.size());
                                progressDialog.dismiss();

                                // The pager does not report a selection for its first page, so the
                                // collect icon for page 0 has to be set here.
                                if (!questions.isEmpty()) {
                                    String iscollect = questions.get(0).getIscollect();

                                    String q_id = questions.get(0).getQ_ID();

                                    Log.i(TAG, "onPageSelected: ================iscollect" + iscollect);
                                    Log.i(TAG, "onPageSelected: ================q_id" + q_id);

                                    if (iscollect.equals("0")) {
                                        //未收藏
                                        collect_image.setImageResource(R.mipmap.collect);
                                        collect_text.setText("收藏");
                                    } else if (iscollect.equals("1")) {
                                        collect_image.setImageResource(R.mipmap.collect_y);
                                        collect_text.setText("已收藏");
                                    }
                                }
                                // Builds the pages after the rows are saved, because getWrongData
                                // reads questions.
                                getWrongData();

                                // The clock starts from the base set before the request, so the
                                // time shown includes the download wait.
                                chronometer.start();
                                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                    @Override
                                    public void onChronometerTick(Chronometer ch) {
                                        String time = chronometer.getText().toString();
                                        Log.i(TAG, "onChronometerTick: ------------------ time---------" + time);
                                        //到时间自动交卷、保存用时、跳转成绩页
                                        if ((SystemClock.elapsedRealtime() - chronometer.getBase()) >= 60 * 60 * 1000 * 2) {
                                            // Same two-hour limit as the resume branch (7,200,000
                                            // ms): the clock stops, the used time replaces this
                                            // category's TimeDB row, and the grade page opens.
                                            chronometer.stop();
                                            startActivity(new Intent(PracticeTestActivity.this, PracticeTestGradeAcitivity.class));
                                            new Delete().from(TimeDB.class)
                                                    .where("QT_ID=?", qt_id)
                                                    .execute();
                                            TimeDB timeDB = new TimeDB();
                                            timeDB.setQT_ID(qt_id);
                                            Log.i(TAG, "onChronometerTick: ===================SystemClock.elapsedRealtime() - chronometer.getBase()" + (SystemClock.elapsedRealtime() - chronometer.getBase()));
                                            timeDB.setTime(SystemClock.elapsedRealtime() - chronometer.getBase());
                                            timeDB.save();
                                            finish();

                                        }
                                    }
                                });
                            }


                        }
                    }
                });


            }
        });
    }

}
