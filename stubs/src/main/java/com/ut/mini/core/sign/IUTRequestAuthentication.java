// Stand-in for the UT analytics SDK: the upload authentication of UT hits.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
