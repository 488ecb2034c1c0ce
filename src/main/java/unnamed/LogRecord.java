/*
 * Mutable holder for one upload log entry, filled by callers and formatted by LogWriter.logRecord.
 */
package unnamed;

public final class LogRecord {
    public String category = "";
    public String action = "";
    public long startTime;
    public long endTime;
    public long duration;
    public long bytesSent = 0;
    public long bytesTotal = 0;
    public int resultCode;
    public String detail = "";
    public String extra = "";
}
