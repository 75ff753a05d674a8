/*
 * Plain mutable holder with no logic. The outer object carries a list of ChatGroupInfo records, a
 * list of strings and two error strings, and two nested static classes describe a group record and
 * a user record. Every value is kept as a String, including numeric-looking ones such as maxusers
 * or affiliations_count, so callers must parse it and handle null themselves. Nothing is validated
 * or defaulted, and each field stays null until its setter runs.
 */
package com.easemob.chatuidemo.bean;

import java.util.ArrayList;

public class Bean407246 {

    /**
     * The list is shared by reference: setResults keeps the caller's list and getResults hands
     * back that same list. Adding or removing entries through either side changes what the bean
     * holds. It is null until setResults is called.
     */
    private ArrayList<ChatGroupInfo> results;
    /**
     * Shared by reference the same way as results. Nothing ties the two lists together, so their
     * sizes and order need not match.
     */
    private ArrayList<String> dsName;
    /**
     * The error number is kept as text, not an int, so checks against it must be string
     * comparisons. It is null when never set.
     */
    private String error_no;
    private String error_info;

    public ArrayList<ChatGroupInfo> getResults() {
        return results;
    }

    public void setResults(ArrayList<ChatGroupInfo> results) {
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
     * The group record is a static nested class, so it can be created without an outer Bean407246
     * instance. Counts such as maxusers and affiliations_count are strings and need parsing before
     * any arithmetic.
     */
    public static class ChatGroupInfo {

        private String group_image;
        private String groupid;
        private String groupname;
        private String descscription;
        private String membersonly;
        private String owner_user_id;
        private String user_name;
        private String netfund_code;
        private String user_authtype;
        private String user_image;
        private String maxusers;
        private String affiliations_count;
        private String members;
        private String certificate_name;
        /**
         * A flag carried as text; this class gives its values no meaning and does not check them.
         */
        private String is_public;
        private String work_age;
        private String grouptype;
        /**
         * Unlike the other fields, this one is protected, so subclasses and classes in the same
         * package can read and write it directly as well as through getRole and setRole.
         */
        protected String role;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getGroup_image() {
            return group_image;
        }

        public void setGroup_image(String group_image) {
            this.group_image = group_image;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getDescscription() {
            return descscription;
        }

        public void setDescscription(String descscription) {
            this.descscription = descscription;
        }

        public String getMembersonly() {
            return membersonly;
        }

        public void setMembersonly(String membersonly) {
            this.membersonly = membersonly;
        }

        public String getOwner_user_id() {
            return owner_user_id;
        }

        public void setOwner_user_id(String owner_user_id) {
            this.owner_user_id = owner_user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getUser_authtype() {
            return user_authtype;
        }

        public void setUser_authtype(String user_authtype) {
            this.user_authtype = user_authtype;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public String getMaxusers() {
            return maxusers;
        }

        public void setMaxusers(String maxusers) {
            this.maxusers = maxusers;
        }

        public String getAffiliations_count() {
            return affiliations_count;
        }

        public void setAffiliations_count(String affiliations_count) {
            this.affiliations_count = affiliations_count;
        }

        public String getMembers() {
            return members;
        }

        public void setMembers(String members) {
            this.members = members;
        }

        public String getCertificate_name() {
            return certificate_name;
        }

        public void setCertificate_name(String certificate_name) {
            this.certificate_name = certificate_name;
        }

        public String getIs_public() {
            return is_public;
        }

        public void setIs_public(String is_public) {
            this.is_public = is_public;
        }

        public String getWork_age() {
            return work_age;
        }

        public void setWork_age(String work_age) {
            this.work_age = work_age;
        }

        public String getGrouptype() {
            return grouptype;
        }

        public void setGrouptype(String grouptype) {
            this.grouptype = grouptype;
        }
    }


    /**
     * The user record is also static. No field of the outer class or of ChatGroupInfo has this
     * type; ChatGroupInfo repeats user_name, netfund_code, user_authtype and user_image inline
     * instead of holding a GroupUser.
     */
    public static class GroupUser{

        private String user_name;
        private String netfund_code;
        private String user_id;
        private String user_authtype;
        private String user_image;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getNetfund_code() {
            return netfund_code;
        }

        public void setNetfund_code(String netfund_code) {
            this.netfund_code = netfund_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_authtype() {
            return user_authtype;
        }

        public void setUser_authtype(String user_authtype) {
            this.user_authtype = user_authtype;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }
    }
}
