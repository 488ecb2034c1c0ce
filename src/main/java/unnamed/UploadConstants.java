/*
 * Mutable static defaults: service base URL, provider label and charset name.
 */
package unnamed;

public final class UploadConstants {
    public static String baseUrl = "http://c.videoservice.example/open";
    public static String providerName = "Sina S3";
    public static String charset = "UTF-8";
}
