/*
 * Base class for one boot step: subclasses supply run(), and the project assigns the executor,
 * monitor, thread flags and timestamps. finish() marks the task done, adds a timing record and
 * notifies listeners from a snapshot copied under the list's lock.
 */
package com.uc.platform.sample.base.booter;

import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class BooterTask {

    public static final int STATE_CREATED = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_FINISHED = 2;

    public Application mApplication;

    int taskId;

    int mCurrentState;

    String mName;

    String projectName;

    ExecutorService executor;

    BootTimeline monitor;

    int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    /**
     * Order among tasks that become ready together; lower runs first (see TaskOrder).
     */
    int priority = 0;

    long mStartTime = 0L;

    private long mEndTime = 0L;

    boolean runOnMainThread = false;

    /**
     * The list is locked and copied in finish(), so it can change without breaking the loop while
     * listeners are being notified.
     */
    final List<TaskListener> listeners;

    /**
     * When true, the project's runnable leaves the call to finish() to the task itself.
     */
    public boolean finishManually = false;

    public interface TaskListener {

        void onTaskFinished(BooterTask task);
    }

    public abstract void run();

    public BooterTask(int taskId, String mName) {
        this.taskId = taskId;
        this.mName = mName;
        this.mCurrentState = STATE_CREATED;
        listeners = new ArrayList<>();
    }

    /**
     * The Builder puts tasks that return false in its pending list instead of the graph.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Can run more than once, because scheduleTasks finishes already finished tasks again; each
     * call adds a timing record and notifies listeners. Any exception, including one thrown by a
     * listener, is printed and rethrown unchecked.
     */
    public final void finish() {
        try {
            BootLog.info("BooterTask", "Task [" + mName + "] finished");
            mCurrentState = STATE_FINISHED;

            String name = Thread.currentThread().getName();
            mEndTime = System.currentTimeMillis();
            if (monitor != null) {
                monitor.addRecord(taskId, mName, name, mStartTime, mEndTime);
            }

            synchronized (listeners) {
                List<TaskListener> listenerList = new ArrayList<>(listeners);
                for (TaskListener listener: listenerList) {
                    listener.onTaskFinished(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
