// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): download events, on the main thread.
package com.xinmei365.fontsdk.download;

/**
 * Download events of one font, called on the main thread.
 */
public interface DownloadListener {

    void prepared(DownloadInfo downloadInfo);

    void waited(DownloadInfo downloadInfo);

    void processing(DownloadInfo downloadInfo);

    void successed(DownloadInfo downloadInfo);

    void failed(DownloadInfo downloadInfo, int code);

    void paused(DownloadInfo downloadInfo);

    void canceled(DownloadInfo downloadInfo);
}
