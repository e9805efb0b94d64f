// Stand-in for the UT analytics SDK: listener of crashes caught by UT's crash handler (unused here).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
