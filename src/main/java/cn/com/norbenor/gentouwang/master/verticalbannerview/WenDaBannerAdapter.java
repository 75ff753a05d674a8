/*
 * Banner adapter for question-and-answer entries. Each view is inflated from one layout, and
 * setItem fills its three text fields from a ModelWenDa. A click then opens the question's detail
 * screen through an implicit intent that carries the question and user ids.
 */
package cn.com.norbenor.gentouwang.master.verticalbannerview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

import com.android.thinkive.framework.CoreApplication;

import java.util.List;

public class WenDaBannerAdapter extends BaseBannerAdapter<ModelWenDa> {
 
    public WenDaBannerAdapter(List<ModelWenDa> datas) {
        super(datas);
    }
 
    @Override
    public View getView( VerticalBannerView parent) {
        // With a null root, layout params from the item's root tag are not applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.find_wenda_item, null);
    }
 
    @Override
    public void setItem(View view, final ModelWenDa data) {
        TextView daName = (TextView) view.findViewById(R.id.huifu_wenti_name);
        TextView wenName = (TextView) view.findViewById(R.id.tiwen_name);
        TextView content = (TextView) view.findViewById(R.id.wenti_content);
        daName.setText(data.daPerson);
        // The asker's name gets the "回复" prefix; the answerer's name is shown as it is.
        wenName.setText("回复" + data.wenPerson);
        content.setText(data.content);
        /**
         * 点击进入相应问题
         */
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Needed because the activity is started from the application context, not from an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("cn.com.norbenor.action.answer.detail");
                String ques_id=data.ques_id;
                String ques_user_id=data.ques_user_id;
                intent.putExtra("ques_id", ques_id);
                intent.putExtra("ques_user_id", ques_user_id);
                // Every entry opened from the banner passes false for start_jishi.
                intent.putExtra("start_jishi", false);
                CoreApplication.getInstance().startActivity(intent);
            }
        });
    }
}
