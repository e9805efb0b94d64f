package com.uc.platform.sample.base.device;

/**
 * Has no members; the OAID listener behaviour lives in OaidCallback.
 */
public final class DeviceReporter {
}
