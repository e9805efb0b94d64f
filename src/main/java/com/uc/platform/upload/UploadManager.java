/*
 * Keeps a process-wide manager that holds upload sessions keyed by session id and hands out each
 * session's record store. Lookups and removals both synchronize on the session map, so a
 * getSession call never runs in the middle of a removal and shutdown.
 */
package com.uc.platform.upload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.uc.platform.upload.model.RecordManager;
import com.uc.platform.upload.session.FileUploadSession;

import java.util.concurrent.ConcurrentHashMap;

public final class UploadManager {

    public static final Object lock = new Object();
    @SuppressLint("StaticFieldLeak")
    public static UploadManager instance = null;

    public Context context;

    public final ConcurrentHashMap<String, FileUploadSession> sessions = new ConcurrentHashMap<>();

    public UploadManager(Context context) {
        this.context = context;
    }

    private UploadManager() {
    }

    /**
     * Returns the shared instance at once when it is set. Otherwise it waits on lock for a notify
     * while the instance is still null. After an interrupt it returns whatever instance holds,
     * which may still be null.
     */
    public static UploadManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            try {
                if (instance == null) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return instance;
        }
    }

    /**
     * An unknown id does nothing. A found session is shut down only after it has left the map, all
     * under the same monitor that getSession uses.
     */
    public final void removeSession(String sessionId) {
        synchronized (sessions) {
            FileUploadSession session = sessions.remove(sessionId);
            if (session != null) {
                session.shutdown();
            }
        }
    }

    public final FileUploadSession getSession(String sessionId) {
        synchronized (sessions) {
            return sessions.get(sessionId);
        }
    }

    /**
     * Gives null when no session is registered under the id; otherwise gives that session's
     * recordStore.
     */
    public final RecordManager getRecordManager(String sessionId) {
        FileUploadSession session = getSession(sessionId);
        if (session != null) {
            return session.recordStore;
        }
        return null;
    }
}
