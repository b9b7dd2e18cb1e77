/*
 * Lets the user save a typed code for the stored SP_ID and toggle a list of codes already saved
 * for it. Submit asks for confirmation, then sends the text as "number" with sp_id to the Number
 * endpoint and clears the field on the expected success reply. The look row alternates between
 * fetching that list into authorcode_ll and removing every row. OkHttp runs its callbacks off the
 * main thread, so UI changes are posted through a Handler bound to the main thread. The on-screen
 * back control and the hardware back key both start MainActivity and finish this screen.
 */
package jiedian.com.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import module.Authorizationcode;
import module.Delet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class AuthorizationcodeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TAG";
    private EditText editText;
    private OkHttpClient mOkHttpClient;
    /**
     * Created during construction on the main thread, so runnables posted from OkHttp callbacks
     * run there and may touch views.
     */
    private Handler handler = new Handler();
    private String sp_id;
    private LinearLayout authorcode_look;
    private LinearLayout authorcode_ll;
    private ImageView authorcode_sanjiao;
    /**
     * True while the list is collapsed; the next tap on the look row fetches and expands it.
     */
    private boolean isAdd = true;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorizationcode);
        mOkHttpClient = new OkHttpClient();
        layoutInflater = LayoutInflater.from(this);
        // Requested with "0" as the default; the value is sent with both requests.
        sp_id = (String) SPUtils.get(this, "SP_ID", "0");

        TextView back = findViewById(R.id.back);
        back.setOnClickListener(this);

        editText = findViewById(R.id.authorcode_et);
        Button submit = findViewById(R.id.authorcode_submit);
        submit.setOnClickListener(this);

        authorcode_ll = findViewById(R.id.authorcode_ll);
        authorcode_look = findViewById(R.id.authorcode_look);
        authorcode_look.setOnClickListener(this);
        authorcode_sanjiao = findViewById(R.id.authorcode_sanjiao);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorcode_submit:
                // The request is only built and sent from the positive button; the negative button
                // just dismisses the dialog.
                new AlertDialog.Builder(this).setMessage("确定保存？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String string = editText.getText().toString();
                        // query values are encoded so the typed text cannot add parameters
                        HttpUrl url = HttpUrl.parse("http://203.0.113.10:8009/api/Number").newBuilder()
                                .addQueryParameter("sp_id", sp_id)
                                .addQueryParameter("number", string)
                                .build();
                        // No method is set, so OkHttp sends a GET.
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        Call call = mOkHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Failures post an empty runnable, so the user gets no feedback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                // This callback reads and parses the body inside the posted
                                // runnable, i.e. on the main thread, after OkHttp hands over the
                                // response.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String string = response.body().string();
                                            Log.i(TAG, "run:--------------------- " + string);
                                            Gson gson = new Gson();
                                            Delet delet = gson.fromJson(string, Delet.class);
                                            String info = delet.getInfo();
                                            String isok = delet.getIsok();

                                            // A "false" reply shows the server's info text. The
                                            // field is cleared only when isok is "true" and info
                                            // equals the fixed success text; any other combination
                                            // leaves the screen unchanged.
                                            if (isok.equals("false")) {
                                                Toast.makeText(AuthorizationcodeActivity.this, info, Toast.LENGTH_SHORT).show();
                                            } else if (isok.equals("true") && info.equals("请求成功")) {
                                                Toast.makeText(AuthorizationcodeActivity.this, info, Toast.LENGTH_SHORT).show();
                                                editText.setText("");
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }

                }).setNegativeButton("取消", null).show();
                break;
            case R.id.authorcode_look:
                Log.i(TAG, "onClick:---------------------- " + isAdd);
                // isAdd flips as soon as the request is queued, before any reply arrives, so the
                // next tap always takes the collapse branch.
                if (isAdd) {
                    authorcode_sanjiao.setImageResource(R.mipmap.daosanjiao);
                    Request request = new Request.Builder()
                            .url("http://203.0.113.10:8009/api/Number?sp_id=" + sp_id)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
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
                            // Unlike the save callback, the body is read and parsed here on
                            // OkHttp's callback thread, and only the parsed object is handed to
                            // the main thread.
                            String string = response.body().string();
                            Log.i(TAG, "run:--------------------- " + string);
                            Gson gson = new Gson();
                            final Authorizationcode authorizationcode = gson.fromJson(string, Authorizationcode.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Gson returns null for an empty body, which ends the update
                                    // without touching the list.
                                    if (authorizationcode == null) {
                                        return;
                                    }
                                    String info = authorizationcode.getInfo();
                                    String isok = authorizationcode.getIsok();

                                    // Constant-first equals lets a missing isok or info simply
                                    // match neither branch.
                                    if ("false".equals(isok)) {
                                        Toast.makeText(AuthorizationcodeActivity.this, info, Toast.LENGTH_SHORT).show();
                                    } else if ("true".equals(isok) && "请求成功".equals(info)) {
                                        List<Authorizationcode.DataBean> data = authorizationcode.getData();
                                        int size = data.size();
                                        for (int i = 0; i < size; i++) {
                                            // One row per returned entry, inflated without a
                                            // parent; addView then applies authorcode_ll's default
                                            // layout params.
                                            View inflate = layoutInflater.inflate(R.layout.authorizationcode_item, null, false);
                                            TextView authorcode_number = inflate.findViewById(R.id.authorcode_number);
                                            authorcode_number.setText(data.get(i).getJobCode());
                                            TextView authorcode_authorcode = inflate.findViewById(R.id.authorcode_authorcode);
                                            authorcode_authorcode.setText(data.get(i).getN_Code());
                                            authorcode_ll.addView(inflate);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    isAdd = false;

                } else {
                    authorcode_sanjiao.setImageResource(R.mipmap.sanjiaohui);
                    isAdd = true;
                    // Collapsing removes all rows, so each expand shows only the entries from the
                    // latest fetch.
                    authorcode_ll.removeAllViews();
                }

                break;
            case R.id.back:
                // Opens MainActivity as a new start rather than returning to an existing one, then
                // closes this screen.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the on-screen back control, and super is not called
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
