/*
 * Serves the profile store behind the "/recommend/profileinfo_manager" route. Video details live
 * in a bounded LRU cache keyed by creation id. It is filled from ProfileInfo lists (converted by
 * AfVideoInfo.getAfVideoInfo) or from ready AfVideoInfo lists, and read by getProfileDetail. Page
 * list services are built lazily per key and held in a weak map, so callers first turn a request
 * into a key with getProfileServiceKey and then pass it to getProfileService. destroy empties the
 * cache, completes each held service's observable and drops the services.
 */
package com.galviza.recommend.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galviza.recommend.service.InvestProfilePageListService;
import com.galviza.recommend.service.RecommendProfilePageListService;
import com.galviza.recommend.service.UserLikeProfilePageListService;
import com.galviza.recommend.service.UserProfilePageListService;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileDeeplinkInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.service.ProfilePageService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Route(path = "/recommend/profileinfo_manager")
public final class ProfileInfoService implements IProfileInfoService {

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this keeps up to 1500 videos
     * and evicts the least recently used one beyond that.
     */
    private final LruCache<String, AfVideoInfo> mProfileInfoCache = new LruCache<>(1500);
    /**
     * Keys are weakly held, so an entry can vanish once nothing else references its key String,
     * after which getProfileService builds a fresh service.
     */
    private final WeakHashMap<String, ProfilePageService> mProfilePageListServiceHashMap = new WeakHashMap<>();
    private ProfileDeeplinkInfo mProfileDeeplinkBean = new ProfileDeeplinkInfo();

    @Override
    public void destroy() {
        mProfileInfoCache.evictAll();
        for (Map.Entry<String, ProfilePageService> entry : mProfilePageListServiceHashMap.entrySet()) {
            // Completing each observable before clear() tells subscribers of every still-held
            // service that no more items will arrive.
            entry.getValue().getProfileObservable().onComplete();
        }
        mProfilePageListServiceHashMap.clear();
    }

    @Override
    public ProfileDeeplinkInfo getProfileDeeplinkInfo() {
        return mProfileDeeplinkBean;
    }

    @Override
    public AfVideoInfo getProfileDetail(String creationId) {
        return mProfileInfoCache.get(creationId);
    }

    @Override
    public ProfilePageService getProfileService(String key) {
        ProfilePageService service = mProfilePageListServiceHashMap.get(key);
        if (service == null) {
            // key 的第一段是页面类型
            int type = Integer.parseInt(key.split("_", -1)[0]);
            switch (type) {
                case 2:
                    service = new UserProfilePageListService();
                    break;
                case 4:
                    service = new UserLikeProfilePageListService();
                    break;
                case 8:
                    service = new InvestProfilePageListService();
                    break;
                case 1:
                default:
                    service = new RecommendProfilePageListService();
                    break;
            }
        }
        mProfilePageListServiceHashMap.put(key, service);
        return service;
    }

    @Override
    public String getProfileServiceKey(ProfileRequestBean bean) {
        // For page type 8 with parts "a" and "b" the key becomes "8_a_b"; types 2 and 4 append the
        // user key, and any other type keeps just the number.
        int type = bean.getPageType();
        String key = String.valueOf(type);
        if (type == 1) {
            //缓存PageService key处理
            key += "_" + bean.getRecommendKey();
        }
        if (type == 8) {
            //缓存PageService key处理
            key += "_" + bean.getFirstKeyPart() + "_" +
                    bean.getSecondKeyPart();
        }
        if (type == 2 || type == 4) {
            //缓存PageService key处理
            key += "_" + bean.getUserKey();
        }
        // When an equal key is already stored, the method returns that exact String object, so a
        // caller holding it keeps the weakly keyed service entry from being collected.
        Iterator<String> iterator = mProfilePageListServiceHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String itemKey = iterator.next();
            if (TextUtils.equals(itemKey, key)) {
                key = itemKey;
                break;
            }
        }
        return key;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void removeProfileInfo(String creationId) {
        if (!TextUtils.isEmpty(creationId))
            mProfileInfoCache.remove(creationId);
    }

    @Override
    public void updateProfileDeeplinkInfo(ProfileDeeplinkInfo bean) {
        mProfileDeeplinkBean = bean;
    }

    @Override
    public void updateProfileInfo(AfVideoInfo bean) {
        // The creation id must be non-null, because LruCache rejects null keys with
        // NullPointerException.
        mProfileInfoCache.put(bean.getCreationId(), bean);
    }

    @Override
    public void updateProfileInfoList(List<ProfileInfo> list) {
        // Each item is converted and replaces any cached entry; unlike
        // updateProfileInfoListIfNeed, null ids are not skipped here.
        for (ProfileInfo info : list) {
            mProfileInfoCache.put(info.getCreationId(), AfVideoInfo.getAfVideoInfo(info));
        }
    }

    @Override
    public void updateProfileInfoListIfNeed(List<ProfileInfo> list) {
        for (ProfileInfo info : list) {
            String creationId = info.getCreationId();
            if (creationId == null) continue;
            AfVideoInfo cache = getProfileDetail(creationId);//避免重复put
            // An entry is rebuilt only when the id is uncached or the incoming hashCode differs
            // from the cached originHashCode, so unchanged items keep their existing AfVideoInfo.
            if (cache == null || info.hashCode() != cache.originHashCode) {
                AfVideoInfo bean = AfVideoInfo.getAfVideoInfo(info);
                updateProfileInfo(bean);
            }
        }
    }

    @Override
    public void updateVideoInfoList(List<? extends AfVideoInfo> list) {
        for (AfVideoInfo info : list) {
            mProfileInfoCache.put(info.getCreationId(), info);
        }
    }

}
