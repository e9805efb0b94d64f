package com.uc.platform.sample.base.device;

/**
 * Has no members; the OAID listener behaviour lives in DeviceReporter$1.
 */
public final class DeviceReporter {
}
