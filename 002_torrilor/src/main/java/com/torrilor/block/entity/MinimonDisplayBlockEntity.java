package com.torrilor.block.entity;

import com.torrilor.data.MinimonData;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity for the Minimon Display block.
 * Stores the Pokemon data and display state.
 */
public class MinimonDisplayBlockEntity extends class_2586 {

    private static final String DATA_KEY = "MinimonData";
    private static final String ROTATION_KEY = "Rotation";
    private static final String ANIMATION_TIME_KEY = "AnimationTime";
    private static final String ANIMATION_KEY = "Animation";
    private static final String AUTO_ROTATE_KEY = "AutoRotate";
    private static final String COLOR_KEY = "DisplayColor";
    private static final String OWNER_KEY = "OwnerUUID";

    private MinimonData minimonData;

    // Display state
    private float rotation = 0f;
    private float animationTime = 0f;
    private long animationSerial = 0L; // increments on each animation change
    private boolean shouldRotate = true;
    private PokemonAnimation currentAnimation = PokemonAnimation.STAND;

    // Display appearance
    @Nullable
    private class_1767 displayColor = null;
    @Nullable
    private UUID ownerUUID = null; // Owner of this display
    private boolean hideBlock = false; // Hide the display block, show only Pokemon
    private boolean autoRepeat = false;
    private int autoRepeatMs = 3500;

    public MinimonDisplayBlockEntity(class_2338 pos, class_2680 state) {
        super(MinimonBlockEntities.MINIMON_DISPLAY, pos, state);
    }

    // ============= TICK =============

    public void clientTick() {
        animationTime += 0.05f;
        if (animationTime > 1000f) {
            animationTime = 0f;
        }

        if (shouldRotate) {
            // Smooth continuous rotation (0.5 degrees per tick)
            rotation += 0.5f;
            if (rotation >= 360f) {
                rotation = 0f;
            }
        }
    }

    // ============= GETTERS/SETTERS =============

    public void rotate() {
        // 45-degree snap rotation
        rotation += 45f;
        if (rotation >= 360f) {
            rotation -= 360f;
        }
        shouldRotate = false;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public MinimonData getMinimonData() {
        return minimonData;
    }

    public void setMinimonData(MinimonData data) {
        this.minimonData = data;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        method_5431();
    }

    public float getAnimationTime() {
        return animationTime;
    }

    public PokemonAnimation getCurrentAnimation() {
        return currentAnimation;
    }

    public void setAnimation(PokemonAnimation animation) {
        this.currentAnimation = animation;
        this.animationSerial++;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public long getAnimationSerial() {
        return animationSerial;
    }

    public void cycleAnimation() {
        setAnimation(currentAnimation.next());
    }

    public boolean isAutoRotating() {
        return shouldRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.shouldRotate = autoRotate;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    // ============= DISPLAY SCALE/COLOR =============

    /**
     * Get the Pokemon scale from the stored data.
     * Each Pokemon has its own scale value that persists with it.
     */
    public float getScale() {
        return minimonData != null ? minimonData.getScale() : 0.15f;
    }

    /**
     * Set the scale on the stored Pokemon data.
     * This modifies the Pokemon itself, so scale follows the Pokemon.
     */
    public void setScale(float scale) {
        if (minimonData != null) {
            minimonData.setScale(scale);
            method_5431();
            if (field_11863 != null && !field_11863.method_8608()) {
                field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
            }
        }
    }

    @Nullable
    public class_1767 getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(@Nullable class_1767 color) {
        this.displayColor = color;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public boolean isHideBlock() {
        return hideBlock;
    }

    public void setHideBlock(boolean hide) {
        this.hideBlock = hide;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public boolean isAutoRepeat() {
        return autoRepeat;
    }

    public void setAutoRepeat(boolean repeat) {
        this.autoRepeat = repeat;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public int getAutoRepeatMs() {
        return autoRepeatMs;
    }

    public void setAutoRepeatMs(int ms) {
        this.autoRepeatMs = ms;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    // ============= PRIVACY =============

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /**
     * Check if a player is the owner of this display.
     * If no owner is set (null), anyone can interact.
     */
    public boolean isOwner(class_1657 player) {
        if (ownerUUID == null) {
            return true; // No owner = public display
        }
        return ownerUUID.equals(player.method_5667());
    }

    // ============= NBT =============

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);

        if (minimonData != null) {
            class_2487 dataNbt = new class_2487();
            minimonData.saveToTag(dataNbt);
            nbt.method_10566(DATA_KEY, dataNbt);
        }
        nbt.method_10548(ROTATION_KEY, rotation);
        nbt.method_10548(ANIMATION_TIME_KEY, animationTime);
        nbt.method_10582(ANIMATION_KEY, currentAnimation.name());
        nbt.method_10544("AnimationSerial", animationSerial);
        // scale is stored inside MinimonData (written above)
        nbt.method_10556("HideBlock", hideBlock);
        nbt.method_10556("AutoRepeat", autoRepeat);
        nbt.method_10569("AutoRepeatMs", autoRepeatMs);
        nbt.method_10556(AUTO_ROTATE_KEY, shouldRotate);
        
        if (displayColor != null) {
            nbt.method_10582(COLOR_KEY, displayColor.method_7792());
        }
        
        if (ownerUUID != null) {
            nbt.method_25927(OWNER_KEY, ownerUUID);
        }
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);

        if (nbt.method_10545(DATA_KEY)) {
            this.minimonData = MinimonData.fromTag(nbt.method_10562(DATA_KEY));
        }
        this.rotation = nbt.method_10583(ROTATION_KEY);
        this.animationTime = nbt.method_10583(ANIMATION_TIME_KEY);
        if (nbt.method_10545(ANIMATION_KEY)) {
            String animName = nbt.method_10558(ANIMATION_KEY);
            this.currentAnimation = PokemonAnimation.fromName(animName);
        }
        if (nbt.method_10545(AUTO_ROTATE_KEY)) {
            this.shouldRotate = nbt.method_10577(AUTO_ROTATE_KEY);
        }
        if (nbt.method_10545("AnimationSerial")) {
            this.animationSerial = nbt.method_10537("AnimationSerial");
        }
        // scale is read from MinimonData (loaded above)
        if (nbt.method_10545("HideBlock")) {
            this.hideBlock = nbt.method_10577("HideBlock");
        }
        if (nbt.method_10545("AutoRepeat")) {
            this.autoRepeat = nbt.method_10577("AutoRepeat");
        }
        if (nbt.method_10545("AutoRepeatMs")) {
            this.autoRepeatMs = nbt.method_10550("AutoRepeatMs");
        }
        
        if (nbt.method_10545(COLOR_KEY)) {
            this.displayColor = class_1767.method_7793(nbt.method_10558(COLOR_KEY), null);
        } else {
            this.displayColor = null;
        }
        
        if (nbt.method_25928(OWNER_KEY)) {
            this.ownerUUID = nbt.method_25926(OWNER_KEY);
        } else {
            this.ownerUUID = null;
        }
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registryLookup);
        return nbt;
    }
}
