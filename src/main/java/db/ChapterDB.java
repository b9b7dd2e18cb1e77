/*
 * ActiveAndroid model for the "Chapter" table, holding String columns for QT_ID, QT1_ID to QT3_ID,
 * the Q_ fields, MyAnwser, UNSubmitAnwser, iscollect and quit_posflag, plus the int columns
 * detile_size and quit_position. Every field carries a @Column, so save() writes all of them and a
 * Select on this class fills them back. Most columns share their field names; number and tf are
 * the exceptions. The accessors only read and write fields and do no checking.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * id = "_id" names the primary key column that Model fills on save; raw queries and where clauses
 * must use the table and column names given here.
 */
@Table(name="Chapter",id = "_id")
public class ChapterDB extends Model{
    @Column(name = "QT_ID")
    private String QT_ID;
    @Column(name = "QT1_ID")
    private String QT1_ID;
    @Column(name = "QT2_ID")
    private String QT2_ID;
    @Column(name = "QT3_ID")
    private String QT3_ID;
    @Column(name = "Q_ID")
    private String Q_ID;
    @Column(name = "Q_Title")
    private String Q_Title;
    @Column(name = "Q_Answer")
    private String Q_Answer;
    @Column(name = "MyAnwser")
    private String MyAnwser;
    @Column(name = "Q_Type")
    private String Q_Type;
    @Column(name = "Q_Analysis")
    private String Q_Analysis;
    @Column(name = "Q_TestCenter")
    private String Q_TestCenter;
    @Column(name = "Q_Image")
    private String Q_Image;
    /**
     * Stored under "Number", so queries filter on that name rather than on the field name.
     */
    @Column(name = "Number")
    private String number;
    /**
     * The field tf maps to the column "torf", and a where clause on "tf" matches no column.
     */
    @Column(name = "torf")
    private String tf;
    /**
     * Int columns read back as 0 for rows saved without a value, while String columns stay null.
     */
    @Column(name = "detile_size")
    private int detile_size;

    @Column(name = "quit_posflag")
    private String quit_posflag;
    /**
     * These accessors sit above the field they serve; field order makes no difference to the
     * column mapping.
     */
    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    @Column(name = "iscollect")
    private String iscollect;

    public String getQT_ID() {
        return QT_ID;
    }

    public void setQT_ID(String QT_ID) {
        this.QT_ID = QT_ID;
    }

    public String getQuit_posflag() {
        return quit_posflag;
    }

    public void setQuit_posflag(String quit_posflag) {
        this.quit_posflag = quit_posflag;
    }

    public int getQuit_position() {
        return quit_position;
    }

    public void setQuit_position(int quit_position) {
        this.quit_position = quit_position;
    }

    /**
     * Like detile_size, quit_position reads back as 0 when it was never set.
     */
    @Column(name = "quit_position")
    private int quit_position;

    public String getQT1_ID() {
        return QT1_ID;
    }

    public void setQT1_ID(String QT1_ID) {
        this.QT1_ID = QT1_ID;
    }

    public String getQT2_ID() {
        return QT2_ID;
    }

    public void setQT2_ID(String QT2_ID) {
        this.QT2_ID = QT2_ID;
    }

    public String getQT3_ID() {
        return QT3_ID;
    }

    public void setQT3_ID(String QT3_ID) {
        this.QT3_ID = QT3_ID;
    }

    /**
     * Declared after the other columns, but it is saved and loaded like any of them.
     */
    @Column(name = "UNSubmitAnwser")
    private String UNSubmitAnwser;

    public String getUNSubmitAnwser() {
        return UNSubmitAnwser;
    }

    public void setUNSubmitAnwser(String UNSubmitAnwser) {
        this.UNSubmitAnwser = UNSubmitAnwser;
    }


    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String q_ID) {
        Q_ID = q_ID;
    }

    public String getQ_Title() {
        return Q_Title;
    }

    public void setQ_Title(String q_Title) {
        Q_Title = q_Title;
    }

    public String getQ_Answer() {
        return Q_Answer;
    }

    public void setQ_Answer(String q_Answer) {
        Q_Answer = q_Answer;
    }

    public String getQ_Type() {
        return Q_Type;
    }

    public void setQ_Type(String q_Type) {
        Q_Type = q_Type;
    }

    public String getQ_Analysis() {
        return Q_Analysis;
    }

    public void setQ_Analysis(String q_Analysis) {
        Q_Analysis = q_Analysis;
    }

    public String getQ_TestCenter() {
        return Q_TestCenter;
    }

    public void setQ_TestCenter(String q_TestCenter) {
        Q_TestCenter = q_TestCenter;
    }

    public String getQ_Image() {
        return Q_Image;
    }

    public void setQ_Image(String q_Image) {
        Q_Image = q_Image;
    }

    public int getDetile_size() {
        return detile_size;
    }

    public void setDetile_size(int detile_size) {
        this.detile_size = detile_size;
    }

    public String getMyAnwser() {
        return MyAnwser;
    }

    public void setMyAnwser(String myAnwser) {
        MyAnwser = myAnwser;
    }

}
