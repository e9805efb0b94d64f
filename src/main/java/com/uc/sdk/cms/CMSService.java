/*
 * Declares the public surface of the CMS SDK: reading parameter and data configs, registering and
 * removing listeners by resource code, forcing update checks or a full wipe, and setting debug,
 * environment and mock configuration. getInstance hands out the single CMSServiceImpl instance
 * through a lazily loaded holder. The class is also the AppStateChangeListener that the lifecycle
 * helper calls. init must run first in a process, because CMSServiceImpl.init is where the config
 * and lifecycle tracking are wired up.
 */
package com.uc.sdk.cms;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.AppStateChangeListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

import java.util.List;

public abstract class CMSService implements AppStateChangeListener {

    static final class InstanceHolder {
        static final CMSService INSTANCE = CMSServiceImpl.INSTANCE;
    }

    public static CMSService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public abstract <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String str, @NonNull DataConfigListener<T> dataConfigListener);

    /**
     * In CMSServiceImpl the boolean is passed to the registry and also decides whether a notify
     * task is queued for this resource code right after registration; the two-argument overloads
     * pass true.
     */
    public abstract <T extends BaseCMSBizData> void addDataConfigListener(@NonNull String str, boolean z, @NonNull DataConfigListener<T> dataConfigListener);

    public abstract <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String str, @NonNull MultiDataConfigListener<T> multiDataConfigListener);

    public abstract <T extends BaseCMSBizData> void addMultiDataConfigListener(@NonNull String str, boolean z, @NonNull MultiDataConfigListener<T> multiDataConfigListener);

    public abstract void addParamConfigListener(@NonNull String str, @NonNull ParamConfigListener paramConfigListener);

    public abstract void addParamConfigListener(@NonNull String str, boolean z, @NonNull ParamConfigListener paramConfigListener);

    public abstract void forceCheckUpdateAll();

    public abstract void forceCheckUpdateAll(CMSUpdateCallback cMSUpdateCallback);

    /**
     * CMSServiceImpl returns false and clears nothing outside the main process; true means the
     * wipe was queued.
     */
    public abstract boolean forceClearAllCMSData();

    public abstract List<CMSDataItemDetail> getAllEffectiveCMSData();

    public abstract <T extends BaseCMSBizData> CMSData<T> getDataConfig(@NonNull String str, Class<T> cls);

    public abstract String getDataConfigJson(@NonNull String str);

    public abstract <T extends BaseCMSBizData> CMSMultiData<T> getMultiDataConfig(@NonNull String str, Class<T> cls);

    public abstract String getOriginCMSDataJson(@NonNull String str);

    public abstract String getParamConfig(@NonNull String str, @Nullable String str2);

    public abstract String getSDKVersion();

    public abstract void init(@NonNull Application application, @NonNull CMSConfigurator cMSConfigurator);

    public abstract void removeAllConfigListener();

    public abstract void removeConfigListener(@NonNull String str);

    public abstract void setDebug(boolean z);

    public abstract void setEvn(int i);

    public abstract void setMockCMSConfig(@NonNull CMSConfig cMSConfig);

    /**
     * Package-private, so only classes in this package can extend it.
     */
    CMSService() {
    }
}
