/*
 * Reads three app IDs from the application's manifest metadata and initialises each login helper
 * whose ID is set, in one static call that logs and swallows any failure.
 */
package com.ralrotia.otherlogin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrotia.utils.LogUtil;

public class InitOtherLogin {

	public static void init(Context context) {
		try {
			String wx_appid = null;
			String wb_appid = null;
			String qq_appid = null;
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			wx_appid = appInfo.metaData.getString("wx_appid");
			// Bundle.getInt returns 0 for a missing key, so an absent ID becomes the string "0",
			// which the checks below treat as not configured.
			qq_appid = appInfo.metaData.getInt("qq_appid") + "";
			wb_appid = appInfo.metaData.getInt("wb_appid") + "";
			LogUtil.d("---第三方登录 info--- wx_appid = " + wx_appid + ", --- " + " qq_appid = " + qq_appid + ", --- " + " wb_appid = " + wb_appid);
			// The string ID is read with getString, so a missing key gives null rather than "0".
			if (wx_appid != null && !"".equals(wx_appid)) {
				WXOtherLogin.getInstance().initWeChat(context, wx_appid);
			}
			if (!"".equals(qq_appid) && !"0".equals(qq_appid)) {
				QQOtherLogin.getInstance().qqInit(context, qq_appid);
			}
			if (!"".equals(wb_appid) && !"0".equals(wb_appid)) {
				WBOtherLogin.getInstance().initWeiBo(context, wb_appid);
			}
		} catch (Exception e){
			LogUtil.e("初始化第三方登录出错！");
			e.printStackTrace();
		}
	}
}
