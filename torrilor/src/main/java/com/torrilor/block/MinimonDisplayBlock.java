package com.torrilor.block;

import com.torrilor.block.entity.MinimonBlockEntities;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.data.MinimonData;
import com.torrilor.item.MinimonItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Block that displays a Pokemon model.
 * Supports dyeing with dye items.
 */
public class MinimonDisplayBlock extends class_2237 {
    public static final MapCodec<MinimonDisplayBlock> CODEC = method_54094(MinimonDisplayBlock::new);

    /**
     * 0 means never dyed; 1 to 16 hold the dye's id plus one, so a dye with id 1 is stored as 2.
     */
    public static final class_2758 COLOR = class_2758.method_11867("color", 0, 16);
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 HIDDEN = class_2746.method_11825("hidden");

    // Separate shapes for different block variants
    // Display Case: 14/16 × 16/16 × 14/16 (full case with 1px border on each side)
    private static final class_265 SHAPE_DISPLAY_CASE = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 16.0, 15.0);
    // Optimized Display: 14/16 × 2/16 × 14/16 (just the base)
    private static final class_265 SHAPE_DISPLAY = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 2.0, 15.0);
    // Display Pedestal: 14/16 × 16/16 × 14/16 (full pedestal with base and pillar)
    private static final class_265 SHAPE_PEDESTAL = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 16.0, 15.0);

    private final class_265 shape;
    private final boolean dyeable;
    /**
     * Removal drops come from getDropItemForBlock, not from this field; every factory here passes
     * null.
     */
    private final class_1792 dropItem;

    /**
     * CODEC uses this constructor, so a block rebuilt from the codec is always a dyeable display
     * case with no drop item.
     */
    public MinimonDisplayBlock(class_4970.class_2251 properties) {
        this(properties, SHAPE_DISPLAY_CASE, true, null);
    }

    public MinimonDisplayBlock(class_4970.class_2251 properties, class_265 shape, boolean dyeable,
            class_1792 dropItem) {
        super(properties);
        this.shape = shape;
        this.dyeable = dyeable;
        this.dropItem = dropItem;
        // Default state: undyed, facing north, block model shown.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(COLOR, 0)
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(HIDDEN, false));
    }

    /**
     * Full display case variant (14/16 × 16/16 × 14/16)
     */
    public static MinimonDisplayBlock displayCase(class_4970.class_2251 properties) {
        return new MinimonDisplayBlock(properties, SHAPE_DISPLAY_CASE, true, null);
    }

    /**
     * Optimized display variant (14/16 × 2/16 × 14/16)
     */
    public static MinimonDisplayBlock display(class_4970.class_2251 properties) {
        return new MinimonDisplayBlock(properties, SHAPE_DISPLAY, true, null);
    }

    /**
     * Display pedestal variant (14/16 × 16/16 × 14/16)
     */
    public static MinimonDisplayBlock pedestal(class_4970.class_2251 properties) {
        return new MinimonDisplayBlock(properties, SHAPE_PEDESTAL, true, null);
    }

    public boolean isDyeable() {
        return dyeable;
    }

    /**
     * Has no effect; the drop item is fixed at construction.
     */
    public void setDropItem(class_1792 item) {
    }

    public class_1792 getDropItem() {
        return this.dropItem;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(COLOR, FACING, HIDDEN);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Faces opposite to the placer's horizontal facing, so the front looks back at the player.
        return this.method_9564()
                .method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The same box for every state. The box is centred on x and z, so FACING needs no rotated
        // shape.
        return this.shape;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Hide the block model when hidden so only Pokemon renders
        return state.method_11654(HIDDEN) ? class_2464.field_11455 : class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MinimonDisplayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
            class_2591<T> type) {
        // Only clients get a ticker, so rotation and animationTime advance only there. The
        // server's copies change only through the setters.
        if (level.method_8608()) {
            return method_31618(type, MinimonBlockEntities.MINIMON_DISPLAY,
                    (lvl, pos, blockState, blockEntity) -> blockEntity.clientTick());
        }
        return null;
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
            class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Only the main hand is handled. The off-hand call gets the same result as an unhandled
        // click, so one click acts once.
        if (hand != class_1268.field_5808) {
            return class_9062.field_47731;
        }

        class_2586 be = level.method_8321(pos);

        // Dyeing is tested before ownership, so it works for any player, and sneaking does not
        // skip it.
        if (!level.method_8608()) {
            if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                // Handle dyeing with dye items
                if (dyeable && stack.method_7909() instanceof class_1769 dyeItem) {
                    class_1767 newColor = dyeItem.method_7802();
                    displayBlock.setDisplayColor(newColor);
                    // Store the color in the block state as well
                    // Add 1 so 0=no color, 1=white, 2=orange, etc.
                    int colorValue = newColor.method_7789() + 1;
                    // field_31036 sends the new state to clients and notifies neighbours. The
                    // block stays the same, so method_9536 drops nothing.
                    level.method_8652(pos, state.method_11657(COLOR, colorValue), class_2248.field_31036);
                    // Players in creative mode keep their dye.
                    if (!player.method_31549().field_7477) {
                        stack.method_7934(1);
                    }
                    return class_9062.field_47728;
                }

                // Check ownership if not shift-clicking
                if (!player.method_5715() && displayBlock.getMinimonData() != null
                        && displayBlock.getMinimonData().isValid()) {
                    // Sneaking players, and displays that are empty or hold invalid data, fall
                    // through to the result at the end.
                    if (!displayBlock.isOwner(player)) {
                        player.method_7353(class_2561.method_43470("§cOnly the owner can access this display!"),
                                true);
                        // The warning above goes to the action bar, because the second argument is
                        // true.
                        return class_9062.field_47729;
                    }
                    return class_9062.field_47728;
                }
            }
        } else {
            // Client side
            if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                // Check if it's dyes first
                if (dyeable && stack.method_7909() instanceof class_1769) {
                    // The client repeats the server's tests so it can answer at once, but it
                    // changes nothing.
                    return class_9062.field_47728;
                }

                // Not shift-clicking and the display holds a valid Pokemon
                if (!player.method_5715() && displayBlock.getMinimonData() != null
                        && displayBlock.getMinimonData().isValid()) {
                    // No ownership test here, so a non-owner still gets field_47728 on the client.
                    // The server decides.
                    return class_9062.field_47728;
                }
            }
        }

        return class_9062.field_47731;
    }

    /**
     * Get the correct item to drop based on which block type this is.
     */
    private class_1792 getDropItemForBlock(class_2680 state) {
        // Any block other than DISPLAY and DISPLAY_PEDESTAL drops the display case item, including
        // blocks made with the plain constructor.
        class_2248 block = state.method_26204();
        if (block == MinimonBlocks.DISPLAY) {
            return MinimonItems.DISPLAY;
        } else if (block == MinimonBlocks.DISPLAY_PEDESTAL) {
            return MinimonItems.DISPLAY_PEDESTAL;
        } else {
            return MinimonItems.MINIMON_DISPLAY_CASE;
        }
    }

    /**
     * Handle empty hand interaction when the player is not sneaking.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {

        // Only handle right-click without sneaking
        if (!player.method_5715()) {
            // Sneaking players get field_5811 below.
            class_2586 be = level.method_8321(pos);
            if (be instanceof MinimonDisplayBlockEntity displayBlock && displayBlock.getMinimonData() != null
                    && displayBlock.getMinimonData().isValid()) {
                // Check ownership
                if (!displayBlock.isOwner(player)) {
                    // The warning is sent from the server only, so it appears once. Both sides
                    // still return field_21466.
                    if (!level.method_8608()) {
                        player.method_7353(class_2561.method_43470("§cOnly the owner can access this display!"),
                                true);
                    }
                    return class_1269.field_21466;
                }
                // On the client, true gives a success that swings the hand; the server gets a
                // consume result.
                return class_1269.method_29236(level.method_8608());
            }
        }

        return class_1269.field_5811;
    }

    /**
     * Drop the display item, with Pokemon data and color, when the block is
     * replaced by a different block.
     */
    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos,
            class_2680 newState, boolean movedByPiston) {
        // Runs only when the block itself changes, not on state changes such as a new COLOR or
        // FACING, so dyeing never drops a copy.
        if (!state.method_27852(newState.method_26204())) {
            // Block was broken or replaced - drop the item with Pokemon data
            class_2586 be = level.method_8321(pos);
            // An item drops even when the display holds no valid Pokemon. method_9577 spawns it on
            // the server only.
            if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                MinimonData data = displayBlock.getMinimonData();

                // Determine which item to drop based on block type
                class_1792 itemToDrop = getDropItemForBlock(state);

                // Create item stack
                class_1799 minimonStack = new class_1799(itemToDrop);

                // Save Pokemon data to the item
                if (data != null && data.isValid()) {
                    data.saveToStack(minimonStack);
                }

                // Save color to the item if it was dyed
                if (dyeable) {
                    // COLOR holds the dye id plus one. This raw state number, not the dye name the
                    // block entity saves, goes into the item.
                    int colorValue = state.method_11654(COLOR);
                    if (colorValue > 0) {
                        // Get existing NBT data from the item, or create new
                        class_9279 existingData = minimonStack.method_57824(class_9334.field_49628);
                        class_2487 tag;
                        // Starts from any data saveToStack wrote, so adding the colour keeps it.
                        // method_57461 returns a copy, and the whole copy is stored back.
                        if (existingData != null) {
                            tag = existingData.method_57461();
                        } else {
                            tag = new class_2487();
                        }
                        tag.method_10569("DisplayColor", colorValue);
                        minimonStack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
                    }
                }

                // Drop the item in the world
                method_9577(level, pos, minimonStack);
            }
        }

        // Must stay after the block entity is read, because the parent removes the block entity
        // when the block changes.
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
