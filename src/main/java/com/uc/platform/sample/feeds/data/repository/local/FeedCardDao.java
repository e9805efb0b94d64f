package com.uc.platform.sample.feeds.data.repository.local;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.uc.platform.sample.feeds.data.model.FeedCard;

import java.util.List;

@Dao
public interface FeedCardDao {

    /**
     * The cards held locally, shown before the first network page arrives.
     */
    @Query("SELECT * FROM feedCards")
    LiveData<List<FeedCard>> getPreHoldFeed();
}
