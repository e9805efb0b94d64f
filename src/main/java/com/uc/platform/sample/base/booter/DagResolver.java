/*
 * Tracks dependencies between BooterTasks as a graph of DagNodes keyed by task. addDependency
 * links an ancestor node to a child and raises the child's pending count. When the ancestor
 * finishes, notifyDependents lowers the count of each child, and a node whose count reaches zero
 * reports isReady. addDependency skips a pair unless both tasks already have nodes. Listeners can
 * be attached to or detached from every registered task, and logTopology prints the task order
 * held in tasks.
 */
package com.uc.platform.sample.base.booter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DagResolver {

    static String TAG = "DAGResolver";
    Map<BooterTask, DagNode> nodes = null;
    List<BooterTask> tasks;
    ArrayList<BooterTask> readyNodes = null;

    DagResolver() {
        this.nodes = new HashMap<>();
        this.readyNodes = new ArrayList<>();
    }

    /**
     * Each task's listener list is locked while it is checked and changed, so a listener is added
     * at most once per task.
     */
    final void addListener(BooterTask.TaskListener listener) {
        Iterator iter = nodes.keySet().iterator();

        while (iter.hasNext()) {
            BooterTask task = (BooterTask) iter.next();
            synchronized (task.listeners) {
                if (!task.listeners.contains(listener)) {
                    task.listeners.add(listener);
                }
            }
        }
    }

    final void removeListener(BooterTask.TaskListener listener) {
        Iterator iter = nodes.keySet().iterator();

        while (iter.hasNext()) {
            BooterTask task = (BooterTask) iter.next();
            synchronized (task.listeners) {
                if (task.listeners.contains(listener)) {
                    task.listeners.remove(listener);
                }
            }
        }
    }

    /**
     * For example, linking A to B and C to B leaves B with a pendingCount of 2. B becomes ready
     * only after both A and C have called notifyDependents.
     */
    final void addDependency(BooterTask ancestorTask, BooterTask childTask) {
        DagNode ancestorNode = nodes.get(ancestorTask);
        DagNode childNode = nodes.get(childTask);
        if (ancestorNode != null && childNode != null) {
            if (ancestorNode.dependents == null) {
                ancestorNode.dependents = new ArrayList<>();
            }

            ancestorNode.dependents.add(childNode);
            synchronized (childNode) {
                childNode.pendingCount.incrementAndGet();
            }
        }
    }

    /**
     * ancestorTask must have a node in the map. Its dependents list stays null when nothing
     * depends on it, and then no node is notified.
     */
    final void notifyDependents(BooterTask ancestorTask) {
        DagNode ancestorNode = nodes.get(ancestorTask);
        if (ancestorNode.dependents != null) {
            for (DagNode childNode : ancestorNode.dependents) {
                childNode.decrementPending();
            }
        }
    }

    public final void logTopology() {
        // When tasks is null or empty, only a hint is logged.
        if (tasks != null && tasks.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int size = this.tasks.size();
            for (int i = 0; i < size; i++) {
                BooterTask task = this.tasks.get(i);
                sb.append("[");
                sb.append(task.mName);
                sb.append(i == size - 1 ? "]" : "],");
            }
            BootLog.i(TAG, "TopologyInfo:" + sb.toString());
        } else {
            BootLog.i(TAG, "TopologyTasks is null, ensure debug flag open");
        }
    }

    final class DagNode {
        List<DagNode> dependents = null;
        int id;
        AtomicInteger pendingCount;

        DagNode(int id) {
            this.id = id;
            this.pendingCount = new AtomicInteger(0);
        }

        final void decrementPending() {
            synchronized (this) {
                synchronized (this) {
                    this.pendingCount.decrementAndGet();
                }
            }
        }

        public final boolean isReady() {
            boolean ready;
            synchronized (this) {
                ready = this.pendingCount.intValue() == 0;
            }
            return ready;
        }

    }

}
