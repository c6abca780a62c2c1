package com.lannetro.downloadstatus.simple.dao;

import i.a.b_2;
import i.a.o_2;

import java.util.Collection;
import java.util.List;

/**
 * Operations on FriendEntity rows. Methods returning o_2 or b_2 do their work later; the ones with
 * plain return types, such as insertSyn, run directly.
 */
public interface IStatusFriendDao {
   o_2<List<FriendEntity>> all();

   b_2 delete(FriendEntity entity);

   b_2 delete(Collection<? extends FriendEntity> entities);

   b_2 deleteOld(int threshold);

   o_2<Long> insert(FriendEntity entity);

   b_2 insertAll(Collection<? extends FriendEntity> entities);

   long insertSyn(FriendEntity entity);

   FriendEntity query(String key);

   o_2<FriendEntity> queryASyn(String key);

   o_2<List<FriendEntity>> queryBySeen(int seen, int limit);

   List<FriendEntity> queryByShow(int show, int limit);

   int queryCountBy(int value);

   List<FriendEntity> queryOrderShow(int limit);

   void update(FriendEntity entity);

   b_2 updateASyn(FriendEntity entity);
}
