/*
 * Holds a reply whose list sits in datas: a list of DatasBean entries, each with a QT_ID and a
 * QT_Title. Here data stays an untyped Object, and the remaining fields are status strings with
 * plain accessors.
 */
package module;

import java.util.List;

public class Sslx {

    private String isok;
    private String info;
    private Object data;
    /**
     * Every other holder in this package that carries a list puts it in data. Here the list is in
     * datas, so getData returns the untyped field, not the entries.
     */
    private List<DatasBean> datas;
    private String type;
    private String pagecount;

    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPagecount() {
        return pagecount;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public static class DatasBean {

        private String QT_ID;
        private String QT_Title;

        public String getQT_ID() {
            return QT_ID;
        }

        public void setQT_ID(String QT_ID) {
            this.QT_ID = QT_ID;
        }

        public String getQT_Title() {
            return QT_Title;
        }

        public void setQT_Title(String QT_Title) {
            this.QT_Title = QT_Title;
        }
    }
}
