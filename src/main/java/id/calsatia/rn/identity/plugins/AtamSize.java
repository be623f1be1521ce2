package id.calsatia.rn.identity.plugins;

/**
 * Size of a picture in pixels, from which a plugin works out its scan window.
 */
public class AtamSize {
    private final int width;
    private final int height;

    public AtamSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
