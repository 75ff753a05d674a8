/*
 * Dialog with a title, a message and OK and cancel buttons, built from layout_dialog_two_button;
 * both buttons dismiss it by default. The text setters return the dialog for chaining and do
 * nothing when their view is missing. Views are missing after the cancelable constructor, which
 * never inflates the layout.
 */
package cn.com.norbenor.gentouwang.master.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

public class TwoButtonDialog extends Dialog{
	
	private Context context = null;

	private TextView titleText;

	private TextView msgText;

	private Button okBtn;

	private Button cancelBtn;


	
	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setDialogContentView();
	}

	/**
	 * Never calls setDialogContentView, so every view field stays null; setOKOnClickListener,
	 * setCancelListener and setTitleTextColor use those fields directly and need one of the other
	 * constructors.
	 */
	public TwoButtonDialog(Context context, boolean cancelable,
						  DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public static TwoButtonDialog createBuilder(Context context){
		return new TwoButtonDialog(context);
	}

	public TwoButtonDialog(Context context) {
		// Uses the customDialog style; the themed constructor already stores the context and
		// builds the content.
		this(context, R.style.customDialog);
		this.context = context;
	}

	private void setDialogContentView(){
		View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_two_button, null);
		titleText = (TextView)v.findViewById(R.id.title_text);
		msgText = (TextView)v.findViewById(R.id.msg_text);
		okBtn = (Button) v.findViewById(R.id.ok_btn);
		cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		
		okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

		setContentView(v);
	}

	/**
	 * Replaces the default dismiss listener, so the given listener has to dismiss the dialog
	 * itself if the dialog should close.
	 */
	public void setOKOnClickListener(View.OnClickListener l){
		okBtn.setOnClickListener(l);
	}

	public void setCancelListener(View.OnClickListener l){
		cancelBtn.setOnClickListener(l);
	}
	
	public TwoButtonDialog setMsg(String msg){
		if(msgText!=null){
			msgText.setText(msg);
		}
		return this;
	}

	public TwoButtonDialog setMsg(int strId){
		if(msgText!=null){
			msgText.setText(context.getString(strId));
		}
		return this;
	}

	public TwoButtonDialog setOk(String msg){
		if(okBtn!=null){
			okBtn.setText(msg);
		}
		return this;
	}
	
	public TwoButtonDialog setCancel(String msg){
		if(cancelBtn!=null){
			cancelBtn.setText(msg);
		}
		return this;
	}
	
	public TwoButtonDialog setAlertTitle(String t){
		if(titleText!=null){
			titleText.setText(t);
		}
		return this;
	}

    public void setTitleTextColor(int redId) {
        // redId is a color resource id, resolved through the context's resources.
        titleText.setTextColor(context.getResources().getColor(redId));
    }

    public TwoButtonDialog setAlertTitle(int strId){
		if(titleText!=null){
			titleText.setText(context.getString(strId));
		}
		return this;
	}

}
