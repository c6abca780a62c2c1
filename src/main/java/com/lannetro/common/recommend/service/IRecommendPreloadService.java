/*
 * ARouter provider that streams preloaded, not-yet-viewed ProfileInfo lists as an RxJava
 * Observable. It records viewed profiles by id and takes lifecycle calls from its host.
 */
package com.lannetro.common.recommend.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.ProfileInfo;

import io.reactivex.Observable;

import java.util.List;

public interface IRecommendPreloadService extends IProvider {
    Observable<List<ProfileInfo>> getUnSeePreloadProfile();

    void viewProfile(String profileId);

    void onResume();

    void onPause();

    void onDestroy();

}
