package entrties;

import java.util.List;

import parser.Decoration;

/**
 * One output line of an indicator: its name, one value per bar (NaN where it cannot be computed
 * yet) and how it is drawn.
 */
public class ResultEntry {
    private final String name;
    private final float[] values;
    private final List<Decoration> decorations;

    public ResultEntry(String name, float[] values, List<Decoration> decorations) {
        this.name = name;
        this.values = values;
        this.decorations = decorations;
    }

    public String getName() {
        return name;
    }

    public float[] $() {
        return values;
    }

    public float[] values() {
        return values;
    }

    public float[] getValues() {
        return values;
    }

    public List<Decoration> getDecorations() {
        return decorations;
    }
}
