// Stand-in for Epic Fight's DynamicAnimation: the base of every animation, with its length.
package yesman.epicfight.api.animation.types;

public abstract class DynamicAnimation {
    protected final float convertTime;
    private final float totalTime;

    protected DynamicAnimation(float convertTime, float totalTime) {
        this.convertTime = convertTime;
        this.totalTime = totalTime;
    }

    /** Length in seconds. */
    public float getTotalTime() {
        return totalTime;
    }
}
