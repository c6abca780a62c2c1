package com.galviza.lannetro.mv.model;

import java.util.List;
import java.util.Map;

/**
 * A template's sourceInfo.json: which picked picture (index) fills each image asset (by asset
 * id), the regions of the video frame, and the thumbnail frame.
 */
public class SourceInfo {
    public Map<String, Integer> sourceIndex;
    public List<TextureInfo> textureInfos;
    public OutputExtension outputExtension;
}
