package com.uc.pushbase.stat;

import java.util.HashMap;

/**
 * Where push stats go.
 */
public interface StatSink {
    void report(HashMap<String, String> args, String eventId);
}
