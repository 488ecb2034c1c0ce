/*
 * Follows one video from upload token to share to work list. An upload token names the file URL,
 * sharing that URL yields a code, and the code is then watched, listed and deleted through
 * WorkRemoteDataSource. The session from TestBackend.newSession is set in UserSession. The same
 * session is passed to the token, list and delete calls.
 */
package com.yixia.videomaster.data.api.works;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.share.ShareRemoteDataSource;
import com.yixia.videomaster.data.api.share.ShareResult;
import com.yixia.videomaster.data.api.upload.QiniuTokenRemoteDataSource;
import com.yixia.videomaster.data.api.upload.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserSession;

/**
 * A shared video becomes one of the user's works: it is listed, its views count, and deleting it
 * takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRemoteDataSourceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void sharedVideoIsListedCountedAndDeleted() {
        String session = TestBackend.newSession();
        // The share call takes no session argument. The session stored here is the one that the
        // token, list and delete calls name.
        UserSession.setSessionId(session);
        Token token = result(QiniuTokenRemoteDataSource.getInstance().getToken(session, "video", "clip.mp4", "20")).data;
        // The upload token's file URL ends in the file name that was asked for. That URL is what
        // gets shared.
        assertTrue(token.file_url.endsWith("clip.mp4"));

        ShareResult shared = result(ShareRemoteDataSource.getInstance()
                .getShareResult(token.file_url, "http://thumbs/clip.jpg", "md5", 720, 1280));
        String code = shared.data.code;
        // The share URL ends with the share code, and that code identifies the work in the calls
        // below.
        assertTrue(shared.data.share_url.endsWith(code));

        WorkRemoteDataSource works = WorkRemoteDataSource.getInstance();
        // One watch here is what makes view_num read 1 in the list below.
        assertEquals(1, result(works.watchVideo(code)).result);
        WorkList list = result(works.getVideoList(session, 1)).data;
        assertEquals(1, list.total_num);
        assertEquals(code, list.list.get(0).getCode());
        // The width is sent as the number 720 but listed back as the string "720".
        assertEquals("720", list.list.get(0).getWidth());
        assertEquals(1, list.list.get(0).getView_num());

        assertEquals(1, result(works.deleteVideo(session, code)).result);
        assertEquals(0, result(works.getVideoList(session, 1)).data.list.size());
    }
}
