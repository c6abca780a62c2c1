/*
 * Storage for preload history rows: insert returning the row id, entity delete and update, total
 * and unviewed counts, lookup by creation id, newest-first listing and deletion by creation id.
 */
package com.galviza.recommend.preloading.dao;

import java.util.List;

/**
 * @Description 预加载历史Dao
 */
public interface IPreloadProfileHistoryDao {
    long insert(PreloadProfileHistory bean);

    void delete(PreloadProfileHistory bean);

    void update(PreloadProfileHistory bean);

    int allCount();

    int unViewCount();

    List<PreloadProfileHistory> query(String creationId);

    List<PreloadProfileHistory> queryAll();

    void deleteByCreateId(String creationId);

}
