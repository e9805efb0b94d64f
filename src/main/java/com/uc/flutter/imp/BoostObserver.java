package com.uc.flutter.imp;

/**
 * Observes the boost pages; BoostConfig carries one.
 */
public interface BoostObserver {
}
