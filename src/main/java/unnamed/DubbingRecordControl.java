/*
 * Host callbacks that switch record mode and active recording on or off.
 */
package unnamed;

public interface DubbingRecordControl {
    void setRecording(boolean show);
    void setRecordMode(boolean show);
}
