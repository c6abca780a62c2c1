package com.galviza;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.galviza.bean.ClipVideoModel;
import com.galviza.filter.StickerFilter;
import com.galviza.filter.VideoFilter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The interface contains all the functions of the lannetro video editor.
 */
public interface IEditor {
    /**
     * Like the other mutating calls, this returns an int result code rather than throwing.
     */
    int init(GLSurfaceView gles_render_view);
    /**
     * Get the current playback position of the Lannetro video editor.
     *
     * @return current playback position
     */
    long getCurrentPlayPosition();

    /**
     * This is a separate playback-time query from getCurrentPlayPosition and
     * getCurrentStreamPosition. The interface does not say how their timelines differ, so do not
     * treat them as interchangeable.
     */
    long getCurrentPlayTime();

    /**
     * Get the current playback position of streaming media source in Lannetro video editor.
     *
     * @return current playback position
     */
    default long getCurrentStreamPosition() {
        return -1;
    }

    /**
     * The sdk version of the Lannetro video editor.
     *
     * @return sdk version ret
     */
    String version();

    /**
     * Get the glSurfaceView of the video editor.
     *
     * @return = the glSurface view of the video editor.
     */
    default GLSurfaceView getView() {
        return null;
    }

    /**
     * Attach an external window to render the videos.
     *
     * @param surface   the instance of SurfaceTexture to render to
     * @param width  draw view width, for example, 720
     * @param height draw view height, for example, 1280
     * @return result code.
     */
    int attachToPlayer(SurfaceTexture surface, int width, int height);

    /**
     * Enable or disable the playback of video in turn.
     *
     * @param enable  true to enable to play in turn, false to disable.
     * @return result code.
     */
    int autoReplay(boolean enable);

    /**
     * Detach the external window from the player.
     *
     * @param surface instance of SurfaceTexture to detach
     * @return result code.
     */
    int detachFromPlayer(SurfaceTexture surface);

    /**
     * Enable blurry background for the video editor.
     *
     * @param enable  true to enable blur filter, or false to disable.
     * @return result code.
     */
    int enableBackgroundBlur(boolean enable);

    /**
     * Enable blurry background for the video editor.
     *
     * @param enable  true to enable blur filter, or false to disable.
     * @param keepRatio whether keep ratio.
     * @return result code.
     */
    int enableBackgroundBlur(boolean enable, boolean keepRatio);

    /**
     * release resource when editor destroy.
     */
    void onDestroy();

    /**
     * Get the max duration for playing.
     *
     * @return the max duration for playing.
     */
    long getDuration();

    /**
     * export the video editor configure to json.
     *
     * @return the json string
     */
    String exportToJson();

    /**
     * Export the video editor configure to a json file.
     *
     * @param path   the file path to store the json data.
     * @param config instance of LannetroEditorConfig to serialize to a json string
     * @throws IOException if the file can not be written.
     */
    void exportToJsonFile(String path, LannetroEditorConfig config) throws IOException;

    /**
     * Obtain the rotation value.
     *
     * @return rotation value in degree.
     */
    @Deprecated
    int getRotation();

    /**
     * Get the video width of the video editor.
     *
     * @return video width. in pixel.
     */
    int getVideoWidth();

    /**
     * Get the video height of the video editor.
     *
     * @return video height in pixel.
     */
    int getVideoHeight();

    /**
     * Get the index of current clip, it should be the index in clip list. You may get whole clip instance
     * through getAllClips() API.
     *
     * @return the index of current clip.
     */
    int getCurrentWindowIndex();

    /**
     * update the texture by android.opengl.GLSurfaceView.Renderer.onDrawFrame(GL10).
     *
     * @param update whether to update the texture
     */
    void updateFlag(boolean update);

    /**
     * Pause this media editor.
     *
     * @return result code.
     */
    int pause();

    /**
     * Stop this media editor.
     *
     * @return result code.
     */
    int stop();

    /**
     * Start or resume playback.
     *
     * @return result code.
     */
    int play();

    /**
     * This returns a result code, like play.
     */
    int replay();

    /**
     * Resume this media editor.
     *
     * @return result code.
     */
    int resume();

    /**
     * Set the playback rate.
     *
     * @param rate playback ratio
     */
    void setSpeed(float rate);

    /**
     * Get the current playback speed of this media editor.
     *
     * @return the current playback speed of this media editor.
     */
    float getSpeed();

    /**
     * Adjust volume of background audio track
     *
     * @param leftVolume volume of the background audio track
     * @return result code.
     */
    int setBGMVolume(float leftVolume);

    /**
     * Set the volume.
     * @param volume The volume
     */
    int setVolume(float volume);

    /**
     * Set the background audio track.
     *
     * @param fileURI   the path of the background audio file
     * @param trimStart the start position of the background audio
     * @param musicId   the id of the background music
     */
    void setBGMusic(String fileURI, long trimStart, String musicId);

    /**
     * Stop the audio player if exists.
     */
    int stopMusicPlayer();

    /**
     * Pause the audio player.
     */
    int pauseMusicPlayer();

    /**
     *  Resume the audio player playback.
     */
    default int resumeMusicPlayer() {
        return -1;
    }

    /**
     * Seek the audio player to target position.
     * @param position target position
     */
    int seekMusicPlayer(long position);

    /**
     * Start the audio player.
     */
    void startMusicPlayer();

    /**
     * Start the audio player.
     */
    void startMusicPlayer(long from);

    /**
     * Set the reaction listener for editor transitions.
     *
     * @param transitionListener instance of a {IEditorTransitionListener}
     */
    void setTransitionListener(final IEditorTransitionListener transitionListener);

    /**
     * Set maximum playback duration.
     *
     * @param mills playback duration.
     * @return result code.
     */
    int setMaxPlayDuration(long mills);

    /**
     * Prepare for transition.
     *
     * @param clip        one clip to attach transition.
     * @param transitionDuration the duration of the post process.
     */
    void prepareTransition(Clip clip, long transitionDuration);

    /**
     * Set the media sources of the editor.
     *
     * @param clips          the clips to play
     * @param fillBackground whether to fill the background
     */
    void setMediaSources(List<Clip> clips, boolean fillBackground);

    /**
     * Set the background bitmap for editor.
     *
     * @param path the file path of the image.
     * @return result code.
     */
    int setBackgroundBitmap(String path);

    /**
     * Set the animated background for editor.
     *
     * @param path the file path of the animated image.
     * @return result code.
     */
    int setAnimatedBackground(String path);

    /**
     * The ratio of the background.
     *
     * @param ratio value
     */
    default void setBackgroundRate(float ratio) {
    }

    /**
     * Set the width and height of the background.
     *
     * @param width  the width of background
     * @param height the height of background
     */
    int setBackgroundSize(int width, int height);

    /**
     * Set the background size of the video.
     *
     * @param width Background width.
     * @param height Background height.
     * @param rotatedVertical whether the background is rotated vertically.
     * @return result code.
     */
    int setBackgroundSize(int width, int height, boolean rotatedVertical);

    /**
     * Set the target video size.
     * @param width width value.
     * @param height height value.
     */
    default void setVideoSize(int width, int height) {
    }

    /**
     * Set the fill background color.
     *
     * @param bitmap color value
     */
    default int setFillBackgroundColor(int bitmap) {
        return -1;
    }

    /**
     * position places the clip among the editor's clips. The Clip object is passed as is, so later
     * changes to it are not isolated from the editor unless a copy is passed.
     */
    int addClip(Clip clip, int position);

    /**
     * startPos and endPos are long time values, like the other positions in this interface, and
     * bound the span where the filter applies.
     */
    int addVideoFilterAtTime(VideoFilter videoFilter, long startPos, long endPos);

    default int setClipVideoModel(final ClipVideoModel editorVideoModel) {
        return -1;
    }

    /**
     * seek to the target time position
     *
     * @param time the time want to start
     * @return result code.
     */
    int seek(long time);

    /**
     * This overload adds a mode argument. The single-argument seek leaves that choice to the
     * implementation.
     */
    int seek(long time, int mode);

    default int setDisplayMode(VideoDisplayMode mode) {
        return -1;
    }

    /**
     * Remove the clip at <code>removePosition</code> from this editor
     *
     * @param removePosition the position of the clip which need to be removed
     * @return result code.
     */
    int removeClip(final int removePosition);

    /**
     * Both arguments are clip indices. preIndex is where the clip is now and curIndex where it
     * moves to.
     */
    int moveClip(int preIndex, int curIndex);

    int removeTransitionFilter(int clipIndex, String transitionFilterID);

    /**
     * splitIndex and duration are passed as given. removeSplit takes a split index together with a
     * clip index.
     */
    int addSplit(int splitIndex, long duration);

    int seekTo(int clipIndex, long duration);

    int removeSplit(int splitIndex, int clipIndex);

    /**
     * The tail hover time is an int while the tail duration is a long, so the two must be
     * converted separately.
     */
    int addTransitionFilter(int clipIndex, String showPath, int nTailHovTime, long nTailDuration);

    default int getFilterLastApplyId() {
        return -1;
    }

    default int getMusicLastApplyId() {
        return -1;
    }

    /**
     * This returns an array, so its length is the range that clipIndex arguments elsewhere refer
     * to.
     */
    Clip[] getAllClips();

    default long getStreamDuration() {
        return -1;
    }

    String getBGMusic();

    /**
     * The frame is produced asynchronously. Future.get blocks until it is ready and can throw
     * ExecutionException or InterruptedException.
     */
    Future<Bitmap> getCurrentFrame() throws ExecutionException, InterruptedException;

    /**
     * The rotation is a float in degrees. Clip treats only exactly 90 and 270 as quarter turns
     * that swap width and height.
     */
    int setRotation(int id, float rotation);

    @Deprecated
    int selectTransitionFilter(int clipIndex, long duration);

    int selectColorFilter(String path);

    /**
     * add sticker
     */
    int setSticker(StickerFilter stickerFilter, long startOffset, long endOffset);

    /**
     * set translation value in percentage(relative).
     *
     * @param tx the translation of x dimension.
     * @param ty the translation of y dimension.
     * @return result code.
     */
    int setTranslate(float tx, float ty);

    /**
     * set translation value.
     *
     * @param tx         the translation of x dimension.
     * @param ty         the translation of y dimension.
     * @param percentage  true times the translation with video width and height.
     * @return result code.
     */
    int setTranslate(float tx, float ty, boolean percentage);

    /**
     * set Scaled value for this editor.
     *
     * @param scale the scale value for video.
     * @return result code.
     */
    int setScale(float scale);

    /**
     * Select an animation filter to this editor.
     *
     * @param level the animation filter to select.
     * @return the filter instance activated.
     */
    VideoFilter selectAnimationFilter(int level);

    /**
     * This overload of selectColorFilter takes an extra isColor flag.
     */
    int selectColorFilter(String showPath, boolean isColor);

    /**
     * Deselect this editor of an animation filter.
     *
     * @param filter the filter instance to stop.
     * @return result code.
     */
    int stopAnimationFilter(VideoFilter filter);

    /**
     * The filter must be the same instance that was added or selected earlier.
     */
    void removeFilter(int size, final VideoFilter filter);

    void stopColorFilter(int size);

    default void clearAllAnimationFilter() {
    }

    /**
     * check whether has audio content.
     *
     * @return whether has audio content.
     */
    default boolean isAudioSilence() {
        return false;
    }

    /**
     * set whether empty audio content.
     *
     * @param silence whether empty audio content.
     */
    void setAudioSilence(boolean silence);

    boolean isPlaying();

    /**
     * Per-clip speed by index, unlike getSpeed, which reports the editor-wide rate.
     */
    float getClipSpeed(int index);

    long getClipPlayDuration(int index);

    /**
     * This sets the speed of one clip, whereas setSpeed(float) sets the editor playback rate.
     */
    int setSpeed(int index, float speed);

    int setBackgroundBitmap(String path, boolean isBlue, boolean isBackground);

    VideoFilter selectAnimationFilter(int index, boolean path);

    void updateAnimation();

    /**
     * Takes a width and height ratio pair, the same kind of pair Clip.getVideoScaleRatio returns.
     */
    void setVideoScaleRatio(float widthScale, float heightScale);

    /**
     * trimStart and trimEnd are long times applied to the clip at clipIndex.
     */
    int modifyClip(long trimStart, long trimEnd, int clipIndex);
}
