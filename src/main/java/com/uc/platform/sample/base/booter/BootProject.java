/*
 * Builds a dependency graph of boot tasks and runs it. The Builder resolves task ids, registers
 * tasks in the graph and records which task waits on which. start() then dispatches every task
 * whose prerequisites are met, either to a per-project thread pool or to the main thread. Each
 * finished task is reported to onTaskFinished, which posts either a rescan for newly unblocked
 * tasks or the one-time finish step to the main handler. The finish step reports timings, clears
 * the task registry's task array, notifies project listeners and shuts the pool down.
 */
package com.uc.platform.sample.base.booter;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.uc.platform.sample.base.booter.stat.BootTimeCalc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BootProject implements BooterTask.TaskListener {

    /**
     * Unstarted.
     */
    static final int STATE_IDLE = 0;

    /**
     * Started.
     */
    static final int STATE_RUNNING = 1;

    /**
     * All Tasks finish.
     */
    static final int STATE_FINISHED = 2;

    /**
     * No further tasks are scheduled in this state.
     */
    static final int STATE_RUNNING_NOT_WAIT = 3;

    /**
     * Current project's state: {STATE_IDLE, STATE_RUNNING, STATE_FINISHED}
     */
    int state = STATE_IDLE;

    /**
     * Project listener.
     */
    List<ProjectListener> listeners = null;

    /**
     * Project Name
     */
    public String name = null;

    /**
     * Will bind all tasks with directed edge,
     * checkout will tasks have been finished.
     */
    DagResolver taskGraph = null;

    /**
     * Task container.
     */
    private List<BooterTask> runningTasks = new ArrayList<>();

    /**
     * Task executor
     */
    ExecutorService executor;

    /**
     * Fallback the builder queries when the shared TaskRegistry has no task cached for an id.
     */
    TaskLookup taskSource;

    /**
     * Timing collector handed to every attached task; its records are sorted and reported in the
     * finish step.
     */
    BootTimeline monitor;

    /**
     * Main-looper handler that runs rescans and the finish step on the main thread, whatever
     * thread a task finished on.
     */
    Handler mMainHandler;

    /**
     * onProjectStart is called from start(); onProjectFinish is called from finishRunnable on the
     * main thread, after the state has become STATE_FINISHED.
     */
    public interface ProjectListener {

        void onProjectStart(BootProject project);

        void onProjectFinish(BootProject project);
    }

    /**
     * A duplicate registration is ignored, so each listener is notified once per event.
     */
    public void addListener(ProjectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Each project gets its own graph and timeline; the handler is bound to the main looper even
     * when the project is constructed off the main thread.
     */
    public BootProject() {
        listeners = new ArrayList<>();
        monitor = new BootTimeline(name);
        mMainHandler = new Handler(Looper.getMainLooper());
        taskGraph = new DagResolver();
    }

    /**
     * The returned Builder uses this lookup only when the registry has no cached task for an id.
     */
    public static Builder newBuilder(TaskLookup tasks) {
        BootProject project = new BootProject();
        project.taskSource = tasks;
        return new Builder(project);
    }

    /**
     * May run on a worker thread or the main thread. After the graph releases the task's
     * dependents, the project either checks for completion (leaf task) or posts a rescan for tasks
     * that may now be ready.
     */
    @Override
    public void onTaskFinished(BooterTask task) {
        BootLog.info("Boot_Project", "onTaskSucceed task:" + task.mName + ", project:" + this);
        taskGraph.notifyDependents(task);
        // A task without dependents ends a branch of the graph
        DagResolver.DagNode node = taskGraph.nodes.get(task);
        // A task with no graph node is not a leaf, so it triggers a rescan instead of a completion
        // check.
        boolean isLeaf = node != null && node.dependents == null;
        if (isLeaf) {
            // If all tasks in current project have been finished
            // the project should be finished
            if (isFinished()) {
                BootLog.info("Boot_Project", "Boot project finished:" + this);
                // Notify all listeners that this project is finished
                mMainHandler.removeCallbacks(finishRunnable);
                // Removing before posting keeps at most one finish step queued, and posting at the
                // front lets it run ahead of other queued main-thread work.
                mMainHandler.postAtFrontOfQueue(finishRunnable);
            }
        } else {
            // To find tasks that can be started
            mMainHandler.removeCallbacks(scheduleRunnable);
            // The same remove-then-post keeps one pending rescan, so several tasks that finish
            // close together lead to a single scan.
            mMainHandler.postAtFrontOfQueue(scheduleRunnable);
        }
    }

    /**
     * A task that is already waiting is ignored, so its existing node and edges are kept.
     */
    void addTask(BooterTask task) {
        if (task != null && !taskGraph.readyNodes.contains(task)) {
            taskGraph.readyNodes.add(task);
            taskGraph.nodes.put(task, taskGraph.new DagNode(task.taskId));
        }
    }

    /**
     * True only when nothing is waiting and every dispatched task reports STATE_FINISHED; a task
     * that is posted but has not run yet is still STATE_CREATED and keeps this false.
     */
    private boolean isFinished() {
        if (taskGraph.readyNodes.size() > 0) {
            return false;
        }

        for (BooterTask task: runningTasks) {
            if (task.mCurrentState != BooterTask.STATE_FINISHED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Created on the first attach only, with BootConfig.maxThreads as both core and maximum size;
     * the unbounded deque queues extra tasks instead of rejecting them.
     */
    void ensureExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(
                    BootConfig.maxThreads,
                    BootConfig.maxThreads,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<>(),
                    new BooterThreadFactory());
        }
    }

    /**
     * Call after build(). The state becomes RUNNING before listeners are notified, and the graph
     * listener is added before any task is dispatched. The first scan starts every task that has
     * no unmet prerequisite.
     */
    void start() {
        BootLog.info("Boot_Project", "Boot project start");
        if (BootConfig.ready) {
            if (taskGraph.tasks == null) {
                taskGraph.tasks = new ArrayList<>();
            }
            taskGraph.logTopology();
        }
        taskGraph.addListener(this);
        state = STATE_RUNNING;
        monitor.mStartTime = System.currentTimeMillis();
        for (ProjectListener listener: listeners) {
            listener.onProjectStart(this);
        }
        scheduleTasks();
    }

    /**
     * Posted from onTaskFinished, so every rescan after the first one runs on the main thread.
     */
    private Runnable scheduleRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleTasks();
        }
    };

    /**
     * Synchronized on the project so that overlapping scans cannot take the same waiting task
     * twice.
     */
    final synchronized void scheduleTasks() {
        if (state == STATE_RUNNING_NOT_WAIT) {
            return;
        }
        BootLog.info(DagResolver.TAG, "getExecutableTask begin prject:" + taskGraph);
        List<BooterTask> readyTasks = new ArrayList<>();
        if (taskGraph.readyNodes.size() > 0) {
            // Collect the tasks that can start, then drop them from the waiting list
            List<Integer> startedIndexes = new ArrayList<>();
            int size = taskGraph.readyNodes.size();
            for (int i = 0; i < size; i++) {
                BooterTask task = taskGraph.readyNodes.get(i);
                DagResolver.DagNode node = taskGraph.nodes.get(task);
                if (node != null && node.isReady()) {
                    readyTasks.add(task);
                    startedIndexes.add(i);
                    BootLog.info(DagResolver.TAG, "can start [" + task.mName + "]");
                }
            }
            // The index is unboxed to int, so List.remove(int) removes by position. Going from the
            // highest index down keeps the lower indexes valid: with [A,B,C] and ready indexes 0
            // and 2, removing 2 and then 0 leaves [B].
            for (int i = startedIndexes.size() - 1; i >= 0; i--) {
                int index = startedIndexes.get(i);
                taskGraph.readyNodes.remove(index);
            }
        }
        if (readyTasks.size() > 1) {
            // TaskOrder sets only the order in which tasks released together are submitted, not
            // the order in which they complete.
            Collections.sort(readyTasks, TaskOrder.sTaskComparator);
        }
        if (readyTasks.size() > 0) {
            for (BooterTask task: readyTasks) {
                // isFinished inspects runningTasks, so every task is recorded here before it is
                // dispatched and can finish.
                if (!runningTasks.contains(task)) {
                    runningTasks.add(task);
                }
            }
            for (final BooterTask task : readyTasks) {
                task.projectName = name;
                // Task already finished: finish it again to notify its listeners.
                if (task.mCurrentState == BooterTask.STATE_FINISHED) {
                    // The start time is refreshed so the timing record of this pass measures
                    // almost zero.
                    task.mStartTime = System.currentTimeMillis();
                    task.finish();
                } else {
                    // The executor is assigned in Builder.attachTask; it is checked here even for
                    // tasks that will go to the main thread.
                    if (task.executor == null) {
                        throw new RuntimeException("Executor must not be null");
                    }
                    // Sets the task's Android thread priority, stamps the start time and the
                    // RUNNING state, then runs the task. A task with finishManually set must call
                    // finish() itself, or isFinished never becomes true.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Process.setThreadPriority(task.threadPriority);
                            task.mStartTime = System.currentTimeMillis();
                            BootLog.info("BooterTask", "Task [" + task.mName + "] start in thread:" +
                                    Thread.currentThread().getName());
                            task.mCurrentState = BooterTask.STATE_RUNNING;
                            task.run();
                            BootLog.info("BooterTask", "Task [" + task.mName + "] end");
                            if (!task.finishManually) {
                                task.finish();
                            }
                        }
                    };
                    // Once BootConfig.initialized is set, every task runs on the main looper,
                    // whatever its runOnMainThread flag says.
                    if (task.runOnMainThread || BootConfig.initialized) {
                        new Handler(Looper.getMainLooper()).post(runnable);
                    } else {
                        task.executor.execute(runnable);
                    }
                }
            }
        }
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Leaf tasks finishing on two threads at once can both post this; the project ends once.
            if (state == STATE_FINISHED) {
                return;
            }
            // Elapsed project time, measured from the start stamp taken in start().
            monitor.totalTime = System.currentTimeMillis() - monitor.mStartTime;
            Collections.sort(monitor.records, monitor.comparator);

            // Joins the thread types of the sorted records with commas and no trailing comma:
            // records with types X, Y and Z give "X,Y,Z".
            StringBuffer strBuffer = new StringBuffer();
            int size = monitor.records.size();
            for (int i = 0; i < size; i++) {
                BootTimeline.TaskRecord rd = monitor.records.get(i);
                BootLog.info("Boot_ExecuteMonitor", "task exeinfo:" + rd.toString());
                strBuffer.append(rd.threadType);
                if (i != size - 1) {
                    strBuffer.append(",");
                }
            }
            String stageTask = strBuffer.toString();

            if (BootConfig.ready) {
                BootLog.info("Boot_ExecuteMonitor", "show start infos, task size:" + monitor.records.size());
                BootLog.info("Boot_ExecuteMonitor", "task exeinfo task seq:" + stageTask);
            }
            // Timings are reported only while BootConfig.started is false.
            if (!BootConfig.started) {
                BootTimeCalc.report(monitor.tag, monitor.records);
            }
            // The state is set before listeners run, so when ProjectScheduler scans again it
            // passes over this project and starts the next idle one.
            state = STATE_FINISHED;
            taskGraph.removeListener(BootProject.this);
            TaskRegistry registry = TaskRegistry.SingletonHolder.INSTANCE;
            if (registry.taskArray != null) {
                registry.taskArray.clear();
                registry.taskArray = null;
            }
            for (ProjectListener listener: listeners) {
                listener.onProjectFinish(BootProject.this);
            }
            // shutdown() stops new submissions while queued work drains; each project owns its
            // pool, so later projects are not affected.
            if (executor != null) {
                executor.shutdown();
            }
        }
    };

    /**
     * Each add sets currentTask, and dependOn makes that task wait on the given ids, so a chain
     * reads builder.addTask(2).dependOn(1) for "2 runs after 1".
     */
    public static final class Builder {

        private BootProject project;

        public BooterTask currentTask;

        public List<BooterTask> dependentTasks;

        /**
         * Tasks whose isReady() was false; they never enter the graph, and any dependency that
         * involves them is skipped.
         */
        public List<BooterTask> pendingTasks;

        Builder(BootProject project) {
            this.project = project;
            dependentTasks = new ArrayList<>();
        }

        public Builder addTask(int taskId) {
            return addFlaggedTask(taskId, false);
        }

        /**
         * An unknown id leaves currentTask unchanged, so a following dependOn attaches to the
         * previously added task. A task that is not ready still becomes currentTask, so a
         * following dependOn records nothing.
         */
        public Builder addFlaggedTask(int taskId, Boolean runOnMainThread) {
            BooterTask task = findTask(taskId);
            if (task != null) {
                if (task.isReady()) {
                    return attachTask(task, runOnMainThread);
                } else {
                    if (pendingTasks == null) {
                        pendingTasks = new ArrayList<>();
                    }
                    if (!pendingTasks.contains(task)) {
                        pendingTasks.add(task);
                    }
                    currentTask = task;
                }
            }
            return this;
        }

        /**
         * Order matters: the pool must exist before it is copied to the task, and the task must
         * have a graph node before bindDependents adds edges to it.
         */
        private Builder attachTask(BooterTask task, Boolean runOnMainThread) {
            if (task == null) {
                return this;
            }
            project.ensureExecutor();
            currentTask = task;
            project.addTask(task);
            task.executor = project.executor;
            task.monitor = project.monitor;
            task.runOnMainThread = runOnMainThread;
            bindDependents();
            return this;
        }

        /**
         * The result from the lookup is cached in the registry, so later calls, including those
         * from dependOn, return the same instance.
         */
        private BooterTask findTask(int taskId) {
            BooterTask task = TaskRegistry.SingletonHolder.INSTANCE.getTask(taskId);
            if (task == null) {
                task = project.taskSource.findTask(taskId);
                TaskRegistry.SingletonHolder.INSTANCE.putTask(taskId, task);
            }
            return task;
        }

        /**
         * Each id becomes a prerequisite, added as addDependency(prerequisite, currentTask).
         * Returns null when no task has been added yet.
         */
        public Builder dependOn(int... taskIds) {
            if (currentTask == null) {
                return null;
            }
            // Every id is taken into account
            for (int taskId : taskIds) {
                // With BootConfig.ready, a warning is logged when the id is not cached yet,
                // meaning it was not added before it was named as a dependency.
                if (BootConfig.ready) {
                    BooterTask t = TaskRegistry.SingletonHolder.INSTANCE.getTask(taskId);
                    if (t == null) {
                        BootLog.info("Boot_Project", "please check the depend task must pre-build in this project" + taskId);
                    }
                }

                BooterTask task = findTask(taskId);
                if (task != null) {
                    // Dependencies involving pending tasks are not recorded
                    if (pendingTasks == null
                            || !pendingTasks.contains(task) && !pendingTasks.contains(currentTask)) {
                        project.taskGraph.addDependency(task, currentTask);
                    }
                } else {
                    BootLog.info("Boot_Project", "task is null, taskid is:" + taskId);
                }
            }

            return this;
        }

        /**
         * Afterwards the builder's project reference is null, so the builder must not be reused.
         */
        public BootProject build() {
            BootProject project = this.project;
            this.project = null;
            currentTask = null;
            dependentTasks.clear();
            return project;
        }

        /**
         * Makes currentTask wait on every task in dependentTasks.
         */
        private void bindDependents() {
            for (BooterTask task: dependentTasks) {
                project.taskGraph.addDependency(task, currentTask);
            }
        }
    }
}
