// Stand-in for the font catalogue SDK (com.xinmei365.fontsdk): download state of a font.
package com.xinmei365.fontsdk.bean;

/**
 * Where a catalogue font stands: NONE until a download starts, then PREPARE, PROCESS, and LOCAL
 * once its file is on the device, or ERROR.
 */
public enum FontStatus {
    NONE, PREPARE, PROCESS, LOCAL, ERROR
}
