package com.uc.platform.base.service.stat;

public interface IStatService {
    void statEvent(String statType, String eventCategory, String eventSub, String eventId, boolean flag,
                   StatMapBuilder builder);
}
