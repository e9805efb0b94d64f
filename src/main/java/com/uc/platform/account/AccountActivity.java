/*
 * Declares the account activity, adding nothing to BaseActivity.
 */
package com.uc.platform.account;

import com.uc.platform.framework.base.BaseActivity;

public class AccountActivity extends BaseActivity {
}
