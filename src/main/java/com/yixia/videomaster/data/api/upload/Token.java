/*
 * Upload token data: the token, the file key and the resulting file URL. toString prints each
 * field on its own line.
 */
package com.yixia.videomaster.data.api.upload;

public class Token {
    public String token;
    public String file_key;
    public String file_url;

    @Override
    public String toString() {
        return "Token{\n" +
                "token='" + token + '\'' +
                "\n, file_key='" + file_key + '\'' +
                "\n, file_url='" + file_url + '\'' +
                '}';
    }
}
