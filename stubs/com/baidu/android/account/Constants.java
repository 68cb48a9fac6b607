package com.baidu.android.account;

/**
 * Stand-in for the wallet SDK's constants interface: BaseActivity implements it but uses none of
 * its constants, so it is empty.
 */
public interface Constants {
}
