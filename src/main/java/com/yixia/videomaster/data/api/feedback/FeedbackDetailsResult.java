package com.yixia.videomaster.data.api.feedback;

import java.util.List;

/**
 * One opinion with its replies (app_feedback_detail).
 */
public class FeedbackDetailsResult {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The opinion; is_close is "1" once the thread is closed, "0" while it takes replies.
     */
    public static class DataBean {

        private String content;
        private String date;
        private String is_close;
        private List<String> screenshot;
        private List<ReplysBean> replys;

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getIs_close() {
            return is_close;
        }

        public List<String> getScreenshot() {
            return screenshot;
        }

        public List<ReplysBean> getReplys() {
            return replys;
        }

        /**
         * One reply; user_id "0" marks the user's own reply, any other id the staff's.
         */
        public static class ReplysBean {

            private String user_id;
            private String content;
            private String date;
            private List<String> screenshot;

            public String getUser_id() {
                return user_id;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }

            public List<String> getScreenshot() {
                return screenshot;
            }
        }
    }
}
