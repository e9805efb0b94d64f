package com.uc.account.sdk.util.service;

/**
 * Marker of the listener interfaces that ServiceLocator fans out to every registered implementer.
 */
public interface ServiceListener {
}
