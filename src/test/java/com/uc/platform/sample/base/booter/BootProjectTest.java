/*
 * Checks the boot engine with recording tasks: the DAG resolver directly, the task comparator, and
 * whole projects built through the builder, handed to the scheduler and run until their finish
 * listener fires. Tasks come from a fresh map of ids 1 to 6, so any other id finds none, and each
 * task that runs appends its name to one shared log.
 */
package com.uc.platform.sample.base.booter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The boot engine's rules: DAG readiness, task order, dependencies, pending and unknown tasks. */
@RunWith(RobolectricTestRunner.class)
public class BootProjectTest {

    /**
     * Appends its name to the log when run and notes whether that was on the main looper; clearing
     * ready makes isReady return false.
     */
    static final class RecTask extends BooterTask {
        final List<String> log;
        boolean ready = true;
        /**
         * Volatile because it is written on whichever thread runs the task and read by the test
         * thread.
         */
        volatile boolean onMain;

        RecTask(int id, List<String> log) {
            super(id, "t" + id);
            this.log = log;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void run() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            synchronized (log) {
                log.add(mName);
            }
        }
    }

    /**
     * Synchronized because main-thread and worker-thread tasks both append to it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Integer, RecTask> tasks = new HashMap<>();
    private final TaskLookup lookup = new TaskLookup() {
        @Override
        public BooterTask findTask(int taskId) {
            return tasks.get(taskId);
        }
    };

    @Before
    public void setUp() {
        // The registry singleton outlives each test instance, so its task array is cleared before
        // each test.
        TaskRegistry.SingletonHolder.INSTANCE.taskArray = null;
        for (int id : new int[]{1, 2, 3, 4, 5, 6}) {
            tasks.put(id, new RecTask(id, log));
        }
    }

    /**
     * Allows up to 400 rounds, about 2 s of wall time. Each round runs queued main-looper work,
     * where main-thread tasks run, then sleeps 5 ms for worker threads; the method fails if done
     * is still false.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("project did not finish", done.getAsBoolean());
    }

    private static boolean[] start(BootProject project) {
        // A one-element array lets the anonymous listener set the flag that runUntil polls.
        final boolean[] finished = new boolean[1];
        project.addListener(new BootProject.ProjectListener() {
            @Override
            public void onProjectStart(BootProject p) {
            }

            @Override
            public void onProjectFinish(BootProject p) {
                finished[0] = true;
            }
        });
        ProjectScheduler.SingletonHolder.INSTANCE.addProject(project);
        return finished;
    }

    @Test
    public void dagNodeIsReadyOnlyOnceEveryAncestorHasFinished() {
        DagResolver dag = new DagResolver();
        RecTask a = tasks.get(1), b = tasks.get(2), c = tasks.get(3), outside = tasks.get(4);
        for (RecTask t : Arrays.asList(a, b, c)) {
            dag.nodes.put(t, dag.new DagNode(t.taskId));
        }
        dag.addDependency(a, c);
        dag.addDependency(b, c);
        dag.addDependency(outside, c);
        dag.addDependency(a, outside);

        // c depends on a, b and outside, but only a, b and c have nodes. c is ready once a and b
        // are notified, so the dependency on outside, a task without a node, holds nothing back.
        assertFalse(dag.nodes.get(c).isReady());
        dag.notifyDependents(a);
        assertFalse(dag.nodes.get(c).isReady());
        dag.notifyDependents(b);
        assertTrue(dag.nodes.get(c).isReady());

    }

    @Test
    public void taskOrderPutsLowerPriorityFirst() {
        List<BooterTask> list = new ArrayList<>();
        int[] priorities = {5, 1, 3};
        for (int i = 0; i < 3; i++) {
            RecTask t = tasks.get(i + 1);
            t.priority = priorities[i];
            list.add(t);
        }
        // Priorities 5, 1, 3 on t1, t2, t3 sort ascending to t2, t3, t1.
        Collections.sort(list, TaskOrder.sTaskComparator);
        assertEquals(Arrays.asList("t2", "t3", "t1"), Arrays.asList(list.get(0).mName, list.get(1).mName, list.get(2).mName));
    }

    @Test
    public void projectRunsEachTaskAfterItsDependencyAndSkipsUnknownIds() throws Exception {
        // Id 9 has no task, so four tasks run and the log has 4 entries. The chain 1, 3, 4 fixes
        // their order, and flag TRUE runs task 2 on the main thread while unflagged task 1 runs
        // off it.
        BootProject project = BootProject.newBuilder(lookup)
                .addTask(1)
                .addFlaggedTask(2, Boolean.TRUE)
                .addTask(9)
                .addTask(3).dependOn(1)
                .addTask(4).dependOn(3)
                .build();
        boolean[] finished = start(project);
        runUntil(() -> finished[0]);

        assertEquals(4, log.size());
        assertTrue(log.indexOf("t1") < log.indexOf("t3"));
        assertTrue(log.indexOf("t3") < log.indexOf("t4"));
        assertTrue(tasks.get(2).onMain);
        assertFalse(tasks.get(1).onMain);
        assertEquals(BootProject.STATE_FINISHED, project.state);
    }

    @Test
    public void taskWaitsForEveryIdItDependsOn() {
        BootProject project = BootProject.newBuilder(lookup)
                .addTask(1)
                .addTask(2)
                .addTask(3).dependOn(1, 2)
                .build();
        DagResolver.DagNode node = project.taskGraph.nodes.get(tasks.get(3));
        project.taskGraph.notifyDependents(tasks.get(1));
        assertFalse(node.isReady());
        project.taskGraph.notifyDependents(tasks.get(2));
        assertTrue(node.isReady());
    }

    @Test
    public void taskThatIsNotReadyNeverRunsAndHoldsNothingBack() throws Exception {
        tasks.get(5).ready = false;
        BootProject.Builder builder = BootProject.newBuilder(lookup)
                .addTask(1)
                .addFlaggedTask(5, Boolean.TRUE)
                .addFlaggedTask(6, Boolean.TRUE).dependOn(5);
        // Putting the current task, 6, into dependentTasks makes the next task added, 2, depend on
        // it.
        builder.dependentTasks.add(builder.currentTask);
        builder.addTask(2);
        boolean[] finished = start(builder.build());
        runUntil(() -> finished[0]);

        // t5 is never ready and never runs, yet t6, which depends on it, still runs, and so does
        // t2 after it.
        assertFalse(log.contains("t5"));
        assertTrue(log.containsAll(Arrays.asList("t1", "t6", "t2")));
        // t2 was added after t6 became a dependency of what follows
        assertTrue(log.indexOf("t6") < log.indexOf("t2"));
    }
}
