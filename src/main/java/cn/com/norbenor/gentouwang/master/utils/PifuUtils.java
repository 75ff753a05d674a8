/*
 * Maps each skin image name from a string-array resource to a PNG path under the skin image
 * directory. It also reports whether a skin is saved in preferences and whether any listed PNG is
 * absent on disk. initResURL fills the shared static fields imageArray, filedir and image_map, so
 * it must run before getResUrl or isNeedLoad.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;

import cn.com.norbenor.gentouwang.master.R;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.io.File;
import java.util.HashMap;

public class PifuUtils {
	public static String[] imageArray;// 需要获取的图片名字的数组
	public static HashMap<String, String> image_map = new HashMap<String, String>();// 加载的图片地址

	public static String filedir;

	public static void initResURL(Context mContext) {
		imageArray = mContext.getResources().getStringArray(R.array.image_load_array);

		try {
			/**
			 * 获取设置的皮肤包的sdk图片路径
			 */
			filedir = PathUtils.getInstance().getImagePath().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * 生成图片名字到图片路径的对应表
		 */
		int length = imageArray.length;
		for (int i = 0; i < length; i++) {
			// For example, name "bg" under directory /d maps to "/d/bg.png". A repeated name
			// overwrites the same entry.
			image_map.put(imageArray[i], filedir + "/" + imageArray[i] + ".png");
		}
	}

	// 按图片名字返回图片路径
	public static String getResUrl(String url) {
		return image_map.get(url);
	}

	// 是否有皮肤包
	public static String skin_content;

	public static boolean isPifu() {
		skin_content = PreferencesUtil.getString(CoreApplication.getInstance(), "skin_content");
		if (StringHelper.isEmpty(skin_content)) {
			return false;
		}
		return true;
	}

	// 是否有图片文件缺失需要下载
	public static boolean isNeedLoad() {

		boolean isDown = false;
		int length = imageArray.length;

		for (int i = 0; i < length; i++) {
			File file = new File(filedir + "/" + imageArray[i] + ".png");
			if (!file.exists()) {
				isDown = true;
				break;
			}
		}
		return isDown;
	}

}
