/*
 * Lists attribute resource ids as int arrays to pass to obtainStyledAttributes, where each value
 * is read back by its position. No index constants exist here, so the reading view counts
 * positions itself, and any insert or reorder shifts every later index.
 */
package com.talriza.chat;

import com.lannetro.lite.R;

/**
 * The attribute sets of the progress and text widgets, each in the index order its view reads.
 */
public final class ProgressStyleable {
    private ProgressStyleable() {
    }

    /**
     * Index 0 is the ad marker color and index 14 the unplayed color; for example, the scrubber
     * drawable sits at 10.
     */
    public static final int[] TIME_BAR_ATTRS = {
            R.attr.tb_ad_marker_color,
            R.attr.tb_scrubber_padding,
            R.attr.tb_bar_height,
            R.attr.tb_played_bar_height,
            R.attr.tb_buffered_color,
            R.attr.tb_played_ad_marker_color,
            R.attr.tb_played_color,
            R.attr.tb_scrubber_color,
            R.attr.tb_scrubber_disabled_size,
            R.attr.tb_scrubber_dragged_size,
            R.attr.tb_scrubber_drawable,
            R.attr.tb_scrubber_size,
            R.attr.tb_scrubber_enabled_size,
            R.attr.tb_touch_target_height,
            R.attr.tb_unplayed_color};

    /**
     * Radius is read at index 0, text size at 4 and background color at 6.
     */
    public static final int[] CircleNumberProgressBar = {
            R.attr.cnp_radius,
            R.attr.cnp_progress_color,
            R.attr.cnp_progress_stroke_width,
            R.attr.cnp_text_color,
            R.attr.cnp_text_size,
            R.attr.cnp_background_stroke_width,
            R.attr.cnp_background_color};

    /**
     * Text is at index 0 and padding at 1.
     */
    public static final int[] FlagView = {
            R.attr.flag_text,
            R.attr.flag_padding};

    /**
     * Progress is at index 0 and progress width at 4.
     */
    public static final int[] MvPostProgressView = {
            R.attr.mpp_progress,
            R.attr.mpp_track_color,
            R.attr.mpp_progress_color,
            R.attr.mpp_rounded_corners,
            R.attr.mpp_progress_width};

    /**
     * Star margin is at 0 and star size at 3.
     */
    public static final int[] ScoreRatingBar = {
            R.attr.srb_star_margin,
            R.attr.srb_empty_star,
            R.attr.srb_filled_star,
            R.attr.srb_star_size};

    /**
     * Expand state is at index 0 and toggle-on-click at 15, the last of sixteen entries.
     */
    public static final int[] VideoTitleView = {
            R.attr.vtv_expand_state,
            R.attr.vtv_collapse_separator,
            R.attr.vtv_ellipsis_text,
            R.attr.vtv_expand_icon_color,
            R.attr.vtv_expand_separator,
            R.attr.vtv_expand_text,
            R.attr.vtv_expand_text_color,
            R.attr.vtv_hashtag_color,
            R.attr.vtv_text_size,
            R.attr.vtv_max_lines,
            R.attr.vtv_expand_suffix,
            R.attr.vtv_collapse_suffix,
            R.attr.vtv_collapse_icon_color,
            R.attr.vtv_collapse_text,
            R.attr.vtv_collapse_text_color,
            R.attr.vtv_toggle_on_click};
}
