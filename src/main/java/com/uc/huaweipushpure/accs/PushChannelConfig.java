/*
 * Static flag that PushRegisterTask logs when registration begins.
 */
package com.uc.huaweipushpure.accs;

public final class PushChannelConfig {

  public static boolean isChannel;

}
