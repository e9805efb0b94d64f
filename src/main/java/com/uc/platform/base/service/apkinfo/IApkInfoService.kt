package com.uc.platform.base.service.apkinfo

/** The app's build facts as the platform reports them. */
interface IApkInfoService {
    val appVersionName: String
    val appPrd: String
    val appPfid: String
    val appSubversion: String
    val appBuildSequence: String
}
