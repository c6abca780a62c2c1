package com.talriza.chat.common.permission.viewmodel.state;

/**
 * The answer to a permission request: its request code (type), the permissions and the results.
 */
public class PermissionState {
    public final int type;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionState(int type, String[] permissions, int[] grantResults) {
        this.type = type;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
