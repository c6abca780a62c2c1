package core.common.ui.state.config;

/**
 * The layouts that pages show while loading, on an error and when empty; the home screen sets them
 * at start.
 */
public final class ConfigHolder {
    public static int loadingLayoutId;
    public static int errorLayoutId;
    public static int emptyLayoutId;

    private ConfigHolder() {
    }
}
