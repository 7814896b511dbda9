/*
 * Draws and drives a configuration panel for one display block entity: a grid of animation
 * buttons, toggles for auto-rotate, block hiding and auto-repeat, a repeat-interval box, scale
 * steppers, clear buttons and a live preview that can be rotated by dragging. Most controls send
 * their new value for the block position through MinimonClientNetworking, and the draw code reads
 * the current state back from the block entity. The preview is a Cobblemon entity built once in
 * the constructor through reflection, using class handles cached statically by the first instance.
 * If any required lookup fails, the preview stays null and a no-preview label is drawn instead.
 * Pose, battle state and named animations are pushed into that entity by searching for methods by
 * name. The draw path advances the entity on a 50 ms timer and replays named animations when
 * auto-repeat is on.
 */
package com.torrilor.client.screen;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.data.MinimonData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_765;
import net.minecraft.class_7919;

/**
 * Custom screen for Minimon Display blocks.
 * Features a header with Pokemon name, animation selection, and styled preview.
 */
@Environment(EnvType.CLIENT)
public class MinimonDisplayScreen extends class_437 {

    // Color palette - Cobblemon style (dark, elegant, red accents)
    private static int color(int r, int g, int b, int a) {
        // Packs the four channels into one ARGB int with alpha in the top byte, so color(200, 60,
        // 60, 255) is 0xFFC83C3C; each channel must stay within 0..255 or it spills into the
        // neighbouring byte.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    private static final int PANEL_BG = color(25, 22, 22, 255);          // Dark background
    private static final int HEADER_BG = color(35, 28, 28, 255);         // Header panel
    private static final int SECTION_BG = color(30, 25, 25, 255);        // Section backgrounds
    private static final int BORDER_COLOR = color(60, 35, 35, 255);      // Border accent
    private static final int BORDER_HIGHLIGHT = color(90, 50, 50, 255);  // Border highlight
    private static final int ACCENT_COLOR = color(200, 60, 60, 255);     // Red accent
    private static final int ACCENT_SECONDARY = color(255, 180, 80, 255); // Orange/gold secondary
    private static final int TEXT_PRIMARY = color(240, 235, 235, 255);   // Primary text
    private static final int TEXT_SECONDARY = color(180, 160, 160, 255); // Secondary text
    private static final int TEXT_DIM = color(140, 120, 120, 255);       // Dimmed text
    private static final int PREVIEW_BG = color(18, 15, 15, 255);        // Preview background
    
    /**
     * Source of the initial control values and of the rotation, auto-rotate and auto-repeat state
     * read again while drawing.
     */
    private final MinimonDisplayBlockEntity blockEntity;
    /**
     * Captured once in the constructor; every packet sent from this screen identifies the block by
     * this position.
     */
    private final net.minecraft.class_2338 blockPos;
    /**
     * Drives both the preview pose and the label under the preview; only selectAnimation replaces
     * it.
     */
    private PokemonAnimation selectedAnimation;
    /**
     * Kept locally and clamped by adjustScale; it also sizes the preview at 100 pixels per unit.
     */
    private float currentScale;
    private boolean autoRotate;
    private class_342 autoRepeatMsBox; // UI field for auto-repeat interval (ms)
    /**
     * Stays null whenever any required step in createPreviewEntity fails; updatePreviewPose and
     * renderPreviewEntity check it before use.
     */
    private class_1297 previewEntity;
    /**
     * Held in degrees; reloaded from the block entity on every draw unless a drag is in progress.
     */
    private float previewRotation = 0f;
    private float facingRotation = 0f; // applied rotation based on block facing
    /**
     * Set by a press inside the preview box and cleared on any release; while it is set, dragging
     * changes previewRotation and the block entity's rotation is not copied in.
     */
    private boolean previewDragging = false;
    private double lastMouseX;
    
    // Preview animation state
    private long lastPreviewTickTime = 0;
    private static final long PREVIEW_TICK_INTERVAL_MS = 50; // 20 TPS
    /**
     * Stamped by selectAnimation for named animations; the auto-repeat check in
     * renderPreviewEntity measures elapsed time from this value.
     */
    private long lastNamedAnimationTime = 0; // Track when named animation was last triggered
    private static final long NAMED_ANIMATION_REPEAT_MS = 1500;
    
    /**
     * The scale stays within [0.05, 2.0] and moves in 0.05 steps, which the label shows as 5% to
     * 200%.
     */
    private static final float MIN_SCALE = 0.05f;
    private static final float MAX_SCALE = 2.0f;
    private static final float SCALE_STEP = 0.05f;

    // Panel layout
    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 275;
    /**
     * The 245-pixel controls column, a 16-pixel gap and the 135-pixel preview add up to 396, which
     * fits inside the 400-pixel panel.
     */
    private static final int CONTROLS_WIDTH = 245;
    private static final int PREVIEW_WIDTH = 135;
    
    private int panelX;
    private int panelY;
    
    private class_4185 scaleLabelButton;
    private class_4185 autoRotateButton;

    // Reflection-cached references for Cobblemon preview entity
    private static Class<?> pokemonEntityClass = null;
    private static Class<?> pokemonClass = null;
    private static Class<?> speciesClass = null;
    /**
     * Holds the species registry's INSTANCE object; createPreviewEntity looks up getByIdentifier
     * on its runtime class.
     */
    private static Object pokemonSpeciesRegistry = null;
    private static boolean reflectionInitialized = false;
    
    // Track if preview entity is in battle state for battle animations
    private boolean previewInBattleState = false;

    private static final long TOOLTIP_DELAY_MS = 300;
    
    private long screenOpenTime = 0;


    /**
     * Copies animation, scale, auto-rotate and rotation from the block entity so the controls
     * start from its stored state, then builds the preview. initializeReflection must run first,
     * because createPreviewEntity returns early while pokemonEntityClass is null.
     */
    public MinimonDisplayScreen(MinimonDisplayBlockEntity blockEntity) {
        super(class_2561.method_43471("screen.torrilor.display"));
        this.blockEntity = blockEntity;
        this.blockPos = blockEntity.method_11016();
        this.selectedAnimation = blockEntity.getCurrentAnimation();
        this.currentScale = blockEntity.getScale();
        this.autoRotate = blockEntity.isAutoRotating();
        this.previewRotation = blockEntity.getRotation();
        // Determine facing and apply a rotation so preview faces the same direction as the block
        class_2350 facing = blockEntity.method_11010().method_11654(MinimonDisplayBlock.FACING);
        // The four listed facing constants map to 0, 180, 90 and -90 degrees, and any other value
        // maps to 0. The result is added to the preview's rotation, so facingRotation -90 with
        // previewRotation 30 gives 180 - 30 - 90 = 60 degrees.
        this.facingRotation = switch (facing) {
            case field_11043 -> 0f;
            case field_11035 -> 180f;
            case field_11039 -> 90f;
            case field_11034 -> -90f;
            default -> 0f;
        };
        
        initializeReflection();
        createPreviewEntity();
    }
    
    /**
     * Initialize Cobblemon classes via reflection (called once)
     */
    private static void initializeReflection() {
        // The flag is set before the lookups run, so a failure is logged once and never retried;
        // the cached fields are static and shared by every instance of this screen.
        if (reflectionInitialized) return;
        reflectionInitialized = true;
        
        // The lookups run in order and stop at the first exception. A late failure therefore
        // leaves the earlier classes set and pokemonSpeciesRegistry null, and createPreviewEntity
        // then fails inside its own try and logs the error.
        try {
            pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            pokemonClass = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            speciesClass = Class.forName("com.cobblemon.mod.common.pokemon.Species");
            
            Class<?> pokemonSpeciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Field instanceField = pokemonSpeciesClass.getField("INSTANCE");
            // INSTANCE is read as a static field, so it is fetched with a null receiver.
            pokemonSpeciesRegistry = instanceField.get(null);
        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to initialize reflection for preview: {}", e.getMessage());
        }
    }

    /**
     * Builds previewEntity step by step: resolve the species, create a default Pokemon object,
     * apply species, shiny, form and aspects, find the entity type, construct the entity, write
     * aspects into its synced data and apply the selected pose. Each required step returns early
     * on failure and leaves previewEntity null. The shiny, form and aspect steps swallow their own
     * errors, so the preview can still appear without them.
     */
    private void createPreviewEntity() {
        MinimonData data = blockEntity.getMinimonData();
        // No preview is built when the data is missing or invalid, or when the entity class never
        // loaded.
        if (data == null || !data.isValid() || pokemonEntityClass == null) return;

        net.minecraft.class_638 world = net.minecraft.class_310.method_1551().field_1687;
        // The entity is constructed against the client world. With none loaded, no preview is
        // built, and nothing in this screen tries again later.
        if (world == null) return;

        try {
            String speciesId = data.getSpeciesId();
            net.minecraft.class_2960 speciesLoc;
            
            // Parse species identifier
            if (speciesId.contains(":")) {
                String[] parts = speciesId.split(":");
                speciesLoc = net.minecraft.class_2960.method_60655(parts[0], parts[1]);
            } else {
                speciesLoc = net.minecraft.class_2960.method_60655("cobblemon", speciesId);
            }

            // Get species from registry
            Method getByIdentifier = pokemonSpeciesRegistry.getClass().getMethod("getByIdentifier", net.minecraft.class_2960.class);
            Object species = getByIdentifier.invoke(pokemonSpeciesRegistry, speciesLoc);
            // A null result from the registry means the species is unknown, and the method returns
            // without a preview.
            if (species == null) return;

            // Create Pokemon instance
            java.lang.reflect.Constructor<?> pokemonConstructor = pokemonClass.getConstructor();
            // The public no-argument constructor gives a default Pokemon, whose values are then
            // overwritten one setter at a time.
            Object pokemon = pokemonConstructor.newInstance();

            // Set species
            Method setSpecies = pokemonClass.getMethod("setSpecies", speciesClass);
            setSpecies.invoke(pokemon, species);

            // Apply shiny
            if (data.isShiny()) {
                try {
                    Method setShiny = pokemonClass.getMethod("setShiny", boolean.class);
                    setShiny.invoke(pokemon, true);
                } catch (Exception ignored) {}
            }

            // Apply form
            String formName = data.getFormName();
            if (formName != null && !formName.isEmpty()) {
                try {
                    Method getForm = species.getClass().getMethod("getForm", String.class);
                    Object form = getForm.invoke(species, formName);
                    if (form != null) {
                        // Try setForm with any accepting method
                        for (Method m : pokemonClass.getMethods()) {
                            if (m.getName().equals("setForm") && m.getParameterCount() == 1) {
                                Class<?> paramType = m.getParameterTypes()[0];
                                if (paramType.isAssignableFrom(form.getClass())) {
                                    m.invoke(pokemon, form);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Apply aspects (like shield form for Aegislash)
            Set<String> aspects = data.getAspects();
            if (aspects != null && !aspects.isEmpty()) {
                try {
                    // setForcedAspects is preferred, and only a missing method falls back to
                    // setAspects. An exception thrown by the setForcedAspects call itself is not
                    // caught here, so it reaches the outer catch, which logs it and leaves no
                    // preview.
                    Method setForcedAspects = pokemonClass.getMethod("setForcedAspects", Set.class);
                    setForcedAspects.invoke(pokemon, aspects);
                } catch (NoSuchMethodException e) {
                    // Try alternative method
                    try {
                        Method setAspects = pokemonClass.getMethod("setAspects", Set.class);
                        setAspects.invoke(pokemon, aspects);
                    } catch (Exception ignored) {}
                }
            }

            // Get entity type
            Object pokemonEntityType = null;
            try {
                // Without the POKEMON entity type no constructor can be matched, so the method
                // returns silently instead of logging.
                Class<?> cobblemonEntitiesClass = Class.forName("com.cobblemon.mod.common.CobblemonEntities");
                Field pokemonTypeField = cobblemonEntitiesClass.getField("POKEMON");
                pokemonEntityType = pokemonTypeField.get(null);
            } catch (Exception e) {
                return;
            }

            // Create PokemonEntity
            if (pokemonEntityType != null) {
                // Takes the first public three-argument constructor whose first two parameters
                // accept the client world and the Pokemon object. The third parameter's type is
                // not checked before the entity type is passed in.
                for (java.lang.reflect.Constructor<?> c : pokemonEntityClass.getConstructors()) {
                    Class<?>[] params = c.getParameterTypes();
                    if (params.length == 3 
                        && params[0].isAssignableFrom(world.getClass())
                        && params[1].isAssignableFrom(pokemon.getClass())) {
                        previewEntity = (class_1297) c.newInstance(world, pokemon, pokemonEntityType);
                        break;
                    }
                }
            }

            // When no constructor matched, previewEntity stays null, and renderPreviewEntity draws
            // the no-preview label instead.
            if (previewEntity == null) return;

            // The entity sits at the origin. renderPreviewEntity places it on screen through the
            // pose stack and restores this position after every tick.
            previewEntity.method_5814(0, 0, 0);

            // Set aspects on entity data for preview rendering (e.g., Aegislash shield form)
            if (aspects != null && !aspects.isEmpty()) {
                try {
                    Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                    Field companionInstance = previewEntity.getClass().getField("Companion");
                    Object companion = companionInstance.get(null);
                    
                    Method getAspectsAccessor = companionClass.getMethod("getASPECTS");
                    Object aspectsAccessor = getAspectsAccessor.invoke(companion);
                    
                    if (aspectsAccessor != null) {
                        // Get entity data and set aspects
                        Object entityData = findEntityData(previewEntity);
                        if (entityData != null) {
                            // The first public two-argument method whose first parameter accepts
                            // the accessor's class is treated as the setter and called with the
                            // accessor and the aspect set.
                            for (Method m : entityData.getClass().getMethods()) {
                                if (m.getParameterCount() == 2) {
                                    Class<?> param0Type = m.getParameterTypes()[0];
                                    if (param0Type.isAssignableFrom(aspectsAccessor.getClass())) {
                                        m.invoke(entityData, aspectsAccessor, aspects);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Apply pose/animation based on type using Cobblemon's internal system
            updatePreviewPose();

        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to create preview entity: {}", e.getMessage());
        }
    }
    
    /**
     * Find entity data field in PokemonEntity
     */
    private Object findEntityData(class_1297 entity) {
        Class<?> currentClass = entity.getClass();
        while (currentClass != null) {
            for (Field field : currentClass.getDeclaredFields()) {
                String typeName = field.getType().getName();
                if (typeName.contains("SynchedEntityData") || typeName.contains("class_2945")) {
                    field.setAccessible(true);
                    try {
                        return field.get(entity);
                    } catch (Exception ignored) {}
                }
            }
            currentClass = currentClass.getSuperclass();
        }
        return null;
    }

    /**
     * Update preview entity pose according to the selected animation type.
     */
    private void updatePreviewPose() {
        // POSE clears any battle state left by an earlier BATTLE choice before setting the pose.
        // BATTLE sets the battle state before the pose, so the pose applies while battling. NAMED
        // only queues an animation and leaves pose and battle state as they were.
        if (previewEntity == null) return;
        
        try {
            // A null selectedAnimation throws here and is swallowed by the catch, leaving the
            // preview unchanged.
            switch (selectedAnimation.getAnimationType()) {
                case POSE -> {
                    // Leave battle state before applying a regular pose
                    if (previewInBattleState) {
                        setPreviewBattleState(false);
                        previewInBattleState = false;
                    }
                    updatePreviewPoseType(selectedAnimation.getPoseTypeName());
                }
                case BATTLE -> {
                    // For battle animations, set battling state first
                    setPreviewBattleState(true);
                    previewInBattleState = true;
                    updatePreviewPoseType(selectedAnimation.getPoseTypeName());
                }
                case NAMED -> {
                    triggerPreviewNamedAnimation(selectedAnimation.getPoseTypeName());
                }
            }
        } catch (Exception ignored) {}
    }
    
    /**
     * Set preview entity's battle state (isBattling) using Cobblemon API
     */
    private void setPreviewBattleState(boolean battling) {
        try {
            // Looks for a one-argument setBattleId or setBattling and calls the first one whose
            // parameter it can fill; methods with other parameter types are passed over, and when
            // nothing matches, nothing changes.
            for (Method m : previewEntity.getClass().getMethods()) {
                String name = m.getName();
                if ((name.equals("setBattleId") || name.equals("setBattling")) && m.getParameterCount() == 1) {
                    Class<?> paramType = m.getParameterTypes()[0];
                    if (paramType == boolean.class) {
                        m.invoke(previewEntity, battling);
                        return;
                    } else if (paramType.getName().contains("UUID") || paramType.getName().contains("Optional")) {
                        // setBattleId takes Optional<UUID> or UUID?
                        if (paramType.getName().contains("Optional")) {
                            // Optional is reached through reflection like the other calls. For
                            // true it wraps a fresh random UUID, so each BATTLE selection uses a
                            // new id; for false it passes Optional.empty.
                            Class<?> optionalClass = Class.forName("java.util.Optional");
                            Object optValue = battling 
                                ? optionalClass.getMethod("of", Object.class).invoke(null, java.util.UUID.randomUUID())
                                : optionalClass.getMethod("empty").invoke(null);
                            m.invoke(previewEntity, optValue);
                            return;
                        } else {
                            // Fallback - pass null for false state
                            Object uuid = battling ? java.util.UUID.randomUUID() : null;
                            m.invoke(previewEntity, uuid);
                            return;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }
    
    /**
     * Trigger a named animation on the preview entity using Cobblemon's API
     */
    @SuppressWarnings("unchecked")
    private void triggerPreviewNamedAnimation(String animationName) {
        // Gets the entity's delegate through a no-argument getDelegate and passes a one-element
        // set holding animationName to the first one-argument addFirstAnimation on it. A missing
        // method or a null delegate makes the call do nothing.
        try {
            Method getDelegateMethod = null;
            for (Method m : previewEntity.getClass().getMethods()) {
                if (m.getName().equals("getDelegate") && m.getParameterCount() == 0) {
                    getDelegateMethod = m;
                    break;
                }
            }
            
            if (getDelegateMethod == null) return;
            
            Object delegate = getDelegateMethod.invoke(previewEntity);
            if (delegate == null) return;
            
            for (Method m : delegate.getClass().getMethods()) {
                if (m.getName().equals("addFirstAnimation") && m.getParameterCount() == 1) {
                    Set<String> animSet = new java.util.HashSet<>();
                    animSet.add(animationName);
                    m.invoke(delegate, animSet);
                    return;
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Update Cobblemon pose type through the entity's synched data
     */
    private void updatePreviewPoseType(String poseTypeName) {
        try {
            // Disable pose type recalculation so we can set it manually
            try {
                // Switches off the entity's own pose recalculation so that the pose set below is
                // not replaced; when the method is absent, the error is ignored and the pose is
                // still written.
                Method setEnablePoseTypeRecalculation = previewEntity.getClass()
                        .getMethod("setEnablePoseTypeRecalculation", boolean.class);
                setEnablePoseTypeRecalculation.invoke(previewEntity, false);
            } catch (Exception ignored) {}
            
            // Get PoseType enum
            Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");
            Object poseType = null;
            // Each constant's toString is compared without regard to case, so a name and its
            // upper-case form pick the same constant; a name that matches nothing leaves the pose
            // untouched.
            for (Object enumConst : poseTypeClass.getEnumConstants()) {
                if (enumConst.toString().equalsIgnoreCase(poseTypeName)) {
                    poseType = enumConst;
                    break;
                }
            }
            
            if (poseType != null) {
                // The POSE_TYPE accessor is fetched from PokemonEntity's static Companion. The
                // pose is written with the first two-argument method on the synced data whose
                // first parameter accepts that accessor.
                Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                Field companionInstance = previewEntity.getClass().getField("Companion");
                Object companion = companionInstance.get(null);
                
                Method getPoseTypeAccessor = companionClass.getMethod("getPOSE_TYPE");
                Object poseTypeAccessor = getPoseTypeAccessor.invoke(companion);
                
                if (poseTypeAccessor != null) {
                    Object entityData = findEntityData(previewEntity);
                    if (entityData != null) {
                        for (Method m : entityData.getClass().getMethods()) {
                            if (m.getParameterCount() == 2) {
                                Class<?> param0Type = m.getParameterTypes()[0];
                                if (param0Type.isAssignableFrom(poseTypeAccessor.getClass())) {
                                    m.invoke(entityData, poseTypeAccessor, poseType);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Centres the 400 by 275 panel and lays out the widgets top-down from 40 pixels below its top
     * edge, advancing controlsY for each row. On an 854-pixel-wide window, panelX is (854 - 400) /
     * 2 = 227.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Center the panel
        panelX = (field_22789 - PANEL_WIDTH) / 2;
        panelY = (field_22790 - PANEL_HEIGHT) / 2;
        
        int contentX = panelX + 12;
        int y = panelY + 40; // Below header

        // === Animations Section ===
        int btnWidth = 76;
        int btnHeight = 16;
        int padding = 3;
        
        int columns = 3;
        var animations = PokemonAnimation.values();
        // Buttons fill three columns left to right at 79-pixel steps (76 wide plus 3 padding) and
        // 19-pixel rows. The fifth animation, i = 4, lands in column 1, row 1, at contentX + 79
        // and y + 19.
        for (int i = 0; i < animations.length; i++) {
            PokemonAnimation anim = animations[i];
            int col = i % columns;
            int row = i / columns;
            int bx = contentX + col * (btnWidth + padding);
            int by = y + row * (btnHeight + padding);
            
            var button = new TorrilorStyledButton(
                    bx, by, btnWidth, btnHeight,
                    class_2561.method_43471(anim.getDisplayName()),
                    btn -> selectAnimation(anim)
            );
            button.method_47400(class_7919.method_47407(class_2561.method_43471(anim.getDescription())));
            method_37063(button);
        }

        // === Options Row ===
        int animRows = (animations.length + columns - 1) / columns;
        int controlsY = y + animRows * (btnHeight + padding) + 8;
        
        // Auto-rotate toggle
        int halfWidth = 115;
        autoRotateButton = new TorrilorStyledButton(
                contentX, controlsY, halfWidth, 16,
                class_2561.method_43469("gui.cobblemon_torrilor.auto_rotate", 
                        class_2561.method_43471(autoRotate ? "gui.cobblemon_torrilor.on" : "gui.cobblemon_torrilor.off")),
                btn -> {
                    // Flips the local flag and sends it with the block entity's current rotation
                    // without changing the block entity. Because renderPreviewEntity copies
                    // isAutoRotating back into autoRotate whenever no drag is active, the next
                    // click flips whatever value the block entity reports.
                    autoRotate = !autoRotate;
                    com.torrilor.client.network.MinimonClientNetworking.sendAutoRotatePacket(blockPos, autoRotate, blockEntity.getRotation());
                    btn.method_25355(class_2561.method_43469("gui.cobblemon_torrilor.auto_rotate",
                            class_2561.method_43471(autoRotate ? "gui.cobblemon_torrilor.on" : "gui.cobblemon_torrilor.off")));
                }
        );
        autoRotateButton.method_47400(class_7919.method_47407(class_2561.method_43471("gui.cobblemon_torrilor.auto_rotate.tooltip")));
        method_37063(autoRotateButton);

        // Hide block toggle
        var hideBlockButton = new TorrilorStyledButton(
                contentX + halfWidth + 4, controlsY, halfWidth, 16,
                class_2561.method_43471(blockEntity.isHideBlock()
                    ? "screen.cobblemon_torrilor.button.hide_block_on"
                    : "screen.cobblemon_torrilor.button.hide_block_off"),
                btn -> {
                    // The new value is computed from the block entity on each click and only sent;
                    // the block entity is not changed here, so the label shows the requested
                    // state.
                    boolean newHide = !blockEntity.isHideBlock();
                    com.torrilor.client.network.MinimonClientNetworking.sendHideBlockPacket(blockPos, newHide);
                    btn.method_25355(class_2561.method_43471(newHide
                        ? "screen.cobblemon_torrilor.button.hide_block_on"
                        : "screen.cobblemon_torrilor.button.hide_block_off"));
                }
        );
        hideBlockButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.hide_block")));
        method_37063(hideBlockButton);

        // Auto-repeat toggle row (Repeat + interval box + apply)
        controlsY += 20;
        var autoRepeatButton = new TorrilorStyledButton(
            contentX, controlsY, 78, 16,
            class_2561.method_43471(blockEntity.isAutoRepeat()
                ? "screen.cobblemon_torrilor.button.repeat_on"
                : "screen.cobblemon_torrilor.button.repeat_off"),
            btn -> {
            // Unlike hide-block, auto-repeat is also set on the local block entity right away, so
            // the repeat check in renderPreviewEntity sees the new value at once. A failing local
            // setter is ignored, and the packet is still sent.
            boolean newRepeat = !blockEntity.isAutoRepeat();
            try {
                blockEntity.setAutoRepeat(newRepeat);
            } catch (Exception ignored) {}
            com.torrilor.client.network.MinimonClientNetworking.sendAutoRepeatPacket(blockPos, newRepeat);
            btn.method_25355(class_2561.method_43471(newRepeat
                ? "screen.cobblemon_torrilor.button.repeat_on"
                : "screen.cobblemon_torrilor.button.repeat_off"));
            }
        );
        autoRepeatButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.auto_repeat")));
        method_37063(autoRepeatButton);

        // Interval textbox (ms)
        autoRepeatMsBox = new class_342(this.field_22793, contentX + 82, controlsY, 55, 16, class_2561.method_43470("ms"));
        // Shows the block entity's stored interval; if reading it throws, the box starts at 3500.
        try {
            autoRepeatMsBox.method_1852(Integer.toString(blockEntity.getAutoRepeatMs()));
        } catch (Exception ignored) {
            autoRepeatMsBox.method_1852("3500");
        }
        method_37063(autoRepeatMsBox);

        var applyMsButton = new TorrilorStyledButton(
            contentX + 141, controlsY, 32, 16,
            class_2561.method_43471("screen.cobblemon_torrilor.button.set"),
            btn -> {
            try {
                String txt = autoRepeatMsBox.method_1882().trim();
                int ms = Integer.parseInt(txt);
                // Clamps the value to 100..20000 ms, so "50" becomes 100 and "25000" becomes
                // 20000. Text that is not an integer, including an empty box, throws
                // NumberFormatException, and nothing is stored or sent. The local setter runs
                // before the packet, and its failure is ignored.
                ms = Math.max(100, Math.min(20000, ms));
                try { blockEntity.setAutoRepeatMs(ms); } catch (Exception e) {}
                com.torrilor.client.network.MinimonClientNetworking.sendAutoRepeatMsPacket(blockPos, ms);
            } catch (NumberFormatException e) {
                // ignore invalid input
            }
            }
        );
        applyMsButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.apply_interval")));
        method_37063(applyMsButton);

        // === Scale Controls Row ===
        controlsY += 20;
        
        // Scale decrease
        var minusButton = new TorrilorStyledButton(
                contentX, controlsY, 30, 16,
                class_2561.method_43471("screen.cobblemon_torrilor.button.minus"),
                btn -> adjustScale(-SCALE_STEP)
        );
        minusButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.decrease_size")));
        method_37063(minusButton);
        
        // Scale display label (button with no action)
        this.scaleLabelButton = new TorrilorStyledButton(
                contentX + 34, controlsY, 130, 16,
                class_2561.method_43470(getScaleDisplayText()),
                btn -> {}
        );
        // Kept in a field so adjustScale can rewrite its text; pressing it does nothing.
        method_37063(this.scaleLabelButton);
        
        // Scale increase
        var plusButton = new TorrilorStyledButton(
                contentX + 168, controlsY, 30, 16,
                class_2561.method_43471("screen.cobblemon_torrilor.button.plus"),
                btn -> adjustScale(SCALE_STEP)
        );
        plusButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.increase_size")));
        method_37063(plusButton);

        // === Action Buttons ===
        controlsY += 24;
        
        int clearBtnY = controlsY;

        // Clear color (dyeable blocks only)
        class_2248 block = blockEntity.method_11010().method_26204();
        // The clear-color button exists only when the block is a MinimonDisplayBlock that reports
        // isDyeable. Otherwise its left-hand slot stays empty, while clear-model keeps its
        // right-hand position.
        if (block instanceof MinimonDisplayBlock displayBlock && displayBlock.isDyeable()) {
            var clearColorButton = new TorrilorStyledButton(
                    contentX, clearBtnY, halfWidth, 16,
                    class_2561.method_43471("screen.cobblemon_torrilor.button.clear_color"),
                    btn -> com.torrilor.client.network.MinimonClientNetworking.sendClearColorPacket(blockPos)
            );
            clearColorButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.remove_dye")));
            method_37063(clearColorButton);
        }

        // Clear model button
        var clearModelButton = new TorrilorStyledButton(
                contentX + halfWidth + 4, clearBtnY, halfWidth, 16,
                class_2561.method_43471("screen.cobblemon_torrilor.button.clear_model"),
                btn -> {
                    // Sends the clear request and then calls method_25419, the same call the Done
                    // button makes.
                    com.torrilor.client.network.MinimonClientNetworking.sendClearModelPacket(blockPos);
                    method_25419();
                }
        );
        clearModelButton.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.cobblemon_torrilor.clear_model")));
        method_37063(clearModelButton);

        // Done button at bottom
        int doneY = panelY + PANEL_HEIGHT - 28;
        var doneButton = new TorrilorStyledButton(
                contentX, doneY, CONTROLS_WIDTH - 8, 20,
                class_2561.method_43471("screen.cobblemon_torrilor.button.done"),
                btn -> method_25419()
        );
        method_37063(doneButton);
    }

    private String getScaleDisplayText() {
        // Math.round turns the float into a whole percent and absorbs drift from repeated 0.05
        // steps, so a stored 0.15000001 shows as 15.
        int percent = Math.round(currentScale * 100);
        return class_2561.method_43469("screen.cobblemon_torrilor.button.size", percent).getString();
    }

    private void adjustScale(float delta) {
        // Clamps into [0.05, 2.0] before sending, so 1.98 + 0.05 is sent as 2.0, and a press at
        // either limit resends the same value. The label is refreshed only once it exists.
        currentScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale + delta));
        
        com.torrilor.client.network.MinimonClientNetworking.sendScalePacket(blockPos, currentScale);
        
        // Refresh the scale label
        if (this.scaleLabelButton != null) {
            this.scaleLabelButton.method_25355(class_2561.method_43470(getScaleDisplayText()));
        }
    }

    /**
     * Shared by the animation buttons and by the auto-repeat in renderPreviewEntity. Stamping
     * lastNamedAnimationTime for named animations restarts the repeat interval. The choice is then
     * stored, sent and applied to the preview, in that order, so updatePreviewPose reads the new
     * selection.
     */
    private void selectAnimation(PokemonAnimation animation) {
        // Start timer if triggering a named animation
        if (animation.isNamedAnimation()) {
            lastNamedAnimationTime = System.currentTimeMillis();
        }
        
        // Update selection then send packet
        selectedAnimation = animation;
        com.torrilor.client.network.MinimonClientNetworking.sendAnimationPacket(blockPos, animation);
        
        // Update preview entity pose
        updatePreviewPose();
    }

    /**
     * Paints back to front: the full-window overlay at alpha 160, the panel, the header, the
     * preview box, the entity and its animation label. super is called last so the widgets land on
     * top of the custom drawing.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Dark overlay
        graphics.method_25294(0, 0, field_22789, field_22790, color(0, 0, 0, 160));
        
        // Main panel with Cobblemon-style border
        drawPanel(graphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);
        
        // === Header ===
        drawHeader(graphics, panelX, panelY, PANEL_WIDTH);
        
        // === Preview Panel (right side) ===
        int previewX = panelX + CONTROLS_WIDTH + 16;
        int previewY = panelY + 40;
        int previewH = 195;
        
        drawPreviewPanel(graphics, previewX, previewY, PREVIEW_WIDTH, previewH);
        renderPreviewEntity(graphics, previewX, previewY, PREVIEW_WIDTH, previewH, mouseX, mouseY, partialTick);
        
        // Current animation label under preview
        class_2561 currentAnimLabel = selectedAnimation != null ? 
            class_2561.method_43471(selectedAnimation.getDisplayName()) :
            class_2561.method_43471("screen.cobblemon_torrilor.label.none");
        // The label sits 6 pixels under the 195-pixel preview box and is centred on it.
        graphics.method_27534(field_22793, currentAnimLabel, previewX + PREVIEW_WIDTH / 2, previewY + previewH + 6, ACCENT_COLOR);
        
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draw main panel with Cobblemon-style double border
     */
    private void drawPanel(class_332 graphics, int x, int y, int width, int height) {
        // Fill background
        graphics.method_25294(x, y, x + width, y + height, PANEL_BG);
        
        // Outer border
        graphics.method_25294(x, y, x + width, y + 2, BORDER_COLOR);
        // Each edge is a 2-pixel band, and the four bands overlap at the corners on top of the
        // background fill.
        graphics.method_25294(x, y + height - 2, x + width, y + height, BORDER_COLOR);
        graphics.method_25294(x, y, x + 2, y + height, BORDER_COLOR);
        graphics.method_25294(x + width - 2, y, x + width, y + height, BORDER_COLOR);
        
        // Inner highlight border (top-left only for beveled effect)
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + 3, BORDER_HIGHLIGHT);
        graphics.method_25294(x + 2, y + 2, x + 3, y + height - 2, BORDER_HIGHLIGHT);
    }

    /**
     * Draw header section with title and Pokemon name
     */
    private void drawHeader(class_332 graphics, int x, int y, int width) {
        // Header background
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + 36, HEADER_BG);
        
        // Decorative red accent bar
        graphics.method_25294(x + 8, y + 8, x + 10, y + 30, ACCENT_COLOR);
        
        // Get Pokemon info
        MinimonData data = blockEntity.getMinimonData();
        // Shows the species id as stored, or the translated unknown label when the data is missing
        // or invalid, with only its first character upper-cased, so "abc" becomes "Abc". The
        // isEmpty check keeps substring from failing on an empty name.
        String pokemonName = data != null && data.isValid() ? data.getSpeciesId() : class_2561.method_43471("screen.cobblemon_torrilor.label.unknown").getString();
        if (!pokemonName.isEmpty()) {
            pokemonName = pokemonName.substring(0, 1).toUpperCase() + pokemonName.substring(1);
        }
        
        // Title text
        graphics.method_51439(field_22793, class_2561.method_43471("screen.cobblemon_torrilor.label.minimon_display"), x + 16, y + 10, TEXT_PRIMARY, true);
        
        // Pokemon name 
        graphics.method_51433(field_22793, pokemonName, x + 16, y + 22, TEXT_SECONDARY, false);
        
        // Shiny indicator
        if (data != null && data.isShiny()) {
            // The shiny symbol is placed 20 pixels in from the right edge, at the vertical middle
            // of the header.
            graphics.method_51439(field_22793, class_2561.method_43471("screen.cobblemon_torrilor.label.shiny_symbol"), x + width - 20, y + 14, ACCENT_SECONDARY, true);
        }
        
        // Separator line
        graphics.method_25294(x + 8, y + 36, x + width - 8, y + 37, BORDER_COLOR);
    }

    /**
     * Draw preview panel with border
     */
    private void drawPreviewPanel(class_332 graphics, int x, int y, int width, int height) {
        // Preview background
        graphics.method_25294(x, y, x + width, y + height, PREVIEW_BG);
        
        // Preview border
        graphics.method_49601(x, y, width, height, BORDER_COLOR);
        
        // "Preview" label
        graphics.method_27534(field_22793, class_2561.method_43471("screen.cobblemon_torrilor.preview"), x + width / 2, y - 12, TEXT_DIM);
    }

    /**
     * Render the Minimon preview entity
     */
    private void renderPreviewEntity(class_332 graphics, int x, int y, int width, int height, int mouseX, int mouseY, float partialTick) {
        // Without an entity, only the centred no-preview text is drawn, and the ticking, repeat
        // and render steps below are skipped.
        if (previewEntity == null) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.cobblemon_torrilor.no_preview"), x + width / 2, y + height / 2, TEXT_DIM);
            return;
        }

        // Sync with block entity state
        if (!previewDragging) {
            // Unless a drag is in progress, rotation and auto-rotate are reloaded from the block
            // entity on every draw. A dragged angle is never sent anywhere and is replaced by the
            // block entity's rotation on the first draw after release.
            previewRotation = blockEntity.getRotation();
            autoRotate = blockEntity.isAutoRotating();
        }

        // Tick entity at a fixed interval for smooth animation
        long currentTime = System.currentTimeMillis();
        // Ticks are time-based, at most one per call and at least 50 ms apart, so a high frame
        // rate does not speed up the animation, and a gap longer than 50 ms still yields a single
        // tick.
        if (currentTime - lastPreviewTickTime >= PREVIEW_TICK_INTERVAL_MS) {
            lastPreviewTickTime = currentTime;
            try {
                // Store position before tick to prevent movement
                double savedX = previewEntity.method_23317();
                double savedY = previewEntity.method_23318();
                double savedZ = previewEntity.method_23321();
                
                // Disable pose type recalculation to prevent animation interference
                try {
                    // Recalculation is switched off again before every tick, so the manually set
                    // pose holds even if something re-enables it.
                    Method setEnablePoseTypeRecalculation = previewEntity.getClass()
                            .getMethod("setEnablePoseTypeRecalculation", boolean.class);
                    setEnablePoseTypeRecalculation.invoke(previewEntity, false);
                } catch (Exception ignored) {}
                
                // Tick the entity - this will animate but we need to prevent position changes
                previewEntity.method_5773();
                previewEntity.field_6012++;
                
                // Restore position - this prevents any gravity/physics movement
                previewEntity.method_5814(savedX, savedY, savedZ);
            } catch (Exception ignored) {}
        }
        
        // Auto-repeat logic
        try {
            // Replays the selected named animation once getAutoRepeatMs milliseconds have passed
            // since lastNamedAnimationTime. selectAnimation resets that time, so with 3500 ms the
            // animation and its packet are sent again roughly every 3.5 s while the screen keeps
            // drawing.
            if (blockEntity.isAutoRepeat() && selectedAnimation != null && selectedAnimation.isNamedAnimation()) {
                long interval = blockEntity.getAutoRepeatMs(); // milliseconds interval
                if (System.currentTimeMillis() - lastNamedAnimationTime >= interval) {
                    // Trigger the same named animation again
                    selectAnimation(selectedAnimation);
                }
            }
        } catch (Exception ignored) {}

        // The entity is centred horizontally and drawn 40 pixels below the middle of the box; at
        // scale 1.0, one model unit spans 100 pixels.
        int centerX = x + width / 2;
        int centerY = y + height / 2 + 40;
        float entityScale = 100f * currentScale;

        // Render entity
        net.minecraft.class_4587 poseStack = graphics.method_51448();
        poseStack.method_22903();
        poseStack.method_46416(centerX, centerY, 50f);
        // The negative y factor flips the model upright, since screen y grows downward.
        poseStack.method_22905(entityScale, -entityScale, entityScale);
        // Dragging right lowers previewRotation and so increases this angle; facingRotation keeps
        // the preview turned the same way as the block.
        poseStack.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(180f - previewRotation + facingRotation));

        // Render with proper buffer
        net.minecraft.class_898 dispatcher = net.minecraft.class_310.method_1551().method_1561();
        // method_3948 is set to false for the draw and back to true afterwards, outside the try,
        // so a failed render does not leave it false.
        dispatcher.method_3948(false);
        try {
            dispatcher.method_3954(previewEntity, 0, 0, 0, 0f, partialTick, poseStack, graphics.method_51450(), class_765.field_32767);
            graphics.method_51450().method_22993();
        } catch (Exception ignored) {}
        dispatcher.method_3948(true);
        // The pop matches the push above and runs even when the render threw.
        poseStack.method_22909();
    }

    // The overlay and panels are drawn in method_25394; skip the vanilla background.
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * A press anywhere inside the preview box, edges included, starts a drag from the current x
     * and is consumed, so super never sees it; all other presses go to super.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Check if click is on preview area
        int previewX = panelX + CONTROLS_WIDTH + 16;
        int previewY = panelY + 40;
        int previewH = 195;
        
        if (mouseX >= previewX && mouseX <= previewX + PREVIEW_WIDTH &&
            mouseY >= previewY && mouseY <= previewY + previewH) {
            previewDragging = true;
            lastMouseX = mouseX;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any release ends the drag, whichever button it was and wherever the pointer is.
        previewDragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Each pixel of horizontal movement turns the preview by one degree, so moving 10 pixels
        // right subtracts 10 from previewRotation; vertical movement is ignored.
        if (previewDragging) {
            double deltaX = mouseX - lastMouseX;
            previewRotation -= (float) deltaX;
            lastMouseX = mouseX;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
