/*
 * Holds one permission result as three values, kept exactly as given: the request code, the
 * permissions asked for and their grant results.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

/**
 * The user's answer to a runtime permission request.
 */
public class UserPermission {
    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    /**
     * The arrays are stored as passed and not copied, so a later change by the caller shows
     * through the getters.
     */
    public UserPermission(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
