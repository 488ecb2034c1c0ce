package com.yixia.videomaster.data.drafts;

import java.util.List;

import unnamed.Observable;

/**
 * 草稿箱数据请求规划
 */

public interface DraftDataSource {

    /**
     * Emits every saved draft.
     */
    Observable<List<Draft>> getWorks();


    /**
     * Save project information to database
     *
     * @param projectPath   Project directory, as unique id
     * @param rawFilePath   Project index file
     * @param mediaList     Media list
     * @param thumbnailPath Thumbnail for draft
     * @param projectInfo   Project information
     * @param duration      Duration of the draft
     */
    void saveProjectInfo(final String projectPath, final String rawFilePath,
                         final String mediaList, final String thumbnailPath,
                         final String projectInfo, final String duration, final String md5,
                         final OnSaveDraftListener listener);

    /**
     * Same save without a completion callback.
     */
    void saveProjectInfo(final String projectPath, final String rawFilePath,
                         final String mediaList, final String thumbnailPath,
                         final String projectInfo, final String duration, final String md5);

    void updateTitle(final int id, final String title, OnUpdateTitleListener listener);

    /**
     * Removes the draft with this id and the files under path.
     */
    void deleteWork(final int id, final String path, OnDeleteListener listener);
}
