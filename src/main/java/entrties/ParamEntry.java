package entrties;

/**
 * An indicator parameter (N, M1 ...) put into the symbol table before a formula runs.
 */
public class ParamEntry extends ConstantEntry {

    public ParamEntry(int value) {
        super(value);
    }

    public ParamEntry(float value) {
        super(value);
    }
}
