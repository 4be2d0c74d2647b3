/* Stand-in for the update library's UpdateInfo: a newer version offered by the update source. */
package com.update;

public class UpdateInfo {
    private final int versionCode;
    private final String versionName;
    private final boolean forceUpdate;
    private final String message;
    private final String url;

    UpdateInfo(int versionCode, String versionName, boolean forceUpdate, String message, String url) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
        this.message = message;
        this.url = url;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    String getVersionName() {
        return versionName;
    }

    String getMessage() {
        return message;
    }

    String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UpdateInfo{versionCode=" + versionCode + ", versionName='" + versionName
                + "', forceUpdate=" + forceUpdate + ", message='" + message + "', url='" + url + "'}";
    }
}
