package com.uc.channelsdk.base.export;

import java.util.HashMap;

/** A host hook that sees every SDK stat event. */
public interface IChannelStat {
    void onStatHashMap(HashMap<String, String> values);
}
