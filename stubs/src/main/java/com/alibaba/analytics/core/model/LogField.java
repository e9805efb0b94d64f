// Stand-in for the Alibaba analytics SDK's LogField: the names of log record fields.
package com.alibaba.analytics.core.model;

public enum LogField {
    EVENTID
}
