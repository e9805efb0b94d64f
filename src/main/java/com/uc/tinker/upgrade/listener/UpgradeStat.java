/*
 * Sends Tinker upgrade statistics through the platform stat SDK under the "sdk_tinker_upgrade"
 * category. Each reporter builds the same base map of child version, device version, total RAM and
 * event id, adds its own extra field, logs a line, and posts the map with the caller's action.
 */
package com.uc.tinker.upgrade.listener;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.service.stat.StatMapBuilder;
import com.uc.util.base.device.MemoryUtils;

public class UpgradeStat {
	static final String TAG = "Tinker." + UpgradeStat.class.getSimpleName();

	/**
	 * These globals are read at each report and start empty; a value assigned to them appears in
	 * every later event.
	 */
	public static String childVersion = "";
	public static String deviceVersion = "";

	public static void reportEvent(String eventAction, int eventId) {
		StatMapBuilder params = StatMapBuilder.newInstance()
				.put("child_ver", childVersion).put("dv", deviceVersion)
				.put("ram", String.valueOf(MemoryUtils.getTotalRam()))
				.put("ev_id", String.valueOf(eventId));
		com.tencent.tinker.lib.util.TinkerLog.i(TAG, (new StringBuilder()).append("report eventAction=")
				.append(eventAction).append(", evId=").append(eventId)
				.toString());
		PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true,
				params);
	}

	/**
	 * Differs from reportEvent only by the err_code entry; for example ("load", 540, -2) sends
	 * ev_id "540" and err_code "-2".
	 */
	public static void reportErrorCode(String eventAction, int eventId,
			int errCode) {
		StatMapBuilder params = StatMapBuilder.newInstance()
				.put("child_ver", childVersion).put("dv", deviceVersion)
				.put("ram", String.valueOf(MemoryUtils.getTotalRam()))
				.put("ev_id", String.valueOf(eventId))
				.put("err_code", String.valueOf(errCode));
		com.tencent.tinker.lib.util.TinkerLog.i(TAG, (new StringBuilder()).append("report eventAction=")
				.append(eventAction).append(", evId=").append(eventId)
				.append(", errCode=").append(errCode).toString());
		PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true,
				params);
	}

	/**
	 * Package-private; TinkerLoadListener uses it to attach the exception cause text under
	 * err_msg.
	 */
	static void reportErrorMsg(String eventAction, int eventId, String errMsg) {
		StatMapBuilder params = StatMapBuilder.newInstance()
				.put("child_ver", childVersion).put("dv", deviceVersion)
				.put("ram", String.valueOf(MemoryUtils.getTotalRam()))
				.put("ev_id", String.valueOf(eventId))
				.put("err_msg", errMsg);
		com.tencent.tinker.lib.util.TinkerLog.i(TAG, (new StringBuilder()).append("report eventAction=")
				.append(eventAction).append(", evId=").append(eventId)
				.append(", msg=").append(errMsg).toString());
		PlatformInnerAPI.statSdk("sdk_tinker_upgrade", "", eventAction, true,
				params);
	}
}
