package lib.app.statistics.util;

/**
 * Switch that turns the statistics SDK off: while disabled, nothing new is recorded.
 */
public final class SdkState {
    private static volatile boolean disabled;

    private SdkState() {
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void setDisabled(boolean value) {
        disabled = value;
    }
}
