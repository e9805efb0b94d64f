/*
 * Room database holding the locally kept feed cards, created once per process and shared by every
 * caller of getInstance. The DAO it returns serves the cached cards.
 */
package com.uc.platform.sample.feeds.data.repository.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.uc.platform.sample.feeds.data.model.FeedCard;

/**
 * Schema version 1 with no exported schema file; changing FeedCard's columns requires raising this
 * version.
 */
@Database(entities = {FeedCard.class}, version = 1, exportSchema = false)
public abstract class FeedsDatabase extends RoomDatabase {

    // Volatile so another thread never sees a partly constructed instance through the unlocked
    // first check.
    private static volatile FeedsDatabase instance;

    public abstract FeedCardDao getFeedCardDao();

    public static FeedsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedsDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the shared database never keeps an activity
                    // alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), FeedsDatabase.class, "feeds.db").build();
                }
            }
        }
        return instance;
    }
}
