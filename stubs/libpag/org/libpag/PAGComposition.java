// Stand-in for libpag (the PAG animation renderer, not served here): a composition only keeps its size.
package org.libpag;

public class PAGComposition extends PAGLayer {
    private final int width;
    private final int height;

    protected PAGComposition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PAGComposition Make(int width, int height) {
        return new PAGComposition(width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
