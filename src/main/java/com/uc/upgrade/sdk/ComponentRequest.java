package com.uc.upgrade.sdk;

/** A component asked about: its name and the version installed. */
public interface ComponentRequest {
    String getName();

    String getVersion();
}
