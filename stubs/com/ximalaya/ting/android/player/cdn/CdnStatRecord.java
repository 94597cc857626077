// Stand-in for the Ximalaya player library's CdnStatRecord: one CDN download attempt, as the HLS download thread reports it.
package com.ximalaya.ting.android.player.cdn;

/**
 * What one download attempt measured: address, host, times (connected time in seconds), sizes,
 * speed, status, and the error if any.
 */
public class CdnStatRecord {

    private String url;
    private String host;
    private String type;
    private String via;
    private String statusCode;
    private String range;
    private String totalSize;
    private int contentLength;
    private float connectedTime;
    private String downloadSize;
    private String downloadTime;
    private String downloadSpeed;
    private String status;
    private String errorType;
    private String errorDetail;
    private boolean timeout;
    private long endTime;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public float getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(float connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "CdnStatRecord{type=" + type + ", url=" + url + ", host=" + host + ", via=" + via
                + ", statusCode=" + statusCode + ", range=" + range + ", totalSize=" + totalSize
                + ", contentLength=" + contentLength + ", connectedTime=" + connectedTime + "s"
                + ", downloadSize=" + downloadSize + ", downloadTime=" + downloadTime + "ms"
                + ", downloadSpeed=" + downloadSpeed + "KB/s, status=" + status + ", errorType=" + errorType
                + ", errorDetail=" + errorDetail + ", timeout=" + timeout + ", endTime=" + endTime + "}";
    }
}
