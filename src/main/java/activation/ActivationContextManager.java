/*
 * Holds activation state reached through the static Holder: a stat event helper, a service info
 * list and a package version observer, all kept as public mutable fields.
 */
package activation;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.business.AbsSDKContextManager;
import com.uc.channelsdk.base.business.stat.EventHelper;

import java.util.List;

public final class ActivationContextManager extends AbsSDKContextManager<ActivationConfig> {

    public EventHelper eventHelper = new EventHelper();

    public List<ActivationServiceInfo> serviceInfos;

    public Bridge.PackageVersionObserver packageVersionObserver;

    public static final class Holder {
        /**
         * Built on first access to Holder, and JVM class initialization runs this only once.
         */
        public static ActivationContextManager instance = new ActivationContextManager();
    }
}
