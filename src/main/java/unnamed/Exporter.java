/*
 * Contract for starting an export that reports back through an ExportCallback.
 */
package unnamed;

public interface Exporter {
    void startExport(String outputPath, ExportCallback callback);
}
