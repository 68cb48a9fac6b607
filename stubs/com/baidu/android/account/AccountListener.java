package com.baidu.android.account;

import android.os.Bundle;

/**
 * Stand-in for the wallet SDK's sign-in listener: told the outcome of SampleLoginActivity.
 * data carries "uname", "access_token" and "udisplayname".
 */
public interface AccountListener {

	void onComplete(Bundle data);

	void onFail();
}
