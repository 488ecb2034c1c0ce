/*
 * Version check response: the shared result fields plus one version record.
 */
package com.yixia.videomaster.data.api.setting;

import com.yixia.videomaster.data.Result;

/**
 * 版本更新接口数据
 */
public class VersionResult extends Result {

    public VersionData data;

}
