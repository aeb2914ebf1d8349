// Stand-in for libpag: the text of a text layer.
package org.libpag;

public class PAGText {
    public String text;
    public int fillColor;
    public float fontSize;
}
