package com.uc.flutter.imp;

/**
 * The app's page-route observer, handed to BoostConfig as its observer.
 */
public interface RouteListener extends BoostObserver {
}
