/*
 * Holds a status pair (error_no, error_info), a list of BaseInfoBean records under results and a
 * list of strings under dsName. Each value is a plain String or ArrayList, stored by its setter
 * and handed back by its getter with no conversion, check or default, so any field never set reads
 * as null. BaseInfoBean is a static nested record with one String per attribute, and the outer
 * class reaches its instances only through the results list. Callers reading results or dsName
 * must handle both null and an empty list.
 */
package cn.com.norbenor.gentouwang.master.bean;

import java.util.ArrayList;

public class Bean407084 {

    /**
     * error_no and error_info are kept exactly as given; nothing here ties them to each other or
     * to whether results is filled, so deciding success is left to the caller's reading of these
     * strings.
     */
    private String error_no;
    private String error_info;
    /**
     * results holds the very list passed to setResults; getResults returns that same reference, so
     * a change made through any holder of it is seen by all others.
     */
    private ArrayList<BaseInfoBean> results;
    /**
     * dsName is a separate list with no link in this class to the entries of results, so its size
     * need not match results' size.
     */
    private ArrayList<String> dsName;

    /**
     * Returns the stored reference itself, which stays null until setResults is called.
     */
    public ArrayList<BaseInfoBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<BaseInfoBean> results) {
        this.results = results;
    }

    public ArrayList<String> getDsName() {
        return dsName;
    }

    public void setDsName(ArrayList<String> dsName) {
        this.dsName = dsName;
    }

    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    /**
     * Static nested, so it can be created without an outer instance. Every attribute is a String,
     * including ones named like times or amounts such as last_login_time, ave_resp_time and
     * work_age, so any arithmetic, comparison or date handling needs the caller to parse first.
     */
    public static class BaseInfoBean {

        /**
         * Each field is reached only through the getter and setter named after it with its first
         * letter raised, e.g. station_name through getStation_name, so a rename must change the
         * field and both accessors together.
         */
        private String station_name;
        private String apply_state;
        private String city_name;
        private String sex;
        private String provincial_name;
        private String skilled;
        private String reason;
        private String last_login_time;
        private String department;
        private String qr_code;
        private String mark;
        /**
         * bigImage and smallImage are in camel case unlike the other fields, and their accessors
         * follow that same spelling.
         */
        private String bigImage;
        private String intro;
        private String nick_name;
        private String certificate_name;
        private String netfund_code;
        private String certificate_no;
        private String company;
        private String real_name;
        private String ave_resp_time;
        private String netfund_name;
        private String user_id;
        private String smallImage;
        private String work_age;


        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public String getApply_state() {
            return apply_state;
        }

        public void setApply_state(String apply_state) {
            this.apply_state = apply_state;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getProvincial_name() {
            return provincial_name;
        }

        public void setProvincial_name(String provincial_name) {
            this.provincial_name = provincial_name;
        }

        public String getSkilled() {
            return skilled;
        }

        public void setSkilled(String skilled) {
            this.skilled = skilled;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getQr_code() {
            return qr_code;
        }

        public void setQr_code(String qr_code) {
            this.qr_code = qr_code;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getBigImage() {
            return bigImage;
        }

        public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getCertificate_name() {
            return certificate_name;
        }

        public void setCertificate_name(String certificate_name) {
            this.certificate_name = certificate_name;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getCertificate_no() {
            return certificate_no;
        }

        public void setCertificate_no(String certificate_no) {
            this.certificate_no = certificate_no;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getAve_resp_time() {
            return ave_resp_time;
        }

        public void setAve_resp_time(String ave_resp_time) {
            this.ave_resp_time = ave_resp_time;
        }

        public String getNetfund_name() {
            return netfund_name;
        }

        public void setNetfund_name(String netfund_name) {
            this.netfund_name = netfund_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }

        /**
         * Like every accessor here, this pair neither trims nor checks, so null and an empty
         * string stay distinct values.
         */
        public String getWork_age() {
            return work_age;
        }

        public void setWork_age(String work_age) {
            this.work_age = work_age;
        }
    }
}
