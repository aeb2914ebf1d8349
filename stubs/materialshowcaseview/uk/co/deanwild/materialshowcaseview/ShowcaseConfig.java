// Stand-in for the MaterialShowcaseView library (not served by the Maven registry here): only the members GuideUtil calls.
package uk.co.deanwild.materialshowcaseview;

/**
 * Settings a showcase takes before it is shown: how long to wait, and the shape of the hole
 * around the target.
 */
public class ShowcaseConfig {

    public enum Shape {
        Circle, RoundRect
    }

    private long delay = 0;
    private Shape shape = Shape.Circle;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
