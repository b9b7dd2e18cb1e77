/*
 * ActiveAndroid model for the "PTestOptions" table with the same six String columns as
 * ChapterOptionsDB: QT_ID, QS_ID, Q_ID, QS_Option, QS_Note and QS_Type. Because the column names
 * are identical, the same where clauses on QT_ID or Q_ID work on either table.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The primary key column is "_id"; every other column shares its field name.
 */
@Table(name="PTestOptions",id = "_id")
public class PTestOptionsDB extends Model {
    /**
     * QT_ID and its accessors come before the other fields; the order has no effect on the
     * mapping.
     */
    @Column(name = "QT_ID")
    private String QT_ID;

    public String getQT_ID() {
        return QT_ID;
    }

    public void setQT_ID(String QT_ID) {
        this.QT_ID = QT_ID;
    }

    @Column(name = "QS_ID")
    private String QS_ID;
    @Column(name = "Q_ID")
    private String Q_ID;
    @Column(name = "QS_Option")
    private String QS_Option;
    @Column(name = "QS_Note")
    private String QS_Note;
    @Column(name = "QS_Type")
    private String QS_Type;

    public String getQS_ID() {
        return QS_ID;
    }

    public void setQS_ID(String QS_ID) {
        this.QS_ID = QS_ID;
    }

    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String q_ID) {
        Q_ID = q_ID;
    }

    public String getQS_Option() {
        return QS_Option;
    }

    public void setQS_Option(String QS_Option) {
        this.QS_Option = QS_Option;
    }

    public String getQS_Note() {
        return QS_Note;
    }

    public void setQS_Note(String QS_Note) {
        this.QS_Note = QS_Note;
    }

    public String getQS_Type() {
        return QS_Type;
    }

    public void setQS_Type(String QS_Type) {
        this.QS_Type = QS_Type;
    }


}
