package com.rentevo.mvlibrary.model;

import java.util.Map;

/**
 * A template's sourceInfo.json as the size loader reads it: which picked picture (index) fills
 * each image asset (by asset id).
 */
public class SourceInfo {
    public Map<String, Integer> sourceIndex;
}
