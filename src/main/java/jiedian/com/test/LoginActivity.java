/*
 * Login screen that sends the typed user code, password and push registration ID to a login
 * endpoint and, on success, records the session and caches the user's profile. onResume binds the
 * views, pre-fills both fields from the launching intent's "username" and "password" extras and
 * creates the HTTP client that login() uses. OkHttp callbacks run off the main thread, so every UI
 * change is posted through the shared Handler. A successful reply stores SP_ID and isLogin in
 * SPUtils, replaces the PersonDB rows, downloads the avatar on a worker thread and then opens
 * MainActivity with the raw JSON.
 */
package jiedian.com.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Delete;
import com.google.gson.Gson;

import db.PersonDB;

import java.io.File;
import java.io.IOException;

import module.Login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.BitmapUtils;
import utils.SPUtils;

/**
 * 登录界面
 *
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button ivLoginLogin; // 确认登录
    private TextView tvRegisterLogin; // 注册
    private TextView tvFindBackPswdLogin; // 找回登录密码
    private EditText etTelLogin; // 用户名
    private EditText etPasswordLogin; // 密码
    private OkHttpClient mOkHttpClient;
    private String usercode;
    private String password;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * network callbacks run on the UI thread.
     */
    Handler handler = new Handler();
    private File imageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "jiedian");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }
    /**
     * login() joins this name with imageDir to form the avatar path saved in PersonDB, so it must
     * match the name the download writes.
     */
    private String imageFileName(String path) {
        // the file name BitmapUtils.lrubitmap writes the image to
        return BitmapUtils.fileName(path);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so listeners are rebound and both fields are reset from the intent
        // extras each time the screen returns, replacing whatever the user had typed.
        initData();
        mOkHttpClient = new OkHttpClient();
    }

    private void initData() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ivLoginLogin = (Button) findViewById(R.id.iv_login_login);
        ivLoginLogin.setOnClickListener(this);
        tvRegisterLogin = (TextView) findViewById(R.id.tv_register_login);
        tvRegisterLogin.setOnClickListener(this);
        tvFindBackPswdLogin = (TextView) findViewById(R.id.tv_find_back_pswd_login);
        tvFindBackPswdLogin.setOnClickListener(this);

        etTelLogin = (EditText) findViewById(R.id.et_tel_login);
        etPasswordLogin = (EditText) findViewById(R.id.et_password_login);
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        // This local shadows the password field; a missing extra gives null, which setText shows
        // as empty text.
        String password = intent.getStringExtra("password");
        etTelLogin.setText(username);
        etPasswordLogin.setText(password);
    }

    private void login() {
        usercode = etTelLogin.getText().toString();
        password = etPasswordLogin.getText().toString();
        String jgID = JPushInterface.getRegistrationID(this);

        // addQueryParameter percent-encodes each value, so a password such as "a b&c" goes out as
        // "a%20b%26c" and cannot split into extra parameters; with no method set, the request is a
        // GET.
        final Request request = new Request.Builder().url(HttpUrl.parse("http://203.0.113.10:8009/api/Login").newBuilder()
                .addQueryParameter("usercode", usercode)
                .addQueryParameter("password", password)
                .addQueryParameter("jg", jgID)
                .build()).build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure only the password is cleared, and a short toast is
                        // shown centered on screen.
                        etPasswordLogin.setText("");
                        Toast toast = Toast.makeText(LoginActivity.this, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read fully here on the OkHttp thread, before posting, because a
                // response body can be consumed only once.
                final String string = response.body().string();
                Gson gson = new Gson();
                final Login login = gson.fromJson(string, Login.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (login == null) {
                            return;
                        }
                        String info = login.getInfo();
                        String isok = login.getIsok();
                        Log.i("TAG", "run:--------------------- " + string);
                        // Only two outcomes act: isok "false" shows the server's info text, and
                        // isok "true" proceeds only when info equals the fixed success text; any
                        // other pair leaves the screen as it is.
                        if ("false".equals(isok)) {
                            Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                        } else if ("true".equals(isok) && "\u767b\u5f55\u6210\u529f".equals(info)) {
                            final Login.DataBean data = login.getData();
                            final String sp_id = data.getSP_ID();
                            Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                            // finish() only schedules the close, so the rest of this runnable
                            // still runs.
                            finish();
                            // MainActivity reads these keys back, with defaults "0" for SP_ID and
                            // false for isLogin.
                            SPUtils.put(LoginActivity.this, "SP_ID", sp_id);
                            SPUtils.put(LoginActivity.this,"isLogin",true);

                            // Computed before the download, so this path is saved in PersonDB even
                            // when the image fails to download.
                            final File avatarFile = new File(imageDir.getAbsolutePath(),imageFileName(data.getSP_Image()));

                            // Clearing every PersonDB row first leaves the new user as the only
                            // row, which MainActivity reads as person.get(0).
                            new Delete().from(PersonDB.class).execute();
                            // The download is blocking network I/O and cannot run on the main
                            // thread, so the download, the database save and the navigation all
                            // happen on this thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.i("TAG", "run:--------------------- " + data.getSP_Image());
                                        // Catching the IOException lets a failed download still
                                        // save the profile and open MainActivity.
                                        BitmapUtils.lrubitmap(data.getSP_Image(),1300,1300,imageDir);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    PersonDB personDB = new PersonDB();
                                    personDB.setSP_ID(sp_id);
                                    personDB.setSP_Code(data.getSP_Code());
                                    personDB.setSP_Age(data.getSP_Age());
                                    personDB.setSP_Email(data.getSP_Email());
                                    personDB.setSP_Name(data.getSP_Name());
                                    personDB.setSP_Image(avatarFile.getAbsolutePath());
                                    personDB.setSP_Sex(data.getSP_Sex());
                                    personDB.setSP_Tel(data.getSP_Tel());
                                    personDB.setSP_TsID(data.getSP_TsID());
                                    personDB.save();
                                    Log.i("TAG", "run:-------------------sp_id-- " + sp_id);
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("json",string);
                                    startActivity(intent);
                                }
                            }).start();

                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every branch except the login button opens another screen and finishes this one.
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.iv_login_login:
                login();
                break;
            case R.id.tv_register_login:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
                break;
            case R.id.tv_find_back_pswd_login:
                startActivity(new Intent(LoginActivity.this,GetPasswordActivity.class));
                finish();
                break;
        }
    }

    //返回键回到主页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
            // Returns false without calling super, so the default back handling does not run;
            // finish() has already closed the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
