package unnamed;

/**
 * A frame to fetch: the video file, the time of the frame in microseconds and the size in px.
 */
public class ThumbnailRequest {
    public String filePath;
    public long timeStamp;
    public int size;
}
