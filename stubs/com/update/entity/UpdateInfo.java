// Stand-in for the app-update SDK's UpdateInfo (com.update.entity): the update SDK is not served.
package com.update.entity;

/**
 * A newer version of the app: its name, code, release notes and download link.
 */
public class UpdateInfo {

    private String version;
    private String versionCode;
    private String updateNote;
    private String downloadLink;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateNote() {
        return updateNote;
    }

    public void setUpdateNote(String updateNote) {
        this.updateNote = updateNote;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
