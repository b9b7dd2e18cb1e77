/*
 * Holds a three-level tree of QT_ID and QT_Title pairs. The top list, data, holds DataBean nodes;
 * each has a Detail list of DetailBean nodes, and each of those has a Details list of DetailsBean
 * leaves. The status strings isok, info, type and pagecount sit beside the tree, and datas stays
 * untyped. There is no behavior: each accessor reads or writes exactly one field.
 */
package module;

import java.util.List;

public class CollecCatalogue {

    private String isok;
    private String info;
    /**
     * The root of the tree. Null and empty are distinct here, and each list below can also be null
     * on its own, so a walk must check every list it descends into.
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

    /**
     * Static nested, so each level can be built on its own. The same field names, QT_ID and
     * QT_Title, repeat at all three levels, so only the class tells a node's depth.
     */
    public static class DataBean {

        private String QT_ID;
        private String QT_Title;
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

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        public static class DetailBean {

            private String QT_ID;
            private String QT_Title;
            private List<DetailsBean> Details;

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

            public List<DetailsBean> getDetails() {
                return Details;
            }

            public void setDetails(List<DetailsBean> Details) {
                this.Details = Details;
            }

            /**
             * The leaf level holds just the id and title and has no list below it.
             */
            public static class DetailsBean {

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
    }
}
