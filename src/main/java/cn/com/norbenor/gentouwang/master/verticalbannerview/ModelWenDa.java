/*
 * Plain holder for one question-and-answer entry shown in the banner: who answered, who asked, the
 * question text and the two ids used to open it.
 */
package cn.com.norbenor.gentouwang.master.verticalbannerview;

public class ModelWenDa {
    public String daPerson; // 回答问题用户
    public String wenPerson; // 提问问题用户
    public String content;// 问题内容
    public String ques_id;// 问题id
    public String ques_user_id; // 问题人用户id

    public ModelWenDa(String daPerson, String wenPerson, String content,
            String ques_id, String ques_user_id) {
        this.daPerson = daPerson;
        this.wenPerson = wenPerson;
        this.content = content;
        this.ques_id = ques_id;
        this.ques_user_id = ques_user_id;
    }

}
