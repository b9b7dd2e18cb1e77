/*
 * Home screen with a side drawer: init binds views, reads the login flag and the cached PersonDB
 * row to fill the drawer header, and creates the HTTP client, after which onCreate requests the
 * topic list and the ad images asynchronously. A successful topic reply replaces the HomeDB cache
 * and inflates one tappable entry per topic into homell. No connection, a failed request or an
 * empty list makes initHome build the entries from that cache instead. The ad request is sent
 * regardless of the connection check and fills up to three ad images. Drawer items open their
 * feature screen when isLogin is true and LoginActivity otherwise.
 */
package jiedian.com.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import db.FreeOptionsDB;
import db.FreeTestDB;
import db.HomeDB;
import db.PersonDB;

import java.io.IOException;
import java.util.List;

import module.Home;
import module.HomeAD;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.CommonUtils;
import utils.SPUtils;

import weight.CircleImageView;

/**
 * 主页面（可侧拉菜单）
 *
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private TextView drawer_log;
    private LinearLayout homell;
    private LayoutInflater layoutInflater;
    private CircleImageView head;
    /**
     * Every PersonDB row, loaded in init; only the first is shown in the drawer header.
     */
    private List<PersonDB> person;
    private Handler handler = new Handler();
    private OkHttpClient mOkHttpClient;
    /**
     * Screen width in pixels, divided among the topic entries when they are laid out.
     */
    private int widthPixels;
    /**
     * Pixels subtracted from each entry's width and used as its side padding; the bottom padding
     * is padding - 5, that is 25.
     */
    private int padding = 30;
    private String TAG = "TAG";


    private ImageView image_ad1;
    private ImageView image_ad2;
    private ImageView image_ad3;
    /**
     * Snapshot read once in init; the click handlers branch on it, and the logout dialog changes
     * only the stored value before leaving the screen.
     */
    private boolean isLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first: it creates mOkHttpClient and sets homell, layoutInflater, widthPixels
        // and the ad views that the callbacks and initHome use.
        init();

        // Without a connection no topic request is made and the cached entries are shown straight
        // away.
        if (CommonUtils.isNetworkConnected(MainActivity.this)){
            Log.i(TAG, "onCreate:------------------------ http://203.0.113.10:8009/api/Home");
            final Request homeRequest = new Request.Builder().url("http://203.0.113.10:8009/api/Home").build();
            Call homeCall = mOkHttpClient.newCall(homeRequest);
            homeCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed topic request falls back to the cached entries, built on the UI
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initHome();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read on the OkHttp thread; an IOException while reading is
                        // caught below and only logged, leaving homell empty.
                        String string = response.body().string();
                        Log.i(TAG, "run:--------------------- " + string);
                        Gson gson = new Gson();
                        Home home = gson.fromJson(string, Home.class);
                        // Gson gives null for an empty body, in which case no entries are added.
                        if (home == null) {
                            return;
                        }
                        final String info = home.getInfo();
                        String isok = home.getIsok();

                        // Same rule as the login reply: "false" toasts the server's info, while
                        // "true" acts only when info equals the fixed success text; any other
                        // reply adds no entries.
                        if ("false".equals(isok)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Toasts must be shown from the UI thread, hence the post.
                                    Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("true".equals(isok) && "\u8bf7\u6c42\u6210\u529f".equals(info)) {
                            final List<Home.DatasBean> datas = home.getDatas();
                            final int size = datas.size();
                            // The size check also keeps the width divisions below from dividing by
                            // zero; an empty list uses the cache instead.
                            if (size>0){
                                //保存首页数据到数据库并添加首页条目
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old cache is removed before the topics are saved, so
                                        // HomeDB mirrors the latest reply.
                                        new Delete().from(HomeDB.class).execute();
                                        for (int i = 0; i < size; i++) {
                                            // Declared final because the click listener below
                                            // reads it later.
                                            final Home.DatasBean datasBean = datas.get(i);
                                            HomeDB homeDB = new HomeDB();
                                            homeDB.setQT_ID(datasBean.getQT_ID());
                                            homeDB.setQ_Title(datasBean.getQT_Title());
                                            homeDB.setQT_Image(datasBean.getQT_Image());
                                            homeDB.save();
                                            View view = layoutInflater.inflate(R.layout.linearlayout_item, null, false);
                                            LinearLayout home_linear_item = (LinearLayout) view.findViewById(R.id.home_linear_item);
                                            // Entries share the screen width: with widthPixels
                                            // 1080 and 3 topics each is 1080 / 3 - 30 = 330 px
                                            // wide.
                                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels / size - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            home_linear_item.setPadding(padding, 0, padding, padding - 5);
                                            home_linear_item.setLayoutParams(layoutParams);
                                            final TextView llitem_tv = (TextView) view.findViewById(R.id.llitem_tv);
                                            llitem_tv.setTextSize(15);
                                            llitem_tv.setText(datasBean.getQT_Title());
                                            ImageView llitem_image = (ImageView) view.findViewById(R.id.llitem_image);
                                            // The image height equals the entry width (330 px in
                                            // the example above), so each image area is square.
                                            llitem_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthPixels / size - padding));
                                            // Glide loads the image asynchronously and shows the
                                            // placeholder until it arrives.
                                            Glide.with(getApplicationContext()).load(datasBean.getQT_Image()).placeholder(R.mipmap.head_bg).into(llitem_image);
                                            llitem_image.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The tapped topic's ID is stored under "QT_ID"
                                                    // before SelectTopicActivity starts and this screen
                                                    // finishes.
                                                    SPUtils.put(MainActivity.this, "QT_ID", datasBean.getQT_ID());
                                                    Intent intent = new Intent(MainActivity.this, SelectTopicActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            // Entries are appended in the order the reply lists
                                            // them.
                                            homell.addView(view);
                                        }
                                    }
                                });

                            }else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initHome();
                                    }
                                });
                            }

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
        }else {
            // Offline start: entries come only from the HomeDB cache.
            initHome();
        }

        Log.i(TAG, "onCreate:------------------------ http://203.0.113.10:8009/api/HomeAD");
        // Not guarded by the connection check, so it is sent even offline; on failure the posted
        // runnable is empty and the ad views are left unchanged.
        final Request adRequest = new Request.Builder().url("http://203.0.113.10:8009/api/HomeAD").build();
        Call adCall = mOkHttpClient.newCall(adRequest);
        adCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Read on the OkHttp thread; an IOException here is caught below and only
                    // logged.
                    String string = response.body().string();
                    Gson gson = new Gson();
                    HomeAD homeAD = gson.fromJson(string, HomeAD.class);
                    if (homeAD == null) {
                        return;
                    }
                    final String info = homeAD.getInfo();
                    String isok = homeAD.getIsok();

                    if ("false".equals(isok)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if ("true".equals(isok) && "\u8bf7\u6c42\u6210\u529f".equals(info)) {
                        final List<HomeAD.DatasBean> datas = homeAD.getDatas();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Ads map in reverse: item 2 goes to image_ad1, item 1 to
                                // image_ad2, item 0 to image_ad3. Each size check allows fewer
                                // ads, so with two ads only image_ad2 and image_ad3 are loaded and
                                // image_ad1 is left unchanged.
                                if (datas.size() > 2) {
                                    Glide.with(getApplicationContext()).load(datas.get(2).getSAS_Image()).into(image_ad1);
                                }
                                if (datas.size() > 1) {
                                    Glide.with(getApplicationContext()).load(datas.get(1).getSAS_Image()).into(image_ad2);
                                }
                                if (datas.size() > 0) {
                                    Glide.with(getApplicationContext()).load(datas.get(0).getSAS_Image()).into(image_ad3);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        // Read before any entry is built, since every entry width divides it.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        String sp_id = (String) SPUtils.get(this, "SP_ID", "0");
        // SPUtils.get returns the stored object, cast here; false is the default before any login.
        isLogin= (Boolean) SPUtils.get(this,"isLogin",false);
        mOkHttpClient = new OkHttpClient();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ImageView open = (ImageView) findViewById(R.id.drawer_open);
        open.setOnClickListener(this);
        ImageView welcome = (ImageView) findViewById(R.id.welcome);
            homell = (LinearLayout) findViewById(R.id.home_linear);
            layoutInflater = LayoutInflater.from(MainActivity.this);
            ImageView freetest = (ImageView) findViewById(R.id.freetest);
            freetest.setOnClickListener(this);

            LinearLayout questionbank = (LinearLayout) findViewById(R.id.drawer_questionbank);
            questionbank.setOnClickListener(this);
            LinearLayout drawer_logout = (LinearLayout) findViewById(R.id.drawer_logout);
            drawer_logout.setOnClickListener(this);
            LinearLayout drawer_order = (LinearLayout) findViewById(R.id.drawer_order);
            drawer_order.setOnClickListener(this);
            LinearLayout drawer_head_ll = (LinearLayout) findViewById(R.id.drawer_head_ll);
            drawer_head_ll.setOnClickListener(this);
            LinearLayout drawer_personal = (LinearLayout) findViewById(R.id.drawer_personal);
            drawer_personal.setOnClickListener(this);
            LinearLayout authorizationcode = (LinearLayout) findViewById(R.id.drawer_authorizationcode);
            authorizationcode.setOnClickListener(this);

            head = (CircleImageView) findViewById(R.id.my_head);
            TextView drawer_name = (TextView) findViewById(R.id.drawer_name);
            TextView drawer_tele = (TextView) findViewById(R.id.drawer_tele);

            // LoginActivity deletes every row before saving one, so after a login this holds that
            // user alone.
            person = new Select().from(PersonDB.class).execute();
            Log.i(TAG, "init: ----------------------------person.size()--" + person.size());
            drawer_log = (TextView) findViewById(R.id.drawer_log);
            // Logged in, the header shows the saved avatar, name and phone if a row exists; logged
            // out, the name is hidden and fixed prompt texts are shown.
            if (isLogin) {
                if (person.size() > 0) {
                    // The saved avatar is an absolute file path, which Uri.parse turns into a URI
                    // for the image view.
                    head.setImageURI(Uri.parse(person.get(0).getSP_Image()));
                    drawer_name.setText(person.get(0).getSP_Name());
                    drawer_tele.setText(person.get(0).getSP_Tel());
                }
                drawer_log.setText("\u9000\u51fa\u767b\u5f55");
            } else {
                drawer_name.setVisibility(View.GONE);
                drawer_tele.setText("\u7acb\u5373\u767b\u5f55");
                drawer_log.setText("\u767b\u5f55");
            }
            image_ad1 = (ImageView) findViewById(R.id.home_ad1);
            image_ad2 = (ImageView) findViewById(R.id.home_ad2);
            image_ad3 = (ImageView) findViewById(R.id.home_ad3);
    }

    /**
     * Builds the same entries as the network path, but from HomeDB and with 14 sp text; with an
     * empty cache the loop never runs, so no division by zero occurs and homell stays empty.
     */
    private void initHome() {
        List<HomeDB> homeDBs = new Select().from(HomeDB.class).execute();
        final int size = homeDBs.size();
        for (int i = 0; i < size; i++) {
            final HomeDB homeDB = homeDBs.get(i);
            View view = layoutInflater.inflate(R.layout.linearlayout_item, null, false);
            LinearLayout home_linear_item = (LinearLayout) view.findViewById(R.id.home_linear_item);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels / size - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
            home_linear_item.setPadding(padding, 0, padding, padding - 5);
            home_linear_item.setLayoutParams(layoutParams);
            TextView llitem_tv = (TextView) view.findViewById(R.id.llitem_tv);
            llitem_tv.setTextSize(14);
            llitem_tv.setText(homeDB.getQ_Title());
            ImageView llitem_image = (ImageView) view.findViewById(R.id.llitem_image);
            llitem_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthPixels / size - padding));
            Glide.with(getApplicationContext()).load(homeDB.getQT_Image()).placeholder(R.mipmap.head_bg).into(llitem_image);
            llitem_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.put(MainActivity.this, "QT_ID", homeDB.getQT_ID());
                    Intent intent = new Intent(MainActivity.this, SelectTopicActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            homell.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_open:
                // Opens the drawer from the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.freetest:
                // Both free-test tables are emptied before FreeTextActivity starts with "testurl"
                // set to "FreeTest".
                new Delete().from(FreeTestDB.class).execute();
                new Delete().from(FreeOptionsDB.class).execute();
                Intent intent = new Intent(MainActivity.this, FreeTextActivity.class);
                intent.putExtra("testurl", "FreeTest");
                startActivity(intent);
                finish();
                break;
            case R.id.drawer_questionbank:
                // Logged-in users go to the feature screen and others to LoginActivity; this
                // screen finishes either way, and the order, authorization code and personal items
                // follow the same pattern.
                if (isLogin) {
                    startActivity(new Intent(MainActivity.this, CollectionActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                finish();
                break;
            case R.id.drawer_head_ll:
                // The header acts only when logged out, clearing PersonDB and opening
                // LoginActivity; when logged in a tap does nothing.
                if (!isLogin) {
                    new Delete().from(PersonDB.class).execute();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.drawer_order:
                if (isLogin) {
                    startActivity(new Intent(MainActivity.this, OrderActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                finish();
                break;
            case R.id.drawer_authorizationcode:
                if (isLogin) {
                    startActivity(new Intent(MainActivity.this, AuthorizationcodeActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                finish();
                break;
            case R.id.drawer_personal:
                if (isLogin) {
                    startActivity(new Intent(MainActivity.this, UserInfoActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                finish();
                break;
            case R.id.drawer_logout:
                if (isLogin) {
                    // Confirming logout resets isLogin to false and SP_ID to "0", the same
                    // defaults init reads, then opens LoginActivity and clears PersonDB; the
                    // negative button just closes the dialog.
                    new AlertDialog.Builder(MainActivity.this).setMessage("\u662f\u5426\u9000\u51fa\u767b\u5f55\uff1f").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            drawer_log.setText("\u767b\u5f55");
                            SPUtils.put(MainActivity.this,"isLogin",false);
                            SPUtils.put(MainActivity.this, "SP_ID", "0");
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                            new Delete().from(PersonDB.class).execute();
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).show();
                } else {
                    // When logged out, the same drawer item asks whether to log in and opens
                    // LoginActivity on confirm.
                    new AlertDialog.Builder(MainActivity.this).setMessage("\u60a8\u8fd8\u672a\u767b\u5f55,\u662f\u5426\u767b\u5f55\uff1f").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        }
                    }).setNegativeButton("\u53d6\u6d88", null).show();
                }
                break;
        }
    }

}
