/*
 * Share content is collected through setters. show lists, in an AlertDialog titled with the share
 * title, every ShareSDK platform whose name was not hidden. Picking a row calls share. share
 * builds ShareParams from the stored fields as a web page share, installs a listener that forwards
 * complete, error and cancel to the ShareCallback when one was given, and starts the share. Fields
 * are read when the row is tapped, so setters called after show but before the tap still count.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.jalvirex.ShareManager.interfaces.ShareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一键分享：列出未隐藏的分享平台，选中后分享标题、文字、链接和图片，结果交给ShareCallback
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String siteUrl;
    private View editPageBackground;
    private boolean dialogMode;
    private boolean disableSSO;
    /**
     * Platform names to leave out, compared with Platform.getName by equals.
     */
    private final List<String> hiddenPlatforms = new ArrayList<String>();

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setEditPageBackground(View editPageBackground) {
        this.editPageBackground = editPageBackground;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    /**
     * 弹出平台列表；shareCallback可为空。关闭列表不回调
     */
    public void show(Context context, final ShareCallback shareCallback) {
        final List<Platform> platforms = new ArrayList<Platform>();
        for (Platform platform : ShareSDK.getPlatformList()) {
            // Each platform's name is looked up in the hidden list; a name added twice does no
            // harm.
            if (!hiddenPlatforms.contains(platform.getName())) {
                platforms.add(platform);
            }
        }
        // Rows use the raw platform names in the order ShareSDK returns them, so row which maps
        // straight to platforms.get(which).
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The filtered list is captured, so the index always refers to the list
                        // that was shown.
                        share(platforms.get(which), shareCallback);
                    }
                })
                .show();
    }

    private void share(Platform platform, final ShareCallback shareCallback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // url wins, and titleUrl is used when url is null or empty.
        sp.setUrl(TextUtils.isEmpty(url) ? titleUrl : url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // imageUrl wins over imagePath; when both are empty, imagePath is passed as it is.
        if (TextUtils.isEmpty(imageUrl)) {
            sp.setImagePath(imagePath);
        } else {
            sp.setImageUrl(imageUrl);
        }
        // Every callback checks for a null ShareCallback, so show accepts null.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (shareCallback != null) {
                    shareCallback.onComplete(platform, action, res);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                if (shareCallback != null) {
                    shareCallback.onError(platform, action, t);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (shareCallback != null) {
                    shareCallback.onCancel(platform, action);
                }
            }
        });
        // Starts the share; its result arrives later through the listener set above.
        platform.share(sp);
    }
}
