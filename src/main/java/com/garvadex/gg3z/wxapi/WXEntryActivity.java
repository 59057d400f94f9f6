/*
 * Reuses SQWXEntryActivity unchanged, placing its behavior under this package's wxapi class name.
 */
package com.garvadex.gg3z.wxapi;

import com.sqwan.msdk.share.wx.SQWXEntryActivity;

public class WXEntryActivity extends SQWXEntryActivity {
	
}
