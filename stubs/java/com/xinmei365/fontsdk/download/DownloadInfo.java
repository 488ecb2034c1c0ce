// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): one download's progress.
package com.xinmei365.fontsdk.download;

/**
 * The object being downloaded (a Font) and how far its download is, in percent.
 */
public class DownloadInfo {

    private final Object downloadObj;
    private final int percent;

    public DownloadInfo(Object downloadObj, int percent) {
        this.downloadObj = downloadObj;
        this.percent = percent;
    }

    public Object getDownloadObj() {
        return downloadObj;
    }

    public int getPercent() {
        return percent;
    }
}
