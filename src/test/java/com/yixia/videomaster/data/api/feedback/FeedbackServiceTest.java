/*
 * One session from TestBackend.newSession drives every request. Each request is a ParameterMap
 * that form builds from the method name and key/value pairs and passes through transformMap. The
 * opinion submitted first is expected at index 0 of the list. Its id is then used for the reply
 * and for the detail request.
 */
package com.yixia.videomaster.data.api.feedback;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;

import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback as the settings screens send it: an opinion submitted, listed, replied to, and shown
 * with its reply; a deleted opinion answers -411.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void submittedOpinionIsListedWithItsReply() {
        FeedbackService service = ServiceGenerator.getInstance().getFeedbackService();
        String session = TestBackend.newSession();

        assertEquals(1, result(service.submitOpinion(form("app_feedback_add", "sess_id", session,
                "content", "Export stops at 99%", "contact", "", "screenshot", "http://s/1.jpg,http://s/2.jpg"))).result);
        FeedbackListResult list = result(service.getFeedbackList(form("app_feedback_list", "sess_id", session,
                "page", "1", "page_num", "20")));
        // The session is new, so its list holds only the opinion just submitted; the total comes
        // as the string "1".
        assertEquals("1", list.getData().getTotal_num());
        FeedbackListResult.DataBody.OpinionInfo opinion = list.getData().getList().get(0);
        assertEquals("Export stops at 99%", opinion.getContent());
        assertEquals(2, opinion.getScreenshot().size());

        assertEquals(1, result(service.submitReply(form("app_feedback_reply_add", "sess_id", session,
                "content", "Still there", "feedback_id", opinion.getId()))).result);
        FeedbackDetailsResult details = result(service.getFeedbackDetails(form("app_feedback_detail",
                "sess_id", session, "feedback_id", opinion.getId())));
        // Replying is not expected to close the opinion ("0"), and the reply just sent is its
        // first entry.
        assertEquals("0", details.getData().getIs_close());
        assertEquals("Still there", details.getData().getReplys().get(0).getContent());
        assertEquals("0", details.getData().getReplys().get(0).getUser_id());

        // An unknown id is answered with result -411 rather than an error, so result() returns
        // normally.
        assertEquals(-411, result(service.getFeedbackDetails(form("app_feedback_detail",
                "sess_id", session, "feedback_id", "no-such-id"))).getResult());
    }

    private static ParameterMap form(String method, String... pairs) {
        ParameterMap map = new ParameterMap();
        map.put("method", method);
        // The pairs are read two at a time; an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        // The transformed map is what the service receives, not the map filled above.
        return map.transformMap();
    }
}
