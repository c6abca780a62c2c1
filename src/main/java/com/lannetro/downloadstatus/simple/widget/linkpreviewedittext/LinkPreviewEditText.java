/*
 * Turns an edit field into a link box: when the keyboard's Done action fires, or non-empty text is
 * set in code, loadPreview checks the text, asks ResolveTaskFactory for a matching task and either
 * runs it through a LinkResolver or replays a cached result. The resolver reports back through the
 * ResultListener callbacks, which update hasResult and the cache and pass loading text, errors,
 * menu actions and results to the single LinkPreviewListener. Every listener call is skipped while
 * no listener is set, so results that arrive before setLinkPreviewListener are lost. reset and
 * cancelPreview stop work in flight, and destroy releases the task and the resolver.
 */
package com.lannetro.downloadstatus.simple.widget.linkpreviewedittext;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.widget.linkpreviewedittext.listener.LinkPreviewListener;

import lib.app.status.common.resolver.ResolveTask;
import lib.app.status.common.resolver.ResolveTaskFactory;
import com.galviza.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class LinkPreviewEditText extends AppCompatEditText implements LinkResolver.ResultListener {
    /**
     * Results are cached per exact input only while this is true; the map is keyed by the
     * untrimmed text, so "a.com" and "a.com " are separate entries.
     */
    private boolean cacheEnabled;
    private LinkResolver linkResolver;
    private LinkPreviewListener listener;
    private ResolveTask<List<StatusHistory>> resolveTask;
    private HashMap<String, List<StatusHistory>> resultCache;
    private String lastQuery = "";
    private boolean previewEnabled = false;
    /**
     * Set by onPreviewResult and cleared by clearPreview; loadPreview checks it to send
     * onPreviewCleared before a new lookup replaces a shown result.
     */
    private boolean hasResult = false;

    public LinkPreviewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cacheEnabled = false;
        this.resultCache = new HashMap<>();
        init(context, attrs, 0);
    }

    /**
     * Hides the soft keyboard on the UI thread, first through the given view's window token, then
     * through whatever view has focus, and finally sets the window's soft input mode to hidden.
     * The view's context is cast to Activity, so a view whose context is not an Activity throws
     * ClassCastException; a null view does nothing.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            final Activity activity = (Activity) view.getContext();
            activity.runOnUiThread(() -> {
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (activity.getWindow() != null) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            });
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.linkResolver = new LinkResolver();
        this.linkResolver.setResultListener(this);
        // Action id 6 is EditorInfo.IME_ACTION_DONE: the Done key closes the keyboard and starts
        // loadPreview, and returning true consumes the action; other actions fall through to the
        // default handling.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    LinkPreviewEditText.this.hideKeyboard(LinkPreviewEditText.this.getPreviewEditText());
                    LinkPreviewEditText.this.loadPreview();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Keeps the returned task so cancelPreview and destroy can reach it; each new lookup
     * overwrites the previous reference.
     */
    private ResolveTask<List<StatusHistory>> startLinkResolve(ResolveTask<List<StatusHistory>> task, final String url) {

        Logger.log("LinkPreviewEditText", getClass() + " startResolverLink");
        this.resolveTask = this.linkResolver.resolve(task, url);

        return this.resolveTask;
    }

    @Override
    public void onPreviewResult(String url, List<StatusHistory> result, boolean fromCache) {
        this.hasResult = true;
        this.lastQuery = url;
        if (this.cacheEnabled && !fromCache) {
            this.resultCache.put(url, result);
        }
        if (this.listener != null) {
            this.listener.onPreviewLoaded(result, fromCache);
        }
    }

    /**
     * The resolver is cancelled only when a task has been started; with no task this returns
     * before touching linkResolver.
     */
    public void cancelPreview() {
        if (this.resolveTask == null) {
            return;
        }
        this.resolveTask.cancel();
        if (this.linkResolver == null) {
            return;
        }
        this.linkResolver.cancel();
    }

    /**
     * Clearing the text here does not start a new lookup, because setText fires the Done action
     * only for non-empty text.
     */
    public void reset(boolean clearText) {
        cancelPreview();
        if (clearText) {
            setText("");
        }
        clearPreview();
    }

    public void destroy() {
        if (this.resolveTask != null) {
            this.resolveTask.onDestroy();
        }
        if (this.linkResolver != null) {
            this.linkResolver.destroy();
        }
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /**
     * Runs the input through its checks in order: null text reports an error, empty text only
     * clears, text with inner whitespace clears and reports invalid input, and text no factory
     * task matches clears and reports no preview. Otherwise any shown result is cleared and either
     * a lookup starts or the cached list is replayed. Example: "a.com b" still contains a space
     * after trimming and yields onInvalidInput, while " a.com " trims to "a.com", passes, and the
     * untrimmed string goes to the factory.
     */
    public void loadPreview() {
        Editable editable = getText();
        if (editable == null) {
            if (this.listener != null) {
                this.listener.onError("Something went wrong");
                return;
            }
            return;
        }
        String url = editable.toString();
        if (TextUtils.isEmpty(url)) {
            clearPreview();
            return;
        }
        // Text containing whitespace is not treated as a single link
        if (url.trim().matches(".*?\\s.*?")) {
            clearPreview();
            notifyInvalidInput();
            return;
        }
        ResolveTask<List<StatusHistory>> task = ResolveTaskFactory.getInstance().create(url);
        if (task == null) {
            clearPreview();
            notifyNoPreview();
        } else {
            if (this.hasResult) {
                clearPreview();
            }
            // A cache hit is replayed only when a listener is set; with no listener nothing runs,
            // not even a new lookup.
            if (!this.cacheEnabled || !this.resultCache.containsKey(url)) {
                startLinkResolve(task, url);
            } else if (this.listener != null) {
                onPreviewResult(url, this.resultCache.get(url), true);
            }
        }
    }

    @Override
    public void onLoadingMessage(String message) {
        if (this.listener != null) {
            this.listener.onLoading(message);
        }
    }

    @Override
    public void onErrorMessage(String message) {
        if (this.listener != null) {
            this.listener.onError(message);
        }
    }

    public void notifyInvalidInput() {
        if (this.listener != null) {
            this.listener.onInvalidInput();
        }
    }

    public void notifyNoPreview() {
        if (this.listener != null) {
            this.listener.onNoPreview();
        }
    }

    /**
     * Sends onPreviewCleared whenever a listener exists, even if no result was shown.
     */
    public void clearPreview() {
        this.lastQuery = "";
        this.hasResult = false;
        if (this.listener != null) {
            this.listener.onPreviewCleared();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void onMenuAction(int actionId) {
        if (this.listener != null) {
            this.listener.onAction(actionId);
        }
    }

    /**
     * The cache is emptied in both branches, so switching caching on or off discards every stored
     * result.
     */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        if (enabled) {
            this.resultCache.clear();
        } else {
            this.resultCache.clear();
        }
    }

    public void setLinkPreviewListener(LinkPreviewListener listener) {
        this.listener = listener;
    }

    private LinkPreviewEditText getPreviewEditText() {
        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!TextUtils.isEmpty(text)) {
            onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }
}
