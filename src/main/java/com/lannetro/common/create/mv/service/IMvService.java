package com.lannetro.common.create.mv.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.MvDetailInfo;

import e.o.a.b.a.a.a_2;

import i.a.h_2;
import i.a.o_2;

import java.util.List;

/**
 * ARouter service contract for listing, naming, selecting, updating, deleting and applying MV
 * templates, keyed by folder or name.
 */
public interface IMvService extends IProvider {
    h_2<List<MvDetailInfo>> getMvList();

    String getMvPath(String id);

    String getMvDir();

    int getMvCount();

    void selectMv(String mvName);

    void updateMv(String mvFolder, String mvName);

    void saveMvName(String mvFolder, String name);

    String getMvName(String mvFolder);

    void deleteMv(String mvFolder);

    o_2<Long> applyMvTemplate(a_2 template);
}
