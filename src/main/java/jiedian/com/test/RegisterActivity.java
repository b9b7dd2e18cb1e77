/*
 * Handles sign-up in two server calls. getNumber sends the phone number to request a verification
 * code and starts a countdown when the server answers "true". register sends the phone, code,
 * password and JPush registration id to finish the account. Both calls run asynchronously on
 * OkHttp, and every toast and navigation step is posted to the main thread through handler. A
 * successful registration finishes this screen and opens LoginActivity with the phone number and
 * password as extras; the back link opens LoginActivity without extras.
 */
package jiedian.com.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.io.IOException;

import module.Delet;
import module.Login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.TimeCountDown;
import utils.ValidateUtils;

public class  RegisterActivity extends
        AppCompatActivity implements View.OnClickListener {
    /**
     * 声明控件
     */
    private EditText tel_et, number_et, pswd_et, pswd_confirm_et;
    /**
     * Kept as a field because each TimeCountDown created in getNumber is built with this button.
     */
    private Button get_verify_code;
    private OkHttpClient mOkHttpClient;
    /**
     * Built with the activity on the main thread; OkHttp callbacks post their toasts and
     * navigation through it.
     */
    private Handler handler = new Handler();

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_register);
        findViewByID();
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 实例化控件
     */
    private void findViewByID() {
        TextView back= (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tel_et = (EditText) findViewById(R.id.id_tel_Et);
        number_et = (EditText) findViewById(R.id.id_number_Et);
        pswd_et = (EditText) findViewById(R.id.id_pswd_Et);
        pswd_confirm_et = (EditText) findViewById(R.id.id_pswd_confirm_Et);
        get_verify_code = (Button) findViewById(R.id.get_verify_code);
        get_verify_code.setOnClickListener(this);
        Button regist = (Button) findViewById(R.id.id_reg_img_btn);
        regist.setOnClickListener(this);
    }

    /**
     * 控制点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //返回登录界面
                Intent i=new Intent(RegisterActivity.this,LoginActivity.class);
                // finish() only marks this activity to close, so the following startActivity still
                // launches LoginActivity.
                finish();
                startActivity(i);
                break;
            case R.id.get_verify_code:
                getNumber();
                break;
            case R.id.id_reg_img_btn:
                register();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getNumber() {
        // The timer is built before the phone check but started only in the "true" reply branch,
        // so an invalid number or a refused request leaves it unstarted.
        final CountDownTimer countDownTimer = new TimeCountDown(120000, 1000, get_verify_code);
        String mTelStr = tel_et.getText().toString();//获取手机号
        // An invalid number never reaches the server; the error is shown on the phone field
        // instead.
        if (ValidateUtils.verifyTelFormat(mTelStr)) {
            Request request = new Request.Builder().url("http://203.0.113.10:8009/api/Register?tel=" + mTelStr).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the OkHttp worker thread, and only the string is handed
                    // to the main thread, where Gson parses it.
                    final String json = response.body().string();
                    Log.i("TAG", "onResponse: -------------" + json);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Delet delet = new Gson().fromJson(json, Delet.class);
                            // Gson yields null for an empty body, in which case nothing is shown.
                            if (delet == null) {
                                return;
                            }
                            // An isok value other than "true" or "false" shows nothing and does
                            // not start the timer.
                            if ("false".equals(delet.getIsok())){
                                Toast.makeText(RegisterActivity.this, delet.getInfo(), Toast.LENGTH_SHORT).show();
                            }else if ("true".equals(delet.getIsok())){
                                countDownTimer.start();
                                Toast.makeText(RegisterActivity.this, delet.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            tel_et.setError("无效的手机号码");
        }
    }

    /**
     * 注册
     */
    private void register() {
        final String mPswdStr = pswd_et.getText().toString();//获取密码
        String mPswdConfirmStr = pswd_confirm_et.getText().toString();//获取重复输入的密码
        final String mTelStr = tel_et.getText().toString();//获取手机号码
        final String mVrfCodeStr = number_et.getText().toString();//获取验证码
        String jgID= JPushInterface.getRegistrationID(this);
        // Only the password and its confirmation are compared before sending. The phone, code and
        // password go through Uri.encode, so reserved characters are percent-encoded, while the
        // JPush id is appended as is under "jg".
        if (ValidateUtils.verifyPassword(mPswdStr, mPswdConfirmStr)) {
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8009/api/Register_Finish?tel=" + Uri.encode(mTelStr)
                            + "&number=" + Uri.encode(mVrfCodeStr) + "&password=" + Uri.encode(mPswdStr)+"&jg="+jgID).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String json = response.body().string();
                    Log.i("TAG", "onResponse: -------------" + json);
                    // Here parsing happens on the worker thread before posting, unlike getNumber,
                    // which parses inside the posted runnable.
                    final Login login = new Gson().fromJson(json, Login.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (login == null) {
                                return;
                            }
                            if ("false".equals(login.getIsok())) {
                                Toast.makeText(RegisterActivity.this, login.getInfo(), Toast.LENGTH_SHORT).show();
                            }else if ("true".equals(login.getIsok())){
                                Toast.makeText(RegisterActivity.this, login.getInfo(), Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                                // On success the phone number and password are passed to
                                // LoginActivity under the "username" and "password" extras.
                                finish();
                                i.putExtra("username", mTelStr);
                                i.putExtra("password", mPswdStr);
                                startActivity(i);
                            }
                        }
                    });
                }
            });
        } else {
            // A failed password check marks the confirmation field, and no request is sent.
            pswd_confirm_et.setError("两次输入的密码不一致");
        }

    }
}
