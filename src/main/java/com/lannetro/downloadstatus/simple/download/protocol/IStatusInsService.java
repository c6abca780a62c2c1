/*
 * ARouter provider contract for loading friends, stories and full profile details as RxJava
 * Observables, and for downloading selected media. loadFriends takes an id, and both full-detail
 * loaders take a user name and id. callResult emits a Gson JsonObject for a key and URL, and
 * downloadSelectedFiles turns ImageSelectInfo items into a list of Long values. hasLogin and
 * loadCookies answer synchronously.
 */
package com.lannetro.downloadstatus.simple.download.protocol;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.downloadstatus.simple.bean.ImageSelectInfo;
import com.lannetro.downloadstatus.simple.bean.ins.FullDetailModel;
import com.lannetro.downloadstatus.simple.bean.ins.StoryModel;
import com.lannetro.downloadstatus.simple.dao.FriendEntity;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface IStatusInsService extends IProvider {

    Observable<List<FriendEntity>> loadIns5FriendsWithStatus();

    Observable<JsonObject> callResult(String key, String url);

    boolean hasLogin();

    Observable<StoryModel> loadFriends(String id);

    Observable<List<ImageSelectInfo>> loadFriendFullDetail(String userName, String userId);

    Observable<FullDetailModel> loadFriendFullDetailModel(String userName, String userId);

    Observable<List<Long>> downloadSelectedFiles(List<? extends ImageSelectInfo> files);

    String loadCookies();

    Observable<List<ImageSelectInfo>> loadMultipleFilesDetail(List<? extends StatusHistory> histories);
}
