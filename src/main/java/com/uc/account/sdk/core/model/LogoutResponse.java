/*
 * Logout reply: only the common status, message and tip, with no data block.
 */
package com.uc.account.sdk.core.model;

public class LogoutResponse extends AccountRequestBaseResponse {
}
