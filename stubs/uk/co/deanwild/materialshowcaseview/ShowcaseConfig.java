package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the MaterialShowcaseView library (not available here): settings shared by the
 * items of a MaterialShowcaseSequence.
 */
public class ShowcaseConfig {
    private long delay;
    private int shapePadding;
    private int maskColor = 0xDD000000;

    /** Wait in milliseconds before the first item shows. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    /** Gap in pixels between the target view and the item's text. */
    public void setShapePadding(int shapePadding) {
        this.shapePadding = shapePadding;
    }

    public int getShapePadding() {
        return shapePadding;
    }

    /** Overlay colour; it is drawn semi-transparent. */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getMaskColor() {
        return maskColor;
    }
}
