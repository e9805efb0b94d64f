// Stand-in for ARouter (com.alibaba:arouter-annotation): the kinds of route targets.
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY,
    SERVICE,
    PROVIDER,
    CONTENT_PROVIDER,
    BOARDCAST,
    METHOD,
    FRAGMENT,
    UNKNOWN
}
