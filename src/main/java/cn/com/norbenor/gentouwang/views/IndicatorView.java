package cn.com.norbenor.gentouwang.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.utils.BitmapUtils;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.PifuUtils;

import com.android.thinkive.framework.theme.ThemeManager;

/**
 * Horizontal row of tab titles, each a TextView with an icon above the text, that highlights one
 * selected item. initTitleAndIcons must run first; it builds one equally weighted child per title.
 * onPageScrolled then moves the highlight, and setTheme reapplies colors and icons. Icons come
 * from skin image URLs when PifuUtils.isPifu() is true, with bundled theme drawables as a
 * fallback, and from theme drawables otherwise. Clicks on an unselected item are forwarded to the
 * OnItemClickListener as the child index.
 */
public class IndicatorView extends LinearLayout implements View.OnClickListener {
    private Context context;

    /**
     * The four icon arrays are parallel to the titles and indexed by item position. The URL arrays
     * are read only when isPifu() is true.
     */
    String[] normalIconUrls;

    String[] selectedIconUrls;

    int[] normalIconIds;

    int[] selectedIconIds;

    private OnItemClickListener itemClickListener;

    /**
     * Stays 0 until initTitleAndIcons runs, which keeps onPageScrolled and setTheme from touching
     * missing children.
     */
    private int itemCount = 0; // Item 总数

    /**
     * Color resource ids, resolved through ThemeManager each time they are applied.
     */
    private int selectedTextColor = R.color.sure_red;
    private int normalTextColor = R.color.lv_item_black_light;

    private int selectedIndex = 0; // 当前选中的Item

    /**
     * Passed to setTextSize(float), which treats it as scaled pixels.
     */
    private float textSize = 11; // 文字大小
    private final int indicatorLimit = 2; // 指示条指示的Item的数量，因为我们默认只有两个,所以为2

    int screenWidth;

    public IndicatorView(Context context) {
        super(context, null);
        // initWindowWidth reads getContext(), already set by the super constructor, so it can run
        // before the context field is assigned.
        initWindowWidth();
        this.context = context;

    }

    public interface OnItemClickListener {
        void onClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Finds the index of the tapped child. Tapping the selected item does nothing, and the
        // listener must be set for any other tap. selectedIndex is not changed here; the highlight
        // moves only when onPageScrolled is called.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (v == getChildAt(i)) {
                if (selectedIndex != i)
                    itemClickListener.onClick(i);
                return;
            }
        }
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowWidth();
        this.context = context;
        setBackgroundColor(ThemeManager.getThemeColor(context,
                R.color.white_color));
    }

    /*
     * 获取屏幕的宽度
     */
    private void initWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    /**
     * normalIconIds and selectedIconIds need at least titleIds.length entries. The URL arrays need
     * as many only when isPifu() is true. The item at selectedIndex gets the selected color and
     * icon.
     */
    public void initTitleAndIcons(int[] titleIds, int[] normalIconIds,
                                  int[] selectedIconIds, String[] normalIconUrls,
                                  String[] selectedIconUrls) {
        this.normalIconIds = normalIconIds;
        this.selectedIconIds = selectedIconIds;
        this.normalIconUrls = normalIconUrls;
        this.selectedIconUrls = selectedIconUrls;
        itemCount = titleIds.length;
        // 根据传入的模式生成titles
        for (int i = 0; i < titleIds.length; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(titleIds[i]);
            textView.setOnClickListener(this);
            textView.setTextSize(textSize);
            textView.setTextColor(ThemeManager.getThemeColor(context,
                    i == selectedIndex ? selectedTextColor : normalTextColor));
            // setPaddingRelative 自 API 17 起可用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setPaddingRelative(0, DisplayUtil.dip2px(context, 5),
                        0, DisplayUtil.dip2px(context, 3));
            }
            if (PifuUtils.isPifu()) {
                textView.setCompoundDrawables(
                        null,
                        getPifuIconDrawable(i == selectedIndex,
                                normalIconIds[i], selectedIconIds[i],
                                normalIconUrls[i], selectedIconUrls[i]), null,
                        null);
            } else {
                textView.setCompoundDrawables(
                        null,
                        getIconDrawable(i == selectedIndex, normalIconIds[i],
                                selectedIconIds[i]), null, null);
            }

            // Zero width with weight 1 shares the row equally: four titles on a 1080px-wide row
            // get 270px each.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT,
                    1);
            params.gravity = Gravity.CENTER;
            addView(textView, params);
        }
    }

    /*
     * 当前选中条目的position改变时调用，以改变选中的条目
     */
    public void onPageScrolled(int position) {
        if (itemCount > 0) {
            setItemsChange(position);
        }
    }

    /*
     * title颜色值的改变，根据选中的index改变对应的文字的颜色
     */
    private void setItemsChange(int position) {
        // Positions above 4 are ignored, so at most the first five items can be selected this way.
        // A position equal to the current selection changes nothing.
        if (position <= 4) {
            if (selectedIndex != position) {

                // The old item is restyled before selectedIndex is updated, because both restyles
                // index the icon arrays through selectedIndex.
                TextView unSelectedTitle = (TextView) getChildAt(selectedIndex);
                unSelectedTitle.setTextColor(ThemeManager.getThemeColor(context, normalTextColor));
                if (PifuUtils.isPifu()) {
                    unSelectedTitle.setCompoundDrawables(
                            null,
                            getPifuIconDrawable(false, normalIconIds[selectedIndex],
                                    selectedIconIds[selectedIndex],
                                    normalIconUrls[selectedIndex],
                                    selectedIconUrls[selectedIndex]), null,
                            null);
                } else {
                    unSelectedTitle.setCompoundDrawables(
                            null,
                            getIconDrawable(false, normalIconIds[selectedIndex],
                                    selectedIconIds[selectedIndex]), null, null);
                }
                selectedIndex = position;
                TextView selectedTitle = (TextView) getChildAt(selectedIndex);
                selectedTitle.setTextColor(ThemeManager.getThemeColor(context, selectedTextColor));
                if (PifuUtils.isPifu()) {
                    selectedTitle.setCompoundDrawables(
                            null,
                            getPifuIconDrawable(true, normalIconIds[selectedIndex],
                                    selectedIconIds[selectedIndex],
                                    normalIconUrls[selectedIndex],
                                    selectedIconUrls[selectedIndex]), null,
                            null);
                } else {
                    selectedTitle.setCompoundDrawables(
                            null,
                            getIconDrawable(true, normalIconIds[selectedIndex],
                                    selectedIconIds[selectedIndex]), null, null);
                }
            }

        }

    }

    /**
     * Loads the skin image for the chosen state through PifuUtils.getResUrl. If that gives null,
     * it falls back to the bundled theme drawable. Either way, the bounds are set to a square of
     * title_action_icon_size, because setCompoundDrawables draws a drawable only within bounds
     * already set on it.
     */
    private Drawable getPifuIconDrawable(boolean isSelected, int iconIdNormal,
                                         int iconIdSelected, String iconUrlNormal, String iconUrlSelected) {
        int iconWidth = (int) getResources().getDimension(
                R.dimen.title_action_icon_size);
        Drawable drawable;
        if (isSelected) {
            drawable = BitmapUtils.getDrawable(PifuUtils
                    .getResUrl(iconUrlSelected));
        } else {
            drawable = BitmapUtils.getDrawable(PifuUtils
                    .getResUrl(iconUrlNormal));
        }
        if (drawable != null) {
            drawable.setBounds(new Rect(0, 0, iconWidth, iconWidth));
        } else {
            int id = isSelected ? iconIdSelected : iconIdNormal;
            drawable = ThemeManager.getNormalDrawable(context, id, ".png");
            drawable.setBounds(new Rect(0, 0, iconWidth, iconWidth));
        }
        return drawable;
    }

    /**
     * Non-skin variant: always uses the theme drawable for the chosen state, with the same square
     * bounds.
     */
    private Drawable getIconDrawable(boolean isSelected, int iconIdNormal,
                                     int iconIdSelected) {
        int iconWidth = (int) getResources().getDimension(
                R.dimen.title_action_icon_size);
        int id = isSelected ? iconIdSelected : iconIdNormal;
        Drawable drawable = ThemeManager.getNormalDrawable(context, id, ".png");
        drawable.setBounds(new Rect(0, 0, iconWidth, iconWidth));
        return drawable;
    }

    /**
     * Re-resolves the background, the text colors and the icons of every built item against the
     * current theme and skin state, keeping the current selection.
     */
    public void setTheme() {
        setBackgroundColor(ThemeManager.getThemeColor(context, R.color.white));
        // Walks the items created by initTitleAndIcons.
        for (int i = 0; i < itemCount; i++) {
            TextView childAt = (TextView) getChildAt(i);
            childAt.setTextColor(ThemeManager.getThemeColor(context, i == selectedIndex ? selectedTextColor
                    : normalTextColor));
            if (PifuUtils.isPifu()) {
                childAt.setCompoundDrawables(
                        null,
                        getPifuIconDrawable(i == selectedIndex, normalIconIds[i],
                                selectedIconIds[i], normalIconUrls[i],
                                selectedIconUrls[i]), null,
                        null);
            } else {
                childAt.setCompoundDrawables(
                        null,
                        getIconDrawable(i == selectedIndex, normalIconIds[i],
                                selectedIconIds[i]), null, null);
            }
        }
    }

}
