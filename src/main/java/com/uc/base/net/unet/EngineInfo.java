/*
 * Abstract accessors for a loadable library's name, search path, build id and version, plus a
 * settable so size.
 */
package com.uc.base.net.unet;

public abstract class EngineInfo {

    public abstract String getLibraryName();

    public abstract String getSearchPath();

    public abstract String getBuildId();

    public abstract String getVersion();

    public abstract void setSoSize(long value);

    public abstract long getSoSize();
}
