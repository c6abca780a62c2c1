/*
 * Defines a profile store that ARouter can find by route path, since it extends IProvider. It
 * holds one deeplink record and per-creation video details keyed by creation id, updated one item
 * or one list at a time. Page list services are fetched by a string key that getProfileServiceKey
 * derives from a request. destroy ends the store's use.
 */
package com.galviza.recommend.manager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileDeeplinkInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.service.ProfilePageService;

import java.util.List;

public interface IProfileInfoService extends IProvider {

    ProfileDeeplinkInfo getProfileDeeplinkInfo();

    AfVideoInfo getProfileDetail(String creationId);

    ProfilePageService getProfileService(String key);

    String getProfileServiceKey(ProfileRequestBean bean);

    void updateProfileDeeplinkInfo(ProfileDeeplinkInfo bean);

    void updateProfileInfo(AfVideoInfo bean);

    void removeProfileInfo(String creationId);

    void updateProfileInfoList(List<ProfileInfo> list);

    void updateProfileInfoListIfNeed(List<ProfileInfo> list);

    void updateVideoInfoList(List<? extends AfVideoInfo> list);

    void destroy();

}
