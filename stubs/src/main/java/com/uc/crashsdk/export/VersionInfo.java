// Stand-in for the crash SDK's version record (com.uc.crashsdk.export.VersionInfo): the build id and sub version
// the app hands to CrashApi.
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mBuildId;
    public String mSubVersion;
}
