/*
 * Groups string constants whose values are labels built from segments joined by hyphens. The
 * first-time edit flow and the re-edit flow each have their own save-and-share set, with parallel
 * constant names.
 */
package com.yixia.videomaster.data;

public class StaticsEvent {

    /**
     * The values contain non-ASCII text, so the file's source encoding must be kept, or the
     * compiled strings change.
     */
    public static final String EVENT_ID_SUBTITLE_STYLE="编辑-字幕样式";
    public static final String EVENT_ID_HOME_CAPTURE="编辑-首页-拍摄";
    public static final String EVENT_ID_HOME_MAKE_MOVIE="编辑-首页-制作";

    public static final String EVENT_ID_IMPORT="编辑-导入-确定";

    //裁剪
    public static final String EVENT_ID_SELECT_REGION_FRAME1="编辑-作品设置-画幅1";
    /**
     * The region-frame constants differ only in the trailing number of their values: 1, 4, 9 or
     * 16.
     */
    public static final String EVENT_ID_SELECT_REGION_FRAME4="编辑-作品设置-画幅4";
    public static final String EVENT_ID_SELECT_REGION_FRAME9="编辑-作品设置-画幅9";
    public static final String EVENT_ID_SELECT_REGION_FRAME16="编辑-作品设置-画幅16";
    public static final String EVENT_ID_SELECT_REGION_CONFIRM="编辑-作品设置-确定";


    //保存分享
    public static final String EVENT_ID_SHARE_PUBLISH="编辑-保存分享-发布";
    public static final String EVENT_ID_SHARE_SAVE_TO_GALLERY="编辑-保存分享-保存到相册";
    public static final String EVENT_ID_SHARE_SHARE_TO_MOMENTS="编辑-保存分享-分享至微信朋友圈";
    public static final String EVENT_ID_SHARE_SHARE_TO_WECHAT="编辑-保存分享-分享至微信";
    public static final String EVENT_ID_SHARE_SHARE_TO_WEIBO="编辑-保存分享-分享至新浪微博";
    public static final String EVENT_ID_SHARE_SHARE_TO_QQ="编辑-保存分享-分享至QQ";


    /**
     * This constant sits with the share targets but names no single target.
     */
    public static final String EVENT_ID_SHARE_TOTAL_COUNT="编辑-保存分享-总次数";


    //二次编辑
    //保存分享
    public static final String EVENT_ID_RE_EDIT_SHARE_PUBLISH="二次编辑-保存分享-发布";
    /**
     * Each re-edit constant has the same later segments as its edit-flow counterpart; only the
     * first segment differs, which lets the two flows be told apart.
     */
    public static final String EVENT_ID_RE_EDIT_SHARE_SAVE_TO_GALLERY="二次编辑-保存分享-保存到相册";

    public static final String EVENT_ID_RE_EDIT_SHARE_SHARE_TO_MOMENTS="二次编辑-保存分享-分享至微信朋友圈";
    public static final String EVENT_ID_RE_EDIT_SHARE_SHARE_TO_WECHAT="二次编辑-保存分享-分享至微信";
    public static final String EVENT_ID_RE_EDIT_SHARE_SHARE_TO_WEIBO="二次编辑-保存分享-分享至新浪微博";
    public static final String EVENT_ID_RE_EDIT_SHARE_SHARE_TO_QQ="二次编辑-保存分享-分享至QQ";
    public static final String EVENT_ID_RE_EDIT_SHARE_TOTAL_COUNT="二次编辑-保存分享-总次数";





}
