/*
 * Default request policy: keeps pending tasks in a locked list, starts each new one, and drops it
 * when the task reports completion or failure.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;

public final class RequestDispatcher implements RequestPolicy {

    private List<RequestTask> requests = new ArrayList<>();

    @Override
    public final void enqueue(final RequestTask task) {

        // contains relies on RequestTask.equals, so a task whose tag equals a pending task's tag
        // is skipped, while untagged tasks only match themselves.
        synchronized (requests) {
            if (requests.contains(task)) {
                return;
            }
            requests.add(task);
        }

        if (task.observers.isEmpty()) {
            throw new RuntimeException("Observer list is empty");
        }

        // Without an executor, the request is sent on the caller's thread.
        if (task.requestExecutor == null) {
            task.send();
        } else {
            task.requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.send();
                }
            });
        }
    }


    private void removeRequest(RequestTask task) {
        if (task == null) {
            return;
        }
        synchronized (requests) {
            requests.remove(task);
        }
    }

    @Override
    public final void onComplete(RequestTask task) {
        removeRequest(task);
    }

    @Override
    public final void onCancel(RequestTask task) {
        removeRequest(task);
    }
}
