package com.yixia.videomaster.data.api.feedback;

import java.util.List;

/**
 * One page of the user's feedback (app_feedback_list).
 */
public class FeedbackListResult {

    private int result;
    private DataBody data;

    public int getResult() {
        return result;
    }

    public DataBody getData() {
        return data;
    }

    /**
     * The page: its opinions, the total count (a decimal string) and the unread count.
     */
    public static class DataBody {

        private String total_num;
        private int unread_num;
        private List<OpinionInfo> list;

        public String getTotal_num() {
            return total_num;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public List<OpinionInfo> getList() {
            return list;
        }

        /**
         * One submitted opinion. read_status is 0 while a reply is unread, 1 once read.
         */
        public static class OpinionInfo {

            private String id;
            private String content;
            private List<String> screenshot;
            private int read_status;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public List<String> getScreenshot() {
                return screenshot;
            }

            public int getRead_status() {
                return read_status;
            }

            public void setRead_status(int read_status) {
                this.read_status = read_status;
            }
        }
    }
}
