/*
 * Lists the poses and one-shot animations a displayed Pokemon can be given, each tagged with an
 * AnimationType and a name string passed on as the pose or animation to play. Callers resolve a
 * stored string back to a constant with fromName and step through constants with next and
 * previous, which wrap by declaration order, so reordering constants changes both the cycle and
 * which constant wins a shared name.
 */
package com.torrilor.block.entity;

/**
 * Enum defining pose types and animations that can be applied to a Pokemon.
 */
public enum PokemonAnimation {
    // Basic poses
    STAND("Stand", "STAND", AnimationType.POSE,
            "Default standing pose"),
    WALK("Walk", "WALK", AnimationType.POSE,
            "Walking animation (if available)"),
    SLEEP("Sleep", "SLEEP", AnimationType.POSE,
            "Sleeping pose (if available)"),

    // Flying/aquatic poses
    HOVER("Hover", "HOVER", AnimationType.POSE,
            "Hovering in place (flying Pokemon)"),
    FLY("Fly", "FLY", AnimationType.POSE,
            "Flying animation (flying Pokemon)"),
    FLOAT("Float", "FLOAT", AnimationType.POSE,
            "Floating on water (if available)"),
    SWIM("Swim", "SWIM", AnimationType.POSE,
            "Swimming animation (if available)"),

    // Special poses
    PORTRAIT("Portrait", "PORTRAIT", AnimationType.POSE,
            "Front-facing portrait pose"),
    PROFILE("Profile", "PROFILE", AnimationType.POSE,
            "Side profile pose"),
    SHOULDER_LEFT("Shoulder L", "SHOULDER_LEFT", AnimationType.POSE,
            "Left shoulder pose (small Pokemon)"),
    SHOULDER_RIGHT("Shoulder R", "SHOULDER_RIGHT", AnimationType.POSE,
            "Right shoulder pose (small Pokemon)"),

    // Battle pose
    BATTLE_IDLE("Battle", "STAND", AnimationType.BATTLE,
            "Battle idle stance (if available)"),

    // Named animations (play once)
    CRY("Cry", "cry", AnimationType.NAMED,
            "Cry animation (plays once)"),
    PHYSICAL("Physical", "physical", AnimationType.NAMED,
            "Physical attack animation (plays once)"),
    SPECIAL("Special", "special", AnimationType.NAMED,
            "Special attack animation (plays once)"),
    STATUS("Status", "status", AnimationType.NAMED,
            "Status move animation (plays once)");

    /**
     * POSE entries carry an upper-case pose name, NAMED entries a lower-case animation name, and
     * BATTLE_IDLE is the single BATTLE entry.
     */
    public enum AnimationType {
        POSE,
        BATTLE,
        NAMED
    }

    private final String displayName;
    private final String animationName;
    private final AnimationType animationType;
    private final String description;

    PokemonAnimation(String displayName, String animationName, AnimationType animationType,
            String description) {
        this.displayName = displayName;
        this.animationName = animationName;
        this.animationType = animationType;
        this.description = description;
    }

    public String getDisplayName() {
        // Built from the constant name, not the stored displayName; SHOULDER_LEFT yields
        // animation.cobblemon_torrilor.shoulder_left.
        return "animation.cobblemon_torrilor." + this.name().toLowerCase();
    }

    public String getDescription() {
        return "animation.cobblemon_torrilor." + this.name().toLowerCase() + ".desc";
    }

    public String getAnimationName() {
        return animationName;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public boolean isPoseType() {
        return animationType == AnimationType.POSE;
    }

    public boolean isBattleAnimation() {
        return animationType == AnimationType.BATTLE;
    }

    public boolean isNamedAnimation() {
        return animationType == AnimationType.NAMED;
    }

    /**
     * Get the pose type name for POSE-type animations.
     */
    public String getPoseTypeName() {
        // Does not check the type, so BATTLE_IDLE gives STAND and CRY gives cry.
        return animationName;
    }

    /**
     * Find an animation by its animation name or enum name, defaulting to STAND.
     */
    public static PokemonAnimation fromName(String name) {
        for (PokemonAnimation anim : values()) {
            // Matching ignores case and tests both names, and the first constant in declaration
            // order wins: "stand" returns STAND even though BATTLE_IDLE also uses that animation
            // name, while "battle_idle" reaches BATTLE_IDLE by its enum name.
            if (anim.animationName.equalsIgnoreCase(name) || anim.name().equalsIgnoreCase(name)) {
                return anim;
            }
        }
        // Unknown strings, and null, for which equalsIgnoreCase is false, fall back to STAND.
        return STAND;
    }

    /**
     * Get next animation in the cycle.
     */
    public PokemonAnimation next() {
        // With 16 constants, STATUS (ordinal 15) gives (15 + 1) % 16 = 0 and wraps to STAND.
        int nextIndex = (this.ordinal() + 1) % values().length;
        return values()[nextIndex];
    }

    /**
     * Get previous animation in the cycle.
     */
    public PokemonAnimation previous() {
        // Adding values().length keeps the dividend non-negative, since Java's % keeps the sign of
        // the left operand: STAND gives (0 - 1 + 16) % 16 = 15, which is STATUS.
        int prevIndex = (this.ordinal() - 1 + values().length) % values().length;
        return values()[prevIndex];
    }
}
