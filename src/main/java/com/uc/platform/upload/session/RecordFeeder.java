/*
 * Producer thread of a session: it moves records of one session id from the RecordManager into the
 * bounded queue of record ids that UploadWorker threads consume. At start it loads records left in
 * Uploading, resets them to Queueing and enqueues them first. After that it repeatedly queries
 * Queueing records ordered by creation time, fetching at most as many as the queue has free slots.
 * resumeWork(), pause() and shutdown() steer the loop through the active and stopped flags,
 * notifyAll and interrupt.
 */
package com.uc.platform.upload.session;

import android.text.TextUtils;

import com.uc.platform.upload.model.FileUploadRecord;
import com.uc.platform.upload.model.RecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 记录取出者，不断从数据源取出"已预加载"的记录，然后将它们id存入公共内存供UploadWorker消费
 */
public final class RecordFeeder extends Thread {
    private final RecordManager recordStore;
    private final String sessionId;
    private final LinkedBlockingQueue<String> pendingIds;

    /**
     * Starts false, so the loop waits until resumeWork(). pause() clears it and interrupts to
     * break a wait, put or sleep.
     */
    private volatile boolean active = false;
    private volatile boolean stopped = false;

    public RecordFeeder(String sessionId, LinkedBlockingQueue<String> pendingIds, RecordManager recordStore) {
        this.sessionId = sessionId;
        this.pendingIds = pendingIds;
        this.recordStore = recordStore;
    }

    public final void resumeWork() {
        this.active = true;
        synchronized (this) {
            this.notifyAll();
        }
    }

    public final void pause() {
        this.active = false;
        this.interrupt();
    }

    public final void shutdown() {
        this.active = false;
        this.stopped = true;
        this.interrupt();
    }

    @Override
    public final void run() {
        // 上次遗留的上传中记录
        List<FileUploadRecord> preloadedRecords;
        // With an empty session id, preloadedRecords stays null and every later query is skipped,
        // so the loop only waits.
        if (!TextUtils.isEmpty(this.sessionId)) {
            String[] selectionArgs = {this.sessionId, String.valueOf(FileUploadRecord.State.Uploading.code())};
            // descendingOrder selects newest-first or oldest-first by record_create_time.
            String orderBy = new StringBuilder("record_create_time").append(this.recordStore.descendingOrder ? " DESC" : " ASC").toString();
            preloadedRecords = this.recordStore.store.query("session_id = ? AND record_state = ?", selectionArgs, orderBy, null);
            if (preloadedRecords.size() <= 0) {
                preloadedRecords = Collections.emptyList();
            }
        } else {
            preloadedRecords = null;
        }
        while (!this.stopped) {
            // True when nothing is left over from a previous run to requeue.
            boolean shouldBlock = preloadedRecords == null || preloadedRecords.size() == 0;
            // 暂停，或没有遗留记录且没有排队中的记录时，阻塞
            boolean shouldWait = !this.active;
            boolean wasActive = !shouldWait;
            if (!shouldWait && shouldBlock) {
                long queueingCount;
                if (!TextUtils.isEmpty(this.sessionId)) {
                    String[] selectionArgs = {this.sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
                    queueingCount = this.recordStore.store.count("session_id = ? AND record_state = ?", selectionArgs);
                } else {
                    queueingCount = 0L;
                }
                // Active, but with no leftovers and zero Queueing rows there is nothing to feed,
                // so the thread waits.
                shouldWait = queueingCount == 0L;
            }
            if (shouldWait) {
                try {
                    synchronized (this) {
                        // A resumeWork() since active was read as false is not missed.
                        if (wasActive || !this.active) {
                            // When idle while active, it waits until the next resumeWork()
                            // notifyAll or an interrupt. After a normal wake-up it goes on to
                            // query without re-checking the flags.
                            this.wait();
                        }
                    }
                } catch (InterruptedException waitInterrupted) {
                    waitInterrupted.printStackTrace();
                    // An interrupt from pause or shutdown restarts the loop, so stopped and active
                    // are read again.
                    continue;
                }
            }

            // 遗留的上传中记录优先重新入队
            List<FileUploadRecord> recordsToQueue;
            if (preloadedRecords != null && preloadedRecords.size() > 0) {
                recordsToQueue = new ArrayList<>(preloadedRecords); // 复制一份，避免下面的 clear 影响这里
                preloadedRecords.clear();
                for (FileUploadRecord record : recordsToQueue) {
                    // Written back as Queueing so that a worker's state check accepts them when
                    // their ids are taken.
                    record.setState(FileUploadRecord.State.Queueing);
                    this.recordStore.updateRecord(record);
                }
                // Set to null so the leftovers are requeued only once per run of this thread.
                preloadedRecords = null;
            } else {
                int availableSlots = this.pendingIds.remainingCapacity();
                // Fetches as many rows as there are free slots, but at least one. With capacity 3
                // and 3 ids waiting, remainingCapacity is 0, so one row is still fetched and its
                // put blocks until a worker takes an id.
                int limit = Math.max(availableSlots, 1);
                if (!TextUtils.isEmpty(this.sessionId)) {
                    String[] selectionArgs = {this.sessionId, String.valueOf(FileUploadRecord.State.Queueing.code())};
                    String orderBy = new StringBuilder("record_create_time").append(this.recordStore.descendingOrder ? " DESC" : " ASC").toString();
                    String limitClause = limit >= 0 ? String.valueOf(limit) : null;
                    // Rows stay Queueing until a worker takes their id, so a later query can
                    // return an id that is already queued. A worker uploads an id only if its
                    // record is still Queueing when taken.
                    recordsToQueue = this.recordStore.store.query("session_id = ? AND record_state = ?", selectionArgs, orderBy, limitClause);
                    if (recordsToQueue.size() <= 0) {
                        recordsToQueue = Collections.emptyList();
                    }
                } else {
                    recordsToQueue = null;
                }
            }

            if (recordsToQueue != null) {
                try {
                    for (Object record : recordsToQueue) {
                        if (record != null) {
                            FileUploadRecord uploadRecord = (FileUploadRecord) record;
                            if (!TextUtils.isEmpty(uploadRecord.getRecordId())) {
                                // put blocks while the queue is full, which holds the feeder to
                                // the pace of the workers.
                                this.pendingIds.put(uploadRecord.getRecordId());
                            }
                        }
                    }
                    // Waits 2000 ms between rounds. pause() or shutdown() interrupts this wait,
                    // and the catch below lets the loop re-check the flags.
                    sleep(2000L);
                } catch (InterruptedException putInterrupted) {
                    putInterrupted.printStackTrace();
                }
            }
        }

    }
}
