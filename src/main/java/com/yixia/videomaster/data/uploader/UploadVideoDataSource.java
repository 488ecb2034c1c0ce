package com.yixia.videomaster.data.uploader;

import unnamed.Observable;

/**
 * 上传记录的数据源定义。
 */
public interface UploadVideoDataSource {
    /**
     * 记录上传记录。
     */
    void save(String projectPath, String exportPath, String thumbnailPath, String remotePath, int definition);

    /**
     * 记录导出后视频的路径。
     */
    void updateExportPath(String projectPath, String exportPath);

    /**
     * 添加导出视频ID。
     */
    void updateVideoLink(String projectPath, String videoLink);

    /**
     * 删除导出视频ID。
     */
    void clearVideoLink(String videoLink);

    /**
     * 获取导出视频记录。
     */
    Observable<UploadVideoModel> getUploadRecord(String projectPath);

    /**
     * 删除导出视频记录。
     */
    void delete(String projectPath);

    /**
     * 删除导出视频记录。
     */
    void deleteInCurrentThread(String projectPath);

    /**
     * 根据视频ID删除导出视频记录。
     */
    void deleteByVideoLink(String videoLink);
}
