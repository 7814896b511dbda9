/*
 * Draws a Cobblemon entity on each Minimon display block, building the entity through reflection
 * from the block's stored MinimonData and driving its pose, battle state and named animations from
 * the block's selected PokemonAnimation. The Cobblemon classes and the species registry are
 * resolved once into static fields, and a failure there stops all later rendering. Each frame,
 * method_3569 checks that the data is valid and that the player is within 48 blocks.
 * renderPokemonEntity then fetches or builds a cached entity, applies any animation change, ticks
 * the entity at most once per game tick, retriggers named animations when auto-repeat is on, and
 * draws it with a per-block offset, rotation and scale. Entities live in a static cache shared by
 * all renderer instances, while per-position animation and tick records live in each instance;
 * resetShadowState turns back on the shadow rendering that drawing leaves off.
 */
package com.torrilor.client.render;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.data.MinimonData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import net.minecraft.class_898;

/**
 * Renderer for the Minimon display block entity.
 * Renders the displayed Cobblemon entity based on stored Minimon data and selected animation.
 * Only renders when the player is within 48 blocks.
 */
@Environment(EnvType.CLIENT)
public class MinimonDisplayBlockEntityRenderer implements class_827<MinimonDisplayBlockEntity> {
    
    // Cache for created entities to avoid recreating them every frame
    private static final Map<String, Object> entityCache = new HashMap<>();
    
    // Reflection setup - stored as Class references only
    private static Class<?> pokemonEntityClass = null;
    /**
     * Resolved by initializeReflection and used by createPokemonEntity as the source of the
     * no-argument constructor and the setter lookups for species, shiny, gender, form and aspects.
     */
    private static Class<?> pokemonClass = null;
    /**
     * Used only as the parameter type when looking up setSpecies, so it must be the exact declared
     * type of that setter.
     */
    private static Class<?> speciesClass = null;
    // Store singleton instance for species registry
    private static Object pokemonSpeciesRegistry = null;
    /**
     * Both flags are static, so reflection is attempted at most once per class load, however many
     * renderer instances are built; reflectionFailed is only ever set to true here, so once set it
     * stays set.
     */
    private static boolean reflectionInitialized = false;
    private static boolean reflectionFailed = false;
    
    // Cached methods to avoid re-looking up every frame
    private static Method setEnablePoseTypeRecalculationMethod = null;
    /**
     * Set before the lookup is tried, so a missing method is looked up only once and never
     * retried; the Method found is then reused for every entity passed to
     * disablePoseRecalculation.
     */
    private static boolean poseMethodCached = false;

    // Maximum render distance in blocks squared (48 blocks = 2304 squared)
    private static final double MAX_RENDER_DISTANCE_SQ = 48.0 * 48.0;

    // Minimum time (ms) between automatic re-triggers of the same named animation when autoRepeat is enabled
    private static final long NAMED_ANIMATION_REPEAT_MS = 1500L;

    // Height offset when hideBlock is enabled (Y offset to compensate for lowered spawn point)
    private static final float HIDE_BLOCK_Y_OFFSET = -0.2f;

    // Per-BlockEntity cache of last game tick to avoid calling Cobblemon entity.tick() every frame
    private final Map<class_2338, Integer> lastGameTickMap = new HashMap<>();
    
    // Track if we've disabled shadow rendering (to re-enable at end of frame)
    private static boolean shadowDisabled = false;
    
    /**
     * Taken from the client singleton rather than from the construction context; resetShadowState
     * reaches the same dispatcher through the client.
     */
    private final class_898 entityRenderDispatcher;
    
    public MinimonDisplayBlockEntityRenderer(class_5614.class_5615 context) {
        // The dispatcher is captured once per renderer instance and used later both to switch
        // shadows off and to draw the entity.
        this.entityRenderDispatcher = class_310.method_1551().method_1561();
        
        // Initialize reflection on first use
        if (!reflectionInitialized && !reflectionFailed) {
            // Runs only for the first instance constructed; later instances see
            // reflectionInitialized already true and skip the call.
            initializeReflection();
        }
    }
    
    private static void initializeReflection() {
        // Marked initialized before the try, so an exception below is not followed by another
        // attempt from the next constructor call.
        reflectionInitialized = true;
        try {
            // Initialize reflection (only once)
            pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
            pokemonClass = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            speciesClass = Class.forName("com.cobblemon.mod.common.pokemon.Species");
            
            // Get PokemonSpecies INSTANCE for getting species by ID
            Class<?> pokemonSpeciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Field instanceField = pokemonSpeciesClass.getField("INSTANCE");
            // INSTANCE is a static field, so get(null) reads it without an owning object; this
            // registry object is later the receiver of getByIdentifier.
            pokemonSpeciesRegistry = instanceField.get(null);
            
            Torrilor.LOGGER.debug("Torrilor renderer reflection initialized successfully");
        } catch (Exception e) {
            // From here on no display draws anything, because method_3569 checks this flag before
            // any other work.
            reflectionFailed = true;
            Torrilor.LOGGER.error("Failed to initialize Cobblemon reflection: {}", e.getMessage());
        }
    }
    

    
    /**
     * Shared by all instances; it limits the entity-creation warning to at most one per second
     * across all displays, not one per display.
     */
    private static long lastLogTime = 0;
    /**
     * Static, so the list of delegate methods is written to the debug log once per class load, for
     * whichever entity first reaches triggerNamedAnimation.
     */
    private static boolean hasLoggedAnimationMethods = false;
    
    /**
     * Per-frame entry point. It checks, in order, that the data is present and valid, that
     * reflection succeeded, and that the player is close enough, before handing off to
     * renderPokemonEntity inside a catch-all.
     */
    @Override
    public void method_3569(MinimonDisplayBlockEntity blockEntity, float partialTick, class_4587 poseStack,
                       class_4597 bufferSource, int packedLight, int packedOverlay) {
        
        MinimonData data = blockEntity.getMinimonData();
        // No data or invalid data draws nothing, and any entity already cached for this position
        // is left in the cache.
        if (data == null || !data.isValid()) {
            return;
        }
        
        // If reflection already failed, skip all rendering attempts
        if (reflectionFailed || pokemonEntityClass == null) {
            // pokemonEntityClass stays null if the first Class.forName in initializeReflection
            // threw, so this check covers a failure even before reflectionFailed is read.
            return;
        }
        
        // Check distance to player - only render if within the maximum render distance
        class_310 mc = class_310.method_1551();
        // When there is no player, the distance check is skipped entirely and the display is drawn
        // regardless of range.
        if (mc.field_1724 != null) {
            class_2338 pos = blockEntity.method_11016();
            // Distance is measured squared from the block's centre. For example, a player 40
            // blocks away gives 1600, under 2304, so the display is drawn; at 49 blocks it gives
            // 2401, so it is skipped.
            double distSq = mc.field_1724.method_5649(
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (distSq > MAX_RENDER_DISTANCE_SQ) {
                return; // Too far away, skip rendering
            }
        }
        
        // Try to render - wrap everything in a catch-all
        try {
            // Throwable is caught, not just Exception, so a linkage error from a reflective call
            // on one display cannot escape into the frame's block-entity rendering; the failure is
            // only logged at debug level.
            renderPokemonEntity(blockEntity, data, partialTick, poseStack, bufferSource, packedLight);
        } catch (Throwable t) {
            Torrilor.LOGGER.debug("Failed to render Minimon: {}", t.getMessage());
        }
    }
    
    // Track last animation per block entity to detect changes
    private final Map<class_2338, String> lastAnimationMap = new HashMap<>();
    // Track applied animation serial per block entity to detect repeated presses
    private final Map<class_2338, Long> lastAnimationSerialMap = new HashMap<>();
    // Track entity battle state for particle spawning
    private final Map<class_2338, Boolean> entityBattleStateMap = new HashMap<>();
    // Track last time a named animation was triggered (epoch ms) so autoRepeat can retrigger periodically
    private final Map<class_2338, Long> lastNamedTriggerMap = new HashMap<>();

    /**
     * Gets or builds the entity for this block, keeps its pose and battle state in step with the
     * block's animation, advances it once per game tick, and draws it. Exceptions thrown before
     * the pose stack is pushed propagate to method_3569.
     */
    private void renderPokemonEntity(MinimonDisplayBlockEntity blockEntity, MinimonData data, float partialTick,
                                      class_4587 poseStack, class_4597 bufferSource, int packedLight) throws Exception {
        
        class_1937 level = blockEntity.method_10997();
        // Without a level there is nothing to construct the entity in, so nothing is drawn.
        if (level == null) {
            return;
        }

        // Include species, shiny state, form, gender, and aspects in cache key so entity updates when appearance changes
        class_2338 pos = blockEntity.method_11016();
        // A null aspect set and an empty one both yield an empty string; a set holding "a" and "b"
        // yields "a,b" in the set's iteration order.
        String aspectsStr = data.getAspects() != null ? String.join(",", data.getAspects()) : "";
        // The position string comes first so that clearCacheForPosition can drop every appearance
        // variant of one block by prefix. Any change in species, shiny flag, form, gender or
        // aspects gives a new key, so a fresh entity is built instead of the old one being
        // altered.
        String cacheKey = pos.method_23854() + "_" + data.getSpeciesId() + "_" + data.isShiny() + "_" + data.getFormName() + "_" + data.getGender() + "_" + aspectsStr;

        // Check cache, create entity if needed
        class_1297 pokemonEntity = (class_1297) entityCache.get(cacheKey);

        // Track animation for this block entity
        String currentAnimName = blockEntity.getCurrentAnimation().getAnimationName();

        // A cache miss means this position and appearance combination has no entity yet. A failed
        // build caches nothing, so creation is tried again on every frame until it succeeds.
        if (pokemonEntity == null) {
            // Create the Pokemon entity
            pokemonEntity = createPokemonEntity(level, data, blockEntity.getCurrentAnimation());
            if (pokemonEntity == null) {
                // Only log occasionally
                long now = System.currentTimeMillis();
                // The timestamp is static, so across all displays at most one warning is written
                // per 1000 ms while creation keeps failing.
                if (now - lastLogTime > 1000) {
                    Torrilor.LOGGER.warn("Failed to create Pokemon entity for: {}", cacheKey);
                    lastLogTime = now;
                }
                return;
            }
            entityCache.put(cacheKey, pokemonEntity);
            // Only the animation name is recorded here, not the serial. On the next frame
            // lastSerial is therefore null, serialChanged is true, and updateEntityPose runs once
            // for the new entity.
            lastAnimationMap.put(pos, currentAnimName);
            Torrilor.LOGGER.debug("Created Pokemon entity for display at {}: {} (shiny={}, form={}, aspects=[{}])", pos.method_23854(), data.getSpeciesId(), data.isShiny(), data.getFormName(), aspectsStr);
        } else {
            // Check if animation changed (use serial when available to detect repeated presses)
            String lastAnim = lastAnimationMap.get(pos);
            // The serial lets a repeated press of the same animation be seen as a change even
            // though the name has not changed.
            Long lastSerial = lastAnimationSerialMap.get(pos);
            long currentSerial = 0L;
            try {
                // If the block entity throws here, the serial is treated as 0, so change detection
                // falls back to comparing names whenever the stored serial is also 0.
                currentSerial = blockEntity.getAnimationSerial();
            } catch (Exception ignored) {}

            // lastSerial is unboxed for the comparison. For example, a stored serial of 3 and a
            // current serial of 4 count as a change even when both names are the same.
            boolean serialChanged = (lastSerial == null || lastSerial != currentSerial);
            // If animation name differs OR serial changed (repeated press), accept new animation
            if (lastAnim == null || !lastAnim.equals(currentAnimName) || serialChanged) {
                // Update pose/battle state when animation changes
                PokemonAnimation currentAnimation = blockEntity.getCurrentAnimation();

                // Check if we need to clear a battle state - useful for pose changes
                Boolean wasBattling = entityBattleStateMap.get(pos);
                // The battle state is cleared only when moving from a battle animation to a
                // non-battle one. For example, BATTLE to POSE clears it, while POSE to POSE or
                // BATTLE to BATTLE does not.
                boolean needsClearBattle = wasBattling != null && wasBattling && !currentAnimation.isBattleAnimation();

                if (needsClearBattle) {
                    setBattleState(pokemonEntity, false);
                }

                // Applies the new animation according to its type. The name, serial and battle
                // flag are then stored, so this branch runs once per change, not on every frame.
                updateEntityPose(pokemonEntity, currentAnimation);
                lastAnimationMap.put(pos, currentAnimName);
                lastAnimationSerialMap.put(pos, currentSerial);
                // The stored flag is what the needsClearBattle test reads on the next change.
                entityBattleStateMap.put(pos, currentAnimation.isBattleAnimation());
            }
        }
        
        // Force entity tick to drive animations - but only tick once per game tick
        // Cobblemon's delegate requires the tick event to advance animations
        try {
            // Get current game tick
            int currentGameTick = (int)(level.method_8510() % Integer.MAX_VALUE);
            Integer lastGameTick = lastGameTickMap.get(pos);
            
            // Only tick if we haven't ticked this game tick yet
            if (lastGameTick == null || currentGameTick != lastGameTick) {
                
                // For stationary entities, we need to force age increment AND disable pose recalculation
                // The key issue is that Cobblemon recalculates pose type based on context
                double savedX = pokemonEntity.method_23317();
                double savedY = pokemonEntity.method_23318();
                double savedZ = pokemonEntity.method_23321();
                
                // Disable automatic pose recalculation (cache the method lookup)
                disablePoseRecalculation(pokemonEntity);
                
                // Tick the entity
                pokemonEntity.method_5773();
                
                // Force age increment so delegate.tick() and getPartialTicks() get fresh values
                pokemonEntity.field_6012++;
                
                // Restore position (tick movement may have changed it)
                pokemonEntity.method_5814(savedX, savedY, savedZ);
                
                // Remember this game tick
                lastGameTickMap.put(pos, currentGameTick);
            }
        } catch (Exception e) {
            // Ignore tick errors
        }

        // If autoRepeat enabled, ensure named animations get retriggered periodically
        try {
            // Read again rather than reusing the earlier value, since the change branch above may
            // have consumed it inside its own scope.
            PokemonAnimation currentAnimation = blockEntity.getCurrentAnimation();
            // Only named animations are retriggered. Pose and battle animations keep playing
            // through the pose type and battle state alone.
            if (blockEntity.isAutoRepeat() && currentAnimation != null && currentAnimation.isNamedAnimation()) {
                long now = System.currentTimeMillis();
                Long last = lastNamedTriggerMap.get(pos);

                // Use configured repeat interval if present, otherwise fallback to the default
                long interval = NAMED_ANIMATION_REPEAT_MS;
                try {
                    int cfg = blockEntity.getAutoRepeatMs();
                    // A configured value above 0 replaces the 1500 ms default. For example, 3000
                    // retriggers every three seconds, while 0 or a negative value keeps 1500.
                    if (cfg > 0) interval = cfg;
                } catch (Exception ignored) {}

                // The first frame for a position retriggers at once because no timestamp exists
                // yet; after that a trigger waits until the full interval has passed.
                if (last == null || now - last >= interval) {
                    try {
                        // The pose type name is passed as the animation name, the same as
                        // updateEntityPose does for NAMED animations.
                        triggerNamedAnimation(pokemonEntity, currentAnimation.getPoseTypeName());
                        // triggerNamedAnimation catches its own exceptions, so this timestamp is
                        // stored even when no trigger method was found, and the next attempt waits
                        // a full interval.
                        lastNamedTriggerMap.put(pos, now);
                    } catch (Exception ignored) {
                        // ignore trigger failures (method may be missing or not applicable)
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Set up pose stack
        poseStack.method_22903();
        try {
        
            // 0.2 is the height for any block other than the two display blocks tested below: the
            // pedestal lifts the model to 1.0 and the plain display to 0.125.
            float yOffset = 0.2f;

            // for DISPLAY_PEDESTAL
            class_2248 block = blockEntity.method_11010().method_26204();
            if (block == MinimonBlocks.DISPLAY_PEDESTAL) {
                yOffset = 1.0f;
            } else if (block == MinimonBlocks.DISPLAY) {
                yOffset = 0.125f;
            }
        
            // Apply hide block offset if needed to compensate for lowered spawn point
            if (blockEntity.isHideBlock()) {
                // For example, a pedestal with hideBlock set ends at 1.0 - 0.2 = 0.8.
                yOffset += HIDE_BLOCK_Y_OFFSET;
            }
        
            // Moves the origin to the block's horizontal centre at the chosen height, so the later
            // rotation turns the model about its own centre.
            poseStack.method_22904(0.5, yOffset, 0.5);
        
            class_2350 facing = blockEntity.method_11010().method_11654(MinimonDisplayBlock.FACING);
            // The four facing constants map to 0, 180, 90 and -90 degrees; any other value of the
            // property gives 0.
            float facingRotation = switch (facing) {
                case field_11043 -> 0;
                case field_11035 -> 180;
                case field_11039 -> 90;
                case field_11034 -> -90;
                default -> 0;
            };
            float rotation = blockEntity.getRotation();
            // The applied angle is 180 - rotation + facing. For example, a stored rotation of 30
            // with a facing of 90 gives 240 degrees about the axis given by
            // class_7833.field_40716.
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f - rotation + facingRotation));
        
            // Apply scale
            float scale = data.getScale();
            // Scaling comes after the translation and rotation, so it shrinks or grows the model
            // about its rotated centre without moving where it stands.
            poseStack.method_22905(scale, scale, scale);
        
            // Disable shadow rendering for cleaner render calls
            if (!shadowDisabled) {
                entityRenderDispatcher.method_3948(false);
                shadowDisabled = true;
            }
        
            // Render the entity with partial tick
            entityRenderDispatcher.method_3954(pokemonEntity, 0.0, 0.0, 0.0, 
                    0.0f, partialTick, poseStack, bufferSource, packedLight);
        
        } finally {
            // Pop matrix immediately after render - required for correct rendering order
            poseStack.method_22909();
        }
    }
    
    /**
     * Re-enables shadow rendering that was disabled while rendering displays.
     */
    public static void resetShadowState() {
        // Acts only if a display turned shadows off since the last reset. It goes through the
        // client's dispatcher, which is the same one each renderer captured in its constructor.
        if (shadowDisabled) {
            class_310.method_1551().method_1561().method_3948(true);
            shadowDisabled = false;
        }
    }
    
    /**
     * Builds a client-side entity in steps: resolve the species, create a Pokemon and set its
     * species, form, shiny flag, gender and aspects, find the entity type and a matching
     * constructor, then reapply the appearance on the entity's own Pokemon and set the starting
     * pose. Each step catches its own failures. Only a missing species, a missing entity type or
     * an exception outside those guards returns null early; otherwise the method returns the
     * entity, or null when no constructor matched.
     */
    private class_1297 createPokemonEntity(class_1937 level, MinimonData data, PokemonAnimation animation) {
        try {
            // Resolve the species identifier
            String speciesId = data.getSpeciesId();
            class_2960 speciesLoc;
            // "cobblemon:pikachu" splits into namespace and path, while a bare "pikachu" gets the
            // "cobblemon" namespace. With more than one colon, only the first two parts are used.
            if (speciesId.contains(":")) {
                String[] parts = speciesId.split(":");
                speciesLoc = class_2960.method_60655(parts[0], parts[1]);
            } else {
                speciesLoc = class_2960.method_60655("cobblemon", speciesId);
            }
            
            // Get species from Cobblemon registry
            Method getByIdentifier = pokemonSpeciesRegistry.getClass().getMethod("getByIdentifier", class_2960.class);
            Object species = getByIdentifier.invoke(pokemonSpeciesRegistry, speciesLoc);
            
            // An unknown species ends creation here with a warning. Because the caller caches
            // nothing, this lookup and warning repeat on later frames.
            if (species == null) {
                Torrilor.LOGGER.warn("Species not found: {}", speciesId);
                return null;
            }
            
            // Create Pokemon instance
            java.lang.reflect.Constructor<?> pokemonConstructor = pokemonClass.getConstructor();
            // A default Pokemon is created and then filled in field by field through its setters.
            Object pokemon = pokemonConstructor.newInstance();
            
            // Set species on pokemon
            Method setSpecies = pokemonClass.getMethod("setSpecies", speciesClass);
            setSpecies.invoke(pokemon, species);
            
            // Apply form (alternate form like "heat", "wash", etc.) if specified
            String formName = data.getFormName();
            // Null or empty form names skip this block and leave the species' default form.
            if (formName != null && !formName.isEmpty()) {
                try {
                    // Get the form from species by name
                    Method getForm = species.getClass().getMethod("getForm", String.class);
                    // getForm is asked for the form by name; a null result leaves the default
                    // form, and the iteration fallback below is not tried in that case.
                    Object form = getForm.invoke(species, formName);
                    if (form != null) {
                        // Find setForm method by iterating through methods
                        Class<?> formClass = form.getClass();
                        for (Method m : pokemonClass.getMethods()) {
                            if (m.getName().equals("setForm") && m.getParameterCount() == 1) {
                                Class<?> paramType = m.getParameterTypes()[0];
                                // Among setForm overloads with one parameter, the first whose
                                // parameter type accepts the form's runtime class is invoked.
                                if (paramType.isAssignableFrom(formClass)) {
                                    m.invoke(pokemon, form);
                                    Torrilor.LOGGER.debug("Applied form: {}", formName);
                                    break;
                                }
                            }
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // Try alternative: look through forms list
                    try {
                        // Reached only when getForm does not exist: the species' forms are scanned
                        // and the first whose getName matches the requested name, ignoring case,
                        // is applied.
                        Method getForms = species.getClass().getMethod("getForms");
                        Object forms = getForms.invoke(species);
                        if (forms instanceof Iterable) {
                            for (Object form : (Iterable<?>) forms) {
                                // Get form identifier/name
                                Method getFormName = form.getClass().getMethod("getName");
                                String name = getFormName.invoke(form).toString();
                                if (name.equalsIgnoreCase(formName)) {
                                    // Found matching form
                                    for (Method m : pokemonClass.getMethods()) {
                                        if (m.getName().equals("setForm") && m.getParameterCount() == 1) {
                                            Class<?> paramType = m.getParameterTypes()[0];
                                            if (paramType.isAssignableFrom(form.getClass())) {
                                                m.invoke(pokemon, form);
                                                Torrilor.LOGGER.debug("Applied form (via iteration): {}", formName);
                                                break;
                                            }
                                        }
                                    }
                                    // Stops scanning after the first form whose name matches,
                                    // whether or not a setForm overload accepted it.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e2) {
                        Torrilor.LOGGER.debug("Could not set form {}: {}", formName, e2.getMessage());
                    }
                }
            }
            
            // Set shiny
            try {
                Method setShiny = pokemonClass.getMethod("setShiny", boolean.class);
                // Failure to set shiny is logged at debug level and creation continues.
                setShiny.invoke(pokemon, data.isShiny());
            } catch (Exception e) {
                Torrilor.LOGGER.debug("Could not set shiny: {}", e.getMessage());
            }
            
            // Set gender
            String gender = data.getGender();
            // Null, empty and "genderless" values leave the Pokemon's default gender untouched.
            if (gender != null && !gender.isEmpty() && !gender.equals("genderless")) {
                try {
                    Class<?> genderClass = Class.forName("com.cobblemon.mod.common.api.pokemon.Gender");
                    Object genderValue = null;
                    
                    // Get enum values and find matching one
                    Object[] genderValues = genderClass.getEnumConstants();
                    for (Object gv : genderValues) {
                        // Matching ignores case, so "female" and "FEMALE" select the same
                        // constant. If no constant matches, genderValue stays null and no setter
                        // is called.
                        if (gv.toString().equalsIgnoreCase(gender)) {
                            genderValue = gv;
                            break;
                        }
                    }
                    
                    if (genderValue != null) {
                        Method setGender = pokemonClass.getMethod("setGender", genderClass);
                        setGender.invoke(pokemon, genderValue);
                    }
                } catch (Exception e) {
                    Torrilor.LOGGER.debug("Could not set gender: {}", e.getMessage());
                }
            }
            
            // Apply aspects (battle particles, mega evolution, etc.) via forcedAspects on Pokemon
            // This must be done on the Pokemon BEFORE creating the entity
            try {
                java.util.Set<String> aspects = data.getAspects();
                // Aspects are placed on the Pokemon before the entity is built, per the comment
                // above; an empty or null set skips both setters.
                if (aspects != null && !aspects.isEmpty()) {
                    // Set forcedAspects on the Pokemon object (not entity)
                    try {
                        Method setForcedAspects = pokemonClass.getMethod("setForcedAspects", java.util.Set.class);
                        setForcedAspects.invoke(pokemon, aspects);
                        Torrilor.LOGGER.debug("Set forced aspects on Pokemon before entity: {}", aspects);
                    } catch (NoSuchMethodException e) {
                        // Try setAspects as fallback
                        Method setAspects = pokemonClass.getMethod("setAspects", java.util.Set.class);
                        setAspects.invoke(pokemon, aspects);
                    }
                }
                
                // Also try to call updateAspects to apply immediately
                try {
                    Method updateAspects = pokemonClass.getMethod("updateAspects");
                    // Runs even when no aspects were set, because it sits outside the aspects
                    // check.
                    updateAspects.invoke(pokemon);
                } catch (NoSuchMethodException ignored) {
                    // Method may not exist in all versions
                }
            } catch (Exception e) {
                Torrilor.LOGGER.debug("Could not set aspects: {}", e.getMessage());
            }
            
            // Create PokemonEntity - CobblemonEntities.POKEMON is the entity type
            class_1297 entity = null;
            
            // Get the POKEMON entity type from CobblemonEntities
            Object pokemonEntityType = null;
            try {
                Class<?> cobblemonEntitiesClass = Class.forName("com.cobblemon.mod.common.CobblemonEntities");
                Field pokemonTypeField = cobblemonEntitiesClass.getField("POKEMON");
                // POKEMON is read as a static field. If it is unavailable, the Pokemon built above
                // is discarded and null is returned.
                pokemonEntityType = pokemonTypeField.get(null);
            } catch (Exception e) {
                Torrilor.LOGGER.warn("Failed to get POKEMON entity type: {}", e.getMessage());
                return null;
            }
            
            if (pokemonEntityType != null) {
                // Try to find constructor: PokemonEntity(World, Pokemon, EntityType)
                try {
                    // Get all constructors of PokemonEntity and try to find the right one
                    for (java.lang.reflect.Constructor<?> c : pokemonEntityClass.getConstructors()) {
                        Class<?>[] params = c.getParameterTypes();
                        if (params.length == 3) {
                            // Check if first param is World-like and second is Pokemon-like
                            if (params[0].isAssignableFrom(level.getClass()) && 
                                params[1].isAssignableFrom(pokemon.getClass())) {
                                // Constructor.newInstance with the three arguments; an exception
                                // from it is logged as a warning and entity stays null.
                                entity = (class_1297) c.newInstance(level, pokemon, pokemonEntityType);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Torrilor.LOGGER.warn("Failed to create PokemonEntity: {}", e.getMessage());
                }
            }
            
            if (entity != null) {
                // After entity is created, re-apply aspects directly on the entity's Pokemon
                try {
                    // The rest of this block reapplies appearance on the Pokemon that the entity
                    // itself reports, which may not be the same object as the one passed in.
                    Method getPokemon = entity.getClass().getMethod("getPokemon");
                    Object entityPokemon = getPokemon.invoke(entity);
                    if (entityPokemon != null) {
                        // Apply aspects (battle particles, etc.)
                        java.util.Set<String> aspects = data.getAspects();
                        // Tries setForcedAspects first and then setAspects, as before the entity
                        // was built; here a failure of both is ignored silently.
                        if (aspects != null && !aspects.isEmpty()) {
                            try {
                                Method setForcedAspects = entityPokemon.getClass().getMethod("setForcedAspects", java.util.Set.class);
                                setForcedAspects.invoke(entityPokemon, aspects);
                                Torrilor.LOGGER.debug("Set forced aspects on Pokemon: {}", aspects);
                            } catch (NoSuchMethodException e) {
                                try {
                                    Method setAspects = entityPokemon.getClass().getMethod("setAspects", java.util.Set.class);
                                    setAspects.invoke(entityPokemon, aspects);
                                } catch (Exception ignored) {}
                            }
                        }
                        
                        // Re-apply shiny on entity's Pokemon
                        try {
                            Method setShiny = entityPokemon.getClass().getMethod("setShiny", boolean.class);
                            setShiny.invoke(entityPokemon, data.isShiny());
                        } catch (Exception ignored) {}
                        
                        // Re-apply form on entity's Pokemon
                        String entityFormName = data.getFormName();
                        // Forms named "normal" or "standard", in any case, are not reapplied.
                        // Unlike the first pass, the first one-parameter setForm is invoked
                        // without checking its parameter type.
                        if (entityFormName != null && !entityFormName.isEmpty() && !entityFormName.equalsIgnoreCase("normal") && !entityFormName.equalsIgnoreCase("standard")) {
                            try {
                                Method getSpeciesMethod = entityPokemon.getClass().getMethod("getSpecies");
                                Object entitySpecies = getSpeciesMethod.invoke(entityPokemon);
                                if (entitySpecies != null) {
                                    Method getForm = entitySpecies.getClass().getMethod("getForm", String.class);
                                    Object form = getForm.invoke(entitySpecies, entityFormName);
                                    if (form != null) {
                                        for (Method m : entityPokemon.getClass().getMethods()) {
                                            if (m.getName().equals("setForm") && m.getParameterCount() == 1) {
                                                m.invoke(entityPokemon, form);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ignored) {}
                        }
                        
                        // Call updateAspects to apply the aspects immediately
                        try {
                            Method updateAspects = entityPokemon.getClass().getMethod("updateAspects");
                            // Only a missing method is caught here; any other exception from the
                            // call ends this block at the outer catch, skipping the synced-data
                            // and pose steps.
                            updateAspects.invoke(entityPokemon);
                            Torrilor.LOGGER.debug("Called updateAspects on Pokemon");
                        } catch (NoSuchMethodException ignored) {}
                        
                        // Verify aspects are on the Pokemon
                        try {
                            // Only reads the aspects back for the debug log and does not change
                            // the entity.
                            Method getAspects = entityPokemon.getClass().getMethod("getAspects");
                            Object finalAspects = getAspects.invoke(entityPokemon);
                            Torrilor.LOGGER.debug("Final Pokemon aspects: {}", finalAspects);
                        } catch (Exception ignored) {}
                    }
                    
                    // Also try to set entity aspects via synced data if pokemon method didn't work
                    java.util.Set<String> aspects = data.getAspects();
                    if (aspects != null && !aspects.isEmpty()) {
                        try {
                            // A third route for aspects: the Companion object supplies the ASPECTS
                            // accessor, and the entity's synced data store is written directly.
                            Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                            Field companionInstance = entity.getClass().getField("Companion");
                            Object companion = companionInstance.get(null);
                            Method getAspectsAccessor = companionClass.getMethod("getASPECTS");
                            Object aspectsAccessor = getAspectsAccessor.invoke(companion);
                            
                            if (aspectsAccessor != null) {
                                // Find the entity data field
                                Object entityData = null;
                                Class<?> currentClass = entity.getClass();
                                // Walks from the entity's class up through its superclasses and
                                // stops at the first declared field whose type name contains
                                // either "SynchedEntityData" or "class_2945".
                                while (currentClass != null && entityData == null) {
                                    for (Field f : currentClass.getDeclaredFields()) {
                                        String typeName = f.getType().getName();
                                        if (typeName.contains("SynchedEntityData") || typeName.contains("class_2945")) {
                                            f.setAccessible(true);
                                            entityData = f.get(entity);
                                            break;
                                        }
                                    }
                                    currentClass = currentClass.getSuperclass();
                                }
                                
                                if (entityData != null) {
                                    // The first public two-argument method whose first parameter
                                    // accepts the accessor's class is invoked with the aspect set.
                                    // getMethods returns methods in no set order, so which
                                    // matching method is picked depends on the JVM.
                                    for (Method m : entityData.getClass().getMethods()) {
                                        if (m.getParameterCount() == 2) {
                                            Class<?> param0Type = m.getParameterTypes()[0];
                                            if (param0Type.isAssignableFrom(aspectsAccessor.getClass())) {
                                                m.invoke(entityData, aspectsAccessor, aspects);
                                                Torrilor.LOGGER.debug("Set entity aspects via synced data: {}", aspects);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Torrilor.LOGGER.debug("Could not set entity aspects via synced data: {}", e.getMessage());
                        }
                    }
                    
                    // Set the initial pose type from the selected animation
                    try {
                        // Sets the starting pose from the animation passed in: its pose type name
                        // is matched against the PoseType constants, ignoring case.
                        Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");
                        
                        Object poseType = null;
                        String poseTypeName = animation.getPoseTypeName();
                        Object[] poseTypeValues = poseTypeClass.getEnumConstants();
                        for (Object pt : poseTypeValues) {
                            if (pt.toString().equalsIgnoreCase(poseTypeName)) {
                                poseType = pt;
                                break;
                            }
                        }
                        
                        // An unknown pose type name skips both the recalculation switch and the
                        // pose write, leaving the entity's own pose.
                        if (poseType != null) {
                            // Disable automatic pose type recalculation if possible
                            try {
                                // Recalculation is turned off first so that the pose written next
                                // is not replaced by one the entity computes itself.
                                Method setEnablePoseTypeRecalculation = entity.getClass().getMethod("setEnablePoseTypeRecalculation", boolean.class);
                                setEnablePoseTypeRecalculation.invoke(entity, false);
                                Torrilor.LOGGER.debug("Disabled pose type recalculation");
                            } catch (Exception e) {
                                Torrilor.LOGGER.debug("Could not disable pose recalculation: {}", e.getMessage());
                            }
                            
                            try {
                                Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                                Field companionInstance = entity.getClass().getField("Companion");
                                Object companion = companionInstance.get(null);
                                // The same synced-data route as for aspects, this time using the
                                // POSE_TYPE accessor and the chosen enum constant.
                                Method getPoseTypeAccessor = companionClass.getMethod("getPOSE_TYPE");
                                Object poseTypeAccessor = getPoseTypeAccessor.invoke(companion);
                                
                                if (poseTypeAccessor != null) {
                                    Object entityData = null;
                                    Class<?> currentClass = entity.getClass();
                                    while (currentClass != null && entityData == null) {
                                        for (Field f : currentClass.getDeclaredFields()) {
                                            String typeName = f.getType().getName();
                                            if (typeName.contains("SynchedEntityData") || typeName.contains("class_2945")) {
                                                f.setAccessible(true);
                                                entityData = f.get(entity);
                                                break;
                                            }
                                        }
                                        currentClass = currentClass.getSuperclass();
                                    }
                                    
                                    if (entityData != null) {
                                        for (Method m : entityData.getClass().getMethods()) {
                                            if (m.getParameterCount() == 2) {
                                                Class<?> param0Type = m.getParameterTypes()[0];
                                                if (param0Type.isAssignableFrom(poseTypeAccessor.getClass())) {
                                                    m.invoke(entityData, poseTypeAccessor, poseType);
                                                    Torrilor.LOGGER.debug("Set pose type via synced data: {}", poseTypeName);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Torrilor.LOGGER.debug("Could not set pose via EntityDataAccessor: {}", e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        Torrilor.LOGGER.debug("Could not set animation pose: {}", e.getMessage());
                    }
                    
                    // Refresh entity dimensions with new aspects
                    try {
                        Method refreshDimensions = entity.getClass().getMethod("refreshDimensions");
                        // Runs last, after the aspects and pose are in place; a missing method is
                        // ignored.
                        refreshDimensions.invoke(entity);
                    } catch (Exception ignored) {}
                    
                } catch (Exception e) {
                    Torrilor.LOGGER.debug("Error updating entity aspects: {}", e.getMessage());
                }
            }
            
            // Null here means the entity type was found but no constructor matched or construction
            // threw.
            return entity;
        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to create Pokemon entity: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Updates the entity's pose/animation based on the animation type.
     */
    private void updateEntityPose(class_1297 entity, PokemonAnimation animation) {
        try {
            // POSE sets only the pose type. BATTLE sets the battle state and then the pose type.
            // NAMED sets the battle state and triggers the animation without changing the pose
            // type. Any other type does nothing.
            switch (animation.getAnimationType()) {
                case POSE -> {
                    // Standard pose - set pose
                    updatePoseType(entity, animation.getPoseTypeName(), false);
                }
                case BATTLE -> {
                    // Battle pose - set battle state
                    setBattleState(entity, true);
                    updatePoseType(entity, animation.getPoseTypeName(), true);
                }
                case NAMED -> {
                    // Named animation - set battle state AND trigger the animation
                    setBattleState(entity, true);
                    // The pose type name serves as the animation name for named animations.
                    triggerNamedAnimation(entity, animation.getPoseTypeName());
                }
            }
        } catch (Exception e) {
            Torrilor.LOGGER.debug("Error updating entity pose/animation: {}", e.getMessage());
        }
    }
    
    /**
     * Sets the battle state on a Pokemon entity to enable/disable battle animations.
     * Tries methods, fields and the delegate in turn to find a battle ID setter.
     */
    private void setBattleState(class_1297 entity, boolean inBattle) {
        try {
            // Try method: setBattleId or setBattling taking a UUID-like or Optional parameter
            for (Method m : entity.getClass().getMethods()) {
                String methodName = m.getName();
                if ((methodName.equals("setBattleId") || methodName.equals("setBattling")) && m.getParameterCount() == 1) {
                    Class<?> paramType = m.getParameterTypes()[0];
                    
                    // Check if parameter type is UUID-like (UUID or any class containing UUID)
                    if (paramType.getName().contains("UUID") || paramType.getName().contains("Optional")) {
                        // For Optional, we need to pass Optional.empty() or Optional.of(uuid)
                         if (paramType.getName().contains("Optional")) {
                             Class<?> optionalClass = Class.forName("java.util.Optional");
                             Object optValue;
                             if (inBattle) {
                                 // Use fake UUID
                                 Method ofMethod = optionalClass.getMethod("of", Object.class);
                                 // Each call makes a new random UUID, so no battle identity
                                 // carries over between calls.
                                 optValue = ofMethod.invoke(null, java.util.UUID.randomUUID());
                             } else {
                                 Method emptyMethod = optionalClass.getMethod("empty");
                                 optValue = emptyMethod.invoke(null);
                             }
                             m.invoke(entity, optValue);
                         } else {
                            // Just pass null to clear UUID or random UUID to set
                            Object uuid = inBattle ? java.util.UUID.randomUUID() : null;
                            m.invoke(entity, uuid);
                         }
                         
                        Torrilor.LOGGER.debug("Set entity battle ID via method to: {}", inBattle);
                        return;
                    }
                }
            }
            
            // Try field: first field named battleId or containing both "battle" and "id"
            for (Field f : entity.getClass().getDeclaredFields()) {
                String name = f.getName().toLowerCase();
                if (name.equals("battleid") || (name.contains("battle") && name.contains("id"))) {
                    f.setAccessible(true);
                    String typeName = f.getType().getName();
                    if (typeName.contains("Optional")) {
                        Class<?> optionalClass = Class.forName("java.util.Optional");
                        Object optValue;
                        if (inBattle) {
                            Method ofMethod = optionalClass.getMethod("of", Object.class);
                            optValue = ofMethod.invoke(null, java.util.UUID.randomUUID());
                        } else {
                            Method emptyMethod = optionalClass.getMethod("empty");
                            optValue = emptyMethod.invoke(null);
                        }
                        f.set(entity, optValue);
                        Torrilor.LOGGER.debug("Set entity battleId field to: {}", inBattle);
                        return;
                    }
                    // A matching name whose type is neither Optional nor UUID is skipped, and the
                    // search continues with the next field.
                    if (typeName.contains("UUID")) {
                        Object uuid = inBattle ? java.util.UUID.randomUUID() : null;
                        f.set(entity, uuid);
                        Torrilor.LOGGER.debug("Set entity battleId field to: {}", inBattle);
                        return;
                    }
                }
            }
            
            // Also try superclass fields
            Class<?> currentClass = entity.getClass().getSuperclass();
            // Climbs every superclass below Object and applies the same name and type rules as for
            // the entity's own class.
            while (currentClass != null && currentClass != Object.class) {
                 for (Field f : currentClass.getDeclaredFields()) {
                     String name = f.getName().toLowerCase();
                     if (name.equals("battleid") || (name.contains("battle") && name.contains("id"))) {
                         f.setAccessible(true);
                         String typeName = f.getType().getName();
                         if (typeName.contains("Optional")) {
                             Class<?> optionalClass = Class.forName("java.util.Optional");
                             Object optValue;
                             if (inBattle) {
                                 Method ofMethod = optionalClass.getMethod("of", Object.class);
                                 optValue = ofMethod.invoke(null, java.util.UUID.randomUUID());
                             } else {
                                 Method emptyMethod = optionalClass.getMethod("empty");
                                 optValue = emptyMethod.invoke(null);
                             }
                             f.set(entity, optValue);
                             Torrilor.LOGGER.debug("Set entity battleId field (superclass) to: {}", inBattle);
                             return;
                         }
                         if (typeName.contains("UUID")) {
                             Object uuid = inBattle ? java.util.UUID.randomUUID() : null;
                             f.set(entity, uuid);
                             Torrilor.LOGGER.debug("Set entity battleId field (superclass) to: {}", inBattle);
                             return;
                         }
                     }
                 }
                 currentClass = currentClass.getSuperclass();
            }
            
            // Try getting the delegate directly and setting its battleId
            Method getDelegateMethod = null;
            // Fallback on the delegate. Here names are matched with contains rather than equals,
            // and a boolean parameter is accepted as well as a UUID one.
            for (Method m : entity.getClass().getMethods()) {
                if (m.getName().equals("getDelegate") && m.getParameterCount() == 0) {
                    getDelegateMethod = m;
                    break;
                }
            }
            
            if (getDelegateMethod != null) {
                Object delegate = getDelegateMethod.invoke(entity);
                if (delegate != null) {
                    for (Method m : delegate.getClass().getMethods()) {
                        if ((m.getName().contains("setBattleId") || m.getName().contains("setBattling")) && m.getParameterCount() == 1) {
                            Class<?> paramType = m.getParameterTypes()[0];
                            // A boolean parameter receives the flag directly, and a UUID parameter
                            // receives a fresh UUID or null; other parameter types are skipped.
                            if (paramType == boolean.class) {
                                m.invoke(delegate, inBattle);
                                Torrilor.LOGGER.debug("Set delegate battle state to: {}", inBattle);
                                return;
                            } else if (paramType.getName().contains("UUID")) {
                                 Object uuid = inBattle ? java.util.UUID.randomUUID() : null;
                                 m.invoke(delegate, uuid);
                                 Torrilor.LOGGER.debug("Set delegate battle ID to: {}", uuid);
                                 return;
                            }
                        }
                    }
                }
            }
            
            // Reaching this point means none of the four strategies found anything to set.
            Torrilor.LOGGER.debug("Could not set battle state - particles may not show for this Pokemon");
        } catch (Exception e) {
            Torrilor.LOGGER.debug("Error setting battle state: {}", e.getMessage());
        }
    }
    
    /**
     * Triggers a named animation on the Pokemon entity's delegate.
     * 
     * The PokemonEntity has a delegate (the model/animation controller),
     * and animations are triggered via methods like delegate.addFirstAnimation() or similar.
     */
    private void triggerNamedAnimation(class_1297 entity, String animationName) {
        // Gets the entity's delegate and tries three increasingly loose ways to start the
        // animation, returning after the first call that does not throw: addFirstAnimation with a
        // one-element set, any one-argument method with "animation" in its name taking a Set or
        // String, and then a few exact setter names taking a String.
        try {
            // Get the delegate from the entity
            Method getDelegateMethod = null;
            for (Method m : entity.getClass().getMethods()) {
                if (m.getName().equals("getDelegate") && m.getParameterCount() == 0) {
                    getDelegateMethod = m;
                    break;
                }
            }
            
            // An entity without getDelegate cannot be animated this way, so the method returns
            // after a debug note.
            if (getDelegateMethod == null) {
                Torrilor.LOGGER.debug("No getDelegate method found on entity");
                return;
            }
            
            Object delegate = getDelegateMethod.invoke(entity);
            if (delegate == null) {
                Torrilor.LOGGER.debug("Delegate is null");
                return;
            }
            
            // Debug: log all animation-related methods once
            if (!hasLoggedAnimationMethods) {
                // Set before the dump so that the listing is written only once, even if logging it
                // throws.
                hasLoggedAnimationMethods = true;
                Torrilor.LOGGER.debug("[MinimonDisplay] Delegate class: {}", delegate.getClass().getName());
                for (Method m : delegate.getClass().getMethods()) {
                    String methodName = m.getName();
                    if (methodName.contains("Animation") || methodName.contains("animation") || 
                        methodName.contains("State") || methodName.contains("state") ||
                        methodName.contains("Model") || methodName.contains("model") ||
                        methodName.contains("Current") || methodName.contains("current")) {
                        StringBuilder params = new StringBuilder();
                        for (Class<?> p : m.getParameterTypes()) {
                            if (params.length() > 0) params.append(", ");
                            params.append(p.getSimpleName());
                        }
                        Torrilor.LOGGER.debug("[MinimonDisplay] Method: {}({}) -> {}", 
                            m.getName(), params, m.getReturnType().getSimpleName());
                    }
                }
            }
            
            // Get current model to help with logging
            Object currentModel = null;
            try {
                Method getCurrentModelMethod = delegate.getClass().getMethod("getCurrentModel");
                // The model is used only to name its class in the success log line.
                currentModel = getCurrentModelMethod.invoke(delegate);
            } catch (NoSuchMethodException ignored) {}
            
            // First try: addFirstAnimation with a Set<String> parameter
            for (Method m : delegate.getClass().getMethods()) {
                // Each addFirstAnimation overload with one parameter is given a new set holding
                // just the animation name. If the invoke throws, for example because the parameter
                // is not a Set, the loop moves on to the next overload.
                if (m.getName().equals("addFirstAnimation") && m.getParameterCount() == 1) {
                    try {
                        // Create a Set<String> with the animation name
                        java.util.Set<String> animSet = new java.util.HashSet<>();
                        animSet.add(animationName);
                        m.invoke(delegate, animSet);
                        Torrilor.LOGGER.debug("[MinimonDisplay] Triggered animation '{}' via addFirstAnimation(Set) (model={})", 
                            animationName, currentModel != null ? currentModel.getClass().getSimpleName() : "null");
                        return;
                    } catch (Exception e) {
                        // addFirstAnimation failed, try other methods
                    }
                }
            }
            
            // Second try: look for any animation-related methods on the delegate that accept Set or String
            for (Method m : delegate.getClass().getMethods()) {
                String name = m.getName().toLowerCase();
                // Any name containing "animation" passes this test, so the narrower names listed
                // before it add nothing. Set is tried before String, so a parameter of type Object
                // or Collection receives the set.
                if ((name.contains("addfirstanimation") || name.contains("addanimation") || 
                     name.contains("playanimation") || name.contains("triggeranimation") ||
                     name.contains("animation")) && m.getParameterCount() == 1) {
                    Class<?> ptype = m.getParameterTypes()[0];
                    try {
                        // isAssignableFrom(Set.class) is true when the parameter type is Set or
                        // one of its supertypes, so the set can be passed without a cast error.
                        if (ptype.isAssignableFrom(java.util.Set.class)) {
                            java.util.Set<String> animSet = new java.util.HashSet<>();
                            animSet.add(animationName);
                            m.invoke(delegate, animSet);
                            Torrilor.LOGGER.debug("[MinimonDisplay] Triggered animation '{}' via {}(Set)", 
                                animationName, m.getName());
                            return;
                        } else if (ptype.isAssignableFrom(String.class)) {
                            m.invoke(delegate, animationName);
                            Torrilor.LOGGER.debug("[MinimonDisplay] Triggered animation '{}' via {}(String)", 
                                animationName, m.getName());
                            return;
                        }
                    } catch (Exception ignored) {}
                }
            }
            
            // Third try: look for methods that set a "current" animation/state directly
            for (Method m : delegate.getClass().getMethods()) {
                String name = m.getName().toLowerCase();
                // Only three exact lowercase names are accepted, and only when the single
                // parameter can take a String.
                if ((name.equals("setcurrentanimation") || name.equals("setanimation") || 
                     name.equals("setcurrentstate")) && 
                    m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(String.class)) {
                    try {
                        m.invoke(delegate, animationName);
                        Torrilor.LOGGER.debug("[MinimonDisplay] Triggered animation '{}' via {}(String)", 
                            animationName, m.getName());
                        return;
                    } catch (Exception ignored) {}
                }
            }
            
            // Logged at warn level because the animation was asked for and nothing was played.
            Torrilor.LOGGER.warn("[MinimonDisplay] Could not trigger animation '{}' on delegate (no suitable method found)", animationName);
            
        } catch (Exception e) {
            Torrilor.LOGGER.warn("Error triggering named animation '{}': {}", animationName, e.getMessage());
            // Also prints the stack trace to standard error, in addition to the warning.
            e.printStackTrace();
        }
    }
    
    /**
     * Updates the entity's pose type via synced data.
     * Also disables pose type recalculation to prevent the pose from being 
     * automatically changed based on battle/movement context.
     */
    private void updatePoseType(class_1297 entity, String poseTypeName, boolean isBattleContext) {
        try {
            // Get PoseType enum
            Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");
            Object poseType = null;
            
            // Find matching pose type
            Object[] poseTypeValues = poseTypeClass.getEnumConstants();
            // Matching ignores case; a name that matches no constant leaves poseType null, and the
            // method then does nothing.
            for (Object pt : poseTypeValues) {
                if (pt.toString().equalsIgnoreCase(poseTypeName)) {
                    poseType = pt;
                    break;
                }
            }
            
            if (poseType != null) {
                // Always disable pose type recalculation to maintain our set animation
                try {
                    // Looked up on the entity's class on every call, unlike
                    // disablePoseRecalculation, which caches the Method.
                    Method setEnablePoseTypeRecalculation = entity.getClass().getMethod("setEnablePoseTypeRecalculation", boolean.class);
                    setEnablePoseTypeRecalculation.invoke(entity, false);
                } catch (Exception ignored) {}
                
                // Set the pose via synced data
                try {
                    // Finds the POSE_TYPE accessor and the entity's synced data store in the same
                    // way createPokemonEntity does, then writes the pose with the first
                    // two-argument method that accepts the accessor.
                    Class<?> companionClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity$Companion");
                    Field companionInstance = entity.getClass().getField("Companion");
                    Object companion = companionInstance.get(null);
                    
                    Method getPoseTypeAccessor = companionClass.getMethod("getPOSE_TYPE");
                    Object poseTypeAccessor = getPoseTypeAccessor.invoke(companion);
                    
                    if (poseTypeAccessor != null) {
                        Object entityData = null;
                        Class<?> currentClass = entity.getClass();
                        while (currentClass != null && entityData == null) {
                            for (Field f : currentClass.getDeclaredFields()) {
                                String typeName = f.getType().getName();
                                if (typeName.contains("SynchedEntityData") || typeName.contains("class_2945")) {
                                    f.setAccessible(true);
                                    entityData = f.get(entity);
                                    break;
                                }
                            }
                            currentClass = currentClass.getSuperclass();
                        }
                        
                        if (entityData != null) {
                            for (Method m : entityData.getClass().getMethods()) {
                                if (m.getParameterCount() == 2) {
                                    Class<?> param0Type = m.getParameterTypes()[0];
                                    if (param0Type.isAssignableFrom(poseTypeAccessor.getClass())) {
                                        m.invoke(entityData, poseTypeAccessor, poseType);
                                        // isBattleContext is used only in this log message and
                                        // does not change what is written.
                                        Torrilor.LOGGER.debug("Updated pose to: {} (battle context: {})", poseTypeName, isBattleContext);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Torrilor.LOGGER.debug("Could not update pose: {}", e.getMessage());
                }
            }
        } catch (Exception e) {
            Torrilor.LOGGER.debug("Error updating entity pose: {}", e.getMessage());
        }
    }
    
    /**
     * Disables pose type recalculation on the entity so our set pose sticks.
     * Uses cached reflection method to avoid performance overhead.
     * Silently ignores failures if the method doesn't exist.
     */
    private void disablePoseRecalculation(class_1297 entity) {
        // Try to get the method only once to avoid repeated lookups
        if (!poseMethodCached) {
            // The Method is looked up from the class of the first entity that reaches this point
            // and is reused for every later entity; errors from invoking it are ignored.
            poseMethodCached = true;
            try {
                // Cache the method for repeated use
                setEnablePoseTypeRecalculationMethod = entity.getClass().getMethod("setEnablePoseTypeRecalculation", boolean.class);
            } catch (Exception ignored) {
                // Method doesn't exist
            }
        }
        
        // Only call the method if we found it
        if (setEnablePoseTypeRecalculationMethod != null) {
            try {
                // Called before every entity tick, so the pose stays fixed across ticks.
                setEnablePoseTypeRecalculationMethod.invoke(entity, false);
            } catch (Exception ignored) {
                // Silently fail
            }
        }
    }
    
    public static void clearCache() {
        // Empties the static cache shared by all renderers, so each display builds a new entity on
        // its next frame; the per-position tick and animation records held by each renderer
        // instance are left as they are.
        entityCache.clear();
    }
    
    public static void clearCacheForPosition(class_2338 pos) {
        // The trailing "_" means a key matches only when the position text ends exactly there, so
        // a position whose text begins another position's text does not remove that other
        // position's entries.
        String posPrefix = pos.method_23854() + "_";
        entityCache.entrySet().removeIf(entry -> entry.getKey().startsWith(posPrefix));
        Torrilor.LOGGER.debug("Cleared entity cache for position: {}", pos.method_23854());
    }
    
    @Override
    public boolean method_3563(MinimonDisplayBlockEntity blockEntity) {
        // Returns true for every block entity; the 48-block limit is checked separately in
        // method_3569.
        return true;
    }
    
    public int method_33893() {
        // The same 48 blocks whose square is MAX_RENDER_DISTANCE_SQ.
        return 48;
    }
}
