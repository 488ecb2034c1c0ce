package unnamed;

/**
 * The edit that an EditProgressListener is told about.
 */
public class EditData {
}
