package com.lannetro.downloadstatus.simple.dao;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collection;
import java.util.List;

/**
 * Operations on FriendEntity rows. Methods returning Single or Completable do their work later; the ones with
 * plain return types, such as insertSyn, run directly.
 */
public interface IStatusFriendDao {
   Single<List<FriendEntity>> all();

   Completable delete(FriendEntity entity);

   Completable delete(Collection<? extends FriendEntity> entities);

   Completable deleteOld(int threshold);

   Single<Long> insert(FriendEntity entity);

   Completable insertAll(Collection<? extends FriendEntity> entities);

   long insertSyn(FriendEntity entity);

   FriendEntity query(String key);

   Single<FriendEntity> queryASyn(String key);

   Single<List<FriendEntity>> queryBySeen(int seen, int limit);

   List<FriendEntity> queryByShow(int show, int limit);

   int queryCountBy(int value);

   List<FriendEntity> queryOrderShow(int limit);

   void update(FriendEntity entity);

   Completable updateASyn(FriendEntity entity);
}
