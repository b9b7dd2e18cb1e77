/*
 * Runs a practice quiz screen where questions are stored as FreeTestDB rows with their options in
 * FreeOptionsDB, shown one per page in a ViewPager, plus a GridView answer card listing question
 * numbers. onCreate picks the mode from the "testurl" extra: "FreeTest" clears saved grades and
 * pages every stored question, while "FreeTestWrong" deletes rows marked "t" and reviews the rest
 * with submit and the answer card hidden. Outside review mode an empty table triggers an HTTP
 * fetch whose JSON is parsed with Gson, saved in one transaction, read back and paged; otherwise
 * the stored rows are paged directly. Submitting counts rows marked "t" and "f" into a new
 * FreeGradeDB row and opens the grade screen.
 */
package jiedian.com.test;

import adpter.AnwserCardGVAdapter;
import adpter.WithPracticeFragAdapter;

import android.app.AlertDialog;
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

import db.FreeGradeDB;
import db.FreeOptionsDB;
import db.FreeTestDB;

import fragment.FreeTextFragmennt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.FreeTest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FreeTextActivity extends AppCompatActivity implements View.OnClickListener {
    private OkHttpClient mOkHttpClient;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * OkHttp's background callbacks run UI updates on the main thread.
     */
    private Handler  handler=new Handler();
    private  TextView withpractice_size,withpractice_current,collect_text,textView;
    private   ViewPager vp;
    private    ProgressDialog progressDialog;
    private   Button  submit;
    private FreeTextFragmennt freeTextFragmennt,freeTextFragmennt1;
    private List<String> list;
    private GridView gridView;
    private AnwserCardGVAdapter anwserCardGVAdapter;
    private  ImageView anwsercard,collect_image;
    /**
     * Rows currently being paged; index i here matches ViewPager page i, the fragment index passed
     * to newInstance and the answer card cell order.
     */
    private  List<FreeTestDB>  freetextdb;
    private  int  currentposition;
    private static  final   String TAG="TAG";
    /**
     * True in review mode; it is passed to every fragment, sends back navigation to the grade
     * screen, blocks the network fetch and skips saving a grade on submit.
     */
    private  boolean  wrong_flag=false;
    private  List<Integer> right_list;
    private  List<Integer> wrong_list;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withpractice_test);
        // Has to run before the mode branch because it assigns textView, submit, anwsercard,
        // gridView, vp and mOkHttpClient, all used below.
        init();//初始化 查找控件
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View  view=View.inflate(this,R.layout.withpratice_dialog,null);
        builder.setView(view);
        TextView  text_size=(TextView) view.findViewById(R.id.text_size);
        //dialog开始学习按钮
        Button  withpractice_btn=(Button) view.findViewById(R.id.withpractice_d_btn);
        withpractice_btn.setOnClickListener(this);
        String  url="";
        Intent intent=getIntent();
      //再接一个intent,判断是那个点击事件传递过来的

        //查询语句
        freetextdb=new Select().from(FreeTestDB.class).execute();
        // Any other "testurl" value matches neither branch, leaving url empty and wrong_flag
        // false.
        if(intent.getStringExtra("testurl").equals("FreeTest")){
            textView.setText("试题练习");
            url="FreeTest";
            text_size.setText(String.valueOf(freetextdb.size()));
            // Clears earlier grade rows so each practice session starts without old results.
            new Delete().from(FreeGradeDB.class).execute();
        }else if(intent.getStringExtra("testurl").equals("FreeTestWrong")){
            textView.setText("错题回顾");
            wrong_flag=true;
            url="FreeTest";
            submit.setVisibility(View.GONE);
            anwsercard.setVisibility(View.GONE);
            //循环删除freetestdb　
            //t的
            for(int i=freetextdb.size()-1;i>=0;i--){
                String tf=freetextdb.get(i).getTf();
                if(tf!=null&&tf.equals("t")){
                    freetextdb.get(i).delete();
                }
            }
            freetextdb=new Select().from(FreeTestDB.class).execute();

        }
        // The server is asked only when nothing is stored and this is not review mode; review mode
        // with zero rows falls to the else branch and shows an empty pager with total 0.
        if (freetextdb.size()==0&&!wrong_flag){
            Request request=new Request.Builder()
                    .url("http://203.0.113.10:8009/api/"+url)
                    .build();
            Call call=mOkHttpClient.newCall(request);
            // enqueue runs the callback on an OkHttp worker thread, so both outcomes post their UI
            // work through handler.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FreeTextActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the worker thread because string() does blocking I/O;
                    // only the finished text is handed to the main thread.
                    final String string=response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson=new Gson();
                            FreeTest  freeTest=gson.fromJson(string, FreeTest.class);
                            String info=freeTest.getInfo();
                            String isok=freeTest.getIsok();

                            // Only isok "true" together with the exact success info text builds
                            // the quiz; any other combination does nothing.
                            if(isok.equals("false")){
                                Toast.makeText(FreeTextActivity.this,info,Toast.LENGTH_SHORT).show();
                            }else if(isok.equals("true")&&info.equals("请求成功")){

                                 List<FreeTest.DataBean> data=freeTest.getData();

                                int size=data.size();
                                //设置题总数
                                withpractice_size.setText(String.valueOf(size));
                                // Shown before the database work and dismissed only after every
                                // fragment has been built.
                                progressDialog=ProgressDialog.show(FreeTextActivity.this,"","请稍等",true,true);
                                //先保存进数据库的数据再加载到viewpager显示出来
                                //外边是试题id的for循环
                                ActiveAndroid.beginTransaction();
                                for (int i=0;i<size;i++){
                                    FreeTest.DataBean  dataBean=data.get(i);
                                    FreeTestDB freeTestDB=new FreeTestDB();
                                    freeTestDB.setNumber(dataBean.getNumber());
                                    freeTestDB.setQ_ID(dataBean.getQ_ID());
                                    freeTestDB.setQ_Title(dataBean.getQ_Title());
                                    freeTestDB.setQ_Type(dataBean.getQ_Type());
                                    freeTestDB.setQ_Answer(dataBean.getQ_Answer());
                                    freeTestDB.setQ_Analysis(dataBean.getQ_Analysis());
                                    freeTestDB.setQ_TestCenter(dataBean.getQ_TestCenter());
                                    freeTestDB.setQ_Image(dataBean.getQ_Image());
                                    List<FreeTest.DataBean.DetailBean> detail=dataBean.getDetail();
                                    int detailsize=detail.size();

                                    // Stores the option count so each question row records how
                                    // many FreeOptionsDB rows belong to it.
                                    freeTestDB.setDetile_size(detailsize);
                                    freeTestDB.save();
                                    //里层选项的for循环
                                    for(int j=0;j<detail.size();j++){
                                        FreeTest.DataBean.DetailBean detailB=detail.get(j);
                                        FreeOptionsDB freeOptionsDB=new FreeOptionsDB();
                                        freeOptionsDB.setQS_ID(detailB.getQS_ID());
                                        freeOptionsDB.setQ_ID(detailB.getQ_ID());
                                        freeOptionsDB.setQS_Note(detailB.getQS_Note());
                                        freeOptionsDB.setQS_Type(detailB.getQS_Type());
                                        freeOptionsDB.setQS_Option(detailB.getQS_Option());
                                        freeOptionsDB.save();
                                    }

                                }
                                // Reads back the rows just saved inside the open transaction, so
                                // the answer card and pages use the stored objects rather than the
                                // parsed beans.
                                freetextdb=new Select().from(FreeTestDB.class).execute();
                                list=new ArrayList<>();
                                // One Number string per question, in the same order as the pages,
                                // to label the grid cells.
                                for(int i=0;i<freetextdb.size();i++){
                                    String number=freetextdb.get(i).getNumber();
                                    list.add(number);
                                }
                                // Six cells per row; e.g. 20 questions fill four rows, the last
                                // with two cells.
                                gridView.setNumColumns(6);
                                gridView.setGravity(Gravity.CENTER);
                                anwserCardGVAdapter=new AnwserCardGVAdapter(list,FreeTextActivity.this,freetextdb,vp,gridView);
                                gridView.setAdapter(anwserCardGVAdapter);

                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();
                                List<Fragment> fragments=new ArrayList<Fragment>();
                                // One fragment per downloaded question; each gets its page index
                                // and the mode, and its gonext callback jumps the pager to the
                                // requested page.
                                for(int i=0;i<size;i++){
                                    // The field is overwritten on every pass, so afterwards it
                                    // refers only to the last fragment.
                                    freeTextFragmennt=FreeTextFragmennt.newInstance(i,wrong_flag);
                                    freeTextFragmennt.setOnRightNextListener(new FreeTextFragmennt.OnRightNextListener(){
                                        @Override
                                        public void gonext(int position) {
                                            vp.setCurrentItem(position);
                                        }

                                    });
                                    fragments.add(freeTextFragmennt);
                                }
                                progressDialog.dismiss();
                                FragmentManager fm=getSupportFragmentManager();
                                WithPracticeFragAdapter adapter2=new WithPracticeFragAdapter(fm,fragments);
                                vp.setAdapter(adapter2);
                                //最终获得data的数组先存在数据库,在数据库存交易结束后每次从数据库取出相应位置的数据存在viewpager展示给用户
                            }

                        }
                    });
                }
            });

        }else {
            // Used when rows already exist or in review mode; builds the same answer card and
            // pages straight from the database with no progress dialog.
            list=new ArrayList<>();
            for(int i=0;i<freetextdb.size();i++){
                String number=freetextdb.get(i).getNumber();
                list.add(number);
            }
            gridView.setNumColumns(6);
            gridView.setGravity(Gravity.CENTER);
            anwserCardGVAdapter=new AnwserCardGVAdapter(list,FreeTextActivity.this,freetextdb,vp,gridView);
            gridView.setAdapter(anwserCardGVAdapter);
            List<Fragment> fragments=new ArrayList<Fragment>();
            Log.i(TAG, "onCheckedChanged: ----------------------freetextdb"+freetextdb.size());
            withpractice_size.setText(String.valueOf(freetextdb.size()));
            for(int i=0;i<list.size();i++){
                freeTextFragmennt1=FreeTextFragmennt.newInstance(i,wrong_flag);
                freeTextFragmennt1.setOnRightNextListener(new FreeTextFragmennt.OnRightNextListener(){
                    @Override
                    public void gonext(int position) {
                        vp.setCurrentItem(position);
                    }

                });
                fragments.add(freeTextFragmennt1);
            }
            FragmentManager fm=getSupportFragmentManager();
            WithPracticeFragAdapter  adapter=new WithPracticeFragAdapter(fm,fragments);
            vp.setAdapter(adapter);

        }

    }


    private void init() {
        mOkHttpClient=new OkHttpClient();
        LinearLayout linearLayout=(LinearLayout) findViewById(R.id.collect_linear);
        linearLayout.setVisibility(View.GONE);
        collect_image=(ImageView) findViewById(R.id.collect_image);
        collect_text=(TextView) findViewById(R.id.collect_text);
        collect_image.setImageResource(R.mipmap.collect);
        collect_text.setText("收藏");

        anwsercard=(ImageView) findViewById(R.id.anwsercard);
        anwsercard.setOnClickListener(this);
        //gridview 中显示问题数目
        gridView=(GridView) findViewById(R.id.withpractice_gridview);
        textView=(TextView) findViewById(R.id.textview);
        //2、自由练习返回按钮
        TextView back=(TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        withpractice_size=(TextView) findViewById(R.id.withpractice_size);
        //3、完成按钮
        submit=(Button) findViewById(R.id.withpractice_submitT);
        submit.setOnClickListener(this);
        vp = (ViewPager) findViewById(R.id.withpractice_vp);
        withpractice_current=(TextView) findViewById(R.id.withpractice_current);
        // Keeps the 1-based "current question" label in step with the pager; both branches give
        // position+1, e.g. page 4 shows 5.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()  {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if(position==0){
                    withpractice_current.setText(String.valueOf(1));
                }else{
                    withpractice_current.setText(String.valueOf(position+1));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so later clicks can look up the row on screen.
                currentposition=position;
                Log.i(TAG, "onPageSelected: ================position"+position);
                if(position==0){
                    withpractice_current.setText(String.valueOf(1));
                }else{
                    withpractice_current.setText(String.valueOf(position+1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }
    /**
     * Single listener for the back text, submit button, answer card icon and the intro dialog
     * button, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                // Review mode returns to the grade screen, practice to the main screen; finish
                // removes this screen from the back stack.
                if(wrong_flag){
                    startActivity(new Intent(FreeTextActivity.this,FreeGradeAcitivity.class));
                    finish();
                }else{
                    startActivity(new Intent(FreeTextActivity.this, MainActivity.class));
                    finish();

                }

                break;
            case R.id.withpractice_submitT:
                // The grade row below is still saved within this same click, since starting the
                // activity and finishing only schedule work on the main thread.
                startActivity(new Intent(FreeTextActivity.this,FreeGradeAcitivity.class));
                finish();
                // Review mode never writes a grade.
                if(wrong_flag==false){
                    FreeGradeDB   freeGradeDB= new FreeGradeDB();
                    right_list=new ArrayList<Integer>();
                    wrong_list=new ArrayList<Integer>();
                    List<FreeTestDB>    freeTestDB=new Select().from(FreeTestDB.class).execute();
                    int   number=freeTestDB.size();
                    // Counts each row by its tf mark: "t" as right, "f" as wrong, null or anything
                    // else as unanswered; e.g. 10 rows with 6 "t", 3 "f" and 1 null save total 10,
                    // right 6, wrong 3.
                    for(int i=0;i<number;i++){
                        String tf=freeTestDB.get(i).getTf();
                        if(tf!=null){
                            //做对题数
                            if(tf.equals("t")){
                                right_list.add(1);
                            }else if(tf.equals("f")){
                                wrong_list.add(1);
                            }
                        }
                    }
                    //总题数
                    freeGradeDB.setGrade_zong(number);
                    //正确数
                    freeGradeDB.setGrade_right(right_list.size());
                    //错误数
                    freeGradeDB.setGrade_wrong(wrong_list.size());
                    freeGradeDB.save();

                }

                break;
            case R.id.anwsercard:
                // The adapter is null until questions are loaded, so taps before the fetch
                // finishes do nothing; refreshing first lets the cells reflect answers given since
                // they were last drawn.
                if(anwserCardGVAdapter!=null) {
                    anwserCardGVAdapter.notifyDataSetChanged();
                    if(gridView.getVisibility()==View.GONE){
                        gridView.setVisibility(View.VISIBLE);
                    }else{
                        gridView.setVisibility(View.GONE);
                    }

                }

                break;

            case  R.id.collect_linear:
                FreeTestDB  freetestfdb=freetextdb.get(currentposition);
                break;
            case R.id.withpractice_d_btn:
                alertDialog.dismiss();

                break;

            default:
                break;
        }
    }
    /**
     * The hardware back key mirrors the back text's navigation and skips super, so the default
     * back handling is not run for this key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(wrong_flag){
                startActivity(new Intent(FreeTextActivity.this,FreeGradeAcitivity.class));
                finish();
            }else{
                startActivity(new Intent(FreeTextActivity.this,MainActivity.class));
                finish();

            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
