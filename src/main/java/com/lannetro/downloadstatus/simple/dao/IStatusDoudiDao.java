package com.lannetro.downloadstatus.simple.dao;

import io.reactivex.Single;
import io.reactivex.Completable;

import java.util.Collection;
import java.util.List;

/**
 * Some methods block and return plain values, while others return Completable or a Single wrapper.
 * Check which form you call before moving code between threads.
 */
public interface IStatusDoudiDao {

    /**
     *  获取所有数据
     */
    Single<List<StatusDoudi>> all();

    /**
     * 获取时间排序的数据
     */
    List<StatusDoudi> queryListOrderByTimeDesc();

    /**
     * 获取时间排序后的第一个
     */
    StatusDoudi queryOrderByTimeDesc(int limit);

    /**
     * 根据类型查询元素
     */
    StatusDoudi queryByType(int infoType);

    /**
     * 根据类型查询某个元素
     */
    Single<StatusDoudi> queryLastOneBy(int infoType);

    /**
     * 删除某个
     */
    Completable delete(StatusDoudi download);

    /**
     * 删除多个元素
     */
    Completable delete(Collection<? extends StatusDoudi> downloads);

    /**
     * 插入一个元素
     */
    Single<Long> insert(StatusDoudi downloadDBInfo);

    /**
     * Runs synchronously, unlike the delete methods that return Completable.
     */
    int deleteByType(int infoType);

    /**
     * Blocking counterpart of insert, returning the long directly instead of wrapped.
     */
    long insertSyn(StatusDoudi downloadDBInfo);

    /**
     * 更新一个元素
     */
    void update(StatusDoudi downloadDBInfo);

    /**
     * 异步更新一个元素
     */
    Completable updateASyn(StatusDoudi downloadDBInfo);
}
