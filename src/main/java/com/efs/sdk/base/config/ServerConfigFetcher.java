/*
 * Fetches the config from the server over https and stores it as the config file when it parses.
 * fetch returns false without a connected active network. Otherwise it sends a get to
 * /api/v1/config with a wpk-header from HeaderBuilder and parses the body into the given
 * EfsConfig. It then writes the body to a uniquely named temp file in the module dir and renames
 * that file onto the config file. The result is true only when both the parse and the rename
 * succeed.
 */
package com.efs.sdk.base.config;

import android.app.Application;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.efs.sdk.base.common.ConfigParser;
import com.efs.sdk.base.common.Env;
import com.efs.sdk.base.common.HeaderBuilder;
import com.efs.sdk.base.common.http.DefaultResponseHandler;
import com.efs.sdk.base.core.Globals;
import com.efs.sdk.base.k.FileDirs;
import com.efs.sdk.base.k.FileUtils;
import com.efs.sdk.base.util.NetworkUtils;
import com.efs.sdk.base.util.UniqueIds;
import com.efs.sdk.base.util.net.HttpRequest;
import com.efs.sdk.base.util.net.HttpResponse;
import com.efs.sdk.base.util.net.RequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ServerConfigFetcher implements ConfigFetcher {
    @Override
    public final boolean fetch(EfsConfig efsConfig) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(Globals.config.application);
        // The active network must report isConnected and also be in state CONNECTED.
        if (!(networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return false;
        }
        String configText = null;
        int attempt = 0;
        // Makes up to three attempts. A success breaks out, error code 1000 retries, and any other
        // failure returns false at once. After three 1000 errors, configText stays null and the
        // empty check returns false.
        while (attempt < 3) {
            Env env = Env.Holder.INSTANCE;
            // The URL and header are rebuilt on every attempt.
            String baseUrl = ConfigManager.ConfigManagerHolder.instance.getUrl(true);
            String header = HeaderBuilder.getInstance().build();
            String url = baseUrl + "/api/v1/config";
            if (env.logEnabled) {
                new StringBuilder("get config from server, url is ").append(url);
            }
            Map<String, String> headers = new HashMap<>(1);
            headers.put("wpk-header", header);
            HttpRequest request = new RequestBuilder(url).headers(headers).setHandler(DefaultResponseHandler.INSTANCE).build();
            request.options.method = "get";
            HttpResponse response = request.execute();
            if (!response.success) {
                // only error code "1000" is retried
                if (!TextUtils.isEmpty(response.getErrorCode()) && "1000".equals(response.getErrorCode())) {
                    attempt++;
                    continue;
                }
                return false;
            }
            configText = response.data;
            break;
        }
        if (TextUtils.isEmpty(configText)) {
            return false;
        }
        new StringBuilder("config str is : ").append(configText);
        // Parsing fills efsConfig in memory even if the file step later fails, in which case fetch
        // still returns false.
        boolean saved = ConfigParser.parse(configText, efsConfig);
        Application application = Globals.config.application;
        String configFileName = Globals.config.configFileName;
        String suffix = UniqueIds.next();
        File configDir = FileDirs.getModuleDir(application, configFileName);
        // The UniqueIds suffix keeps separate fetches from writing to the same temp name.
        File tempFile = new File(configDir, "efs_config_temp_".concat(String.valueOf(suffix)));
        if (saved) {
            // written to a temp file first, then moved over the config file
            FileUtils.writeString(tempFile, configText);
            // File.renameTo reports failure by returning false rather than throwing.
            saved = tempFile.renameTo(FileDirs.getConfigDir(Globals.config.application, Globals.config.configFileName));
        }
        return saved;
    }
}
