/*
 * Loads a bundled list of sample works from an asset JSON file and rewrites their media URLs to
 * point at local files. getAssetsVideo creates the local video directory, sets a preference flag
 * and returns an Observable that reads the asset and parses it into ProfileInfo objects. On a read
 * or parse error it falls back to emptyJson or to an empty array. loadUnSeeVideo flattens that
 * list into single items and rewrites each cover, picture or video URL to a path under
 * Common2.SD_DIR built from the remote file name. INSTANCE is the only instance, and emptyJson is
 * static state shared by all callers.
 */
package com.galviza.recommend.local;

import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.galviza.recommend.utils.RecommendSharePreferencesUtil;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.base.util.Common2;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

/**
 * @Description 本地视频入口
 */
public final class LocalVideoManager {

    public static final LocalVideoManager INSTANCE = new LocalVideoManager();

    private LocalVideoManager() {
    }

    private static final String VIDEO = "video";
    private static final String COVER = "cover";
    private static final String CONTENT = "content";
    /**
     * Returned in place of the asset text when reading fails. Because it is static, setEmptyJson
     * changes it for every caller, and a value that does not parse as a list falls through to the
     * parse fallback.
     */
    private static String emptyJson = "[]";

    public final String getEmptyJson() {
        return emptyJson;
    }

    public final void setEmptyJson(String emptyJson) {
        LocalVideoManager.emptyJson = emptyJson;
    }

    private Observable<List<ProfileInfo>> getAssetsVideo() {
        // These two side effects run when the Observable is built, not when it is subscribed, so
        // calling this method without subscribing still creates the directory and sets the flag.
        Common2.createDir(AppContextHolder.getContext(),VIDEO);
        RecommendSharePreferencesUtil.INSTANCE.setPreloadLocalVideo();
        return Observable.just("video/local_video.json")
                .map(localPath -> {
                    // Lines are joined without separators, which JSON parsing tolerates because
                    // newlines there are only whitespace. Any IOException, such as a missing
                    // asset, yields emptyJson instead of an error event.
                    try {
                        //读取json文件
                        AssetManager assetManager = AppContextHolder.getContext().getAssets();
                        try (InputStream inputStream = assetManager.open(localPath)) {
                            StringBuilder stringBuilder = new StringBuilder();
                            try (BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream))) {
                                String line;
                                while ((line = bf.readLine()) != null) {
                                    stringBuilder.append(line);
                                }
                                return stringBuilder.toString();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return getEmptyJson();
                })
                .map(body -> {
                    List<ProfileInfo> profileInfos;
                    try {
                        // Any exception during parsing, not only malformed JSON, falls back to
                        // parsing a literal empty array, so a bad asset turns into an empty list
                        // rather than onError.
                        profileInfos = JsonUtils.fromJson(body, new TypeToken<List<ProfileInfo>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        profileInfos = JsonUtils.fromJson("[]", new TypeToken<List<ProfileInfo>>() {}.getType());
                    }
                    return profileInfos;
                });
    }

    public final Observable<ProfileInfo> loadUnSeeVideo() {
        return getAssetsVideo()
                .flatMap(it -> Observable.fromIterable(it))
                .map(item -> {
                    item.setCreationSource(2);
                    String coverUrl = item.getCoverPicUrl();
                    // The file name is whatever follows the last "/". For example, "a/b/x.jpg"
                    // becomes SD_DIR followed by "video/cover/x.jpg". A URL without "/" is kept
                    // whole as the name, because lastIndexOf returns -1.
                    CharSequence coverName = coverUrl == null ? null : coverUrl.subSequence(coverUrl.lastIndexOf("/") + 1, coverUrl.length());
                    item.setCoverPicUrl(Common2.SD_DIR + VIDEO + File.separator + COVER + File.separator + coverName);
                    // 1: 图片作品
                    if (item.getCreationType() == 1) {
                        // Each picture's URL moves into the content folder. The old URL is kept in
                        // picUrl so the matching definition entry can be found and pointed at the
                        // same local file.
                        List<ProfileInfo.PicItem> picList = item.getPicList();
                        if (picList != null) {
                            for (ProfileInfo.PicItem pic : picList) {
                                String picUrl = pic == null ? null : pic.getPicUrl();
                                CharSequence picName = picUrl == null ? null : picUrl.subSequence(picUrl.lastIndexOf("/") + 1, picUrl.length());
                                if (pic != null) {
                                    pic.setPicUrl(Common2.SD_DIR + VIDEO + File.separator + CONTENT + File.separator + picName);
                                }
                                // Null pictures are skipped only after the rewrite step, which
                                // already ignored them.
                                if (pic == null) {
                                    continue;
                                }
                                List<AfVideoInfo.VideoUrlList> picDefinitionList = pic.getPicDefinitionList();
                                if (picDefinitionList == null) {
                                    continue;
                                }
                                // Only the first definition whose URL equals the old picture URL
                                // is rewritten; any other entries keep their original URLs.
                                for (AfVideoInfo.VideoUrlList picDefinitionList2 : picDefinitionList) {
                                    if (Objects.equals(picDefinitionList2.getUrl(), picUrl)) {
                                        picDefinitionList2.setUrl(pic.getPicUrl());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Any creation type other than 1 is treated as a video, with the same
                        // rewrite into the content folder and the same first-match update of its
                        // definition list.
                        ProfileInfo.VideoDetail video = item.getVideo();
                        String videoUrl = video == null ? null : video.getVideoUrl();
                        CharSequence videoName = videoUrl == null ? null : videoUrl.subSequence(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
                        if (video != null) {
                            video.setVideoUrl(Common2.SD_DIR + VIDEO + File.separator + CONTENT + File.separator + videoName);
                        }
                        if (video != null) {
                            List<AfVideoInfo.VideoUrlList> videoDefinitionList = video.getVideoDefinitionList();
                            if (videoDefinitionList != null) {
                                for (AfVideoInfo.VideoUrlList videoDefinitionList2 : videoDefinitionList) {
                                    if (Objects.equals(videoDefinitionList2.getUrl(), videoUrl)) {
                                        videoDefinitionList2.setUrl(video.getVideoUrl());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return item;
                });
    }
}
