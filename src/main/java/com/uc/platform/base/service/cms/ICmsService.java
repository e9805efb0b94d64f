package com.uc.platform.base.service.cms;

public interface ICmsService {
    String getParamConfig(String key, String defValue);

    void addParamConfigListener(String key, ParamConfigListener listener);
}
