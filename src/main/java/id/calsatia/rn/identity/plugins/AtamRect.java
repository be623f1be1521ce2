package id.calsatia.rn.identity.plugins;

/**
 * Scan window inside a picture: the left and top corner plus width and height, in pixels.
 */
public class AtamRect {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public AtamRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int left() {
        return left;
    }

    public int top() {
        return top;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
