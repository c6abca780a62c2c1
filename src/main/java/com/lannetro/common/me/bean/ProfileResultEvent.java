/*
 * Pairs one page's server response with the request bean that asked for it, so a subscriber on a
 * shared subject can tell which list and which page the answer belongs to.
 */
package com.lannetro.common.me.bean;

import com.lannetro.net.BaseResponse;

import java.util.List;

/**
 * One page answer of a profile list, with the request it answers.
 */
public class ProfileResultEvent {
    private final ProfileRequestBean requestBean;
    private final BaseResponse<List<ProfileInfo>> response;

    public ProfileResultEvent(ProfileRequestBean requestBean, BaseResponse<List<ProfileInfo>> response) {
        this.requestBean = requestBean;
        this.response = response;
    }

    public ProfileRequestBean getRequestBean() {
        return requestBean;
    }

    public BaseResponse<List<ProfileInfo>> getResponse() {
        return response;
    }
}
