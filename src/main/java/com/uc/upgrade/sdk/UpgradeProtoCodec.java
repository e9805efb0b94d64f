/*
 * Converts an UpgradeParam into the protobuf bytes of an UpgParam request, and converts response
 * bytes back into a ResultInfo. encodeParam takes the custom-params map from the param, or a new
 * empty map when that is null. fillEnvParams and fillDeviceParams each remove known keys from that
 * map and put their values into typed BusinessInfo and DeviceInfo fields. Whatever keys are left
 * are sent as generic key-value pairs, followed by the system, CPU and network entries from
 * addCpuParams. The two fill steps must run before the leftover map is read, or those values would
 * also go out as generic pairs.
 */
package com.uc.upgrade.sdk;

import android.os.Build;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.uc.upgrade.UpgradeLog;
import com.uc.upgrade.proto.model.AppInfo;
import com.uc.upgrade.proto.model.BusinessInfo;
import com.uc.upgrade.proto.model.DeviceInfo;
import com.uc.upgrade.proto.model.ResultInfo;
import com.uc.upgrade.proto.model.ResultParam;
import com.uc.upgrade.proto.model.UpgParam;
import com.uc.upgrade.sdk.net.NetworkStatus;
import com.uc.util.base.device.CpuUtil;
import com.uc.util.base.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pb 编解码器
 */
public class UpgradeProtoCodec {
    private static final String TAG = "upgrade." + UpgradeProtoCodec.class.getSimpleName();

    /**
     * 编码
     * {@link UpgradeParam} -> byte[]
     *
     * @param upgradeParam 需要序列化的{@link UpgradeParam}
     * @return 序列化后的字节
     */
    final byte[] encodeParam(UpgradeParam upgradeParam) {
        // A null param yields null, which UpgradeRequester.requestUpgrade treats as an encoding
        // failure.
        if (upgradeParam == null) {
            return null;
        }

        Map<String, String> customParams = upgradeParam.getCustomParams();
        // Substituting an empty map lets the fill helpers call containsKey and remove without null
        // checks.
        if (customParams == null) {
            customParams = new HashMap<>();
        }

        // 构建 UpgParam
        UpgParam.Builder paramBuilder = UpgParam.newBuilder();

        // 1. 业务参数
        BusinessInfo.Builder envBuilder = BusinessInfo.newBuilder();
        // Removes sn, bseq, ch, btype, bmode, bidf, bids, kt and aid from the map. Each key that
        // is missing is sent as an empty string.
        fillEnvParams(upgradeParam, envBuilder, customParams);
        paramBuilder.setBusinessInfo(envBuilder);

        // 2. device
        DeviceInfo.Builder deviceBuilder = DeviceInfo.newBuilder();
        // Likewise removes imei, imsi, sms_no and mac; model, brand, OS version and screen size
        // come from the device, not from the map.
        fillDeviceParams(deviceBuilder, customParams);
        paramBuilder.setDeviceInfo(deviceBuilder);

        // source
        paramBuilder.setSource(upgradeParam.getSource());

        // upgradeMode 更新模式
        paramBuilder.setUpgradeMode(upgradeParam.getUpgradeMode());

        // 组件列表
        List<AppInfo> appInfos = new ArrayList<>();
        // Each ComponentRequest becomes one AppInfo. A null or empty list leaves appInfos empty,
        // so no app entries are added to the request.
        List<ComponentRequest> componentRequestList = upgradeParam.getAppList();
        if (componentRequestList != null && !componentRequestList.isEmpty()) {
            for (ComponentRequest name : componentRequestList) {
                AppInfo.Builder appBuilder = AppInfo.newBuilder();
                fillAppInfo(name, appBuilder);
                AppInfo appInfo = appBuilder.build();
                appInfos.add(appInfo);
            }
        }
        if (!appInfos.isEmpty()) {
            paramBuilder.addAllAppInfos(appInfos);
        }

        // 传给后台的预定义 kv 键值对
        List<ResultParam> customKvList = new ArrayList<>();
        // Only keys that survived both fill steps reach this loop; for example, {sn=1, foo=bar}
        // sends sn in BusinessInfo and only foo=bar here.
        if (!customParams.isEmpty()) {
            for (Map.Entry<String, String> next : customParams.entrySet()) {
                String key = next.getKey();
                String value = next.getValue();
                customKvList.add(newKeyValue(key, value));
            }
        }

        // Appended after the custom pairs, so the nine device entries always come last in the
        // list.
        addCpuParams(customKvList);

        if (!customKvList.isEmpty()) {
            paramBuilder.addAllCustomParams(customKvList);
        }

        UpgParam upgParam = paramBuilder.build();
        UpgradeLog.i(TAG, "UpgParam:" + upgParam.toString());
        // Logs the full request, then serializes it to the bytes that the requester passes to the
        // cipher.
        return upgParam.toByteArray();
    }

    /**
     * 更新对象的业务参数字段, 已使用的 key 会从 customParams 中移除
     */
    private static void fillEnvParams(UpgradeParam upgradeParam, BusinessInfo.Builder businessParam, Map<String, String> customParams) {
        // sn号码
        businessParam.setSn(customParams.containsKey("sn") ? customParams.remove("sn") : "");
        // 操作系统
        businessParam.setOs("android");
        // app版本
        businessParam.setAppVersion(upgradeParam.getAppVersion());
        // bid 业务编号
        businessParam.setBid(upgradeParam.getBid());
        // 渠道号
        businessParam.setPfid(upgradeParam.getPfid());
        // bseq
        businessParam.setBseq(customParams.containsKey("bseq") ? customParams.remove("bseq") : "");
        // ch
        businessParam.setCh(customParams.containsKey("ch") ? customParams.remove("ch") : "");
        // 产品编号
        businessParam.setProductId(upgradeParam.getProductId());
        // 语言
        businessParam.setLanguage(upgradeParam.getLanguage());
        // btype
        businessParam.setBtype(customParams.containsKey("btype") ? customParams.remove("btype") : "");
        // bmode
        businessParam.setBmode(customParams.containsKey("bmode") ? customParams.remove("bmode") : "");
        // bidf
        businessParam.setBidf(customParams.containsKey("bidf") ? customParams.remove("bidf") : "");
        // bids
        businessParam.setBids(customParams.containsKey("bids") ? customParams.remove("bids") : "");
        // kt
        businessParam.setKt(customParams.containsKey("kt") ? customParams.remove("kt") : "");

        // A fixed SDK version string is sent with every request; client version and utdid come
        // straight from the param.
        businessParam.setSdkVersion("3.1");
        businessParam.setClientVersion(upgradeParam.getClientVersion());
        businessParam.setUtdid(upgradeParam.getUtdid());
        // aid follows the same pattern as the other map-backed fields: it is taken and removed if
        // present, otherwise an empty string is sent.
        businessParam.setAid(customParams.containsKey("aid") ? customParams.remove("aid") : "");
    }

    /**
     * 更新对象的设备字段, 已使用的 key 会从 customParams 中移除
     */
    private static void fillDeviceParams(DeviceInfo.Builder deviceParam, Map<String, String> customParams) {
        // imei
        deviceParam.setImei(customParams.containsKey("imei") ? customParams.remove("imei") : "");
        // model
        deviceParam.setModel(Build.MODEL);
        // imsi
        deviceParam.setImsi(customParams.containsKey("imsi") ? customParams.remove("imsi") : "");
        // 手机号码
        deviceParam.setSmsNo(customParams.containsKey("sms_no") ? customParams.remove("sms_no") : "");
        // mac地址
        deviceParam.setMac(customParams.containsKey("mac") ? customParams.remove("mac") : "");
        // 手机品牌
        deviceParam.setBrand(Build.BRAND);
        // model
        deviceParam.setDeviceModel(Build.MODEL);
        // 操作系统版本
        deviceParam.setOsVersion(Build.VERSION.RELEASE);
        // 屏幕宽度
        deviceParam.setScreenWidth(DeviceUtil.screenWidth);
        // 屏幕高度
        deviceParam.setScreenHeight(DeviceUtil.screenHeight);
    }

    /**
     * 更新组件信息字段
     */
    private static void fillAppInfo(ComponentRequest name, AppInfo.Builder builder) {
        // Only name and version are copied; clearType and clearExtra reset those protobuf fields
        // to their defaults, so nothing from the builder's prior state is sent.
        builder.setName(name.getName());
        builder.setVersion(name.getVersion());
        builder.clearType();
        builder.clearExtra();
    }

    /**
     * 附加系统、CPU 及网络信息 <br/>
     * os_ver: 系统版本 <br/>
     * vendor: 厂商 <br/>
     * api_level: API 级别 <br/>
     * cpu_arch: cpu arch <br/>
     * cpu_vfp: cpu 特性 <br/>
     * cpu_archit: cpu arch architecture <br/>
     * neon: cpu 是否支持 neon 指令集 <br/>
     * cpu_cores: cpu 核数 <br/>
     * net_type: 网络类型 <br/>
     *
     * @param list key values
     */
    private static void addCpuParams(List<ResultParam> list) {
        list.add(newKeyValue("os_ver", DeviceUtil.getOsVersion()));
        list.add(newKeyValue("vendor", Build.MANUFACTURER));
        list.add(newKeyValue("api_level", DeviceUtil.getApiLevel()));
        list.add(newKeyValue("cpu_arch", CpuUtil.getCpuArch()));
        // The feature string is read once and used twice: it is sent as cpu_vfp, and it decides
        // the neon flag below.
        String cpuFeature = CpuUtil.getCpuFeatures();
        list.add(newKeyValue("cpu_vfp", cpuFeature));
        list.add(newKeyValue("cpu_archit", CpuUtil.getCpuArchitecture()));
        // For example, a feature string containing "neon" gives neon=true, while a null string
        // gives false instead of throwing.
        if (cpuFeature != null && cpuFeature.contains("neon")) {
            list.add(newKeyValue("neon", "true"));
        } else {
            list.add(newKeyValue("neon", "false"));
        }
        list.add(newKeyValue("cpu_cores", String.valueOf(CpuUtil.getCpuCoreCount())));
        // Goes through NetworkStatus.getNetworkType, so with no snapshot installed, wifi is sent
        // as "2" and no network as "99"; while a snapshot is installed, its stored type is sent.
        list.add(newKeyValue("net_type", String.valueOf(NetworkStatus.getNetworkType())));
    }

    /**
     * 生成新的 keyValue
     *
     * @param key   key
     * @param value value
     * @return keyValue 对象
     */
    private static ResultParam newKeyValue(String key, String value) {
        ResultParam.Builder param = ResultParam.newBuilder();
        param.setKey(key);
        param.setValue(value);
        return param.build();
    }

    /**
     * 解析
     * byte[] -> {@link ResultInfo}
     *
     * @param bytes 需要解析的字节
     * @return 解析结果, 失败时为 null
     */
    static ResultInfo parseResponse(byte[] bytes) {
        // Any InvalidProtocolBufferException is swallowed and reported as null, which
        // ResponseCallback turns into error code 203.
        ResultInfo returnInfo = null;
        try {
            returnInfo = ResultInfo.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
        }
        return returnInfo;
    }
}
