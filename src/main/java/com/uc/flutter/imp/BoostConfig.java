/*
 * Holds the settings BoostInitializer reads when it runs: the application, the listener that
 * EventForwarder calls for each engine event, an observer, and the initial route, which defaults
 * to "/".
 */
package com.uc.flutter.imp;

import android.app.Application;

public final class BoostConfig {
    public Application          mApplication;
    public UtEventListener eventListener;
    public BoostObserver   observer;
    public String               initialRoute = "/";

    public final static class Builder {
        public Application          mApplication;
        public UtEventListener eventListener;
        public BoostObserver   observer;
        public String               initialRoute = "/";
    }
}
