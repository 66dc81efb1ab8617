/*
 * Small static helpers: read an asset file as one string, show or hide the soft keyboard for a
 * view, and format a count of seconds as hh:mm:ss.
 */
package com.youdao.postgrad.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Utils {

	/**
	 * Returns null when the asset cannot be opened or read. Text is decoded with the platform
	 * default charset.
	 */
	public static String getFromAssets(Context context,String fileName){
		try {
			//读取assets下文件的全部内容（不保留换行）
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String result="";
			while((line = bufReader.readLine()) != null){
				result += line;
			}
			bufReader.close();
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 弹出/收起软键盘
	 * @param context
	 * @param v
	 */
	public static void inputMethodToggle(Context context, View v,boolean isShowInputMethod) {
		InputMethodManager imm = (InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isShowInputMethod){
			imm.showSoftInput(v, 0);
		}else {
			// Hiding works through the view's window token, so the view must be attached to a
			// window.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Hours are not capped at 24. For example, 3725 gives h=1, m=2, s=5, which formats as
	 * "01:02:05", and 360000 gives "100:00:00".
	 */
	public static String getFormatTime(int second){
		long h = second /3600;
		long m = second%3600 / 60;
		long s = second%60;
		return getFormatNum(h) + ":" + getFormatNum(m) + ":" + getFormatNum(s);
	}
	
	public static String getFormatNum(long num) {
		// Pads only values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
		return String.valueOf(num < 10 ? "0" + num : num);
	}

}
