/*
 * Appends pipe-delimited upload log lines to a file in the configured cache directory. open must
 * run first: it creates the writer in append mode, and until it succeeds printWriter stays null,
 * so logRecord and logMessage fail inside their try blocks and only emit an Android log error.
 * Each line carries the same app and device prefix and is flushed at once.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public final class LogWriter {
    private String fileName;
    public File logFile;
    public FileWriter writer;
    public PrintWriter printWriter;

    public LogWriter(String name) {
        this.fileName = name;
    }

    public final void open() {
        try {
            // Relies on UploadConfig.setCacheDir having run; append mode keeps lines from earlier
            // sessions.
            this.logFile = new File(UploadConfig.getCacheDir(), this.fileName);
            this.writer = new FileWriter(this.logFile, true);
            this.printWriter = new PrintWriter(this.writer);
        } catch (IOException e) {
            Log.e("LogHelper", "start", e);
        } catch (Exception e2) {
            Log.e("LogHelper", "start", e2);
        }
    }

    public final void logRecord(LogRecord r) {
        try {
            String userInfo = String.format("suid=%s", UploadConfig.getSuid());
            // String.format would print a null extra as null, so it is replaced with an empty
            // string, changing the record itself.
            if (r.extra == null) {
                r.extra = "";
            }
            // The third and fourth fields are the literal 0, so startTime and endTime are not
            // written.
            String format = String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", r.category, r.action, "0", "0", String.valueOf(r.duration), String.valueOf(r.bytesSent), String.valueOf(r.bytesTotal), String.valueOf(r.resultCode), r.detail, r.extra);
            // Timestamp in whole seconds, then version, sdk label, package, model, release,
            // network, carrier, suid and the record fields.
            this.printWriter.println(String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).toString(), UploadConfig.getVersionName(), "1.1.0", UploadConfig.getPackageName(), StringUtils.trimOrEmpty(Build.MODEL), StringUtils.nullToEmpty(Build.VERSION.RELEASE), NetworkUtils.getNetworkName(UploadConfig.getContext()), NetworkUtil.getCarrier(), userInfo, format));
            // Flushing each line puts it in the file before the next call.
            this.printWriter.flush();
            if (UploadConfig.isDebug()) {
                Log.e("LogHelper", format);
            }
        } catch (Exception e) {
            Log.e("LogHelper", "log", e);
        }
    }

    public final void logMessage(String message) {
        try {
            String userInfo = String.format("suid=%s", UploadConfig.getSuid());
            // Unlike logRecord, the timestamp here is in milliseconds.
            this.printWriter.println(String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString(), UploadConfig.getVersionName(), "1.1.0", UploadConfig.getPackageName(), StringUtils.trimOrEmpty(Build.MODEL), StringUtils.nullToEmpty(Build.VERSION.RELEASE), NetworkUtils.getNetworkName(UploadConfig.getContext()), NetworkUtil.getCarrier(), userInfo, message));
            this.printWriter.flush();
            if (UploadConfig.isDebug()) {
                Log.e("LogHelper", message);
            }
        } catch (Exception e) {
            Log.e("LogHelper", "log", e);
        }
    }
}
