package unnamed;

/**
 * One face that the face detector found in a camera frame, in the detector's own field names:
 * four header figures, the face box and the landmark coordinates (x, y pairs in frame pixels).
 * Render hands them on to the makeup engine in this order.
 */
public class FaceInfo {
    public int h;
    public int f;
    public int d;
    public int e;
    /** The face box: left, top, right, bottom. */
    public Box a = new Box();
    public float[] c = new float[0];

    public static class Box {
        public int a;
        public int b;
        public int c;
        public int d;
    }
}
