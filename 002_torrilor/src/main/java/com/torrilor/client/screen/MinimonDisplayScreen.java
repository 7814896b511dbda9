package com.torrilor.client.screen;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.data.MinimonData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_7919;
import net.minecraft.class_898;

/**
 * GUI screen for configuring a Minimon Display block, with a 3D entity preview.
 * Supports pose types, battle poses and named animations.
 */
@Environment(EnvType.CLIENT)
public class MinimonDisplayScreen extends class_437 {

    // Color palette
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static final int PANEL_BG = color(25, 22, 22, 255);
    private static final int HEADER_BG = color(35, 28, 28, 255);
    private static final int SECTION_BG = color(30, 25, 25, 255);
    private static final int BORDER_COLOR = color(60, 35, 35, 255);
    private static final int BORDER_HIGHLIGHT = color(90, 50, 50, 255);
    private static final int ACCENT_COLOR = color(200, 60, 60, 255);
    private static final int ACCENT_SECONDARY = color(255, 180, 80, 255);
    private static final int TEXT_PRIMARY = color(240, 235, 235, 255);
    private static final int TEXT_SECONDARY = color(180, 160, 160, 255);
    private static final int TEXT_DIM = color(140, 120, 120, 255);
    private static final int PREVIEW_BG = color(18, 15, 15, 255);

    private final MinimonDisplayBlockEntity blockEntity;
    private final class_2338 blockPos;

    // Current settings
    private PokemonAnimation selectedAnimation;
    private float currentScale;
    private boolean autoRotate;

    // UI state
    private class_342 autoRepeatMsBox;
    private class_1297 previewEntity;
    private float previewRotation = 0f;
    private float facingRotation = 0f;  // Base rotation from block facing (applied after user drag)
    private boolean previewDragging = false;
    private double lastMouseX;

    // Preview tick throttling
    private long lastPreviewTickTime = 0;
    private static final long PREVIEW_TICK_INTERVAL_MS = 50; // 20 ticks per second
    
    // Auto-repeat timing for named animations (controlled by blockEntity.getAutoRepeatMs())
    private long lastNamedAnimationTime = 0;
    private static final long NAMED_ANIMATION_REPEAT_MS = 1500;

    private static final float MIN_SCALE = 0.05f;
    private static final float MAX_SCALE = 1.0f;
    private static final float SCALE_STEP = 0.05f;

    // Layout
    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 275;
    private static final int CONTROLS_WIDTH = 245;
    private static final int PREVIEW_WIDTH = 135;

    private int panelX;
    private int panelY;

    // Widget references for updating
    private class_4185 scaleLabelButton;
    private class_4185 autoRotateButton;

    // Reflection-based Cobblemon access
    private static Class<?> pokemonEntityClass = null;
    private static Class<?> pokemonClass = null;
    private static Class<?> speciesClass = null;
    private static Object pokemonSpeciesRegistry = null;
    private static boolean reflectionInitialized = false;
    
    // Track current battle state to know when to change it
    private boolean previewInBattleState = false;

    public MinimonDisplayScreen(MinimonDisplayBlockEntity blockEntity) {
        super(class_2561.method_43471("screen.torrilor.display"));
        this.blockEntity = blockEntity;
        this.blockPos = blockEntity.method_11016();
        this.selectedAnimation = blockEntity.getCurrentAnimation();
        this.currentScale = blockEntity.getScale();
        this.autoRotate = blockEntity.isAutoRotating();
        this.previewRotation = blockEntity.getRotation();
        
        // Calculate facing rotation based on block direction
        class_2350 facing = blockEntity.method_11010().method_11654(MinimonDisplayBlock.FACING);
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

    private static void initializeReflection() {
        if (reflectionInitialized) return;
        reflectionInitialized = true;

        try {
            pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            pokemonClass = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            speciesClass = Class.forName("com.cobblemon.mod.common.pokemon.Species");

            Class<?> pokemonSpeciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Field instanceField = pokemonSpeciesClass.getField("INSTANCE");
            pokemonSpeciesRegistry = instanceField.get(null);
        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to initialize reflection for preview: {}", e.getMessage());
        }
    }

    private void createPreviewEntity() {
        MinimonData data = blockEntity.getMinimonData();
        if (data == null || !data.isValid() || pokemonEntityClass == null) return;

        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;

        try {
            String speciesId = data.getSpeciesId();
            class_2960 speciesLoc;
            if (speciesId.contains(":")) {
                String[] parts = speciesId.split(":");
                speciesLoc = class_2960.method_60655(parts[0], parts[1]);
            } else {
                speciesLoc = class_2960.method_60655("cobblemon", speciesId);
            }

            Method getByIdentifier = pokemonSpeciesRegistry.getClass().getMethod("getByIdentifier", class_2960.class);
            Object species = getByIdentifier.invoke(pokemonSpeciesRegistry, speciesLoc);
            if (species == null) return;

            Constructor<?> pokemonConstructor = pokemonClass.getConstructor();
            Object pokemon = pokemonConstructor.newInstance();

            Method setSpecies = pokemonClass.getMethod("setSpecies", speciesClass);
            setSpecies.invoke(pokemon, species);

            if (data.isShiny()) {
                try {
                    Method setShiny = pokemonClass.getMethod("setShiny", boolean.class);
                    setShiny.invoke(pokemon, true);
                } catch (Exception ignored) {}
            }

            String formName = data.getFormName();
            if (formName != null && !formName.isEmpty()) {
                try {
                    Method getForm = species.getClass().getMethod("getForm", String.class);
                    Object form = getForm.invoke(species, formName);
                    if (form != null) {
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

            Set<String> aspects = data.getAspects();
            if (aspects != null && !aspects.isEmpty()) {
                try {
                    Method setForcedAspects = pokemonClass.getMethod("setForcedAspects", Set.class);
                    setForcedAspects.invoke(pokemon, aspects);
                } catch (NoSuchMethodException e) {
                    try {
                        Method setAspects = pokemonClass.getMethod("setAspects", Set.class);
                        setAspects.invoke(pokemon, aspects);
                    } catch (Exception ignored) {}
                }
            }

            Object pokemonEntityType = null;
            try {
                Class<?> cobblemonEntitiesClass = Class.forName("com.cobblemon.mod.common.CobblemonEntities");
                Field pokemonTypeField = cobblemonEntitiesClass.getField("POKEMON");
                pokemonEntityType = pokemonTypeField.get(null);
            } catch (Exception e) {
                return;
            }

            if (pokemonEntityType == null) return;

            for (Constructor<?> c : pokemonEntityClass.getConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 3) {
                    if (params[0].isAssignableFrom(level.getClass()) && params[1].isAssignableFrom(pokemon.getClass())) {
                        previewEntity = (class_1297) c.newInstance(level, pokemon, pokemonEntityType);
                        break;
                    }
                }
            }

            if (previewEntity == null) return;
            previewEntity.method_5814(0, 0, 0);

            // Also write the aspects into the entity's synched data
            if (aspects != null && !aspects.isEmpty()) {
                try {
                    // Get the ASPECTS accessor from PokemonEntity Companion
                    Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                    java.lang.reflect.Field companionInstance = previewEntity.getClass().getField("Companion");
                    Object companion = companionInstance.get(null);
                    Method getAspectsAccessor = companionClass.getMethod("getASPECTS");
                    Object aspectsAccessor = getAspectsAccessor.invoke(companion);
                    
                    if (aspectsAccessor != null) {
                        Object entityData = findEntityData(previewEntity);
                        if (entityData != null) {
                            // set(accessor, value)
                            for (Method m : entityData.getClass().getMethods()) {
                                if (m.getParameterCount() == 2) {
                                    Class<?> param0Type = m.getParameterTypes()[0];
                                    // Look for method that accepts an accessor type
                                    if (param0Type.isAssignableFrom(aspectsAccessor.getClass())) {
                                        m.invoke(entityData, aspectsAccessor, aspects);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            updatePreviewPose();

        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to create preview entity: {}", e.getMessage());
        }
    }

    private Object findEntityData(class_1297 entity) {
        Class<?> currentClass = entity.getClass();
        while (currentClass != null) {
            for (java.lang.reflect.Field f : currentClass.getDeclaredFields()) {
                String typeName = f.getType().getName();
                if (typeName.contains("SynchedEntityData") || typeName.contains("class_2945")) {
                    f.setAccessible(true);
                    try {
                        return f.get(entity);
                    } catch (Exception ignored) {}
                }
            }
            currentClass = currentClass.getSuperclass();
        }
        return null;
    }

    private void updatePreviewPose() {
        if (previewEntity == null) return;
        
        try {
            switch (selectedAnimation.getAnimationType()) {
                case POSE -> {
                    // Ensure battle state is OFF for pure pose types
                    if (previewInBattleState) {
                        setPreviewBattleState(false);
                        previewInBattleState = false;
                    }
                    // Update the pose type once
                    updatePreviewPoseType(selectedAnimation.getPoseTypeName());
                }
                case BATTLE -> {
                    // Set battle state with the pose type
                    setPreviewBattleState(true);
                    previewInBattleState = true;
                    updatePreviewPoseType(selectedAnimation.getPoseTypeName());
                }
                case NAMED -> {
                    // Trigger once - the auto-repeat timer may re-trigger it
                    triggerPreviewNamedAnimation(selectedAnimation.getPoseTypeName());
                }
            }
        } catch (Exception ignored) {}
    }
    
    /**
     * Sets the battle state on the preview entity.
     */
    private void setPreviewBattleState(boolean inBattle) {
        try {
            // Find setBattleId or setBattling method
            for (Method m : previewEntity.getClass().getMethods()) {
                if (m.getName().equals("setBattleId") || m.getName().equals("setBattling")) {
                    if (m.getParameterCount() == 1) {
                        Class<?> paramType = m.getParameterTypes()[0];
                        if (paramType == boolean.class) {
                            m.invoke(previewEntity, inBattle);
                            break;
                        } else if (paramType.getName().contains("UUID") || paramType.getName().contains("Optional")) {
                            // For Optional<UUID>, pass UUID.randomUUID() or empty
                            if (paramType.getName().contains("Optional")) {
                                Class<?> optionalClass = Class.forName("java.util.Optional");
                                Object optValue;
                                if (inBattle) {
                                    optValue = optionalClass.getMethod("of", Object.class).invoke(null, UUID.randomUUID());
                                } else {
                                    optValue = optionalClass.getMethod("empty").invoke(null);
                                }
                                m.invoke(previewEntity, optValue);
                            } else {
                                // UUID type
                                Object uuid = inBattle ? UUID.randomUUID() : null;
                                m.invoke(previewEntity, uuid);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }
    
    /**
     * Triggers a named animation on the preview entity via its delegate's addFirstAnimation.
     */
    private void triggerPreviewNamedAnimation(String animationName) {
        try {
            // Get the entity's delegate
            Method getDelegateMethod = null;
            for (Method m : previewEntity.getClass().getMethods()) {
                if (m.getName().equals("getDelegate") && m.getParameterCount() == 0) {
                    getDelegateMethod = m;
                    break;
                }
            }
            if (getDelegateMethod == null) {
                return;
            }
            
            Object delegate = getDelegateMethod.invoke(previewEntity);
            if (delegate == null) {
                return;
            }
            
            // Find addFirstAnimation method with any parameter type
            Method addFirstAnimation = null;
            for (Method m : delegate.getClass().getMethods()) {
                if (m.getName().equals("addFirstAnimation") && m.getParameterCount() == 1) {
                    addFirstAnimation = m;
                    break;
                }
            }
            
            if (addFirstAnimation == null) {
                return;
            }
            
            // Call with a Set<String> containing the animation name
            Set<String> animSet = new HashSet<>();
            animSet.add(animationName);
            addFirstAnimation.invoke(delegate, animSet);
        } catch (Exception ignored) {
            // Animation trigger failed
        }
    }
    
    /**
     * Updates the pose type and disables dynamic pose recalculation.
     */
    private void updatePreviewPoseType(String poseTypeName) {
        try {
            // Step 1: Try to disable dynamic pose recalculation (if method exists)
            try {
                Method setEnablePoseTypeRecalculation = previewEntity.getClass().getMethod("setEnablePoseTypeRecalculation", boolean.class);
                setEnablePoseTypeRecalculation.invoke(previewEntity, false);
            } catch (Exception e) {
                // Method doesn't exist in this version, ignore
            }

            // Step 2: Get PoseType enum entry
            Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");
            Object poseType = null;
            for (Object enumConst : poseTypeClass.getEnumConstants()) {
                if (enumConst.toString().equalsIgnoreCase(poseTypeName)) {
                    poseType = enumConst;
                    break;
                }
            }

            if (poseType != null) {
                // Step 3: Set entity data POSE_TYPE to override the current type
                Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                java.lang.reflect.Field companionInstance = previewEntity.getClass().getField("Companion");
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
        } catch (Exception e) {
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        panelX = (field_22789 - PANEL_WIDTH) / 2;
        panelY = (field_22790 - PANEL_HEIGHT) / 2;

        int contentX = panelX + 12;
        int y = panelY + 40;

        // === ANIMATION BUTTONS (3 columns) ===
        int btnWidth = 76;
        int btnHeight = 16;
        int padding = 3;
        int columns = 3;

        PokemonAnimation[] animations = PokemonAnimation.values();
        for (int i = 0; i < animations.length; i++) {
            final PokemonAnimation anim = animations[i];
            int col = i % columns;
            int row = i / columns;
            int bx = contentX + col * (btnWidth + padding);
            int by = y + row * (btnHeight + padding);

            class_4185 button = class_4185.method_46430(
                class_2561.method_43470(anim.getDisplayName()),
                btn -> selectAnimation(anim)
            )
            .method_46433(bx, by)
            .method_46437(btnWidth, btnHeight)
            .method_46436(class_7919.method_47407(class_2561.method_43470(anim.getDescription())))
            .method_46431();

            method_37063(button);
        }

        int animRows = (animations.length + columns - 1) / columns;
        y += animRows * (btnHeight + padding) + 8;

        // === AUTO-ROTATE / HIDE BLOCK ===
        int halfWidth = 115;
        autoRotateButton = class_4185.method_46430(
            class_2561.method_43470("Auto-Rotate: " + (autoRotate ? "ON" : "OFF")),
            btn -> {
                autoRotate = !autoRotate;
                MinimonClientNetworking.sendAutoRotatePacket(blockPos, autoRotate, blockEntity.getRotation());
                btn.method_25355(class_2561.method_43470("Auto-Rotate: " + (autoRotate ? "ON" : "OFF")));
            }
        )
            .method_46433(contentX, y)
            .method_46437(halfWidth, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Toggle automatic rotation")))
            .method_46431();
        method_37063(autoRotateButton);

        class_4185 hideBlockButton = class_4185.method_46430(
            class_2561.method_43470("Hide Block: " + (blockEntity.isHideBlock() ? "ON" : "OFF")),
            btn -> {
                boolean newHide = !blockEntity.isHideBlock();
                MinimonClientNetworking.sendHideBlockPacket(blockPos, newHide);
                btn.method_25355(class_2561.method_43470("Hide Block: " + (newHide ? "ON" : "OFF")));
            }
        )
            .method_46433(contentX + halfWidth + 4, y)
            .method_46437(halfWidth, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Hide the display block model")))
            .method_46431();
        method_37063(hideBlockButton);

        y += 20;

        // Auto-repeat toggle and interval control
        class_4185 autoRepeatButton = class_4185.method_46430(
            class_2561.method_43470("Repeat: " + (blockEntity.isAutoRepeat() ? "ON" : "OFF")),
            btn -> {
                boolean newRepeat = !blockEntity.isAutoRepeat();
                try { blockEntity.setAutoRepeat(newRepeat); } catch (Exception ignored) {}
                MinimonClientNetworking.sendAutoRepeatPacket(blockPos, newRepeat);
                btn.method_25355(class_2561.method_43470("Repeat: " + (newRepeat ? "ON" : "OFF")));
            }
        )
            .method_46433(contentX, y)
            .method_46437(78, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Auto-repeat animation")))
            .method_46431();
        method_37063(autoRepeatButton);

        autoRepeatMsBox = new class_342(field_22793, contentX + 82, y, 55, 16, class_2561.method_43470("ms"));
        try {
            autoRepeatMsBox.method_1852(Integer.toString(blockEntity.getAutoRepeatMs()));
        } catch (Exception e) {
            autoRepeatMsBox.method_1852("3500");
        }
        method_37063(autoRepeatMsBox);

        class_4185 applyMsButton = class_4185.method_46430(
            class_2561.method_43470("Set"),
            btn -> {
                try {
                    int ms = Integer.parseInt(autoRepeatMsBox.method_1882().trim());
                    ms = Math.max(100, Math.min(20000, ms));
                    try { blockEntity.setAutoRepeatMs(ms); } catch (Exception ignored) {}
                    MinimonClientNetworking.sendAutoRepeatMsPacket(blockPos, ms);
                } catch (NumberFormatException ignored) {}
            }
        )
            .method_46433(contentX + 141, y)
            .method_46437(32, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Apply interval (ms)")))
            .method_46431();
        method_37063(applyMsButton);

        y += 20;

        class_4185 minusButton = class_4185.method_46430(
            class_2561.method_43470("-"),
            btn -> adjustScale(-SCALE_STEP)
        )
            .method_46433(contentX, y)
            .method_46437(30, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Decrease size")))
            .method_46431();
        method_37063(minusButton);

        scaleLabelButton = class_4185.method_46430(
            class_2561.method_43470(getScaleDisplayText()),
            btn -> {
            }
        )
            .method_46433(contentX + 34, y)
            .method_46437(130, 16)
            .method_46431();
        method_37063(scaleLabelButton);

        class_4185 plusButton = class_4185.method_46430(
            class_2561.method_43470("+"),
            btn -> adjustScale(SCALE_STEP)
        )
            .method_46433(contentX + 168, y)
            .method_46437(30, 16)
            .method_46436(class_7919.method_47407(class_2561.method_43470("Increase size")))
            .method_46431();
        method_37063(plusButton);

        y += 24;

        class_2248 block = blockEntity.method_11010().method_26204();
        if (block instanceof MinimonDisplayBlock displayBlock && displayBlock.isDyeable()) {
            class_4185 clearColorButton = class_4185.method_46430(
                class_2561.method_43470("Clear Color"),
                btn -> MinimonClientNetworking.sendClearColorPacket(blockPos)
            )
                .method_46433(contentX, y)
                .method_46437(halfWidth, 16)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Remove dye color")))
                .method_46431();
            method_37063(clearColorButton);
        }

        // === DONE BUTTON ===
        int doneY = panelY + PANEL_HEIGHT - 28;
        class_4185 doneButton = class_4185.method_46430(
            class_2561.method_43470("Done"),
            btn -> method_25419()
        )
            .method_46433(contentX, doneY)
            .method_46437(237, 20)
            .method_46431();
        method_37063(doneButton);
    }

    private String getScaleDisplayText() {
        int percent = Math.round(currentScale * 100);
        return "Size: " + percent + "%";
    }

    private void adjustScale(float delta) {
        currentScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale + delta));
        MinimonClientNetworking.sendScalePacket(blockPos, currentScale);
        if (scaleLabelButton != null) {
            scaleLabelButton.method_25355(class_2561.method_43470(getScaleDisplayText()));
        }
    }

    private void selectAnimation(PokemonAnimation animation) {
        // If it's a named animation, start the repeat timer
        if (animation.isNamedAnimation()) {
            lastNamedAnimationTime = System.currentTimeMillis();
        }
        
        selectedAnimation = animation;
        MinimonClientNetworking.sendAnimationPacket(blockPos, animation);
        updatePreviewPose();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, field_22789, field_22790, color(0, 0, 0, 160));

        drawPanel(graphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);
        drawHeader(graphics, panelX, panelY, PANEL_WIDTH);

        int previewX = panelX + CONTROLS_WIDTH + 16;
        int previewY = panelY + 40;
        int previewH = 195;
        drawPreviewPanel(graphics, previewX, previewY, PREVIEW_WIDTH, previewH);
        renderPreviewEntity(graphics, previewX, previewY, PREVIEW_WIDTH, previewH, mouseX, mouseY, partialTick);

        String currentAnimLabel = selectedAnimation != null ? selectedAnimation.getDisplayName() : "None";
        graphics.method_27534(field_22793, class_2561.method_43470(currentAnimLabel),
            previewX + PREVIEW_WIDTH / 2, previewY + previewH + 6, ACCENT_COLOR);

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, PANEL_BG);
        graphics.method_25294(x, y, x + width, y + 2, BORDER_COLOR);
        graphics.method_25294(x, y + height - 2, x + width, y + height, BORDER_COLOR);
        graphics.method_25294(x, y, x + 2, y + height, BORDER_COLOR);
        graphics.method_25294(x + width - 2, y, x + width, y + height, BORDER_COLOR);
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + 3, BORDER_HIGHLIGHT);
        graphics.method_25294(x + 2, y + 2, x + 3, y + height - 2, BORDER_HIGHLIGHT);
    }

    private void drawHeader(class_332 graphics, int x, int y, int width) {
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + 36, HEADER_BG);
        graphics.method_25294(x + 8, y + 8, x + 10, y + 30, ACCENT_COLOR);

        MinimonData data = blockEntity.getMinimonData();
        String pokemonName = data != null && data.isValid() ? data.getSpeciesId() : "Unknown";
        if (!pokemonName.isEmpty()) {
            pokemonName = pokemonName.substring(0, 1).toUpperCase() + pokemonName.substring(1);
        }
        graphics.method_51433(field_22793, "Minimon Display", x + 16, y + 10, TEXT_PRIMARY, true);
        graphics.method_51433(field_22793, pokemonName, x + 16, y + 22, TEXT_SECONDARY, false);

        if (data != null && data.isShiny()) {
            graphics.method_51433(field_22793, "★", x + width - 20, y + 14, ACCENT_SECONDARY, true);
        }

        graphics.method_25294(x + 8, y + 36, x + width - 8, y + 37, BORDER_COLOR);
    }

    private void drawPreviewPanel(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, PREVIEW_BG);
        graphics.method_49601(x, y, width, height, BORDER_COLOR);
        graphics.method_25300(field_22793, "Preview", x + width / 2, y - 12, TEXT_DIM);
    }

    private void renderPreviewEntity(class_332 graphics, int x, int y, int width, int height, int mouseX, int mouseY, float partialTick) {
        if (previewEntity == null) {
            graphics.method_25300(field_22793, "No Preview", x + width / 2, y + height / 2, TEXT_DIM);
            return;
        }

        // Always sync rotation with blockEntity when not dragging (for live updates)
        if (!previewDragging) {
            previewRotation = blockEntity.getRotation();
            autoRotate = blockEntity.isAutoRotating();
        }

        // Tick the preview entity at most 20 times per second
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPreviewTickTime >= PREVIEW_TICK_INTERVAL_MS) {
            lastPreviewTickTime = currentTime;
            
            try {
                // Save current position
                double savedX = previewEntity.method_23317();
                double savedY = previewEntity.method_23318();
                double savedZ = previewEntity.method_23321();
                
                // Disable dynamic pose recalculation if method exists
                try {
                    Method setEnablePoseTypeRecalculation = previewEntity.getClass().getMethod("setEnablePoseTypeRecalculation", boolean.class);
                    setEnablePoseTypeRecalculation.invoke(previewEntity, false);
                } catch (Exception e) {
                    // Method doesn't exist in this version, ignore
                }
                
                previewEntity.method_5773();
                // Advance the tick counter so animations keep running
                previewEntity.field_6012++;
                
                // Restore the position saved before ticking
                previewEntity.method_5814(savedX, savedY, savedZ);
            } catch (Exception e) {
                // Ignore tick errors
            }
        }
        
        // Re-trigger a named animation once the configured interval has passed
        try {
            if (blockEntity.isAutoRepeat() && selectedAnimation != null && selectedAnimation.isNamedAnimation()) {
                long repeatInterval = blockEntity.getAutoRepeatMs();
                if (System.currentTimeMillis() - lastNamedAnimationTime >= repeatInterval) {
                    // Re-trigger the animation
                    selectAnimation(selectedAnimation);
                    // lastNamedAnimationTime is updated in selectAnimation()
                }
            }
        } catch (Exception ignored) {}

        int centerX = x + width / 2;
        int centerY = y + height / 2 + 40;
        float entityScale = 100.0f * currentScale;  // Scale should affect preview

        class_4587 poseStack = graphics.method_51448();
        poseStack.method_22903();
        poseStack.method_46416(centerX, centerY, 50.0f);
        // Apply scale
        poseStack.method_22905(entityScale, -entityScale, entityScale);
        // Apply user rotation + facing rotation
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f - previewRotation + facingRotation));

        class_898 dispatcher = class_310.method_1551().method_1561();
        dispatcher.method_3948(false);

        try {
            dispatcher.method_3954(previewEntity, 0, 0, 0, 0, partialTick, poseStack, graphics.method_51450(), 15728880);
            graphics.method_51450().method_22993();
        } catch (Exception ignored) {}

        dispatcher.method_3948(true);
        poseStack.method_22909();
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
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
        previewDragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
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
