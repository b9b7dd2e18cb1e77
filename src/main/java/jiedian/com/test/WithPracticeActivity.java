/*
 * Runs a practice quiz for one question-type id held in shared preferences. Questions are fetched
 * from a server and stored locally through ActiveAndroid as WithPracticeDB rows with WithOptionsDB
 * options, then shown one per page in a ViewPager, with a grid answer card for jumping between
 * them. onCreate picks one of three entry modes from the "testurl" extra: always fetch fresh,
 * resume or refetch, or review the remaining wrong answers. Once questions are loaded,
 * getWrongData builds the pages and the card. The questions list and currentposition are shared
 * state: page changes update the counter and favourite widgets, the collect button adds or removes
 * the current question as a favourite, and pause or destroy writes the current page back to its
 * row for a later resume.
 */
package jiedian.com.test;

import adpter.AnwserCardWithPGVAdapter;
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

import db.WithOptionsDB;
import db.WithPracticeDB;

import fragment.WithPracticeFragmennt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.RequestSuccess;
import module.WithPractice;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class WithPracticeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TAG";
    private TextView textView;
    private Button submit;
    /**
     * Question numbers for the answer card grid, one per entry of questions in the same order;
     * rebuilt on every getWrongData call.
     */
    private List<String> list;
    private GridView gridView;
    private ImageView anwsercard;
    private ViewPager vp;
    /**
     * Holds only the last fragment created in getWrongData's loop, because each iteration
     * overwrites it.
     */
    private WithPracticeFragmennt page;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private AnwserCardWithPGVAdapter anwserCardGVAdapter;
    /**
     * Rows for the current qt_id in query order. Page index i shows entry i, because getWrongData
     * makes one fragment per entry; onPageSelected and the collect click index this list by page
     * position.
     */
    private List<WithPracticeDB> questions;
    private TextView withpractice_current;
    private AlertDialog alertDialog;
    /**
     * Created with the activity, so its looper is the main thread; OkHttp callbacks run on a
     * background thread and post their UI work here.
     */
    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;
    /**
     * Question-type id from preference "w_QT_ID" (default "0"); it filters every query and delete
     * here and is sent with each request.
     */
    private String qt_id;
    /**
     * Index of the last selected page; it stays 0 until a page is selected, so the collect button
     * and getCurrentPos act on the first question before any swipe.
     */
    private int currentposition;
    private ImageView collect_image;
    private TextView collect_text;
    private boolean isLogin;
    /**
     * Id from preference "SP_ID" (default "0"), sent as a query parameter in every request.
     */
    private String sp_id;
    private TextView withpractice_size;
    private Dialog backdialog;
    private TextView text_size;
    /**
     * True only in review mode; it hides submit and the answer card, is passed to every fragment,
     * and makes back go to the grade screen instead of the exit dialog.
     */
    private boolean wrong_flag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withpractice_test);

          // Must run first: it creates mOkHttpClient, which getNewdata needs, and binds the views
          // that every later step writes to.
          init();
           qt_id = (String) SPUtils.get(this, "w_QT_ID","0");
        // Loaded for all modes; each mode then either uses these rows, filters them or replaces
        // them with fresh data.
        questions = new Select().from(WithPracticeDB.class).where("QT_ID=?",qt_id).execute();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb"+questions.size());
        Intent intent = getIntent();
         // The launching intent must carry "testurl", since equals is called on the returned
         // value. This mode always discards stored rows and fetches again.
         if(intent.getStringExtra("testurl").equals("WithPracticeGrade")) {
            textView.setText("试题练习");
             getNewdata();
        }else if(intent.getStringExtra("testurl").equals("WithPractice")){
            textView.setText("试题练习");
           // With no stored rows there is nothing to resume, so it fetches straight away.
           if(questions.size()==0){
               getNewdata();
           }else {
               // The prompt cannot be cancelled, so one of the two buttons must be chosen. The
               // negative button refetches (getNewdata deletes the stored rows first) and the
               // positive button resumes.
               new AlertDialog.Builder(this).setMessage("是否继续答题").setCancelable(false).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialogInterface, int i) {
                       getNewdata();
                   }
               }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                   // Starts at 0, so if no row carries the resume mark the first page opens.
                   private int quit_position;
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Finds the row that getCurrentPos marked with "quit_posflag", takes its
                       // saved page index and resets the flag to "quit" so the mark is used once.
                       // If several rows are marked, the last one in query order wins.
                       for (int i = 0; i < questions.size(); i++) {
                           WithPracticeDB withPracticeDB = questions.get(i);
                           if(withPracticeDB.getQuit_posflag().equals("quit_posflag")){
                               quit_position = withPracticeDB.getQuit_position();
                               withPracticeDB.setQuit_posflag("quit");
                               withPracticeDB.save();
                           }
                       }
                       // The pager must have its adapter before setCurrentItem, so the pages are
                       // built first.
                       getWrongData();
                       vp.setCurrentItem(quit_position);
                   }
               }).show();
           }
        }else if(intent.getStringExtra("testurl").equals("Withwrongback")){
            textView.setText("错题回顾");
            wrong_flag=true;
            submit.setVisibility(View.GONE);
            anwsercard.setVisibility(View.GONE);
            // Deletes from the database every row whose tf is "t"; rows with "f" or null stay. For
            // example, tf values [t, f, null] leave two rows, and the deletion is permanent for
            // this qt_id.
            for (int i = questions.size()-1; i >=0; i--) {
                String tf = questions.get(i).getTf();
               if(tf!=null){
                   if(tf.equals("t")){
                       questions.get(i).delete();
                   }
               }
            }
              // delete() removes database rows only, so the list is reloaded to match before the
              // pages are built.
              questions = new Select().from(WithPracticeDB.class).where("QT_ID=?",qt_id).execute();
            getWrongData();
        }
    }

    /**
     * Shown when loading questions fails or the server answers isok "false". It cannot be
     * cancelled, so its two buttons are the only way out; each opens another screen and finishes
     * this one.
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
            public void onClick(View v) {
                startActivity(new Intent(WithPracticeActivity.this, WanttobuyActivity.class).putExtra("wanttobuy", "wanttobuy"));
                finish();
            }
        });
        Button unpay_select = (Button) inflate.findViewById(R.id.unpay_select);
        unpay_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithPracticeActivity.this, SelectTopicActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds the answer card and pager from the current questions list in every mode. It first
     * syncs the favourite widgets to question 0, then fills list with each row's number and hands
     * list, questions, vp and the grid to the card adapter. Finally it creates one fragment per
     * number, given its index and wrong_flag. Setting a new pager adapter replaces any earlier
     * pages.
     */
    private void getWrongData() {
        getCollect();
        list = new ArrayList<>();
        for (int i = 0; i <questions.size(); i++) {
            WithPracticeDB withPracticeDB = questions.get(i);
                String number = withPracticeDB.getNumber();
                list.add(number);
        }
        // Six numbers per row; for example, 20 questions give three full rows and a fourth row of
        // 2.
        gridView.setNumColumns(6);
        gridView.setGravity(Gravity.CENTER);
        anwserCardGVAdapter = new AnwserCardWithPGVAdapter(list, WithPracticeActivity.this, questions, vp,gridView);
        gridView.setAdapter(anwserCardGVAdapter);
        List<Fragment> fragments = new ArrayList<>();
        Log.i(TAG, "onCheckedChanged: ----------------------freetextdb"+questions.size());
        withpractice_size.setText(String.valueOf(questions.size()));
        for (int i = 0; i < list.size(); i++) {
            page = WithPracticeFragmennt.newInstance(i,wrong_flag);
            // Lets a page move the pager to whatever position it reports, for example after an
            // answer.
            page.setOnRightNextListener(new WithPracticeFragmennt.OnRightNextListener() {
                @Override
                public void gonext(int position) {
                    vp.setCurrentItem(position);
                }
            });
            fragments.add(page);
        }
        FragmentManager manager = getSupportFragmentManager();
        WithPracticeFragAdapter adapter = new WithPracticeFragAdapter(manager, fragments);
        vp.setAdapter(adapter);
    }

    /**
     * Reads the login and SP_ID preferences, creates the HTTP client and binds the views and click
     * listeners. It must follow setContentView, because findViewById searches the inflated layout.
     */
    private void init() {
        isLogin = (boolean) SPUtils.get(WithPracticeActivity.this, "isLogin",false);
        sp_id = (String) SPUtils.get(WithPracticeActivity.this, "SP_ID","0");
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
        // Keeps the on-screen counter 1-based and keeps the favourite widgets in step with the
        // visible question.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both branches show position+1; page 0 shows 1 and page 4 shows 5.
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(1));
                } else {
                    withpractice_current.setText(String.valueOf(position + 1));
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The collect click and getCurrentPos both read this value.
                currentposition = position;
                Log.i(TAG, "onPageSelected: ================position" + position);
                if (position == 0) {
                    withpractice_current.setText(String.valueOf(1));
                } else {
                    withpractice_current.setText(String.valueOf(position + 1));
                }
                // Reads the row at the page index, which relies on questions matching the pages
                // one to one. An iscollect value other than "0" or "1" leaves the widgets as they
                // were.
                String iscollect = questions.get(position).getIscollect();
                String q_id = questions.get(position).getQ_ID();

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
     * Exit dialog that summarises progress. It re-queries the database rather than using
     * questions, so it counts rows as currently stored. Rows with tf "t" and "f" are counted
     * separately, and all others, including null, form the third count. For example, 10 rows with
     * 6 "t", 3 "f" and 1 null show 6, 3 and 1. The two lists are used only for their sizes.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.mydia);
        View inflate = LayoutInflater.from(this).inflate(R.layout.back_dialog, null, false);
        TextView back_dialog_r = (TextView) inflate.findViewById(R.id.back_dialog_r);
        TextView back_dialog_w = (TextView) inflate.findViewById(R.id.back_dialog_w);
        TextView back_dialog_un = (TextView) inflate.findViewById(R.id.back_dialog_un);

        TextView back_dialog_bs = (TextView) inflate.findViewById(R.id.back_dialog_bs);
        // The dialog's clickable views report to this activity's onClick, which tells them apart
        // by view id.
        back_dialog_bs.setOnClickListener(this);
        TextView back_dialog_bss = (TextView) inflate.findViewById(R.id.back_dialog_bss);
        back_dialog_bss.setOnClickListener(this);
        Button back_dialog_n = (Button) inflate.findViewById(R.id.back_dialog_n);
        back_dialog_n .setOnClickListener(this);
        ArrayList<Integer> execute_t = new ArrayList<>();
        ArrayList<Integer> execute_f = new ArrayList<>();
        List<WithPracticeDB> execute = new Select().from(WithPracticeDB.class).where("QT_ID=?",qt_id).execute();
        Log.i(TAG, "onPageSelected: ================execute.size()"+execute.size());
        for (int i = 0; i <execute.size() ; i++) {
            String tf = execute.get(i).getTf();
            if(tf!=null){
                if(tf.equals("t")){
                    execute_t.add(1);
                }else if(tf.equals("f")){
                    execute_f.add(1);
                }
            }
        }
        back_dialog_r.setText(String.valueOf(execute_t.size()));
        back_dialog_w.setText(String.valueOf(execute_f.size()));
            // Third count is total minus both tallies, so rows with null or any other tf value
            // land here.
            back_dialog_un.setText(String.valueOf(execute.size()-execute_t.size()-execute_f.size()));
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Marks the row for the current page so a later resume can return to it. A row's number is
     * compared with currentposition+1 as a string, so numbers are expected to be 1-based in page
     * order. For example, page index 4 matches number "5", which gets quit_position 4 and the
     * flag. Earlier marks on other rows are not cleared here. It is called from onPause and
     * onDestroy.
     */
    private void getCurrentPos() {
        List<WithPracticeDB> execute = new Select().from(WithPracticeDB.class).where("QT_ID=?", qt_id).execute();
        for (int i = 0; i < execute.size(); i++) {
            if (execute.get(i).getNumber().equals(String.valueOf((currentposition + 1)))) {
                execute.get(i).setQuit_position(currentposition);
                execute.get(i).setQuit_posflag("quit_posflag");
                execute.get(i).save();
            }
        }
        // Ends the activity after saving, so any pause closes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In review mode back goes straight to the grade screen; otherwise it opens the
                // summary dialog.
                if(wrong_flag){
                    startActivity(new Intent(WithPracticeActivity.this, WPGradeAcitivity.class));
                    finish();
                }else{
                    initDialog();
                }

                break;
            case R.id.back_dialog_bs:
                // Opens the main screen; the onPause that follows saves the position and finishes
                // this activity.
                startActivity(new Intent(WithPracticeActivity.this, MainActivity.class));
                dialog.dismiss();
                break;
            case R.id.back_dialog_bss:
                // The extra tells the next screen which practice mode started it.
                Intent intent = new Intent(WithPracticeActivity.this, SelectTopicPopActivity.class);
                intent.putExtra("practice","withpractice");
                startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.back_dialog_n:
                dialog.dismiss();
                break;
            case R.id.anwsercard:
                // Toggles only after getWrongData has created the adapter. The adapter is
                // refreshed first so the grid shows current answer state when it becomes visible.
                if (anwserCardGVAdapter != null) {
                    anwserCardGVAdapter.notifyDataSetChanged();
                    if (gridView.getVisibility() == View.GONE) {
                        gridView.setVisibility(View.VISIBLE);
                    }else{
                        gridView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.collect_linear:
                // Guards the list access below, since no question exists to favourite yet.
                if (questions.isEmpty()) {
                    break;
                }
                // Captured as final so the callback updates this same row even if the user swipes
                // to another page before the response arrives.
                final WithPracticeDB withPracticeDB = questions.get(currentposition);
                final String iscollect = withPracticeDB.getIscollect();
                // iscollect "0" sends Type=1 to add a favourite; any other value takes the else
                // branch and sends Type=0 to remove it.
                if (iscollect.equals("0")){
                    //收藏
                    Log.i(TAG, "onClick: ------------------------currentposition"+"http://203.0.113.10:8009/api/Collection?SP_ID="+sp_id+"&Q_ID="+ withPracticeDB.getQ_ID()+"&QT1_ID="+ withPracticeDB.getQT1_ID()+"&QT2_ID="+ withPracticeDB.getQT2_ID()+"&QT3_ID="+ withPracticeDB.getQT3_ID()+"&Type=1");
                    // Query string built by concatenation, without URL-encoding the values.
                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id+ "&Q_ID="+ withPracticeDB.getQ_ID()+"&QT1_ID="+ withPracticeDB.getQT1_ID()+"&QT2_ID="+ withPracticeDB.getQT2_ID()+"&QT3_ID="+ withPracticeDB.getQT3_ID()+"&Type=1").build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    // Runs asynchronously; a network failure only posts a toast, and the widgets
                    // and row stay as they were.
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                   Toast.makeText(WithPracticeActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read and parsed on OkHttp's thread; only the UI and row
                            // updates are posted to the main thread.
                            final String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------"+string);
                            final RequestSuccess requestSuccess = new Gson().fromJson(string, RequestSuccess.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Widgets and the stored flag change only when the server
                                    // reports isok "true", so local state follows the server.
                                    if(requestSuccess.getIsok().equals("true")){
                                        Toast.makeText(WithPracticeActivity.this,"已收藏",Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect_y);
                                        collect_text.setText("已收藏");
                                        // The saved row must match the widgets so that
                                        // onPageSelected shows the same state when the user
                                        // returns to this page.
                                        withPracticeDB.setIscollect("1");
                                        withPracticeDB.save();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition"+currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect"+  withPracticeDB.getIscollect());
                                    }else{
                                        Toast.makeText(WithPracticeActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        Log.i(TAG, "onClick: -------------已收藏-----------currentposition"+currentposition);
                                        Log.i(TAG, "onPageSelected: ========已收藏========iscollect"+  withPracticeDB.getIscollect());
                                    }
                                }
                            });
                        }
                    });
                }else{
                    Log.i(TAG, "onClick: ------------------------currentposition"+"http://203.0.113.10:8009/api/Collection?SP_ID="+sp_id+"&Q_ID="+ withPracticeDB.getQ_ID()+"&QT1_ID="+ withPracticeDB.getQT1_ID()+"&QT2_ID="+ withPracticeDB.getQT2_ID()+"&QT3_ID="+ withPracticeDB.getQT3_ID()+"&Type=0");
                    // Same request with Type=0, the removal path.
                    Request collectRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Collection?SP_ID=" + sp_id+ "&Q_ID="+ withPracticeDB.getQ_ID()+"&QT1_ID="+ withPracticeDB.getQT1_ID()+"&QT2_ID="+ withPracticeDB.getQT2_ID()+"&QT3_ID="+ withPracticeDB.getQT3_ID()+"&Type=0").build();
                    Call collectCall = mOkHttpClient.newCall(collectRequest);
                    collectCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WithPracticeActivity.this,"取消收藏失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String string = response.body().string();
                            Log.i(TAG, "onResponse: -------------------------"+string);
                            final RequestSuccess requestSuccess = new Gson().fromJson(string, RequestSuccess.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the widgets and row go back to not-favourited;
                                    // otherwise only a toast is shown and nothing changes.
                                    if(requestSuccess.getIsok().equals("true")){
                                        Toast.makeText(WithPracticeActivity.this,"取消收藏",Toast.LENGTH_SHORT).show();
                                        collect_image.setImageResource(R.mipmap.collect);
                                        collect_text.setText("收藏");
                                        withPracticeDB.setIscollect("0");
                                        withPracticeDB.save();
                                        Log.i(TAG, "onClick: -------------取消收藏-----------currentposition"+currentposition);
                                        Log.i(TAG, "onPageSelected: ========取消收藏========iscollect"+  withPracticeDB.getIscollect());
                                    }else{
                                        Toast.makeText(WithPracticeActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.withpractice_submitT:
                // Opens the grade screen without finishing this one; the resulting onPause still
                // saves the position.
                startActivity(new Intent(WithPracticeActivity.this,WPGradeAcitivity.class));
                break;
            default:

                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the key never
        // simply closes the screen. Review mode goes to the grade screen and other modes show the
        // summary dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){ //监控/拦截/屏蔽返回键
            if(wrong_flag){
                startActivity(new Intent(WithPracticeActivity.this, WPGradeAcitivity.class));
                finish();
            }else{
                initDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getCurrentPos();
        if (dialog!=null){
            dialog.dismiss();
        }
        if (backdialog!=null){
            backdialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCurrentPos();
        if (dialog!=null){
            dialog.dismiss();
        }
        if (backdialog!=null){
            backdialog.dismiss();
        }
    }

    /**
     * Deletes all stored questions and options for qt_id before requesting, so a failed request
     * leaves nothing stored for this type and the resume prompt will not appear next time. Public,
     * but within this document it is called only from onCreate's paths.
     */
    public void getNewdata() {
                new Delete().from(WithPracticeDB.class).where("QT_ID=?", qt_id).execute();
                new Delete().from(WithOptionsDB.class).where("QT_ID=?", qt_id).execute();
                Log.i(TAG, "onClick: -------------------------qqqqqqqqq-------------currentposition"+"http://203.0.113.10:8009/api/Sslx?QT_ID=" + qt_id+ "&SP_ID="+  sp_id+ "&Type=0");
                Request questionsRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Sslx?QT_ID=" + qt_id + "&SP_ID="+  sp_id+ "&Type=0").build();
                Call questionsCall = mOkHttpClient.newCall(questionsRequest);
                questionsCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On network failure it shows the same dialog as a refused request.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initunPayDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body must be read off the main thread. Parsing, dialogs and database
                        // writes are posted to the main thread.
                        final String string = response.body().string();
                        Log.i(TAG, "onCheckedChanged: -------------------- WithPractice--string" + string);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final WithPractice withPractice = new Gson().fromJson(string, WithPractice.class);
                                String info = withPractice.getInfo();
                                final String isok = withPractice.getIsok();
                                // isok "false" shows the purchase dialog and the server's info
                                // text. Only isok "true" together with the exact success info text
                                // loads questions; any other combination does nothing.
                                if (isok.equals("false")) {
                                    initunPayDialog();
                                    Toast.makeText(WithPracticeActivity.this, info, Toast.LENGTH_SHORT).show();
                                } else if (isok.equals("true") && info.equals("请求成功")) {
                                    // Busy indicator shown while rows are saved and pages built,
                                    // then dismissed at the end of this block.
                                    progressDialog = ProgressDialog.show(WithPracticeActivity.this, "", "请稍等", true, true);

                                    // Non-cancellable dialog showing how many questions arrived.
                                    // Its button reads the alertDialog field, which is assigned
                                    // below before the dialog is shown, so a click always finds it
                                    // set.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WithPracticeActivity.this);
                                    View view = View.inflate(WithPracticeActivity.this, R.layout.withpratice_dialog, null);
                                    builder.setView(view);
                                    builder.setCancelable(false);
                                    text_size = (TextView) view.findViewById(R.id.text_size);
                                    Button button = (Button) view.findViewById(R.id.withpractice_d_btn);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });

                                    alertDialog = builder.create();
                                    alertDialog.show();
                                    final List<WithPractice.DataBean> data = withPractice.getData();
                                    int size = data.size();
                                    withpractice_size.setText(String.valueOf(size));
                                    text_size.setText(String.valueOf(size));
                                    // One transaction wraps all question and option inserts,
                                    // committed after the loop.
                                    ActiveAndroid.beginTransaction();
                                    for (int i = 0; i < data.size(); i++) {
                                        //给每道题存对应的子选项
                                        WithPractice.DataBean dataBean = data.get(i);
                                        WithPracticeDB question = new WithPracticeDB();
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
                                        // New rows start unmarked at position 0, so no resume
                                        // point exists until getCurrentPos sets one.
                                        question.setQuit_posflag("quit");
                                        question.setQuit_position(0);
                                        question.setIscollect(dataBean.getIs_Collection());
                                        Log.i(TAG, "onCheckedChanged: -------------------- WithPractice--string" + dataBean.getQT1_ID()+"========="+ dataBean.getQT2_ID()+"========="+ dataBean.getQT3_ID()+"=========");
                                        question.setQ_Image(dataBean.getQ_Image());
                                        List<WithPractice.DataBean.DetailBean> detail = dataBean.getDetail();
                                        // Stores the option count for this question alongside it.
                                        question.setDetile_size(detail.size());
                                        question.save();
                                        // Each option is saved with its question's Q_ID and the
                                        // current qt_id, which tie it to that question and type.
                                        for (int j = 0; j < detail.size(); j++) {
                                            WithPractice.DataBean.DetailBean detailBean = detail.get(j);
                                            WithOptionsDB option = new WithOptionsDB();

                                            option.setQS_ID((detailBean.getQS_ID()));
                                            option.setQ_ID(detailBean.getQ_ID());
                                            option.setQT_ID(qt_id);
                                            option.setQS_Note(detailBean.getQS_Note());
                                            option.setQS_Type(detailBean.getQS_Type());
                                            option.setQS_Option(detailBean.getQS_Option());
                                            option.save();
                                        }

                                    }
                                    // Marking success before endTransaction commits the inserts;
                                    // endTransaction alone would roll them back.
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                    // Reloaded from the database so questions holds the saved
                                    // rows, in query order, for building the pages.
                                    questions = new Select().from(WithPracticeDB.class).where("QT_ID=?", qt_id).execute();
                                    Log.i(TAG, "onCheckedChanged: --------1111111111111------------freetextdb.size()" + questions.size());
                                    getCollect();
                                    getWrongData();
                                    progressDialog.dismiss();

                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sets the favourite widgets from the first question's iscollect, matching the page a freshly
     * set pager adapter shows. It returns early on an empty list, and a value other than "0" or
     * "1" leaves the widgets unchanged.
     */
    private void getCollect() {
        if (questions.isEmpty()) {
            return;
        }
        String iscollect = questions.get(0).getIscollect();
        if (iscollect.equals("0")) {
            collect_image.setImageResource(R.mipmap.collect);
            collect_text.setText("收藏");

        } else if (iscollect.equals("1")) {
            collect_image.setImageResource(R.mipmap.collect_y);
            collect_text.setText("已收藏");
        }
    }
}
