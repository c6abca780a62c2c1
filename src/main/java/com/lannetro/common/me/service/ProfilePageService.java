package com.lannetro.common.me.service;

import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.bean.ProfileResultEvent;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A paged profile list. Every page answer goes to the one subject that refresh and loadMore hand
 * back.
 */
public interface ProfilePageService {

    PublishSubject<ProfileResultEvent> getProfileObservable();

    Observable<Map<String, ProfileInfo>> getAllCacheData();

    PublishSubject<ProfileResultEvent> refresh(ProfileRequestBean requestBean);

    PublishSubject<ProfileResultEvent> loadMore(ProfileRequestBean requestBean);

    /**
     * The next page to ask for; 0 when the list has no page count, so its cache is not read first.
     */
    default int getPageNum() {
        return PageNumProvider.defaultPageNum(this);
    }

    final class PageNumProvider {
        private PageNumProvider() {
        }

        public static int defaultPageNum(ProfilePageService service) {
            return 0;
        }
    }
}
