/*
 * A StatusFragment page limited to photo statuses; the base class does the loading, saving and
 * badge clearing, and newInstance stores the help-page URL in its arguments.
 */
package com.lannetro.downloadstatus.simple.fragment;

import com.lannetro.downloadstatus.simple.dao.StatusMediaType;

/**
 * The WhatsApp photo statuses.
 */
public class ImageStatusFragment extends StatusFragment {
    public static ImageStatusFragment newInstance(String bannerHtmlUrl) {
        return withUrl(new ImageStatusFragment(), bannerHtmlUrl);
    }

    @Override
    protected int getMediaType() {
        return StatusMediaType.STATUS_TYPE_PHOTO;
    }
}
