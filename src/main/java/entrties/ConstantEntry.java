package entrties;

/**
 * A single number that stands for every bar; $() returns a Float.
 */
public class ConstantEntry extends Entry {

    public ConstantEntry(float value) {
        super(Float.valueOf(value));
    }

    @Override
    public boolean isConstant() {
        return true;
    }
}
