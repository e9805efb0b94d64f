/*
 * Plain holder of a page's name, visibility, five spm parts and a sent flag.
 */
package com.uc.base.usertrack.state;

public final class PageInfo {
    public Flags flags = new Flags();
    public boolean isVisible;
    public String mPageName;
    public String spmA;
    public String spmB;
    public String spmC;
    public String spmD;
    public String spmE;

    public static final class Flags {
        public boolean isSent;
    }
}
