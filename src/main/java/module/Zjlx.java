/*
 * Holds a two-level catalogue. data lists DataBean groups, each with a QT2_Title and a Detail list
 * of DetailBean entries that carry QT3_ID and QT3_Title. Mnks extends it without changes, so both
 * share this shape. It has accessors only.
 */
package module;

import java.util.List;

public class Zjlx {

    private String isok;
    private String info;
    private List<DataBean> data;
    private Object datas;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public Object getDatas() {
        return datas;
    }

    public void setDatas(Object datas) {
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

    public static class DataBean {

        /**
         * A group has a title but no id; only the DetailBean entries carry an id.
         */
        private String QT2_Title;
        private List<DetailBean> Detail;

        public String getQT2_Title() {
            return QT2_Title;
        }

        public void setQT2_Title(String QT2_Title) {
            this.QT2_Title = QT2_Title;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * These fields use the QT3 prefix while the group uses QT2, unlike the QT_ID names in the
         * other holders, so code written against those holders' getters does not fit here.
         */
        public static class DetailBean {

            private String QT3_ID;
            private String QT3_Title;

            public String getQT3_ID() {
                return QT3_ID;
            }

            public void setQT3_ID(String QT3_ID) {
                this.QT3_ID = QT3_ID;
            }

            public String getQT3_Title() {
                return QT3_Title;
            }

            public void setQT3_Title(String QT3_Title) {
                this.QT3_Title = QT3_Title;
            }
        }
    }
}
