/*
 * Holds a two-level tree of purchasable items. data lists DataBean items, each carrying QT_ID,
 * QT_Title, two money strings, IsGM and a Detail list. That list holds DetailBean children with
 * the same five strings but no list of their own. The isok, info, type and pagecount fields around
 * them are strings, and datas is untyped. Everything is plain get and set, and nothing has a
 * default other than null.
 */
package module;

import java.util.List;

public class Wanttobuy {

    private String isok;
    private String info;
    /**
     * Null and empty are different here, and each item's Detail list can also be null on its own.
     */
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

        private String QT_ID;
        private String QT_Title;
        /**
         * Each item carries two price strings, while a WanttubuyDB row has room for only one money
         * string plus an int tag.
         */
        private String QT_Money1;
        private String QT_Money2;
        /**
         * IsGM is a String, and nothing here converts it into a boolean flag.
         */
        private String IsGM;
        /**
         * The child list. Unlike CollecCatalogue, this tree stops at the second level.
         */
        private List<DetailBean> Detail;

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

        public String getQT_Money1() {
            return QT_Money1;
        }

        public void setQT_Money1(String QT_Money1) {
            this.QT_Money1 = QT_Money1;
        }

        public String getQT_Money2() {
            return QT_Money2;
        }

        public void setQT_Money2(String QT_Money2) {
            this.QT_Money2 = QT_Money2;
        }

        public String getIsGM() {
            return IsGM;
        }

        public void setIsGM(String IsGM) {
            this.IsGM = IsGM;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * Repeats every scalar field of DataBean, so a parent and its children carry the same five
         * values per node, but a child has no list.
         */
        public static class DetailBean {

            private String QT_ID;
            private String QT_Title;
            private String QT_Money1;
            private String QT_Money2;
            private String IsGM;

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

            public String getQT_Money1() {
                return QT_Money1;
            }

            public void setQT_Money1(String QT_Money1) {
                this.QT_Money1 = QT_Money1;
            }

            public String getQT_Money2() {
                return QT_Money2;
            }

            public void setQT_Money2(String QT_Money2) {
                this.QT_Money2 = QT_Money2;
            }

            public String getIsGM() {
                return IsGM;
            }

            public void setIsGM(String IsGM) {
                this.IsGM = IsGM;
            }
        }
    }
}
