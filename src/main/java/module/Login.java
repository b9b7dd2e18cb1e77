/*
 * Holds one response whose data field is a single DataBean record rather than a list. Beside it
 * sit status and paging strings and an untyped datas value. The record is a flat set of string
 * fields, with even age and sex kept as text. Accessors only assign and return, so fields begin
 * null until set.
 */
package module;

public class Login {

    private String isok;
    private String info;
    /**
     * A single object, not a list; getData returns null until setData runs, so callers must check
     * before reading its fields.
     */
    private DataBean data;
    /**
     * Object-typed; whatever is stored comes back uncast.
     */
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
     * Static nested, so it can be created without a Login instance; it shares its name with the
     * DataBean types of other response classes but is a separate type.
     */
    public static class DataBean {
        private String SP_ID;
        private String SP_Code;
        private String SP_Name;
        private String SP_Tel;
        private String SP_Image;
        private String SP_TsID;
        /**
         * Age is held as text, so range checks or arithmetic need a parse that handles null and
         * non-numeric values.
         */
        private String SP_Age;
        private String SP_Sex;
        private String SP_Email;

        public String getSP_ID() {
            return SP_ID;
        }

        public void setSP_ID(String SP_ID) {
            this.SP_ID = SP_ID;
        }

        public String getSP_Code() {
            return SP_Code;
        }

        public void setSP_Code(String SP_Code) {
            this.SP_Code = SP_Code;
        }

        public String getSP_Name() {
            return SP_Name;
        }

        public void setSP_Name(String SP_Name) {
            this.SP_Name = SP_Name;
        }

        public String getSP_Tel() {
            return SP_Tel;
        }

        public void setSP_Tel(String SP_Tel) {
            this.SP_Tel = SP_Tel;
        }

        public String getSP_Image() {
            return SP_Image;
        }

        public void setSP_Image(String SP_Image) {
            this.SP_Image = SP_Image;
        }

        public String getSP_TsID() {
            return SP_TsID;
        }

        public void setSP_TsID(String SP_TsID) {
            this.SP_TsID = SP_TsID;
        }

        public String getSP_Age() {
            return SP_Age;
        }

        public void setSP_Age(String SP_Age) {
            this.SP_Age = SP_Age;
        }

        public String getSP_Sex() {
            return SP_Sex;
        }

        public void setSP_Sex(String SP_Sex) {
            this.SP_Sex = SP_Sex;
        }

        public String getSP_Email() {
            return SP_Email;
        }

        public void setSP_Email(String SP_Email) {
            this.SP_Email = SP_Email;
        }
    }
}
