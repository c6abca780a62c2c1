/*
 * Declares an ARouter provider contract for MV templates. It lists them as an RxJava Observable,
 * resolves paths and stored names per folder, selects, updates or deletes one, and applies a
 * posted template as a Single of Long.
 */
package com.lannetro.common.create.mv.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.MvDetailInfo;

import com.lannetro.common.create.mv.bean.MvPostHistory;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface IMvService extends IProvider {
    Observable<List<MvDetailInfo>> getMvList();

    String getMvPath(String id);

    String getMvDir();

    int getMvCount();

    void selectMv(String mvName);

    void updateMv(String mvFolder, String mvName);

    void saveMvName(String mvFolder, String name);

    String getMvName(String mvFolder);

    void deleteMv(String mvFolder);

    Single<Long> applyMvTemplate(MvPostHistory template);
}
