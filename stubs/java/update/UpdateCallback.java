// Stand-in for Transsion's TUpdate SDK (private, not served): the answer of an update check.
package update;

public interface UpdateCallback {
    void onFailure(int code, String msg);

    void onResult(boolean hasNewUpdate, boolean isUpdateSuccess, String updateVersion);
}
