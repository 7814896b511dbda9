package com.torrilor.block.entity;

public enum PokemonAnimation {
    // ============= POSE ANIMATIONS =============
    
    STAND("Stand", "STAND", AnimationType.POSE, "Default standing pose"),
    WALK("Walk", "WALK", AnimationType.POSE, "Walking animation (if available)"),
    SLEEP("Sleep", "SLEEP", AnimationType.POSE, "Sleeping pose (if available)"),
    HOVER("Hover", "HOVER", AnimationType.POSE, "Hovering in place (flying Pokemon)"),
    FLY("Fly", "FLY", AnimationType.POSE, "Flying animation (flying Pokemon)"),
    FLOAT("Float", "FLOAT", AnimationType.POSE, "Floating on water (if available)"),
    SWIM("Swim", "SWIM", AnimationType.POSE, "Swimming animation (if available)"),
    
    // Special small-creature poses
    PORTRAIT("Portrait", "PORTRAIT", AnimationType.POSE, "Front-facing portrait pose"),
    PROFILE("Profile", "PROFILE", AnimationType.POSE, "Side profile pose"),
    SHOULDER_LEFT("Shoulder L", "SHOULDER_LEFT", AnimationType.POSE, "Left shoulder pose (small Pokemon)"),
    SHOULDER_RIGHT("Shoulder R", "SHOULDER_RIGHT", AnimationType.POSE, "Right shoulder pose (small Pokemon)"),
    
    // ============= BATTLE ANIMATIONS =============
    
    BATTLE_IDLE("Battle", "STAND", AnimationType.BATTLE, "Battle idle stance (if available)"),
    
    // ============= NAMED ANIMATIONS =============
    // One-shot animations
    
    CRY("Cry", "cry", AnimationType.NAMED, "Cry animation (plays once)"),
    PHYSICAL("Physical", "physical", AnimationType.NAMED, "Physical attack animation (plays once)"),
    SPECIAL("Special", "special", AnimationType.NAMED, "Special attack animation (plays once)"),
    STATUS("Status", "status", AnimationType.NAMED, "Status move animation (plays once)");

    public enum AnimationType {
        POSE,       // Static pose
        BATTLE,     // Battle stance
        NAMED       // One-shot animation effect
    }

    private final String displayName;
    private final String animationName; // The animation or pose name to play
    private final AnimationType animationType;
    private final String description;

    PokemonAnimation(String displayName, String animationName, AnimationType animationType, String description) {
        this.displayName = displayName;
        this.animationName = animationName;
        this.animationType = animationType;
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the animation or pose name to play
     */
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
     * Returns the animation name
     */
    public String getPoseTypeName() {
        return animationName;
    }

    /**
     * Find animation by name, falling back to STAND
     */
    public static PokemonAnimation fromName(String name) {
        for (PokemonAnimation anim : values()) {
            if (anim.animationName.equalsIgnoreCase(name) || anim.name().equalsIgnoreCase(name)) {
                return anim;
            }
        }
        return STAND;
    }

    /**
     * Get next animation in cycle
     */
    public PokemonAnimation next() {
        int nextIndex = (this.ordinal() + 1) % values().length;
        return values()[nextIndex];
    }
    
    /**
     * Get previous animation in cycle
     */
    public PokemonAnimation previous() {
        int prevIndex = (this.ordinal() - 1 + values().length) % values().length;
        return values()[prevIndex];
    }
}
