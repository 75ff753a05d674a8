/*
 * Loading dialog with a spinning image. createDialog builds a centred dialog that cannot be
 * dismissed by an outside tap, keeps it in a static field and prepares a rotation animation in
 * static fields. The animation starts whenever the window focus changes and is cleared on dismiss.
 * setMessage writes text into the stored dialog's message view.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;

public class CustomProgressDialog extends Dialog
{
	/**
	 * Each createDialog call replaces this, so setMessage and setTitile always act on the most
	 * recently created dialog.
	 */
	private static CustomProgressDialog dialogInstance = null;
    private Context context = null;
    protected static ImageView imageView;  
    protected static Animation animation; 

	public CustomProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme)
	{
		super(context, theme);
	}
	public static CustomProgressDialog createDialog(Context context)
	{
		dialogInstance = new CustomProgressDialog(context, R.style.dialog);
		dialogInstance.setContentView(R.layout.customprogressdialog);
		dialogInstance.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialogInstance.setCanceledOnTouchOutside(false);
		// dismiss dereferences this static view, so createDialog must have run before any dialog
		// is dismissed.
		imageView=(ImageView)dialogInstance.findViewById(R.id.loadingImageView);
		animation= AnimationUtils.loadAnimation(context, R.anim.shuaxin_roate);  
	    // A linear interpolator keeps the rotation speed constant.
	    LinearInterpolator lin = new LinearInterpolator(); 
	    animation.setInterpolator(lin); 
		return dialogInstance;
	}
	  public void dismiss() {
		    super.dismiss();
		    imageView.clearAnimation();
		  }  
	  public void onWindowFocusChanged(boolean hasFocus) {
		    // Runs on every focus change, gained or lost, so the animation may be restarted more
		    // than once.
		    if (dialogInstance == null) {
		      return;
		    }
		    if (animation != null) {
		      imageView.startAnimation(animation);  
		    } 
		  }  
	public CustomProgressDialog setTitile(String strTitle)
	{
		return dialogInstance;
	}

	public CustomProgressDialog setMessage(String strMessage)
	{
		TextView tvMsg = (TextView)dialogInstance.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null)
		{
			tvMsg.setText(strMessage);
		}
		return dialogInstance;
	}
}
