/*
 * A configuration entry that reports which ConfigType it belongs to.
 */
package com.uc.account.sdk;

public interface IConfig {
    ConfigType getConfigType();
}
