/*
 * Public-field holder for one group listing with an attached EMConversation. Every string starts
 * empty rather than null, is_join starts at "0", and both name lists start empty so they can be
 * appended to at once.
 */
package com.easemob.chatuidemo.bean;

import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class PublicGroupEMConversation {
    public String is_join="0";//是否加入
    public String groupid="";
    public String groupname="";
    public String descscription="";
    public String owner_user_id="";
    public String maxusers="";//	 最大人数
    public String affiliations_count="";//	成员数
    public String announcement="";//	群公告
    public String grouptype="";//类型id
    public String grouptype_name=""; //类型名称
    public String group_image="";//	群头像
    public List<String> jiabin_list =new ArrayList<>();//嘉宾
    public List<String> zhuchi_list =new ArrayList<>();//主持人
    public EMConversation mEMC;
    /**
     * Set once when the object is built: the current time in milliseconds multiplied by 10000, so
     * 1,000 ms gives 10,000,000.
     */
    public long sort_type=System.currentTimeMillis()*10000L;

    public EMConversation getmEMC() {
        return mEMC;
    }

    public void setmEMC(EMConversation emc) {
        this.mEMC = emc;
    }
}
