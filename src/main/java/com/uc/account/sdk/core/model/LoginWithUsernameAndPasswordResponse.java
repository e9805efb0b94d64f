package com.uc.account.sdk.core.model;

/** The password login answers with the same fields as the SMS-code login. */
public class LoginWithUsernameAndPasswordResponse extends LoginWithSmsCodeAndTokenResponse {
}
