/*
 * Receives a path string once an export has finished.
 */
package unnamed;

public interface ExportCallback {
    void onExported(String outputPath);
}
