/*
 * Narrows StatusFragment to the video status media type by overriding getMediaType.
 */
package com.lannetro.downloadstatus.simple.fragment;

import com.lannetro.downloadstatus.simple.dao.StatusMediaType;

/**
 * The WhatsApp video statuses.
 */
public class VideoStatusFragment extends StatusFragment {
    /**
     * Creates the fragment and returns it after withUrl has attached the banner page address.
     */
    public static VideoStatusFragment newInstance(String bannerHtmlUrl) {
        return withUrl(new VideoStatusFragment(), bannerHtmlUrl);
    }

    @Override
    protected int getMediaType() {
        return StatusMediaType.STATUS_TYPE_VIDEO;
    }
}
