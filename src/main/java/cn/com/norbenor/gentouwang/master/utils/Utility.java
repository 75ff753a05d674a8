/*
 * Static helpers for logging with caller information, sizing a ListView to its items, rounding,
 * validating phone and ID numbers, showing and hiding the soft keyboard, and comparing the current
 * time with a time of day today. The methods are independent of each other. Several keep results
 * in static fields, so concurrent calls can overwrite each other's values.
 */
package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class Utility {
    /**
     * Static, so the values from the last call remain when a later call does not reach the frame
     * at index 6.
     */
    private static String className;
    private static String line;

    public static void logE(String log,boolean isShouldcallInfo) {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        String method="";
        int size = stacks.length;
        // Without call info, only frames 5 to 7 are joined; otherwise every frame from 5 on is
        // joined.
        if(!isShouldcallInfo){
            size=8;
        }
        for (int i = 5; i < size; i++) {
            StackTraceElement stack = stacks[i];
            if (null == stack) {
                break;
            }
                method+=stack.getMethodName();
                method+="<<<";
              // The frame at index 6 supplies the log tag (its file name) and the line number.
              if(i ==6){
                  className = stack.getFileName();
                  line = stack.getLineNumber()+"";
              }
        }
        // Cuts the final "<<<" and so needs at least one frame to have been appended.
        method = method.substring(0,method.length()-3);
        Log.e(className,"["+method+"]"+"/"+line+"/"+log);
    }
    public static void setListViewHeightBasedOnChildren(ListView listView,int floatSize) {   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
     int totalHeight = 0;   
    // Each item is built by the adapter and measured unconstrained, and the heights are summed.
    for (int i = 0,len=listAdapter.getCount(); i <len; i++) {   
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();   
        }   
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Adds count − 1 dividers plus floatSize, e.g. three 100 px items with a 2 px divider give
        // 300 + 4 + floatSize; an empty adapter subtracts one divider height.
        params.height = totalHeight   
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+floatSize;   
        listView.setLayoutParams(params);
    }   
    public static void setListViewHeightBasedOnChildren(ListView listView) {   
        setListViewHeightBasedOnChildren(listView,0);
    }    
    /**
     * 保留2位小数
     */
    protected static double mResult = 0;
    /**
     * Example: 3.14159 becomes "3.14" and then 3.14. The format always writes a dot as the
     * decimal separator, whatever the device locale.
     */
    public static double formatdouble2Point(double doubles){
        DecimalFormat decimalFormat = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
        try {
            mResult = Double.parseDouble(decimalFormat.format(doubles));
        } catch (NumberFormatException e) {
            // Text that cannot be parsed back gives 0.
            mResult = 0;
        }
        return mResult;
    }
    
    public static boolean isMobileNO(String mobiles) {          
        boolean res=false;
        if(StringHelper.isEmpty(mobiles)){
            return res;
        }
        try {
            // matches() needs the whole string: a 1, a run of digits 3 to 8, then nine digits, so
            // 11 or more characters; 13812345678 matches.
            res=Pattern.compile("^[1][3-8]+\\d{9}").matcher(mobiles).matches();  
        } catch (Exception e) {
        }
        return res;
    }

    public static boolean isCardNO(String cardNos) {          
       boolean res=false;
       if(StringHelper.isEmpty(cardNos)){
           return res;
       }
       try {
           // 18 characters: six digits not starting with 0, a year starting 1 to 9, month 01 to
           // 12, a day, then three digits and a check character that is a digit or X.
           res = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$").matcher(cardNos).matches();
       } catch (Exception e) {
       }
       return res;
   }
    
    
    /**
     * 显示软键盘
     */
    public static void showIme(final Context context){
        // After 10 ms on the Timer's thread; toggleSoftInput toggles, so a keyboard already shown
        // may be hidden instead.
        Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
                if(inputMethodManager!=null) inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);  
            }  
        }, 10);
    }
    
    /**
     * 隐藏软键盘
     */
    public static void hideIme(final Context context,View edit){
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);  
        // The view's window token selects the window whose keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    }


    /**
     *
     * 比较系统时间和当天的指定时间
     * @return  false 指定时间晚于当前系统时间, true 指定时间不晚于当前系统时间, 解析失败时为null
     */
    public static Boolean compareDate(String datetime){
        Boolean flagResult = null;
        // Both formats use the default locale and time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
        //当前系统时间
        String systemDate = df.format(new Date());// new Date()为获取当前系统时间
        //当天日期加上指定的时间
        String strDate = DF.format(new Date())+datetime;
        Date dt1=null;
        Date dt2=null;

        try {
            // Formatting and reparsing drops milliseconds, so a time equal to the current second
            // counts as not later and gives true.
            dt1 = df.parse(systemDate);
            dt2 = df.parse(strDate);
            if (dt2.getTime() > dt1.getTime()){
                flagResult = false;
            }else if(dt2.getTime() <= dt1.getTime()){
                flagResult = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flagResult;
    }

}
