package com.yixia.videomaster.data.uploader;

/**
 * 上传记录模型。
 */
public class UploadVideoModel {

    /**
     * 工程路径。
     */
    public String projectPath;

    /**
     * 本地导出文件路径。
     */
    public String exportPath;

    /**
     * 远程文件路径。
     */
    public String remotePath;

    /**
     * 封面文件路径。
     */
    public String thumbnailPath;

    /**
     * 视频链接。
     */
    public String videoLink;

    /**
     * 清晰度。
     */
    public int definition;
}
