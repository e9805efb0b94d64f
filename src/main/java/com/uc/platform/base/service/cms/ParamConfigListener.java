package com.uc.platform.base.service.cms;

public interface ParamConfigListener {
    void onParamChanged(String key, String value, boolean targetValue);
}
