/*
 * Builds string maps of stat parameters from UCLinks, monitor sessions and activation requests,
 * and sends monitor events through the shared event helper in ActivationContextManager. Link maps
 * flatten the source fields, the action name, the opened url, its host and any key=value pairs
 * packed into an ext: url. Monitor maps add session timing and phase under uclink_ prefixed keys.
 * Host package info is merged last into link and activation maps, so its keys override any clash.
 */
package activation;

import android.net.Uri;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkMonitor;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.monitor.MonitorPhase;
import com.uc.channelsdk.monitor.MonitorSession;

import java.util.HashMap;
import java.util.Map;

public final class UcLinkStatHelper {

    /**
     * Returns an empty map for a null link and never returns null.
     */
    public static HashMap<String, String> buildLinkParams(UCLink ucLink) {
        HashMap<String, String> targetMap = new HashMap<>();
        if (ucLink != null) {
            Uri originUri = ucLink.getOriginUri();
            if (originUri != null) {
                try {
                    String orgUCLink = originUri.toString();
                    targetMap.put("uclink_org_uri", orgUCLink);
                } catch (Exception ex) {
                    // A failure here drops only uclink_org_uri, and the remaining keys are still
                    // filled.
                    ExceptionHandler.processSilentException(ex);
                }
            }
            targetMap.put("src_pkg", ucLink.getSrcPackageName());
            targetMap.put("src_ch", ucLink.getSrcChannel());
            targetMap.put("src_bid", ucLink.getSrcBid());
            targetMap.put("src_scene", ucLink.getSrcScene());
            // With no action, act and url are both empty strings, so the open_url, host and ext
            // steps are skipped.
            targetMap.put("act", ucLink.getAction() != null ? ucLink.getAction().getActionName() : "");

            String url = ucLink.getAction() != null ? ucLink.getAction().getParameterValue("url") : "";
            if (!StringUtils.isEmpty(url)) {
                targetMap.put("open_url", url);
                try {
                    // The host may be null, for example for an opaque ext: url, and HashMap keeps
                    // the key with a null value.
                    String host = Uri.parse(url).getHost();
                    targetMap.put("url_host", host);
                } catch (Exception ex) {
                    ExceptionHandler.processSilentException(ex);
                }
            }
            if (!StringUtils.isEmpty(url) && url.startsWith("ext:")) {
                try {
                    // Pairs are taken after the last colon. For example, ext:open:a=1&b=&c=2=3
                    // gives tmp a=1&b=&c=2=3, and only ext_a=1 is stored: b= splits to one part
                    // because split drops trailing empties, and c=2=3 splits to three.
                    int lastIndex = url.lastIndexOf(":");
                    if (lastIndex > 0) {
                        String tmp = url.substring(lastIndex + 1);
                        if (!StringUtils.isEmpty(tmp)) {
                            String[] arr = tmp.split("&");
                            if (arr != null && arr.length > 0) {
                                for (String item : arr) {
                                    String[] arr1 = item.split("=");
                                    if (arr1 != null && arr1.length == 2
                                            && !StringUtils.isEmpty(arr1[0])) {
                                        String s0 = arr1[0];
                                        String s1 = arr1[1];
                                        // Pairs with an empty value are dropped rather than stored
                                        // as empty, and a later duplicate key overwrites an
                                        // earlier one.
                                        if (!StringUtils.isEmpty(arr1[1])) {
                                            targetMap.put("ext_" + s0, s1);
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ExceptionHandler.processSilentException(ex);
                }
            }

            HashMap<String, String> packageInfoMap =
                    ActivationContextManager.Holder.instance.getHostPackageInfoMap();
            if (null != packageInfoMap) {
                // putAll runs last, so package info keys replace same-named link keys.
                targetMap.putAll(packageInfoMap);
            }
        }
        return targetMap;
    }

    public static void reportUcLinkMonitor(MonitorSession ucLinkMonitor) {
        // The session must be non-null, because it is dereferenced here and reported at its
        // current phase.
        reportMonitorEvent(ucLinkMonitor, ucLinkMonitor.currentPhase);
    }

    public static void reportMonitorEvent(MonitorSession ucLinkMonitor, MonitorPhase phrase) {
        HashMap<String, String> params = new HashMap<>();
        // Duration is milliseconds since the session started; uclink_tm reads the clock again, so
        // the two values can differ slightly.
        long duration = System.currentTimeMillis() - ucLinkMonitor.startAt;
        params.put("uclink_duration", String.valueOf(duration));
        params.put("uclink_biz", ucLinkMonitor.bizName);
        params.put("uclink_session_id", ucLinkMonitor.sessionId);
        params.put("uclink_tm", String.valueOf(System.currentTimeMillis()));
        params.put("uclink_phase", phrase.phaseName);
        params.put("uclink_caller_pkg", ucLinkMonitor.callerPackage);
        params.put("uclink_cold_start", ucLinkMonitor.coldStart ? "1" : "0");
        // Without a link, only session fields are sent; with one, the same fields and ext parsing
        // as buildLinkParams apply under uclink_ names, so ext key a becomes uclink_ext_a.
        UCLink ucLink = ucLinkMonitor.ucLink;
        if (ucLink != null) {
            params.put("uclink_pkg", ucLink.getSrcPackageName());
            params.put("uclink_bid", ucLink.getSrcBid());
            params.put("uclink_ch", ucLink.getSrcChannel());
            params.put("uclink_src_scene", ucLink.getSrcScene());
            params.put("uclink_action", ucLink.getAction() != null ? ucLink.getAction().getActionName() : "");

            String url = ucLink.getAction() != null ? ucLink.getAction().getParameterValue("url") : "";
            if (!StringUtils.isEmpty(url)) {
                params.put("uclink_open_url", url);
                try {
                    String host = Uri.parse(url).getHost();
                    params.put("uclink_url_host", host);
                } catch (Exception ex) {
                    ExceptionHandler.processSilentException(ex);
                }
            }
            if (!StringUtils.isEmpty(url) && url.startsWith("ext:")) {
                try {
                    int lastIndex = url.lastIndexOf(":");
                    if (lastIndex > 0) {
                        String tmp = url.substring(lastIndex + 1);
                        if (!StringUtils.isEmpty(tmp)) {
                            String[] arr = tmp.split("&");
                            if (arr != null && arr.length > 0) {
                                for (String item : arr) {
                                    String[] arr1 = item.split("=");
                                    if (arr1 != null && arr1.length == 2
                                            && !StringUtils.isEmpty(arr1[0])) {
                                        String s0 = arr1[0];
                                        String s1 = arr1[1];
                                        if (!StringUtils.isEmpty(arr1[1])) {
                                            params.put("uclink_ext_" + s0, s1);
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ExceptionHandler.processSilentException(ex);
                }
            }
        }
        // The package monitor, if one is registered, receives the map before package info is
        // merged into it.
        UCLinkMonitor.IPackageMonitor monitor = UCLinkMonitor.getInstance().getPackageMonitor();
        if (monitor != null) {
            monitor.onAppStat(params);
        }
        // getPackageInfo comes from UCLinkMonitor rather than the host package map used by the
        // other builders, and it overrides clashing keys.
        params.putAll(UCLinkMonitor.getInstance().getPackageInfo());
        ActivationContextManager.Holder.instance.eventHelper.onEvent("monitor_invoke", params);
        Logger.d("UcLinkMonitorStatHelper", "#Event[" + phrase.phaseName + "]");
        // Every sent parameter is also logged at debug level, one line per key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Logger.d("UcLinkMonitorStatHelper", entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * Tags an activation request with its id and the current time in milliseconds, then adds host
     * package info when present.
     */
    public static HashMap<String, String> buildAcParams(String requestId) {
        HashMap<String, String> targetMap = new HashMap<>();
        targetMap.put("ac_req_id", requestId);
        targetMap.put("ac_time", String.valueOf(System.currentTimeMillis()));
        HashMap<String, String> packageInfoMap =
                ActivationContextManager.Holder.instance.getHostPackageInfoMap();
        if (null != packageInfoMap) {
            targetMap.putAll(packageInfoMap);
        }
        return targetMap;
    }
}
