// Stand-in for Epic Fight's ValueModifier: a change applied to a number (here a multiplier).
package yesman.epicfight.api.utils.math;

public record ValueModifier(float multiplier) {
    public static ValueModifier multiplier(float value) {
        return new ValueModifier(value);
    }

}
