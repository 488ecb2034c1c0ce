package com.yixia.videoedit.nativeAPI;

/**
 * Receives the engine's file-write reports for a compile or reverse compile. Set through
 * YXVideoEditInterface.SetVideoEditCallBack; the engine calls it from its own writer thread.
 */
public interface IYXVideoEditCallBack {

    /**
     * Percentage of the output written so far, from 0 to 100.
     */
    void FileWriteProgress(int progress);

    /**
     * The write has ended, finished or stopped by pause; the output file is closed.
     */
    void FileWriteComplete();
}
