/*
 * Maps integer task ids to BooterTasks in a SparseArray that is created on the first put and
 * reached through the SingletonHolder instance. getTask returns null before any put and for
 * unknown ids. Putting an existing id replaces its task.
 */
package com.uc.platform.sample.base.booter;

import android.util.SparseArray;

public final class TaskRegistry {

    SparseArray<BooterTask> taskArray;

    public final BooterTask getTask(int taskId) {
        return taskArray == null ? null : taskArray.get(taskId);
    }

    public final void putTask(int taskId, BooterTask task) {
        if (taskArray == null) {
            taskArray = new SparseArray<>();
        }

        taskArray.put(taskId, task);
    }

    static final class SingletonHolder {
        static final TaskRegistry INSTANCE = new TaskRegistry();
    }

}
