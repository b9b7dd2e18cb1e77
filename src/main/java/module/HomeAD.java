/*
 * Holds one response in the same layout as Home: status and paging strings, an untyped data value
 * and a list of DatasBean records in datas. Each record is a flat set of string fields, split by
 * prefix into SA_ and SAS_ groups within one object. Fields start null, accessors only assign and
 * return, and the list is passed by reference.
 */
package module;

import java.util.List;

public class HomeAD {

    private String isok;
    private String info;
    /**
     * Object-typed; callers must cast what they read back.
     */
    private Object data;
    private String type;
    private String pagecount;

    /**
     * The record list; null until setDatas runs, and the stored list is the caller's own object.
     */
    private List<DatasBean> datas;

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

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested type, distinct from Home.DatasBean despite the shared name, so the two cannot
     * be swapped.
     */
    public static class DatasBean {
        private String SA_ID;
        private String SA_Code;
        private String SA_Type;
        private String SA_Name;
        /**
         * Fields from here on use the SAS_ prefix but live in the same record; there is no nested
         * object for them.
         */
        private String SAS_Image;
        private String SAS_PID;
        private String SAS_Type;
        private String SAS_Note;

        public String getSA_ID() {
            return SA_ID;
        }

        public void setSA_ID(String SA_ID) {
            this.SA_ID = SA_ID;
        }

        public String getSA_Code() {
            return SA_Code;
        }

        public void setSA_Code(String SA_Code) {
            this.SA_Code = SA_Code;
        }

        public String getSA_Type() {
            return SA_Type;
        }

        public void setSA_Type(String SA_Type) {
            this.SA_Type = SA_Type;
        }

        public String getSA_Name() {
            return SA_Name;
        }

        public void setSA_Name(String SA_Name) {
            this.SA_Name = SA_Name;
        }

        public String getSAS_Image() {
            return SAS_Image;
        }

        public void setSAS_Image(String SAS_Image) {
            this.SAS_Image = SAS_Image;
        }

        public String getSAS_PID() {
            return SAS_PID;
        }

        public void setSAS_PID(String SAS_PID) {
            this.SAS_PID = SAS_PID;
        }

        public String getSAS_Type() {
            return SAS_Type;
        }

        public void setSAS_Type(String SAS_Type) {
            this.SAS_Type = SAS_Type;
        }

        public String getSAS_Note() {
            return SAS_Note;
        }

        public void setSAS_Note(String SAS_Note) {
            this.SAS_Note = SAS_Note;
        }
    }
}
