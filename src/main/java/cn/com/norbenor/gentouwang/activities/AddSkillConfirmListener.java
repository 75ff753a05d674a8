/*
 * Handles the confirm tap of a custom-tag input. Blank text gets a toast and nothing else happens.
 * Otherwise it raises the activity's custom-tag count and reveals the row that count falls into.
 * It then stores the text in customface and posts message 3, so the activity's handler builds the
 * tag view, and finally closes the popup.
 */
package cn.com.norbenor.gentouwang.activities;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;

class AddSkillConfirmListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		String editNameText = skillInput.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces also counts as blank here.
		if (editNameText.equals("")){
			CustomToast.toast(activity,R.string.please_content);		
			return;
		}
			
			activity.allSelectNum++;
			Log.i("", "----------selectNum---"+activity.allSelectNum);
			// A count of 1–3 reveals the first row, 4–6 the second and 7–9 the third, e.g. the
			// fifth tag reveals add_two; a count of 10 or more reveals no row.
			if(activity.allSelectNum <= 3){
				activity.add_one.setVisibility(View.VISIBLE);
			}else if(3 < activity.allSelectNum && activity.allSelectNum <= 6){
				activity.add_two.setVisibility(View.VISIBLE);
			}else if(6 < activity.allSelectNum && activity.allSelectNum <= 9){
				activity.add_three.setVisibility(View.VISIBLE);
			}
			activity.customface=editNameText;
			// 3: 添加自定义标签
			Message msg = new Message();
			// The handler reads the tag text from activity.customface, not from the message, so
			// that field must be set before sending.
			msg.what = 3;
			activity.handler.sendMessage(msg);
			activity.popup.dismiss();
			
		}
		
	AddSkillConfirmListener(TouGuApplyActivity tgapActivity, EditText editName)  {
		this.skillInput=editName;
		this.activity=tgapActivity;
		
	}
	EditText skillInput;
	TouGuApplyActivity activity;
}
