/*
 * Removes the notification whose id equals a message type. The message type can be given as an int
 * or as a numeric string.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.android.thinkive.framework.CoreApplication;

/**
 * Clears the push notifications of one message type (the notification id is the type).
 */
public class NotifyUtil {

    public static void CancelNotifyNum(int messageType) {
        NotificationManager nm = (NotificationManager) CoreApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Cancels the notification posted with this id and no tag.
            nm.cancel(messageType);
        }
    }

    public static void CancelMessageNum(String messageType) {
        try {
            CancelNotifyNum(Integer.parseInt(messageType));
        } catch (NumberFormatException e) {
            // A type that is not a number is logged and nothing is cancelled.
            Log.w("NotifyUtil", "bad message type " + messageType);
        }
    }
}
