/*
 * The third-party share task type for QQ; it adds no members.
 */
package com.uc.share.sdk.third.qq;

import com.uc.share.sdk.third.IShareThirdPlatformTask;

public interface IQQShareTask extends IShareThirdPlatformTask {
}
