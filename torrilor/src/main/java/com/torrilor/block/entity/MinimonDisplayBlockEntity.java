package com.torrilor.block.entity;

import com.torrilor.data.MinimonData;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_2248;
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
 * Block Entity that stores Pokemon data and animation state for the display
 * block.
 */
public class MinimonDisplayBlockEntity extends class_2586 {
    /**
     * COLOR_KEY holds the dye's name here. The dropped item's custom data uses the same
     * DisplayColor key for the block's state number.
     */
    private static final String DATA_KEY = "MinimonData";
    private static final String ROTATION_KEY = "Rotation";
    private static final String ANIMATION_TIME_KEY = "AnimationTime";
    private static final String ANIMATION_KEY = "Animation";
    private static final String AUTO_ROTATE_KEY = "AutoRotate";
    private static final String COLOR_KEY = "DisplayColor";
    private static final String OWNER_KEY = "OwnerUUID";

    private MinimonData minimonData;
    private float rotation = 0;
    private float animationTime = 0;
    private long animationSerial = 0;
    private boolean shouldRotate = true;
    private PokemonAnimation currentAnimation = PokemonAnimation.STAND;
    /**
     * null means undyed. This field and the block's COLOR state are set separately; only the
     * block's dye handling sets both.
     */
    private class_1767 displayColor = null;
    private UUID ownerUUID = null;
    private boolean hideBlock = false;
    private boolean autoRepeat = false;
    private int autoRepeatMs = 3500;

    public MinimonDisplayBlockEntity(class_2338 pos, class_2680 state) {
        super(MinimonBlockEntities.MINIMON_DISPLAY, pos, state);
    }

    /**
     * Called every client tick to update animation time and rotation.
     */
    public void clientTick() {
        // 0.05 per tick is one unit per second at 20 ticks a second. It wraps to 0 after about
        // 20000 ticks, roughly 16.7 minutes.
        this.animationTime += 0.05f;
        if (this.animationTime > 1000f) {
            this.animationTime = 0;
        }

        // Update rotation if auto-rotating
        if (this.shouldRotate) {
            // 0.5 degrees a tick is a full turn every 720 ticks, 36 seconds at 20 ticks a second.
            // Steps of 0.5 reach 360 exactly, so resetting to 0 loses nothing.
            this.rotation += 0.5f;
            if (this.rotation >= 360) {
                this.rotation = 0;
            }
        }
    }

    /**
     * Rotate the Pokemon by 45 degrees.
     */
    public void rotate() {
        // Subtracting keeps the eighths: 337.5 + 45 = 382.5 becomes 22.5.
        this.rotation += 45f;
        if (this.rotation >= 360) {
            this.rotation -= 360;
        }
        // Disable auto-rotation when manually rotating
        this.shouldRotate = false;
        // method_5431 marks the chunk dirty so the change is saved.
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            // Old and new state are the same, so the block does not change. The server still sends
            // watching clients this entity's update packet, which carries the full NBT. Every
            // synced setter below does the same and acts only on the server.
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036); // Both send updates and notify neighbors
        }
    }

    /**
     * Get the stored Minimon's data.
     */
    public MinimonData getMinimonData() {
        return this.minimonData;
    }

    /**
     * Set the Minimon's data.
     */
    public void setMinimonData(MinimonData data) {
        // oldData is kept to spot a clear. The renderer cache is dropped only on a client, and
        // only when data goes from present to null.
        MinimonData oldData = this.minimonData;
        this.minimonData = data;
        this.method_5431();

        // When data is cleared on client, clear the renderer cache
        if (this.field_11863 != null && this.field_11863.method_8608() && oldData != null && data == null) {
            clearRendererCache();
        }

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get current rotation in degrees.
     */
    public float getRotation() {
        return this.rotation;
    }

    /**
     * Set rotation in degrees.
     */
    public void setRotation(float rotation) {
        // Only marks dirty. Clients receive the value with the next update sent by another setter.
        this.rotation = rotation;
        this.method_5431();
    }

    /**
     * Get animation time.
     */
    public float getAnimationTime() {
        return this.animationTime;
    }

    /**
     * Get current animation.
     */
    public PokemonAnimation getCurrentAnimation() {
        return this.currentAnimation;
    }

    /**
     * Set current animation.
     */
    public void setAnimation(PokemonAnimation animation) {
        this.currentAnimation = animation;
        // Bumped even when the same animation is set again, so a repeat still counts as a change.
        this.animationSerial++;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get the current animation serial number for change detection.
     */
    public long getAnimationSerial() {
        return this.animationSerial;
    }

    /**
     * Cycle to next animation.
     */
    public void cycleAnimation() {
        // Goes through setAnimation, so cycling also bumps the serial and syncs.
        setAnimation(this.currentAnimation.next());
    }

    /**
     * Check if auto-rotation is enabled.
     */
    public boolean isAutoRotating() {
        return this.shouldRotate;
    }

    /**
     * Enable or disable auto-rotation.
     */
    public void setAutoRotate(boolean autoRotate) {
        this.shouldRotate = autoRotate;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036); // Send update to clients
        }
    }

    /**
     * Get the scale of the Pokemon model.
     */
    public float getScale() {
        // Without data this reports the default scale, and setScale does nothing.
        return this.minimonData != null ? this.minimonData.getScale() : MinimonData.DEFAULT_SCALE;
    }

    /**
     * Set the scale of the Pokemon model.
     */
    public void setScale(float scale) {
        // Scale lives in MinimonData, so it is saved and synced with the data.
        if (this.minimonData != null) {
            this.minimonData.setScale(scale);
            this.method_5431();

            // Sync to clients on server side
            if (this.field_11863 != null && !this.field_11863.method_8608()) {
                this.field_11863.method_8413(this.field_11867, method_11010(),
                        method_11010(), class_2248.field_31036);
            }
        }
    }

    /**
     * Get the display color (for dyeing the block).
     */
    @Nullable
    public class_1767 getDisplayColor() {
        return this.displayColor;
    }

    /**
     * Set the display color.
     */
    public void setDisplayColor(@Nullable class_1767 color) {
        this.displayColor = color;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get whether the block itself should be hidden (only showing Pokemon).
     */
    public boolean isHideBlock() {
        return this.hideBlock;
    }

    /**
     * Set whether the block itself should be hidden.
     */
    public void setHideBlock(boolean hide) {
        this.hideBlock = hide;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get whether auto-repeat animation is enabled.
     */
    public boolean isAutoRepeat() {
        return this.autoRepeat;
    }

    /**
     * Set whether auto-repeat animation is enabled.
     */
    public void setAutoRepeat(boolean repeat) {
        this.autoRepeat = repeat;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get the auto-repeat delay in milliseconds.
     */
    public int getAutoRepeatMs() {
        return this.autoRepeatMs;
    }

    /**
     * Set the auto-repeat delay in milliseconds.
     */
    public void setAutoRepeatMs(int ms) {
        this.autoRepeatMs = ms;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Get the owner UUID.
     */
    @Nullable
    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    /**
     * Set the owner UUID.
     */
    public void setOwnerUUID(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
        this.method_5431();

        // Sync to clients on server side
        if (this.field_11863 != null && !this.field_11863.method_8608()) {
            this.field_11863.method_8413(this.field_11867, method_11010(),
                    method_11010(), class_2248.field_31036);
        }
    }

    /**
     * Check if a player is the owner.
     */
    public boolean isOwner(class_1657 player) {
        if (this.ownerUUID == null) {
            return true; // No owner set yet, anyone can use it
        }
        return this.ownerUUID.equals(player.method_5667());
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // No MinimonData key is written when empty; method_11014 reads its absence as cleared.
        if (this.minimonData != null) {
            class_2487 dataTag = new class_2487();
            this.minimonData.saveToTag(dataTag);
            tag.method_10566(DATA_KEY, dataTag);
        }
        // The server's rotation and animationTime are saved and sent too, though only clients
        // advance them.
        tag.method_10548(ROTATION_KEY, this.rotation);
        tag.method_10548(ANIMATION_TIME_KEY, this.animationTime);
        tag.method_10582(ANIMATION_KEY, this.currentAnimation.name());
        tag.method_10544("AnimationSerial", this.animationSerial);
        tag.method_10556("HideBlock", this.hideBlock);
        tag.method_10556("AutoRepeat", this.autoRepeat);
        tag.method_10569("AutoRepeatMs", this.autoRepeatMs);
        tag.method_10556(AUTO_ROTATE_KEY, this.shouldRotate);
        if (this.displayColor != null) {
            tag.method_10582(COLOR_KEY, this.displayColor.method_7792());
        }
        if (this.ownerUUID != null) {
            // method_25927 stores the UUID as an int array. method_25926 reads it back after
            // method_25928 checks for it.
            tag.method_25927(OWNER_KEY, this.ownerUUID);
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        MinimonData oldData = this.minimonData;
        // An absent key clears the data, so an update without it empties the client's display.
        if (tag.method_10545(DATA_KEY)) {
            this.minimonData = MinimonData.fromTag(tag.method_10562(DATA_KEY));
        } else {
            this.minimonData = null;
        }
        // If data was cleared on client, clear the renderer cache
        if (this.field_11863 != null && this.field_11863.method_8608() && oldData != null
                && this.minimonData == null) {
            clearRendererCache();
        }
        // A missing key reads as 0. Each update from the server overwrites the client's ticking
        // rotation and animationTime with the server's values.
        this.rotation = tag.method_10583(ROTATION_KEY);
        this.animationTime = tag.method_10583(ANIMATION_TIME_KEY);
        // Optional keys keep the current value when missing. Data, colour and owner are reset to
        // null instead, so a value cleared on the server also clears on clients.
        if (tag.method_10545(ANIMATION_KEY)) {
            this.currentAnimation = PokemonAnimation.fromName(tag.method_10558(ANIMATION_KEY));
        }
        if (tag.method_10545(AUTO_ROTATE_KEY)) {
            this.shouldRotate = tag.method_10577(AUTO_ROTATE_KEY);
        }
        if (tag.method_10545("AnimationSerial")) {
            this.animationSerial = tag.method_10537("AnimationSerial");
        }
        if (tag.method_10545("HideBlock")) {
            this.hideBlock = tag.method_10577("HideBlock");
        }
        if (tag.method_10545("AutoRepeat")) {
            this.autoRepeat = tag.method_10577("AutoRepeat");
        }
        if (tag.method_10545("AutoRepeatMs")) {
            this.autoRepeatMs = tag.method_10550("AutoRepeatMs");
        }
        if (tag.method_10545(COLOR_KEY)) {
            // An unknown dye name gives null, the undyed state.
            this.displayColor = class_1767.method_7793(tag.method_10558(COLOR_KEY), null);
        } else {
            this.displayColor = null;
        }
        if (tag.method_25928(OWNER_KEY)) {
            this.ownerUUID = tag.method_25926(OWNER_KEY);
        } else {
            this.ownerUUID = null;
        }
    }

    /**
     * Clear the renderer's cached Pokemon entity for this position.
     * The renderer class is looked up by reflection.
     */
    private void clearRendererCache() {
        try {
            // Loaded by name so this class does not link the client-only renderer. On a server, or
            // if the lookup fails, nothing happens.
            Class<?> rendererClass = Class.forName("com.torrilor.client.render.MinimonDisplayBlockEntityRenderer");
            Method clearMethod = rendererClass.getMethod("clearCacheForPosition", class_2338.class);
            // The method is static, so no instance is passed; it receives this entity's position.
            clearMethod.invoke(null, this.field_11867);
        } catch (Exception e) {
            // Ignore errors on server side or if renderer not loaded
        }
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        // Clients receive this packet with the NBT from method_16887.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        // The initial chunk data and every update carry the whole save, owner and settings
        // included.
        method_11007(tag, registries);
        return tag;
    }
}
