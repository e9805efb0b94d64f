/*
 * Holds binding ids 2 and 3, the ids the binder mapper names clickHandler and send_sms_success.
 */
package com.uc.platform.account;

public final class AccountIds {

    public static final int clickHandler = 2;

    public static final int send_sms_success = 3;
}
