/*
 * Plain fields holding one version record, read from the version response's data.
 */
package com.yixia.videomaster.data.api.setting;

public class VersionData {

    public String version_code;
    public String version_name;
    public String app_file_url;
    public String feature;
    public String created_time;
}
