/*
 * Shows one practice question from the locally stored chapter and grades the learner's answer.
 * onCreateView loads the chapter's questions, picks the one at the index argument, and builds a
 * radio group for types 1 and 3 or checkboxes for type 2, redrawing right/wrong icons for an
 * answer already given. A radio pick is graded at once. Checkbox picks are saved as a draft on
 * every change and graded on submit. Grading saves the answer and a t/f flag to the question row,
 * sends it with an asynchronous GET, calls the listener on a right answer and opens the grade
 * screen after the last question.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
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

import db.ChapterDB;
import db.ChapterOptionsDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.ChapterGradeAcitivity;
import jiedian.com.test.R;

import module.CheckboxBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.SPUtils;

/**
 * One instance listens to its checkboxes, its radio group and its submit button. The two
 * onCheckedChanged overloads are told apart by the callback type.
 */
public class ChapterFragmennt extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Number of option buttons built. Child j of the radio group or checkbox container is option j
     * and stands for letters[j].
     */
    private int detile_size;
    private LinearLayout resolution_ll;
    private Context context;
    /**
     * Correct letters from q_answer split on commas, e.g. "A,C" gives [A, C]. They are used to
     * colour correct boxes and to judge each pick.
     */
    private String[] split;
    private LinearLayout resolution_ll2;
    private LinearLayout withpractice_ll;

    private View view;
    private String q_answer;
    private ChapterDB question;
    private List<ChapterDB> questions;
    /**
     * Position of this question in questions. gonext receives number + 1, and number + 1 ==
     * questions.size() marks the last question.
     */
    private int number;
    private List<ChapterOptionsDB> options = new ArrayList<>();
    /**
     * Pixels of padding on all four sides of every option button.
     */
    private int padding = 25;
    private int[] image_hui;
    private int[] image;
    private String[] letters;
    private int[] image_lan;
    private TextView resolution_answser_w;
    /**
     * May be null, in which case a right answer does not advance.
     */
    private OnRightNextListener listener;
    /**
     * When true, the explanation panel and text_empty show from the start, and a multiple-choice
     * question also hides its submit button.
     */
    private boolean wrong_flag;
    /**
     * Read from preferences under SP_ID (default "0") and sent with every graded answer.
     */
    private String sp_id;
    private static final String TAG = "TAG";
    private OkHttpClient mOkHttpClient;
    /**
     * Current multiple-choice picks, each a letter plus the child index of its checkbox. Order
     * follows taps, or A–H after a submitted answer is restored.
     */
    private List<CheckboxBean> checkboxBeanList;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment. The network callbacks post back through it.
     */
    private Handler handler = new Handler();

    public void setOnRightNextListener(OnRightNextListener listener) {
        this.listener = listener;
    }


    /**
     * onCreateView reads both values from getArguments. A fragment made with the bare constructor
     * has null arguments, and onCreateView then throws.
     */
    public static ChapterFragmennt newInstance(int data, boolean wrong_flag) {
        ChapterFragmennt fragment = new ChapterFragmennt();
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        bundle.putBoolean("wrong_flag", wrong_flag);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        //在这个方法中获得的context是当前Fragment依赖的Activity
        super.onAttach(context);
        // Kept for preferences, new option views, Glide and the grade-screen Intent, so it must be
        // set before onCreateView runs.
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sp_id = (String) SPUtils.get(context, "SP_ID", "0");
        // Both the question query and the option query filter on this chapter id, not on an
        // argument.
        String w_qt_id = (String) SPUtils.get(context, "c_QT3_ID", "0");

        mOkHttpClient = new OkHttpClient();
        Bundle arguments = getArguments();
        // number must be a valid index into questions. A missing argument gives -1, and
        // get(number) then throws.
        number = arguments.getInt("data", -1);
        wrong_flag = arguments.getBoolean("wrong_flag");
        checkboxBeanList = new ArrayList<>();
        // number indexes this list in query order, and its size decides which question counts as
        // the last.
        questions = new Select().from(ChapterDB.class).where("QT_ID=?", w_qt_id).execute();

        Log.i(TAG, "onCreateView: ---------wrong_flag" + "freetextdb" + "------" + questions.size());
        Log.i(TAG, "onCreateView: ---------wrong_flag" + "w_qt_id" + "------" + w_qt_id);

        question = questions.get(number);


        String q_id = question.getQ_ID();
        String q_title = question.getQ_Title();
        String q_type = question.getQ_Type();
        detile_size = question.getDetile_size();
        // Non-null means the question was already graded. Both branches then show the explanation
        // and redraw right/wrong icons from it.
        String myAnwser = question.getMyAnwser();
        q_answer = question.getQ_Answer();
        split = q_answer.split(",");
        // Draft checkbox picks written by onCheckedChanged before submit. They are only restored
        // while myAnwser is still null.
        String unSubmitAnwser = question.getUNSubmitAnwser();
        //选项
        List<ChapterOptionsDB> allOptions = new Select().from(ChapterOptionsDB.class).where("QT_ID=?", w_qt_id).execute();
        // Keeps only this question's options, in query order. Option i is shown as letter
        // letters[i]. At least detile_size options must match, since they are read by index
        // below.
        for (int i = 0; i < allOptions.size(); i++) {
            String qs_id = allOptions.get(i).getQ_ID();
            if (qs_id.equals(q_id)) {
                options.add(allOptions.get(i));
            }
        }

        // These four arrays are parallel and indexed by option position. Index i pairs letter
        // letters[i] with its plain icon, its correct-answer icon (lan) and its
        // checked-but-unsubmitted icon (hui). Each has eight entries, so detile_size must not
        // exceed 8.
        image = new int[]{R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d, R.mipmap.e, R.mipmap.f, R.mipmap.g, R.mipmap.h};
        image_lan = new int[]{R.mipmap.alan, R.mipmap.blan, R.mipmap.clan, R.mipmap.dlan, R.mipmap.elan, R.mipmap.flan, R.mipmap.glan, R.mipmap.hlan};
        image_hui = new int[]{R.mipmap.ahui, R.mipmap.bhui, R.mipmap.chui, R.mipmap.dhui, R.mipmap.ehui, R.mipmap.fhui, R.mipmap.ghui, R.mipmap.hhui};
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};

        // Types 1 and 3 share the single-choice layout, and type 3 only relabels the header. A
        // type other than 1, 2 or 3 builds no new layout.
        if (q_type.equals("1") || q_type.equals("3")) {
            view = inflater.inflate(R.layout.radiogroup, null, false);
            if (q_type.equals("3")) {
                TextView selectc = (TextView) view.findViewById(R.id.selectc);
                selectc.setText("判断题");
            }
            resolution_ll = (LinearLayout) view.findViewById(R.id.resolution_ll);
            TextView text_empty = (TextView) view.findViewById(R.id.text_empty);
            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                resolution_ll.setVisibility(View.VISIBLE);

            } else {
                text_empty.setVisibility(View.GONE);
                resolution_ll.setVisibility(View.GONE);
            }

            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(question.getQ_Answer());

            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(title_image);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());

            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);

             resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);

            RadioGroup test_radiogroup = (RadioGroup) view.findViewById(R.id.test_radiogroup);
            test_radiogroup.removeAllViews();
            // Buttons are added in option order, so grading can turn a child position straight
            // into a letter.
            for (int i = 0; i < detile_size; i++) {
                RadioButton radio = new RadioButton(context);
                radio.setText(options.get(i).getQS_Note());
                radio.setTextSize(16);
                radio.setButtonDrawable(image[i]);
                radio.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                test_radiogroup.addView(radio, layoutParams);
                // The group tag is overwritten on each pass and ends as detile_size - 1.
                // onCheckedChanged only logs it.
                test_radiogroup.setTag(i);
            }
            //如果已经选过 选项
            if (myAnwser != null) {

                resolution_ll.setVisibility(View.VISIBLE);
                String q_answer = question.getQ_Answer();
                // Only the button whose letter equals myAnwser and, on a wrong answer, the one
                // whose letter equals q_answer get new icons. Example: q_answer "B" and myAnwser
                // "D" mark D wrong and B right, while myAnwser "B" marks only B right. No button
                // is checked, so the restore shows icons only.
                for (int j = 0; j < detile_size; j++) {
                    if (q_answer.equals(myAnwser)) {
                        if (myAnwser.equals(letters[j])) {
                            RadioButton childAt = (RadioButton) test_radiogroup.getChildAt(j);
                            childAt.setButtonDrawable(R.mipmap.right);
                        }
                    } else {
                        if (myAnwser.equals(letters[j])) {

                            RadioButton childAt = (RadioButton) test_radiogroup.getChildAt(j);
                            childAt.setButtonDrawable(R.mipmap.wrong);
                            for (int i1 = 0; i1 < detile_size; i1++) {
                                if (q_answer.equals(letters[i1])) {
                                    RadioButton wr = (RadioButton) test_radiogroup.getChildAt(i1);
                                    wr.setButtonDrawable(R.mipmap.right);
                                }
                            }
                        }
                    }
                }

            }
            // Attached after the icons are drawn. Nothing above checks a button, so restoring
            // never regrades.
            test_radiogroup.setOnCheckedChangeListener(this);


        } else if (q_type.equals("2")) {
            view = inflater.inflate(R.layout.chekebox, null);
            resolution_ll2 = (LinearLayout) view.findViewById(R.id.resolution_ll);


            Log.i(TAG, "onCheckedChanged: ----------number" + number + "------------detile_size" + detile_size);
            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);
            TextView r = (TextView) view.findViewById(R.id.resolution_answser_r);
            r.setText(question.getQ_Answer());
            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(question.getQ_Analysis());
            ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(question.getQ_Image()).into(title_image);


             resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(question.getQ_TestCenter());
            Button withpractice_submit = (Button) view.findViewById(R.id.withpractice_submit);
            withpractice_submit.setOnClickListener(this);
            withpractice_ll = (LinearLayout) view.findViewById(R.id.withpractice_ll);
            TextView text_empty = (TextView) view.findViewById(R.id.text_empty);

            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                withpractice_submit.setVisibility(View.GONE);
                resolution_ll2.setVisibility(View.VISIBLE);

            } else {
                text_empty.setVisibility(View.GONE);
                withpractice_submit.setVisibility(View.VISIBLE);
                resolution_ll2.setVisibility(View.GONE);
            }
            // checekebox 复选框的 选项
            for (int i = 0; i < detile_size; i++) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(options.get(i).getQS_Note());
                checkBox.setTextSize(16);
                checkBox.setTag(i);
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setButtonDrawable(image[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                withpractice_ll.addView(checkBox, layoutParams);
                checkBox.setOnCheckedChangeListener(this);
            }
            //如果已经选过 选项
            if (myAnwser == null && unSubmitAnwser != null) {

                // Unsubmitted picks are rebuilt into the list and shown checked with the selected
                // icon, so a tap unchecks them. Letters outside A–H are skipped. An empty saved
                // string splits to [""] and restores nothing.
                String[] pickedLetters = unSubmitAnwser.split(",");
                for (int k = 0; k < pickedLetters.length; k++) {
                    String asses = pickedLetters[k];
                    CheckboxBean checkboxBean = new CheckboxBean();
                    outer:
                    for (int j = 0; j < letters.length; j++) {
                        if (asses.equals(letters[j])) {
                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(j);
                            childAt.setButtonDrawable(image_hui[j]);
                            // The listener is detached around setChecked so that the restore does
                            // not re-enter onCheckedChanged. That call would add a second entry
                            // for the letter and rewrite the draft.
                            childAt.setOnCheckedChangeListener(null);
                            childAt.setChecked(true);
                            childAt.setOnCheckedChangeListener(this);
                            checkboxBean.setLetter(letters[j]);
                            checkboxBean.setIndex(j);
                            checkboxBeanList.add(checkboxBean);
                            break outer;
                        }
                    }
                }
            } else if (myAnwser != null) {
                resolution_ll2.setVisibility(View.VISIBLE);
                // Icons are reset first. Then correct letters get their lan icon, and finally each
                // pick is marked right or wrong on top, so an unpicked correct letter keeps its
                // lan icon.
                for (int j = 0; j < detile_size; j++) {
                    CheckBox child = (CheckBox) withpractice_ll.getChildAt(j);
                    child.setButtonDrawable(image[j]);
                }
                String[] pickedLetters = myAnwser.split(",");

                for (int i1 = 0; i1 < split.length; i1++) {
                    for (int i2 = 0; i2 < letters.length; i2++) {
                        if (split[i1].equals(letters[i2])) {

                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(i2);
                            childAt.setButtonDrawable(image_lan[i2]);
                        }
                    }
                }

                // Restores the selection list in A–H order, the same order a submit produces, and
                // checks the chosen boxes so that a tap unchecks them.
                for (int i = 0; i < letters.length; i++) {
                    CheckboxBean checkboxBean = new CheckboxBean();

                    for (int j = 0; j < pickedLetters.length; j++) {
                        String pick = pickedLetters[j];
                        if (pick.equals(letters[i])) {
                            checkboxBean.setLetter(letters[i]);
                            checkboxBean.setIndex(i);
                            checkboxBeanList.add(checkboxBean);
                            CheckBox chosen = (CheckBox) withpractice_ll.getChildAt(i);
                            // Detaching here also keeps onCheckedChanged from replacing the
                            // coloured icons with the selected icon and re-saving a draft.
                            chosen.setOnCheckedChangeListener(null);
                            chosen.setChecked(true);
                            chosen.setOnCheckedChangeListener(this);
                        }
                    }
                }
                // A pick ends as right only if split contains it. A non-matching split entry marks
                // it wrong first, and a later match overwrites that and stops. Example: with split
                // [A, C], pick C is marked wrong by A, then right by C. Pick B is marked wrong by
                // both entries.
                for (int j = 0; j < pickedLetters.length; j++) {
                    String pick = pickedLetters[j];
                    outer:
                    for (int i2 = 0; i2 < split.length; i2++) {

                        if (pick.equals(split[i2])) {
                            for (int i1 = 0; i1 < letters.length; i1++) {
                                if (split[i2].equals(letters[i1])) {
                                    CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(i1);
                                    childAt.setButtonDrawable(R.mipmap.right);
                                    break outer;
                                }
                            }
                        } else {
                            for (int i1 = 0; i1 < letters.length; i1++) {
                                if (pick.equals(letters[i1])) {
                                    CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(i1);
                                    childAt.setButtonDrawable(R.mipmap.wrong);
                                }
                            }
                        }
                    }
                }
            }
        }

        return view;
    }


    //多选的选项
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Keeps checkboxBeanList and the saved draft in step with each toggle. A check adds the
        // letter with its selected icon, and an uncheck removes it and restores the plain icon.
        // The draft is the list joined in tap order, e.g. checking C then A saves "C,A".
        // Unchecking everything saves an empty string.
        String anwser_Sp = "";
        if (isChecked) {
            // The tag set when the box was built, in the range 0..detile_size-1.
            int tag = (int) buttonView.getTag();
            buttonView.setButtonDrawable(image_hui[tag]);
            CheckboxBean checkboxBean = new CheckboxBean();

            checkboxBean.setIndex(tag);
            checkboxBean.setLetter(letters[tag]);
            checkboxBeanList.add(checkboxBean);

        } else {
            int tag = (int) buttonView.getTag();
            String letter = letters[tag];
            buttonView.setButtonDrawable(image[tag]);
            for (int i = 0; i < checkboxBeanList.size(); i++) {
                CheckboxBean checkboxBean = checkboxBeanList.get(i);
                if (checkboxBean.getLetter().equals(letter)) {
                    checkboxBeanList.remove(checkboxBean);
                }
            }
        }
//未提交选项的记录
        for (int i = 0; i < checkboxBeanList.size(); i++) {
            CheckboxBean pick = checkboxBeanList.get(i);
            String asses = pick.getLetter();
            // The last letter gets no trailing comma.
            if (i == checkboxBeanList.size() - 1) {
                anwser_Sp = anwser_Sp + asses;
            } else {
                anwser_Sp = anwser_Sp + asses + ",";
            }
        }
        // Only the draft field changes here. myAnwser and the t/f flag are left for submit.
        question.setUNSubmitAnwser(anwser_Sp);
        question.save();
    }

    //单选题和判断题 的 Radiobutton
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Checking any button reveals the explanation and grades at once. Single-choice questions
        // have no submit step.
        if (resolution_ll.getVisibility() == View.GONE) {
            resolution_ll.setVisibility(View.VISIBLE);
        }
        int childCount = group.getChildCount();
        int index = 0;
        // Finds the checked button's position by comparing child ids. If none matches, index stays
        // 0 and the answer is taken as A. Position maps to letter, e.g. the third button gives C.
        for (int j = 0; j < childCount; j++) {
            View childAt = group.getChildAt(j);
            int id = childAt.getId();
            if (id == checkedId) {
                index = j;
            }
        }

        RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);

        String answer = letters[index];


        question.setMyAnwser(answer);
        resolution_answser_w.setText(answer);

        // Right only when q_answer is exactly this one letter.
        if (q_answer.equals(answer)) {
            // All icons are reset first so that a mark from an earlier pick in this group does not
            // remain.
            for (int j = 0; j < childCount; j++) {
                RadioButton childAt = (RadioButton) group.getChildAt(j);
                childAt.setButtonDrawable(image[j]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.right);
            question.setTf("t");
            question.save();
            int tag = (int) group.getTag();

            // The next index is passed even for the last question. The grade screen is started
            // separately below.
            if (listener != null) {
                listener.gonext(number + 1);
                Log.i(TAG, "gonext: ====================tag" + tag);
            }
        } else {
            for (int j = 0; j < childCount; j++) {
                RadioButton childAt = (RadioButton) group.getChildAt(j);
                childAt.setButtonDrawable(image[j]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.wrong);
            question.setTf("f");
            question.save();
            // On a wrong pick the correct letter's button is marked right as well.
            for (int i1 = 0; i1 < detile_size; i1++) {
                if (q_answer.equals(letters[i1])) {

                    RadioButton wr = (RadioButton) group.getChildAt(i1);
                    wr.setButtonDrawable(R.mipmap.right);
                }
            }
        }

        Log.i(TAG, "onCheckedChanged: -----------------------------" + "http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);

        // Sends the user id, the question id, its three category ids and the answer as query
        // parameters. The call is enqueued, so the local save above stands and the steps below do
        // not wait for it.
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is ignored: the posted runnable does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // onResponse runs on OkHttp's background thread, so the body is read there and
                // only the logging is posted back through handler.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run:--------------------- " + body);
                    }
                });
            }
        });
        Log.i(TAG, "onCheckedChanged: ----------------number--" + number);
        Log.i(TAG, "onCheckedChanged: ----------------freetextdb.size()--" + questions.size());
        // After the last question the grade screen opens whether or not the answer was right. On a
        // right answer the listener has already been called too.
        if (number + 1 == questions.size()) {
            startActivity(new Intent(context, ChapterGradeAcitivity.class));
        }

    }


    //多选题的提交
    @Override
    public void onClick(View v) {
        // Submit for multiple choice. Correct letters get their lan icon and the picks are joined
        // in A–H order into the answer. Each pick is then marked right or wrong, and the result is
        // saved and sent as for single choice.
        switch (v.getId()) {
            case R.id.withpractice_submit:
                //多选题
                if (resolution_ll2.getVisibility() == View.GONE) {
                    resolution_ll2.setVisibility(View.VISIBLE);
                }
                for (int i1 = 0; i1 < split.length; i1++) {
                    for (int i2 = 0; i2 < letters.length; i2++) {
                        if (split[i1].equals(letters[i2])) {

                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(i2);
                            childAt.setButtonDrawable(image_lan[i2]);
                        }
                    }
                }

                String joined = "";
                String answer = "";
                // Walks letters in A–H order, so picks tapped as C then A give "A,C,". A letter
                // held twice in the list appears twice.
                for (int j = 0; j < letters.length; j++) {
                    for (int i = 0; i < checkboxBeanList.size(); i++) {
                        CheckboxBean checkboxBean = checkboxBeanList.get(i);
                        String asses = checkboxBean.getLetter();
                        if (checkboxBeanList.get(i).getLetter().equals(letters[j])) {

                            joined = joined + asses + ",";
                        }
                    }
                }

                // Drops the trailing comma. With no picks, joined stays empty and the answer is
                // the empty string.
                int length = joined.length();
                if (joined.length() >= 1) {
                    answer = joined.substring(0, length - 1);
                }


                // Persisted by the save in either branch below.
                question.setMyAnwser(answer);
                resolution_answser_w.setText(answer);
                for (int i1 = 0; i1 < checkboxBeanList.size(); i1++) {
                    CheckboxBean checkboxBean = checkboxBeanList.get(i1);
                    String asses = checkboxBean.getLetter();
                    // Same rule as the restore: a pick ends right only if split contains it, and
                    // the index stored with each pick selects its checkbox.
                    outer:
                    for (int i2 = 0; i2 < split.length; i2++) {
                        if (asses.equals(split[i2])) {
                            int index = checkboxBeanList.get(i1).getIndex();
                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(index);
                            childAt.setButtonDrawable(R.mipmap.right);
                            break outer;
                        } else {
                            int index = checkboxBeanList.get(i1).getIndex();
                            CheckBox childAt = (CheckBox) withpractice_ll.getChildAt(index);
                            childAt.setButtonDrawable(R.mipmap.wrong);
                        }
                    }
                }
                // Exact string match, so q_answer must list its letters comma-separated in A–H
                // order without spaces, e.g. "A,C", for a full answer to count.
                if (!q_answer.equals(answer)) {
                    question.setTf("f");
                    question.save();
                } else {
                    question.setTf("t");
                    question.save();
                    // Only a fully right answer advances.
                    if (listener != null) {
                        listener.gonext(number + 1);
                    }
                }
                Log.i(TAG, "onCheckedChanged: ----------------number--" + number);
                Log.i(TAG, "onCheckedChanged: ----------------freetextdb.size()--" + questions.size());
                // As for single choice, the last question opens the grade screen regardless of the
                // result.
                if (number + 1 == questions.size()) {
                    startActivity(new Intent(context, ChapterGradeAcitivity.class));
                }
                Log.i(TAG, "onCheckedChanged: -----------------------------" + "http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer);

                // Same request as the single-choice path, with the joined letters as Answer.
                Request request = new Request.Builder()
                        .url("http://203.0.113.10:8009/api/Zjlx?SP_ID=" + sp_id + "&Q_ID=" + question.getQ_ID() + "&QT1_ID=" + question.getQT1_ID() + "&QT2_ID=" + question.getQT2_ID() + "&QT3_ID=" + question.getQT3_ID() + "&Answer=" + answer)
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
                        final String body = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "run:--------------------- " + body);
                            }
                        });
                    }
                });
                break;
        }

    }


    /**
     * Implemented by the host to move to a question index. It is called only after a right answer,
     * with number + 1.
     */
    public interface OnRightNextListener {
        public void gonext(int position);
    }
}
