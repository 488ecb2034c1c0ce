/*
 * Work list response: the shared result fields plus one page.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

public class WorkListResult extends Result {
    public WorkList data;
}
