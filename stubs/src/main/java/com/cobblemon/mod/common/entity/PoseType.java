package com.cobblemon.mod.common.entity;

/**
 * Stand-in for Cobblemon's PoseType: the poses a Pokémon model can take.
 */
public enum PoseType {
    STAND,
    WALK,
    SLEEP,
    HOVER,
    FLY,
    FLOAT,
    SWIM,
    PORTRAIT,
    PROFILE,
    SHOULDER_LEFT,
    SHOULDER_RIGHT,
    NONE
}
