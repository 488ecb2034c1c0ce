package unnamed;

/**
 * Told when VideoShareFragment starts an export-only run.
 */
public interface ExportStartCallback {
    void onExportStart();
}
