/*
 * ActiveAndroid model with three String columns, QT_ID, Q_Title and QT_Image, and plain accessors.
 */
package db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class HomeDB extends Model{
    @Column(name = "QT_ID")
    private String QT_ID;
    @Column(name = "Q_Title")
    private String Q_Title;
    @Column(name = "QT_Image")
    private String QT_Image;

    public String getQT_ID() {
        return QT_ID;
    }

    public void setQT_ID(String QT_ID) {
        this.QT_ID = QT_ID;
    }

    public String getQ_Title() {
        return Q_Title;
    }

    public void setQ_Title(String q_Title) {
        Q_Title = q_Title;
    }

    public String getQT_Image() {
        return QT_Image;
    }

    public void setQT_Image(String QT_Image) {
        this.QT_Image = QT_Image;
    }
}
