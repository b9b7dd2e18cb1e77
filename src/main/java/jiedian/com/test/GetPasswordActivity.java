/*
 * Resets a forgotten password in two requests. The code button checks the phone number and asks
 * the server to send a verification code, starting a 120-second countdown (120 × 1000 ms, ticking
 * every 1000 ms) on that button only when the reply has isok "true". The confirm button copies
 * phone, code and both password fields, checks them with ValidateUtils, and sends phone, code and
 * password as encoded query parameters. A "true" reply returns to LoginActivity with phone and new
 * password as extras; every UI change from OkHttp's worker threads is posted through the
 * main-thread Handler.
 */
package jiedian.com.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import module.Delet;
import module.Login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.TimeCountDown;
import utils.ValidateUtils;

/**
 * 手机号，验证码和密码   三个参数传输
 */
public class GetPasswordActivity extends Activity implements View.OnClickListener {

    private EditText new_pw,new_pw2,tel_et,number_et;
    /**
     * These four hold the input values captured when a button is tapped; the asynchronous reply
     * handler later reads mTelStr and pswd from them.
     */
    private String pswd;
    private String pswdConf;
    private String mTelStr;
    private String mVrfCodeStr;
    private Button get_verify_code;
    private OkHttpClient mOkHttpClient;
    /**
     * Built during activity construction on the main thread, so posted runnables can safely touch
     * views.
     */
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepw);
        new_pw= (EditText) findViewById(R.id.new_pw);
        new_pw2= (EditText) findViewById(R.id.new_pw2);
        tel_et= (EditText) findViewById(R.id.id_tel_Et);
        number_et= (EditText) findViewById(R.id.id_number_Et);
        TextView back= (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        Button confirm= (Button) findViewById(R.id.change_confirm);
        confirm.setOnClickListener(this);
        mOkHttpClient=new OkHttpClient();
        get_verify_code= (Button) findViewById(R.id.get_verify_code);
        get_verify_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回键
            case R.id.back:
                // finish only marks this screen to close, so the following startActivity still
                // opens the login screen.
                Intent i = new Intent(GetPasswordActivity.this, LoginActivity.class);
                finish();
                startActivity(i);
                break;
            case R.id.get_verify_code:
                getNumber();
                break;
            //修改密码确定
            case R.id.change_confirm:
                // Inputs are read at tap time, before validation, so modifyPswd works on this
                // snapshot.
                pswd = new_pw.getText().toString();
                pswdConf=new_pw2.getText().toString();
                mTelStr=tel_et.getText().toString();
                mVrfCodeStr=number_et.getText().toString();
                modifyPswd();
                break;
        }

    }
    /**
     * 通过控件获取验证码
     *
     */
    private void getNumber() {
        mTelStr=tel_et.getText().toString();
        // A new timer is made for each tap but started only on a successful reply; it receives the
        // code button so the countdown is shown on it.
        final CountDownTimer countDownTimer= new TimeCountDown(1000*120,1000, get_verify_code);
        // getText().toString() does not return null, so the empty check is the one that matters in
        // practice.
        if(mTelStr==null||mTelStr.equals("")){
            tel_et.setError("请填入手机号");
        }else{
            if(ValidateUtils.verifyTelFormat(mTelStr)){
                Request request=new Request.Builder()
                        .url("http://203.0.113.10:8009/api/Register_Password?tel="+mTelStr)
                        .build();
                Call call=mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GetPasswordActivity.this,"失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Read on the worker thread because string() blocks; only the text crosses
                        // to the main thread.
                        final String json=response.body().string();
                        Log.i("TAG", "onResponse: -------------"+json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson=new Gson();
                                Delet delet= gson.fromJson(json,Delet.class);
                                // Gson gives null for an empty body, so nothing is shown in that
                                // case.
                                if(delet==null){
                                    return;
                                }
                                // The literal comes first, so a missing isok matches neither
                                // branch and no toast or countdown happens.
                                if("false".equals(delet.getIsok())){
                                    Toast.makeText(GetPasswordActivity.this,delet.getInfo(),Toast.LENGTH_SHORT).show();
                                }else if("true".equals(delet.getIsok())){
                                    countDownTimer.start();
                                    Toast.makeText(GetPasswordActivity.this,delet.getInfo(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }else{
                tel_et.setError("无效的手机号码");
            }
        }
    }

    /**
     * 修改密码
     */
    private void modifyPswd() {
        // Length is checked before the match, so a pair that fails both shows only the length
        // message.
        if (ValidateUtils.verifyPasswordLength(pswd, pswdConf)) {
            if (ValidateUtils.verifyPassword(pswd, pswdConf)) {
                // 参数编码后再拼入地址
                HttpUrl httpUrl=HttpUrl.parse("http://203.0.113.10:8009/api/Register_RecoveredPass").newBuilder()
                        .addQueryParameter("tel",mTelStr)
                        .addQueryParameter("number",mVrfCodeStr)
                        .addQueryParameter("password",pswd)
                        .build();
                Request request=new Request.Builder()
                        .url(httpUrl)
                        .build();
                Call call=mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GetPasswordActivity.this,"失败",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String json=response.body().string();
                        Log.i("TAG", "onResponse: -------------"+json);
                        final Login login;
                        // Unlike getNumber, this reply is parsed on the worker thread, which lets
                        // a syntax error be caught here and routed to onFailure and its posted
                        // failure toast.
                        try {
                            login=new Gson().fromJson(json,Login.class);
                        } catch (JsonSyntaxException e) {
                            // no JSON (an error page): the request failed
                            onFailure(call,new IOException(e));
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(login==null){
                                    return;
                                }
                                // Both outcomes show the server's info text; only "true" also
                                // leaves for the login screen.
                                if("false".equals(login.getIsok())){
                                    Toast.makeText(GetPasswordActivity.this,login.getInfo(),Toast.LENGTH_SHORT).show();
                                }else if("true".equals(login.getIsok())){
                                    Toast.makeText(GetPasswordActivity.this,login.getInfo(),Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(GetPasswordActivity.this, LoginActivity.class);
                                    finish();
                                    // Passed under the keys "username" and "password" so the login
                                    // screen receives the phone number and the password just set.
                                    i.putExtra("username",mTelStr);
                                    i.putExtra("password",pswd);
                                    startActivity(i);
                                }

                            }
                        });
                    }
                });
            }else{
                Toast.makeText(GetPasswordActivity.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(GetPasswordActivity.this,"密码长度小于6位",Toast.LENGTH_SHORT).show();
        }
    }
}
