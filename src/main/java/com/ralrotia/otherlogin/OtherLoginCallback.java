/*
 * Reports a login outcome: a result Bundle, or an error code and message.
 */
package com.ralrotia.otherlogin;

import android.os.Bundle;

public interface OtherLoginCallback {
	void onSuccess(Bundle res);
	void onFailture(int errorCode,String errorMsg);
}
