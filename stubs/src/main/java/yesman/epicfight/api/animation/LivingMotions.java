// Stand-in for Epic Fight's LivingMotions: the motions a moveset maps to animations.
package yesman.epicfight.api.animation;

public enum LivingMotions {
    IDLE, WALK, RUN, CHASE, JUMP, KNEEL, SNEAK, SWIM, FLY, CREATIVE_FLY, CREATIVE_IDLE, BLOCK, BLOCK_SHIELD
}
