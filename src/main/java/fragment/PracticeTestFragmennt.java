/*
 * Shows one stored practice-test question as a single-choice or multiple-choice page and records
 * the user's answers locally and on a server. onCreateView reads the question index and review
 * flag from the arguments, loads the question set named in preferences, takes the question at that
 * index and filters its options by Q_ID. It then builds radio buttons (types 1 and 3) or check
 * boxes (type 2) with letter icons, and restores earlier answers with grey, right, wrong or blue
 * icons. A radio selection, or the submit button for check boxes, saves MyAnwser and Tf and sends
 * the answer with OkHttp. Ticking a check box only saves the comma-joined unsubmitted answer.
 * checkboxBeanList is the shared record of ticked letters that the check box listener, the restore
 * code and the submit handler all read and change.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;

import db.PTestOptionsDB;
import db.PracticeTestDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.R;

import module.CheckboxBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

public class PracticeTestFragmennt extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "TAG";
    /**
     * Created with the fragment, so tasks posted from the OkHttp callbacks run on the thread that
     * created the fragment rather than on OkHttp's background thread.
     */
    private Handler handler = new Handler();
    /**
     * Padding applied to every side of each option button, so the text keeps a gap from the edges.
     */
    private int padding = 25;
    /**
     * Grey icons marking ticked or already answered options; index i belongs to letters[i].
     */
    private int[] image_hui;
    /**
     * Correct answer as stored, for example "B" for single choice or "A,C" for multiple choice;
     * compared with the user's answer as an exact string.
     */
    private String q_answer;
    /**
     * q_answer split on commas, for example "A,C" becomes ["A","C"]; used to find the correct
     * options of a multiple-choice question.
     */
    private String[] split;
    /**
     * Blue icons marking the correct options when a submitted multiple-choice question is
     * reviewed.
     */
    private int[] image_lan;
    /**
     * Option letters by index; with the eight-entry icon arrays this means detile_size must be at
     * most 8, or the option loops index past the arrays.
     */
    private String[] letters;
    private Context context;
    /**
     * Default icons shown on options that are neither selected nor marked.
     */
    private int[] image;
    /**
     * Index of this question within the query result, read from the "data" argument.
     */
    private int number;
    /**
     * The database row for this question; the listeners update its answer fields and save it.
     */
    private PracticeTestDB question;
    /**
     * Shows the user's answer in the explanation block; both the radio handler and the submit
     * handler update it.
     */
    private TextView resolution_answser_w;
    /**
     * True shows the review layout: explanation block visible and answers marked right or wrong.
     */
    private boolean wrong_flag;
    /**
     * Number of options taken from the row; it decides how many buttons are built and how far the
     * marking loops run.
     */
    private int detile_size;
    private OnRightNextListener listener;
    private View view;
    /**
     * Options of this question only, in the order the query returns them; option i is shown with
     * letters[i].
     */
    private List<PTestOptionsDB> options = new ArrayList<>();
    /**
     * One entry per ticked check box, holding its letter and child index; onCreateView restores it
     * from saved answers and onCheckedChanged keeps it in step with the boxes.
     */
    private List<CheckboxBean> checkboxBeanList;
    /**
     * Student id read from preferences (default "0") and sent as the SP_ID request parameter.
     */
    private String sp_id;
    private OkHttpClient mOkHttpClient;
    /**
     * Container of the check boxes; child j is option j, which every letter-to-box lookup depends
     * on.
     */
    private LinearLayout withpractice_ll;
    /**
     * Explanation block of the single-choice layout.
     */
    private LinearLayout resolution_ll;
    /**
     * Explanation block of the multiple-choice layout.
     */
    private LinearLayout resolution_ll2;


    public void setOnRightNextListener(OnRightNextListener listener) {
        this.listener = listener;
    }

    //用来传播放的数据
    public static PracticeTestFragmennt newInstance(int number, boolean wrong_flag) {
        // Stores the index under "data" and the flag under "wrong_flag", the keys onCreateView
        // reads back.
        PracticeTestFragmennt fragment = new PracticeTestFragmennt();
        Bundle bundle = new Bundle();
        bundle.putInt("data", number);
        bundle.putBoolean("wrong_flag", wrong_flag);
        fragment.setArguments(bundle);
        return fragment;
    }


    //当Fragment与Activity发生关联时调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the preference reads, Glide and the option widgets created in onCreateView.
        this.context = context;
    }

    //使Fragment的界面显示出来
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both preference values default to "0"; m_QT3_ID selects which question set is loaded.
        sp_id = (String) SPUtils.get(context, "SP_ID", "0");
        String w_qt_id = (String) SPUtils.get(context, "m_QT3_ID", "0");
        mOkHttpClient = new OkHttpClient();
        //得到传过来的绑定键
        Bundle arguments = getArguments();
        // A missing argument gives -1 and questions.get(-1) would throw, so the fragment has to be
        // created through newInstance.
        number = arguments.getInt("data", -1);
        wrong_flag = arguments.getBoolean("wrong_flag");
        checkboxBeanList = new ArrayList<>();
        //获取数据库
        List<PracticeTestDB> questions = new Select().from(PracticeTestDB.class).where("QT_ID=?", w_qt_id).execute();
        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt----------freetextdb" + questions.size());
        Log.i(TAG, "onCreateView: ---------WithPracticeFragmennt----------m_QT3_ID" + w_qt_id);
        // number must lie in 0..size-1 of this query result, whose order decides which question a
        // given index shows.
        question = questions.get(number);
        //获取数据库里面的字段
        String q_id = question.getQ_ID();
        String q_title = question.getQ_Title();
        String q_type = question.getQ_Type();
        detile_size = question.getDetile_size();
        String myAnwser = question.getMyAnwser();
        q_answer = question.getQ_Answer();
        //以逗号分割正确答案，得到数组
        split = q_answer.split(",");
        String unSubmitAnwser = question.getUNSubmitAnwser();
        //通过关系，获取每题对应的选项
        List<PTestOptionsDB> allOptions = new Select().from(PTestOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
        for (int i = 0; i < allOptions.size(); i++) {
            if ((allOptions.get(i).getQ_ID()).equals(q_id)) {
                options.add(allOptions.get(i));
            }
        }
        //设置选项前面的图片集合
        image = new int[]{R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d, R.mipmap.e, R.mipmap.f, R.mipmap.g, R.mipmap.h};
        //设置选项前面的图片集合(蓝色背景)
        image_lan = new int[]{R.mipmap.alan, R.mipmap.blan, R.mipmap.clan, R.mipmap.dlan, R.mipmap.elan, R.mipmap.flan, R.mipmap.glan, R.mipmap.hlan};
        //设置选项前面的图片集合(灰白色背景)
        image_hui = new int[]{R.mipmap.ahui, R.mipmap.bhui, R.mipmap.chui, R.mipmap.dhui, R.mipmap.ehui, R.mipmap.fhui, R.mipmap.ghui, R.mipmap.hhui};
        //设置选项
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};


        //判断是否为单选（1：单选，2：多选，3：判断）
        if (q_type.equals("1") || q_type.equals("3")) {
            //如果是判断题，也是用单选
            view = inflater.inflate(R.layout.radiogroup, null, false);
            // Type 3 uses the single-choice layout and only changes its label to the
            // true/false-question text.
            if (q_type.equals("3")) {
                TextView selectc = (TextView) view.findViewById(R.id.selectc);
                selectc.setText("判断题");
            }
            resolution_ll = (LinearLayout) view.findViewById(R.id.resolution_ll);
            TextView textempty = (TextView) view.findViewById(R.id.text_empty);
            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());
            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            ImageView titleimage = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(titleimage);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());
            TextView title = (TextView) view.findViewById(R.id.withpractice_title);
            title.setText("             "+q_title);
            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            //单选
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.test_radiogroup);
            // Removing any children the layout already has makes child index i match option i,
            // which the letter lookups below need.
            radioGroup.removeAllViews();
            //循环创建子控件
            for (int i = 0; i < detile_size; i++) {
                //new 相应的子控件
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(options.get(i).getQS_Note());
                radioButton.setTextSize(16);
                radioButton.setButtonDrawable(image[i]);
                radioButton.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                //添加到控件里面
                radioGroup.addView(radioButton, layoutParams);
                radioGroup.setTag(i);
            }
            // Review mode: if the single answer equals the correct one, its button gets the right
            // icon. Otherwise the chosen button gets the wrong icon and the correct one gets the
            // right icon. Example: answer "B", correct "D" gives child 1 wrong and child 3 right.
            if (wrong_flag) {
                textempty.setVisibility(View.VISIBLE);
                resolution_ll.setVisibility(View.VISIBLE);
                //如果用户做过答案，找出对应的答案
                if (myAnwser != null) {
                    resolution_ll.setVisibility(View.VISIBLE);
                    String q_answer = question.getQ_Answer();
                    for (int j = 0; j < detile_size; j++) {
                        //正确答案
                        if (q_answer.equals(myAnwser)) {
                            if (myAnwser.equals(letters[j])) {
                                RadioButton r_button = (RadioButton) radioGroup.getChildAt(j);
                                r_button.setButtonDrawable(R.mipmap.right);
                            }
                        } else {
                            //错误答案
                            if (myAnwser.equals(letters[j])) {
                                RadioButton w_button = (RadioButton) radioGroup.getChildAt(j);
                                w_button.setButtonDrawable(R.mipmap.wrong);
                                //正确选项显示绿色对号
                                for (int i = 0; i < detile_size; i++) {
                                    if (q_answer.equals(letters[i])) {
                                        RadioButton r_button = (RadioButton) radioGroup.getChildAt(i);
                                        r_button.setButtonDrawable(R.mipmap.right);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Not reviewing: an answered question only shows the chosen option with a grey
                // icon, and both branches do the same thing.
                textempty.setVisibility(View.GONE);
                resolution_ll.setVisibility(View.GONE);
                if (myAnwser != null) {
                    //已作答的选项显示灰色图标
                    String q_answer = question.getQ_Answer();
                    for (int j = 0; j < detile_size; j++) {
                        if (q_answer.equals(myAnwser)) {
                            if (myAnwser.equals(letters[j])) {
                                RadioButton r_button = (RadioButton) radioGroup.getChildAt(j);
                                r_button.setButtonDrawable(image_hui[j]);
                            }
                        } else {
                            if (myAnwser.equals(letters[j])) {
                                RadioButton w_button = (RadioButton) radioGroup.getChildAt(j);
                                w_button.setButtonDrawable(image_hui[j]);
                            }
                        }
                    }
                }
            }
            //给每个子控件设置事件
            radioGroup.setOnCheckedChangeListener(this);
        } else if (q_type.equals("2")) {
            // Multiple choice: check boxes go into withpractice_ll, and answers are saved on each
            // toggle and submitted with the button.
            view = inflater.inflate(R.layout.chekebox, null);
            resolution_ll2 = (LinearLayout) view.findViewById(R.id.resolution_ll);
            Log.i(TAG, "onCheckedChanged: ----------number" + number + "------------detile_size" + detile_size);
            //加载多选
            TextView title = (TextView) view.findViewById(R.id.withpractice_title);
            title.setText("             "+q_title);
            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());
            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            ImageView titleimage = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(titleimage);
            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            Button submit = (Button) view.findViewById(R.id.withpractice_submit);
            submit.setOnClickListener(this);
            withpractice_ll = (LinearLayout) view.findViewById(R.id.withpractice_ll);
            TextView textempty = (TextView) view.findViewById(R.id.text_empty);
            // Each box is tagged with its index j, which onCheckedChanged reads to pick its letter
            // and icons.
            for (int j = 0; j < detile_size; j++) {
                //new 选择框组件
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(options.get(j).getQS_Note());
                checkBox.setTextSize(16);
                checkBox.setTag(j);
                //设置内边距，让文子离边有点距离
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setButtonDrawable(image[j]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                //添加到控件里面
                withpractice_ll.addView(checkBox, layoutParams);
                //给每个子控件设置事件
                checkBox.setOnCheckedChangeListener(this);
            }
            if (wrong_flag) {
                textempty.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
                resolution_ll2.setVisibility(View.VISIBLE);
                //如果用户做过答案，找出对应的答案
                if (myAnwser == null && unSubmitAnwser != null) {//表示点击过没提交,背景变灰
                    String[] pickedLetters = unSubmitAnwser.split(",");
                    for (int i = 0; i < pickedLetters.length; i++) {
                        String asses = pickedLetters[i];
                        CheckboxBean checkboxBean = new CheckboxBean();
                        for (int j = 0; j < letters.length; j++) {
                            if (asses.equals(letters[j])) {
                                CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(j);
                                childAt.setOnCheckedChangeListener(null);
                                childAt.setChecked(true);
                                childAt.setOnCheckedChangeListener(this);
                                childAt.setButtonDrawable(image_hui[j]);
                                checkboxBean.setLetter(letters[j]);
                                checkboxBean.setIndex(j);
                                checkboxBeanList.add(checkboxBean);
                                break;
                            }
                        }
                    }
                } else if (myAnwser != null) {//表示有提交过答案
                    resolution_ll2.setVisibility(View.VISIBLE);
                    for (int i = 0; i < detile_size; i++) {
                        CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(i);
                        childAt.setButtonDrawable(image[i]);
                    }
                    String[] pickedLetters = myAnwser.split(",");
                    for (int i = 0; i < split.length; i++) {
                        for (int j = 0; j < letters.length; j++) {
                            if (split[i].equals(letters[j])) {
                                CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(j);
                                childAt.setButtonDrawable(image_lan[j]);
                            }
                        }
                    }
                    // Rebuilds checkboxBeanList in letter order with one entry for each letter
                    // found in the submitted answer.
                    for (int i = 0; i < letters.length; i++) {
                        CheckboxBean checkboxBean = new CheckboxBean();
                        for (int j = 0; j < pickedLetters.length; j++) {
                            String asses = pickedLetters[j];
                            if (asses.equals(letters[i])) {
                                checkboxBean.setLetter(letters[i]);
                                checkboxBean.setIndex(i);
                                checkboxBeanList.add(checkboxBean);
                            }
                        }
                    }
                    //拿提交的答案和问题的答案进行对比
                    for (int i = 0; i < pickedLetters.length; i++) {
                        String asses = pickedLetters[i];
                        for (int j = 0; j < split.length; j++) {
                            if (asses.equals(split[j])) {
                                for (int k = 0; k < letters.length; k++) {
                                    if (split[j].equals(letters[k])) {
                                        CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(k);
                                        childAt.setButtonDrawable(R.mipmap.right);
                                    }
                                }
                                break;
                            } else {
                                for (int k = 0; k < letters.length; k++) {
                                    if (asses.equals(letters[k])) {
                                        CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(k);
                                        childAt.setButtonDrawable(R.mipmap.wrong);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Not reviewing: submit is shown and only unsubmitted ticks are restored; a
                // question that was already submitted shows plain, unticked boxes with an empty
                // list.
                textempty.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                resolution_ll2.setVisibility(View.GONE);
                if (myAnwser == null && unSubmitAnwser != null) {//表示点击过没提交,背景变灰
                    String[] pickedLetters = unSubmitAnwser.split(",");
                    for (int i = 0; i < pickedLetters.length; i++) {
                        String asses = pickedLetters[i];
                        CheckboxBean checkboxBean = new CheckboxBean();
                        for (int j = 0; j < letters.length; j++) {
                            if (asses.equals(letters[j])) {
                                CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(j);
                                childAt.setOnCheckedChangeListener(null);
                                childAt.setChecked(true);
                                childAt.setOnCheckedChangeListener(this);
                                childAt.setButtonDrawable(image_hui[j]);
                                checkboxBean.setLetter(letters[j]);
                                checkboxBean.setIndex(j);
                                checkboxBeanList.add(checkboxBean);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return view;
    }

    //以逗号拼接答案，并记录到数据库
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Builds the unsubmitted answer from scratch on every toggle; an empty list gives "".
        String anwser_Sp = "";
        // Ticking adds a letter entry and shows the grey icon; unticking restores the default icon
        // and removes the letter's entries.
        if (isChecked) {
            int i1 = (int) compoundButton.getTag();
            compoundButton.setButtonDrawable(image_hui[i1]);
            CheckboxBean checkboxBean = new CheckboxBean();
            checkboxBean.setIndex(i1);
            checkboxBean.setLetter(letters[i1]);
            checkboxBeanList.add(checkboxBean);
        } else {
            int i1 = (int) compoundButton.getTag();
            String letter = letters[i1];
            compoundButton.setButtonDrawable(image[i1]);
            // Runs backwards, so removing an entry does not shift entries that are still to be
            // checked, and every entry with that letter is removed.
            for (int i = checkboxBeanList.size() - 1; i >= 0; i--) {
                CheckboxBean checkboxBean = checkboxBeanList.get(i);
                String asses = checkboxBean.getLetter();
                if (asses.equals(letter)) {
                    checkboxBeanList.remove(checkboxBean);
                }
            }
        }
        // Joins letters in the order they were ticked, without a trailing comma. Example: ticking
        // C then A gives "C,A"; submit puts them in order later.
        for (int i = 0; i < checkboxBeanList.size(); i++) {
            CheckboxBean checkboxBean = checkboxBeanList.get(i);
            String asses = checkboxBean.getLetter();
            if (i == checkboxBeanList.size() - 1) {
                anwser_Sp = anwser_Sp + asses;
            } else {
                anwser_Sp = anwser_Sp + asses + ",";
            }
        }
        // Saved on each toggle, so reopening the question restores the ticks through the
        // unsubmitted-answer branches of onCreateView.
        question.setUNSubmitAnwser(anwser_Sp);
        question.save();
    }

    //算对错，改颜色
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        //获取子控件的数量，设置一个变量
        int chosen = 0;
        // Resets every icon to the default and finds the index of the button whose id equals
        // checkedId; if none matches, chosen stays 0 and letter A is recorded.
        int childCount = radioGroup.getChildCount();
        //子控件对应改背景颜色
        for (int i = 0; i < childCount; i++) {
            //获取子控件
            RadioButton rb_choice = (RadioButton) radioGroup.getChildAt(i);
            //通过for 循环给设置背景图片
            rb_choice.setButtonDrawable(image[i]);
            //拿到选项的id，与传进来的id对比
            int id = rb_choice.getId();
            //如果与选择的ID一样就记录角标，为了取到对应的选项
            if (id == checkedId) {
                chosen = i;
            }
        }
        //找到点击的ID
        RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
        //拿到指定的选项
        String answer = letters[chosen];
        //将我的选项记录到数据库
        question.setMyAnwser(answer);
        //将我的选项显示到textView上
        resolution_answser_w.setText(answer);
        RadioButton chosenButton = (RadioButton) radioGroup.getChildAt(chosen);
        // The selection is shown with a grey icon; right and wrong icons appear only in review
        // mode.
        chosenButton.setButtonDrawable(image_hui[chosen]);
        //判断我的答案是否正确
        if (q_answer.equals(answer)) {
            for (int i = 0; i < childCount; i++) {
                //获取子控件
                RadioButton rb_choice = (RadioButton) radioGroup.getChildAt(i);
            }
            Log.i(TAG, "onCheckedChanged: ----------------------q_answer" + q_answer);
            Log.i(TAG, "onCheckedChanged: ----------------------anwser" + answer);
            //t表示做对了，f表示做错了
            question.setTf("t");
        } else {
            for (int i = 0; i < childCount; i++) {
                //获取子控件
                RadioButton rb_choice = (RadioButton) radioGroup.getChildAt(i);
            }
            question.setTf("f");
            for (int i = 0; i < detile_size; i++) {
                if (q_answer.equals(letters[i])) {
                    RadioButton r_button = (RadioButton) radioGroup.getChildAt(i);
                }
            }
        }
        // Saves MyAnwser and Tf before the request, so the local result stays even if the request
        // fails.
        question.save();

        //网络请求

        Log.i(TAG, "onCheckedChanged: -----------------------------http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);
        // GET request whose query carries the student id, question id, the three category ids and
        // the chosen letter, joined into the URL as plain text.
        Request request = new Request.Builder().url("http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer).build();
        //new call对象
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; OkHttp calls the callback on its own background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {//回调方法运行在子线程，如果更新UI，则需用Handler，将其更新UI的代码运行到UI线程中
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {// 回调方法运行在子线程
                // The body is read on the background thread and can be read only once; the string
                // is then logged through the handler.
                final String string = response.body().string();
                handler.post(new Runnable() {//回调方法运行在子线程，如果更新UI，则需用hanlder，
                    @Override
                    public void run() {
                        Log.i(TAG, "run:--------------------- " + string);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit button of the multiple-choice layout is handled.
        switch (view.getId()) {
            case R.id.withpractice_submit:
                String answer = "";

                // Rebuilds the answer in A–H order whatever the tick order. Example: entries [C,
                // A] give "A,C," and then "A,C" once trimmed.
                for (int i = 0; i < letters.length; i++) {
                    for (int j = 0; j < checkboxBeanList.size(); j++) {
                        CheckboxBean checkboxBean = checkboxBeanList.get(j);
                        String asses = checkboxBean.getLetter();
                        if (checkboxBeanList.get(j).getLetter().equals(letters[i])) {
                            answer = answer + asses + ",";
                        }
                    }
                }
                int length = answer.length();
                // Drops the trailing comma; with nothing ticked the answer stays "".
                if (answer.length() >= 1) {
                    answer = answer.substring(0, length - 1);
                }

                //记录提交的答案并显示
                question.setMyAnwser(answer);
                // "t" only on an exact string match: with q_answer "A,C", ticking A and C gives
                // "A,C" and "t", while A alone gives "f".
                question.setTf(q_answer.equals(answer) ? "t" : "f");
                // UNSubmitAnwser is left as it was; on reload it is read only while MyAnwser is
                // null, so the submitted branch wins.
                question.save();
                resolution_answser_w.setText(answer);

                for (int i = 0; i < checkboxBeanList.size(); i++) {
                    CheckboxBean checkboxBean = checkboxBeanList.get(i);
                    String asses = checkboxBean.getLetter();
                    for (int j = 0; j < split.length; j++) {
                        if (asses.equals(split[j])) {
                            int index = checkboxBeanList.get(i).getIndex();
                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(index);

                            break;
                        } else {
                            int index = checkboxBeanList.get(i).getIndex();
                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(index);

                        }
                    }
                }

                Log.i(TAG, "onCheckedChanged: -----------------------------http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);
                // Same request as the single-choice handler, with the comma-joined letters as the
                // Answer parameter.
                Request request = new Request.Builder().url("http://203.0.113.10:8009/api/Mnks?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer).build();
                //new call对象
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {//回调方法运行在子线程，如果更新UI，则需用Handler，将其更新UI的代码运行到UI线程中
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {// 回调方法运行在子线程
                        final String string = response.body().string();
                        handler.post(new Runnable() {//回调方法运行在子线程，如果更新UI，则需用hanlder，
                            @Override
                            public void run() {
                                Log.i(TAG, "run:--------------------- " + string);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Callback type stored through setOnRightNextListener; gonext receives a question number.
     */
    public interface OnRightNextListener {
        void gonext(int number);
    }


}
