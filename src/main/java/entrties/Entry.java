package entrties;

import java.util.ArrayList;
import java.util.List;

import parser.Decoration;

/**
 * One value of the formula runtime: a series (float[]) with one slot per bar. A statement that
 * assigns it with ':' marks it as a result under its name, with the decorations written after it.
 */
public class Entry {
    protected Object value;
    private String resultName;
    private List<Decoration> decorations = new ArrayList<>();

    public Entry(float[] value) {
        this.value = value;
    }

    protected Entry(Object value) {
        this.value = value;
    }

    /**
     * The value: a float[] for a series, a Float for a constant.
     */
    public Object $() {
        return value;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * True only under the name the result was assigned to, so the same entry stored under
     * another key is not reported twice.
     */
    public boolean isResult(String key) {
        return resultName != null && resultName.equals(key);
    }

    public void setResult(String name) {
        this.resultName = name;
    }

    public List<Decoration> getDecorations() {
        return decorations;
    }

    public void setDecorations(List<Decoration> decorations) {
        this.decorations = decorations;
    }
}
