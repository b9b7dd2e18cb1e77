/*
 * Shows one stored practice question and records the user's answer to it. onCreateView loads the
 * question row at position number among all FreeTestDB rows and its options by question id. It
 * then builds a radio list for types "1" and "3", or a checkbox list with a submit button for type
 * "2". A radio pick is graded at once in onCheckedChanged(RadioGroup). Checkbox changes keep
 * checkboxBeanList and the unsubmitted answer in step, and onClick grades the list on submit. A
 * correct answer saves "t" and asks the listener for question number + 1, while a wrong one saves
 * "f".
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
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

import db.FreeOptionsDB;
import db.FreeTestDB;

import java.util.ArrayList;
import java.util.List;

import jiedian.com.test.R;

import module.CheckboxBean;

/**
 * The instance is the listener for its own checkboxes, radio group and submit button, so all three
 * callbacks share the fields set in onCreateView.
 */
public class FreeTextFragmennt extends Fragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "TAG";
    /**
     * The question row loaded in onCreateView; every callback writes the answer and the result
     * back to it and saves it.
     */
    private FreeTestDB freeTestDB;
    /**
     * May stay null, in which case a correct answer is still saved but no move to the next
     * question is requested.
     */
    private OnRightNextListener listener;
    /**
     * Position i in letters, image, image_lan, image_hui and the option list all refer to the same
     * option, so eight options at most can be drawn.
     */
    private String[] letters;


    /**
     * The host sets this if it wants a correct answer to move on; without it grading still works.
     */
    public void setOnRightNextListener(OnRightNextListener listener) {
        this.listener = listener;
    }

    /**
     * Zero-based position of the question among all FreeTestDB rows, read from the "data"
     * argument.
     */
    private int number;
    private List<FreeOptionsDB> freeOptionsDB;
    /**
     * Option count from the question row; the build loops read this many entries from
     * freeOptionsDB and the icon arrays, so both must hold at least that many.
     */
    private int detile_size;
    /**
     * Plain option icons; image_lan marks key options after a submit, and image_hui marks a
     * checkbox pick that is not yet submitted.
     */
    private int[] image;
    private int[] image_lan;
    private int[] image_hui;
    private int padding = 25;
    /**
     * Key letters from q_answer split on commas: "A,C" gives {"A","C"}, and a single-choice key
     * "B" gives {"B"}.
     */
    private String[] split;
    /**
     * Graded by whole-string equality with the built answer, so letter order and the comma
     * separator both matter.
     */
    private String q_answer;
    private Context context;
    /**
     * resolution_ll is set only for radio layouts, and resolution_ll2 and withpractice_ll only for
     * checkbox layouts; each callback uses only the set that matches its question type.
     */
    private LinearLayout resolution_ll, resolution_ll2, withpractice_ll;
    /**
     * Shows the user's answer and is updated by both grading paths.
     */
    private TextView resolution_answser_w;
    private View view;

    public interface OnRightNextListener {
        /**
         * Receives the position of the question to show next, which is always the current position
         * plus one.
         */
        void gonext(int number);
    }

    /**
     * data is the question position and wrong_flag opens the explanation panel at once; for
     * checkbox questions wrong_flag also hides the submit button.
     */
    public static FreeTextFragmennt newInstance(int data, boolean wrong_flag) {
        FreeTextFragmennt fragment = new FreeTextFragmennt();
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        bundle.putBoolean("wrong_flag", wrong_flag);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Current checkbox picks in the order they were made; the checkbox callback keeps it current,
     * and onClick builds the submitted answer from it.
     */
    private List<CheckboxBean> checkboxBeanList;
    private boolean wrong_flag;

    /**
     * Keeps the context for building option views and for Glide, both used in onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must carry "data", because the -1 default is not a list position for the
        // get call below.
        number = arguments.getInt("data", -1);
        wrong_flag = arguments.getBoolean("wrong_flag");
        checkboxBeanList = new ArrayList<>();
        Log.i(TAG, "onCreateView: ---------wrong_flag------" + wrong_flag);
        // Every FreeTestDB row is loaded and the one at number is taken, so the order of this
        // query decides which question a position means.
        List<FreeTestDB> freetextdb = new Select()
                .from(FreeTestDB.class)
                .execute();
        freeTestDB = freetextdb.get(number);

        String q_id = freeTestDB.getQ_ID();
        String q_title = freeTestDB.getQ_Title();
        String q_type = freeTestDB.getQ_Type();
        detile_size = freeTestDB.getDetile_size();
        String myAnwser = freeTestDB.getMyAnwser();
        q_answer = freeTestDB.getQ_Answer();
        // Split once here and reused by restore and by onClick.
        split = q_answer.split(",");

        // Holds checkbox picks saved by the checkbox callback before any submit, such as "A,C".
        String unSubmitAnwser = freeTestDB.getUNSubmitAnwser();
        // Options are matched by question id, and their order in this list gives each option its
        // letter.
        freeOptionsDB = new Select().from(FreeOptionsDB.class).where("Q_ID=?", q_id).execute();

        // Eight entries each, one per letter from A to H.
        image = new int[]{R.mipmap.a, R.mipmap.b, R.mipmap.c, R.mipmap.d,
                R.mipmap.e, R.mipmap.f, R.mipmap.g, R.mipmap.h};
        image_lan = new int[]{R.mipmap.alan, R.mipmap.blan, R.mipmap.clan, R.mipmap.dlan,
                R.mipmap.elan, R.mipmap.flan, R.mipmap.glan, R.mipmap.hlan};
        image_hui = new int[]{R.mipmap.ahui, R.mipmap.bhui, R.mipmap.chui, R.mipmap.dhui,
                R.mipmap.ehui, R.mipmap.fhui, R.mipmap.ghui, R.mipmap.hhui};
        letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};

        // Types "1" and "3" share the single-choice layout, and "3" only changes the heading text.
        // A type other than "1", "2" or "3" leaves view unset, so null is returned.
        if (q_type.equals("1") || q_type.equals("3")) {
            view = inflater.inflate(R.layout.radiogroup, null, false);
            if (q_type.equals("3")) {
                TextView selectc = (TextView) view.findViewById(R.id.selectc);
                selectc.setText("判断题");
            }
            resolution_ll = (LinearLayout) view.findViewById(R.id.resolution_ll);
            TextView text_empty = (TextView) view.findViewById(R.id.text_empty);
            // With wrong_flag the explanation shows before any answer; otherwise it stays hidden
            // until an answer exists.
            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                resolution_ll.setVisibility(View.VISIBLE);
            } else {
                text_empty.setVisibility(View.GONE);
                resolution_ll.setVisibility(View.GONE);
            }
            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(freeTestDB.getQ_Answer());
            ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(freeTestDB.getQ_Image()).into(title_image);
            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(freeTestDB.getQ_Analysis());
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(freeTestDB.getQ_TestCenter());

            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);


            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);

            RadioGroup test_radiogroup = (RadioGroup) view.findViewById(R.id.test_radiogroup);
            // Clears the group before adding options, so only the buttons built here are its
            // children and child i is option i.
            test_radiogroup.removeAllViews();
            for (int i = 0; i < detile_size; i++) {
                RadioButton radioButton = new RadioButton(context);
                String qs_note = freeOptionsDB.get(i).getQS_Note();
                radioButton.setText(qs_note);
                radioButton.setTextSize(16);
                radioButton.setButtonDrawable(image[i]);
                radioButton.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;

                test_radiogroup.addView(radioButton, layoutParams);
                // Each pass overwrites the group's tag, so it ends as detile_size - 1 (3 for four
                // options); the radio callback reads it only for its log line.
                test_radiogroup.setTag(i);
            }

            // Restores a saved single answer without checking any button. A correct answer marks
            // its own option right, and a wrong one marks itself wrong and the key option right:
            // with key "B" and saved "D", D gets wrong and B gets right.
            if (myAnwser != null) {
                resolution_ll.setVisibility(View.VISIBLE);
                String q_answer = freeTestDB.getQ_Answer();
                for (int i = 0; i < detile_size; i++) {
                    if (q_answer.equals(myAnwser)) {
                        if (myAnwser.equals(letters[i])) {
                            RadioButton radioButton = (RadioButton) test_radiogroup.getChildAt(i);
                            radioButton.setButtonDrawable(R.mipmap.right);
                        }
                    } else {
                        if (myAnwser.equals(letters[i])) {
                            RadioButton radioButton = (RadioButton) test_radiogroup.getChildAt(i);
                            radioButton.setButtonDrawable(R.mipmap.wrong);
                            for (int j = 0; j < detile_size; j++) {
                                if (q_answer.equals(letters[j])) {
                                    RadioButton keyButton = (RadioButton) test_radiogroup.getChildAt(j);
                                    keyButton.setButtonDrawable(R.mipmap.right);
                                }
                            }
                        }
                    }
                }

            }
            // Attached after the restore, and since no button is checked there, the first tap is
            // the first call to the radio callback.
            test_radiogroup.setOnCheckedChangeListener(this);
        } else if (q_type.equals("2")) {
            view = inflater.inflate(R.layout.chekebox, null);
            resolution_ll2 = (LinearLayout) view.findViewById(R.id.resolution_ll);
            Log.i(TAG, "onCheckedChanged: ----------number" + number + "------------detile_size" + detile_size);

            TextView withpractice_title = (TextView) view.findViewById(R.id.withpractice_title);
            withpractice_title.setText("             " + q_title);
            TextView resolution_answser_r = (TextView) view.findViewById(R.id.resolution_answser_r);
            resolution_answser_r.setText(freeTestDB.getQ_Answer());
            TextView resolution_resolution = (TextView) view.findViewById(R.id.resolution_resolution);
            resolution_resolution.setText(freeTestDB.getQ_Analysis());
            resolution_answser_w = (TextView) view.findViewById(R.id.resolution_answser_w);
            resolution_answser_w.setText(myAnwser);
            TextView resolution_testkey = (TextView) view.findViewById(R.id.resolution_testkey);
            resolution_testkey.setText(freeTestDB.getQ_TestCenter());
            ImageView title_image = (ImageView) view.findViewById(R.id.title_image);
            Glide.with(context).load(freeTestDB.getQ_Image()).into(title_image);
            Button withpractice_submit = (Button) view.findViewById(R.id.withpractice_submit);
            withpractice_submit.setOnClickListener(this);
            withpractice_ll = (LinearLayout) view.findViewById(R.id.withpractice_ll);

            TextView text_empty = (TextView) view.findViewById(R.id.text_empty);
            // With wrong_flag the explanation is open and the submit button is hidden, so onClick
            // cannot run.
            if (wrong_flag) {
                text_empty.setVisibility(View.VISIBLE);
                withpractice_submit.setVisibility(View.GONE);
                resolution_ll2.setVisibility(View.VISIBLE);
            } else {
                text_empty.setVisibility(View.GONE);
                withpractice_submit.setVisibility(View.VISIBLE);
                resolution_ll2.setVisibility(View.GONE);
            }

            // Each checkbox's tag is its option position, which the checkbox callback uses to pick
            // its icons and letter.
            for (int i = 0; i < detile_size; i++) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(freeOptionsDB.get(i).getQS_Note());
                checkBox.setTextSize(16);
                checkBox.setTag(i);
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setButtonDrawable(image[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                withpractice_ll.addView(checkBox, layoutParams);
                // The listener is attached at creation. The restore code below takes it off while it
                // checks a restored box, so it does not fire this callback.
                checkBox.setOnCheckedChangeListener(this);
            }

            // Unsubmitted picks are restored only while no answer has been submitted. They are put
            // back into checkboxBeanList so a later submit still counts them. "A,C" gives beans
            // for indexes 0 and 2, checked and drawn with image_hui.
            if (myAnwser == null && unSubmitAnwser != null) {
                String[] pickedLetters = unSubmitAnwser.split(",");
                for (int i = 0; i < pickedLetters.length; i++) {
                    String asses = pickedLetters[i];
                    CheckboxBean checkboxBean = new CheckboxBean();
                    for (int j = 0; j < letters.length; j++) {
                        if (asses.equals(letters[j])) {
                            CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(j);
                            checkBox.setButtonDrawable(image_hui[j]);
                            checkBox.setOnCheckedChangeListener(null);
                            checkBox.setChecked(true);
                            checkBox.setOnCheckedChangeListener(this);
                            checkboxBean.setLetter(letters[j]);
                            checkboxBean.setIndex(j);
                            checkboxBeanList.add(checkboxBean);
                            break;
                        }
                    }
                }
            } else if (myAnwser != null) {
                // Submitted state: all icons are reset to plain first, then key options and picks
                // are drawn over them.
                resolution_ll2.setVisibility(View.VISIBLE);
                for (int i = 0; i < detile_size; i++) {
                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(i);
                    checkBox.setButtonDrawable(image[i]);
                }

                String[] pickedLetters = myAnwser.split(",");
                // Key options get image_lan first, so key options the user did not pick stay
                // marked after the pick icons are drawn over them.
                for (int j = 0; j < split.length; j++) {
                    for (int i = 0; i < letters.length; i++) {
                        if (split[j].equals(letters[i])) {
                            CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(i);
                            checkBox.setButtonDrawable(image_lan[i]);
                        }
                    }
                }

                // Chosen letters found in split get the right icon, and other chosen letters get
                // the wrong icon. Each chosen letter goes into checkboxBeanList once, its box
                // checked: a key letter on its match, any other after the last key letter.
                for (int i = 0; i < pickedLetters.length; i++) {
                    String asses = pickedLetters[i];
                    for (int j = 0; j < split.length; j++) {
                        CheckboxBean checkboxBean = new CheckboxBean();
                        if (asses.equals(split[j])) {
                            for (int k = 0; k < letters.length; k++) {
                                if (split[j].equals(letters[k])) {
                                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(k);
                                    checkBox.setButtonDrawable(R.mipmap.right);
                                    checkBox.setOnCheckedChangeListener(null);
                                    checkBox.setChecked(true);
                                    checkBox.setOnCheckedChangeListener(this);
                                    checkboxBean.setLetter(letters[k]);
                                    checkboxBean.setIndex(k);
                                    checkboxBeanList.add(checkboxBean);
                                }
                            }
                            break;
                        } else {
                            for (int k = 0; k < letters.length; k++) {
                                if (asses.equals(letters[k])) {
                                    CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(k);
                                    checkBox.setButtonDrawable(R.mipmap.wrong);
                                    if (j == split.length - 1) {
                                        checkBox.setOnCheckedChangeListener(null);
                                        checkBox.setChecked(true);
                                        checkBox.setOnCheckedChangeListener(this);
                                        checkboxBean.setLetter(letters[k]);
                                        checkboxBean.setIndex(k);
                                        checkboxBeanList.add(checkboxBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String anwser_Sp = "";
        if (isChecked) {
            // The tag set at creation is the option position, which indexes both the icon arrays
            // and letters.
            int index_tag = (int) buttonView.getTag();
            // The grey icon marks a pick that is not yet graded.
            buttonView.setButtonDrawable(image_hui[index_tag]);
            CheckboxBean checkboxBean = new CheckboxBean();
            checkboxBean.setIndex(index_tag);
            checkboxBean.setLetter(letters[index_tag]);
            checkboxBeanList.add(checkboxBean);
        } else {
            int index_tag = (int) buttonView.getTag();
            String letter = letters[index_tag];
            buttonView.setButtonDrawable(image[index_tag]);
            for (int j = 0; j < checkboxBeanList.size(); j++) {
                CheckboxBean checkboxBean = checkboxBeanList.get(j);
                String asses = checkboxBean.getLetter();
                if (asses.equals(letter)) {
                    // Removes by letter, so a letter that reached the list more than once is taken
                    // out on one uncheck.
                    checkboxBeanList.remove(checkboxBean);
                }
            }

        }

        // Joins in pick order, leaving no trailing comma: checking C then A gives "C,A", and
        // unchecking everything gives "".
        for (int i = 0; i < checkboxBeanList.size(); i++) {
            String asses = checkboxBeanList.get(i).getLetter();
            if (i == checkboxBeanList.size() - 1) {
                anwser_Sp = anwser_Sp + asses;
            } else {
                anwser_Sp = anwser_Sp + asses + ",";
            }
        }
        // Saved on every change so onCreateView can restore the picks if the view is rebuilt
        // before a submit.
        freeTestDB.setUNSubmitAnwser(anwser_Sp);
        freeTestDB.save();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (resolution_ll.getVisibility() == View.GONE) {
            resolution_ll.setVisibility(View.VISIBLE);
        }
        int childCount = group.getChildCount();
        // Stays 0 if no child id equals checkedId, so the first option's letter is used in that
        // case.
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            int id = childAt.getId();
            if (id == checkedId) {
                index = i;
            }
        }

        RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
        String answer = letters[index];
        freeTestDB.setMyAnwser(answer);
        resolution_answser_w.setText(answer);
        // A single letter is compared with the whole key: key "C" and a pick at index 2 gives "C",
        // so "t" is saved.
        if (q_answer.equals(answer)) {
            // All icons are reset first, so marks left by an earlier tap on another option are
            // cleared.
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                rb.setButtonDrawable(image[i]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.right);

            freeTestDB.setTf("t");
            freeTestDB.save();
            // The tag is read only for the log line below.
            int tag = (int) group.getTag();
            if (listener != null) {
                listener.gonext(number + 1);
                Log.i(TAG, "gonext: ====================tag" + tag);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                rb.setButtonDrawable(image[i]);
            }
            checkedRadioButton.setButtonDrawable(R.mipmap.wrong);
            freeTestDB.setTf("f");
            freeTestDB.save();
            // After a wrong pick the key option is also marked right, so the user sees both.
            for (int j = 0; j < detile_size; j++) {
                if (q_answer.equals(letters[j])) {
                    RadioButton keyButton = (RadioButton) group.getChildAt(j);
                    keyButton.setButtonDrawable(R.mipmap.right);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withpractice_submit:
                if (resolution_ll2.getVisibility() == View.GONE) {
                    resolution_ll2.setVisibility(View.VISIBLE);
                }

                String anwser_Sp = "";
                String answer = "";
                // Key options get image_lan before the pick loop, so picked key options end up
                // right and unpicked ones stay marked.
                for (int j = 0; j < split.length; j++) {
                    for (int i = 0; i < letters.length; i++) {
                        if (split[j].equals(letters[i])) {
                            CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(i);
                            checkBox.setButtonDrawable(image_lan[i]);
                        }
                    }
                }

                // Built in letter order from A to H, not in pick order, so picks made as C then A
                // become "A,C" and can match a key written in that order.
                for (int i = 0; i < letters.length; i++) {
                    for (int j = 0; j < checkboxBeanList.size(); j++) {
                        String asses = checkboxBeanList.get(j).getLetter();
                        if (checkboxBeanList.get(j).getLetter().equals(letters[i])) {
                            anwser_Sp = anwser_Sp + asses + ",";
                        }
                    }
                }
                // Drops the trailing comma: "A,C," becomes "A,C", and with no picks answer stays
                // "".
                int length = anwser_Sp.length();
                if (anwser_Sp.length() >= 1) {
                    answer = anwser_Sp.substring(0, length - 1);
                }
                freeTestDB.setMyAnwser(answer);
                resolution_answser_w.setText(answer);

                // Mark each chosen option right if it is one of the correct answers, otherwise wrong
                for (int i = 0; i < checkboxBeanList.size(); i++) {
                    String asses = checkboxBeanList.get(i).getLetter();
                    for (int j = 0; j < split.length; j++) {
                        if (asses.equals(split[j])) {
                            int index = checkboxBeanList.get(i).getIndex();
                            CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(index);
                            checkBox.setButtonDrawable(R.mipmap.right);
                            break;
                        }
                        int index = checkboxBeanList.get(i).getIndex();
                        CheckBox checkBox = (CheckBox) withpractice_ll.getChildAt(index);
                        checkBox.setButtonDrawable(R.mipmap.wrong);
                    }
                }
                // Exact string match: key "A,C" with answer "A,C" saves "t", and answer "A" alone
                // saves "f".
                if (q_answer.equals(answer)) {
                    freeTestDB.setTf("t");
                    freeTestDB.save();
                    // Like the radio path, only a correct submit asks for the next question.
                    if (listener != null) {
                        listener.gonext(number + 1);
                    }
                } else {
                    freeTestDB.setTf("f");
                    freeTestDB.save();
                }

                break;
        }
    }
}
