package com.uc.base.usertrack.viewtracker.pageview;

import java.util.Map;

/**
 * A tracked page: its name, the spm code and part ("a.b" of spm-cnt) and extra properties.
 */
public final class PageViewInfo {
    public String pageName;
    public String spmCode;
    public String spmPart;
    public Map<String, String> properties;
}
