/*
 * Resolves a BooterTask from its integer id.
 */
package com.uc.platform.sample.base.booter;

public interface TaskLookup {
    BooterTask findTask(int taskId);
}
