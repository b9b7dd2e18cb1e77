/*
 * Holds a paged result and its records as plain mutable data. The top level carries five scalar
 * fields and a list of DataBean records, and each record carries its own list of DetailBean
 * entries. Nothing is computed or checked: each setter stores its argument as given and each
 * getter returns the stored reference. A list passed in therefore stays shared with the caller,
 * and later changes to it show through. Every field is null until its setter runs, and counts and
 * amounts are kept as text.
 */
package module;

import java.util.List;

public class Order {

    private String isok;
    private String info;
    /**
     * Typed only as Object, so it accepts any value; a reader must check the runtime type and cast
     * before using it.
     */
    private Object datas;
    private String type;
    /**
     * Kept as a String, not a number: a caller that needs a count must parse it and handle null or
     * non-numeric text itself.
     */
    private String pagecount;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created with new Order.DataBean() without an Order instance.
     * Amount and date values stay raw strings with no parsing, so sums or date comparisons need
     * conversion by the caller.
     */
    public static class DataBean {

        private String OM_ID;
        private String JobCode;
        private String OM_Date;
        private String OM_EDate;
        private String SP_ID;
        private String OM_Money;
        private String JobStatus;
        private List<DetailBean> Detail;

        public String getOM_ID() {
            return OM_ID;
        }

        public void setOM_ID(String OM_ID) {
            this.OM_ID = OM_ID;
        }

        public String getJobCode() {
            return JobCode;
        }

        public void setJobCode(String JobCode) {
            this.JobCode = JobCode;
        }

        public String getOM_Date() {
            return OM_Date;
        }

        public void setOM_Date(String OM_Date) {
            this.OM_Date = OM_Date;
        }

        public String getOM_EDate() {
            return OM_EDate;
        }

        public void setOM_EDate(String OM_EDate) {
            this.OM_EDate = OM_EDate;
        }

        public String getSP_ID() {
            return SP_ID;
        }

        public void setSP_ID(String SP_ID) {
            this.SP_ID = SP_ID;
        }

        public String getOM_Money() {
            return OM_Money;
        }

        public void setOM_Money(String OM_Money) {
            this.OM_Money = OM_Money;
        }

        public String getJobStatus() {
            return JobStatus;
        }

        public void setJobStatus(String JobStatus) {
            this.JobStatus = JobStatus;
        }

        public List<DetailBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DetailBean> Detail) {
            this.Detail = Detail;
        }

        /**
         * OM_ID here has the same name as the field in the enclosing DataBean, but no code links a
         * detail to its parent record. Any agreement between the two values depends on whoever
         * fills them.
         */
        public static class DetailBean {

            private String O_ID;
            private String O_Type;
            /**
             * Amount held as text like the parent's OM_Money; nothing here totals details or
             * checks them against the parent.
             */
            private String O_Money;
            private String O_Number;
            private String OM_ID;
            private String QT_Title;

            public String getO_ID() {
                return O_ID;
            }

            public void setO_ID(String O_ID) {
                this.O_ID = O_ID;
            }

            public String getO_Type() {
                return O_Type;
            }

            public void setO_Type(String O_Type) {
                this.O_Type = O_Type;
            }

            public String getO_Money() {
                return O_Money;
            }

            public void setO_Money(String O_Money) {
                this.O_Money = O_Money;
            }

            public String getO_Number() {
                return O_Number;
            }

            public void setO_Number(String O_Number) {
                this.O_Number = O_Number;
            }

            public String getOM_ID() {
                return OM_ID;
            }

            public void setOM_ID(String OM_ID) {
                this.OM_ID = OM_ID;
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
