/*
 * A clickable text span driven by a Link: it forwards clicks and long clicks to the Link's
 * listeners and draws the text with the Link's underline, bold, typeface and colour. While the
 * span is flagged as touched, it also paints a translucent background.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import cn.com.norbenor.gentouwang.master.R;

/**
 * 文字可点击区域
 *
 */
public class TouchableSpan extends TouchableBaseSpan{
	private final Link link;
    private int textColor;
    /**
     * 构造方法
     * @param context
     * @param link
     */
    public TouchableSpan(Context context, Link link) {
        this.link = link;
        // A colour of 0 means unset, so fully transparent black cannot be chosen explicitly; it
        // falls back to the theme colour.
        if(link.getTextColor() == 0) {//如果没有指定颜色
        	this.textColor = resolveLinkColor(context);//从主题文件中获取默认的颜色
        }else {
        	this.textColor = link.getTextColor();//如果有，就取指定的颜色
        }
    }
    /**
     * 从主题中获取默认的链接颜色
     */
    private int resolveLinkColor(Context mContext) {
    	TypedArray typedArray =obtainStyledAttrsFromThemeAttr(mContext, R.attr.linkBuilderStyle,
                R.styleable.LinkBuilder);
		 // If the style does not set defaultLinkColor, Link.DEFAULT_COLOR is used.
		 int color = typedArray.getColor(R.styleable.LinkBuilder_defaultLinkColor,
				 Link.DEFAULT_COLOR);
		 // TypedArray must be recycled after use; the colour is read before this.
		 typedArray.recycle();
		 return color;
     }
    /**
     * 响应点击事件
     */
    public void onClick(View widget) {
        if (null != link.getClickListener()) {//如果被点击的对象有点击事件监听的对象
            link.getClickListener().onClick(link.getPositon(), link.getText());//就执行对象的onClick方法去响应事件
        }
        super.onClick(widget);
    }
    public void onLongClick(View widget) {
        if (null != link.getLongClickListener()) {//如果被长按的对象有长按事件监听的对象
            link.getLongClickListener().onLongClick(link.getText());//就执行对象的onLongClick方法去响应事件
        }
        super.onLongClick(widget);
    }
 /**
  * Keeps RGB and scales alpha, e.g. 0xFF3366CC with factor 0.2 gives alpha round(255 × 0.2) = 51,
  * so 0x333366CC.
  */
 public int adjustAlpha(int color, float factor) {
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(link.isUnderlined());
        ds.setFakeBoldText(link.isBold());
        ds.setColor(textColor);
        // Uses the inherited touched flag: highlight alpha while pressed, transparent otherwise.
        ds.bgColor=touched ? adjustAlpha(textColor, link.getHighlightAlpha()) : Color.TRANSPARENT;//设置背景色
        if (null != link.getTypeface()) {
            ds.setTypeface(link.getTypeface());
        }
    }
    protected static TypedArray obtainStyledAttrsFromThemeAttr(Context context,
            int themeAttr, int[] styleAttrs) {
       TypedValue tv = new TypedValue();
       // Resolves the theme attribute to a style resource, then reads the styleable attributes
       // from that style.
       context.getTheme().resolveAttribute(themeAttr, tv, true);
       return context.obtainStyledAttributes(tv.resourceId, styleAttrs);
    }
}
