// Stand-in for the AppMonitor SDK's pooled-object contract: clean() empties an object before it is pooled again.
package com.alibaba.appmonitor.pool;

public interface Reusable {
    void clean();
}
