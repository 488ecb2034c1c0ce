package unnamed;

/**
 * Progress of a voice recording in RecordLayout: onRecordStarted when the countdown ends and
 * recording begins, onRecordMarkUpdated after each progress tick writes the recorded mark, and
 * onRecordFinished when stopRecording ends the take.
 */
public interface RecordProgressListener {
    void onRecordMarkUpdated();

    void onRecordStarted();

    void onRecordFinished();
}
