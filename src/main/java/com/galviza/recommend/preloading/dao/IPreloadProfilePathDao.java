/*
 * Storage for preload path rows: insert returning the row id, entity update and delete, lookup by
 * source path, and a delete keyed by a time string.
 */
package com.galviza.recommend.preloading.dao;

import java.util.List;

/**
 * @Description 预加载
 */
public interface IPreloadProfilePathDao {
    long insert(PreloadProfilePath bean);

    void delete(PreloadProfilePath bean);

    void update(PreloadProfilePath bean);

    List<PreloadProfilePath> query(String sourcePath);

    void delete(String time);

}
