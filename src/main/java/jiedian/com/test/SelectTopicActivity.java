/*
 * Serves as the topic menu. It reads SP_ID, QT_ID and the isLogin flag from SPUtils once in
 * onCreate, then routes tile clicks. Practice, module exam and practice test all open
 * SelectTopicPopActivity, told apart by the "practice" extra; wrong-topic review and how-to-buy
 * open their own screens. Each of these tiles requires isLogin and otherwise sends the user to
 * LoginActivity. Every branch that navigates, back included, finishes this screen.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import utils.SPUtils;

public class  SelectTopicActivity extends Activity implements View.OnClickListener {
    private String sp_id,qt_id;
    private static final String TAG = "TAG";
    /**
     * Read only once in onCreate, so a change to the login state while this screen stays open is
     * not seen until it is created again.
     */
    private boolean isLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttopic);
        sp_id= (String) SPUtils.get(this,"SP_ID","0");
        qt_id= (String) SPUtils.get(this,"QT_ID","0");
        // Defaults to false, so a missing flag treats the user as logged out.
        isLogin= (boolean) SPUtils.get(this,"isLogin",false);
        TextView back= (TextView) findViewById(R.id.back);//返回
        back.setOnClickListener(this);
        ImageView withpractice= (ImageView) findViewById(R.id.withpractice);//随身练习
        withpractice.setOnClickListener(this);
        ImageView wrongtopicreview= (ImageView) findViewById(R.id.wrongtopicreview);//错题回顾
        wrongtopicreview.setOnClickListener(this);
        ImageView wanttobuy= (ImageView) findViewById(R.id.wanttobuy);//如何购买
        wanttobuy.setOnClickListener(this);
        ImageView moduleexam= (ImageView) findViewById(R.id.moduleexam);//模块考试
        moduleexam.setOnClickListener(this);
        ImageView practicetest= (ImageView) findViewById(R.id.practicetest);
        practicetest.setOnClickListener(this);
        ImageView videoteaching= (ImageView) findViewById(R.id.videoteaching);
        videoteaching.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                //返回首页
                startActivity(new Intent(SelectTopicActivity.this,MainActivity.class));
                finish();
                break;
            case R.id.withpractice:
                //随身练习
                if (isLogin){
                    Intent intent=new Intent(SelectTopicActivity.this,SelectTopicPopActivity.class);
                    // SelectTopicPopActivity is told the mode through the "practice" key; the
                    // branches below send "moduleexam" and "practicetest" under the same key.
                    intent.putExtra("practice","withpractice");
                    startActivity(intent);
                    finish();
                }else {
                    goToLogin();
                }

                break;
            case R.id.wrongtopicreview:
                //错题回顾
                if (isLogin){
                    Intent intent=new Intent(SelectTopicActivity.this,WrongTopicSelectActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    goToLogin();
                }
                break;
            case R.id.wanttobuy:
                //如何购买
                if (isLogin){
                    Intent intent=new Intent(SelectTopicActivity.this,WanttobuyActivity.class);
                    // The "wanttobuy" extra is the only data passed to WanttobuyActivity.
                    intent.putExtra("wanttobuy","wanttobuy");
                    startActivity(intent);
                    finish();
                }else {
                    goToLogin();
                }
                break;
            case R.id.moduleexam:
                //模块考试
                if (isLogin){
                    Intent intent=new Intent(SelectTopicActivity.this,SelectTopicPopActivity.class);
                    intent.putExtra("practice","moduleexam");
                    startActivity(intent);
                    finish();
                }else {
                    goToLogin();
                }
                break;
            case R.id.practicetest:
                //模拟考试
                if (isLogin){
                Intent intent=new Intent(SelectTopicActivity.this,SelectTopicPopActivity.class);
                intent.putExtra("practice","practicetest");
                startActivity(intent);
                finish();
                }else {
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes this screen as well, so it is not left on the back stack beneath LoginActivity.
     */
    private void goToLogin() {
        startActivity(new Intent(SelectTopicActivity.this,LoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the on-screen back link and goes to MainActivity instead
        // of popping the stack; returning false after finish() skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截设备的返回按钮
            startActivity(new Intent(SelectTopicActivity.this,MainActivity.class));
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
