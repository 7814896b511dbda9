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
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class MinimonDisplayBlock extends class_2237 {
    public static final MapCodec<MinimonDisplayBlock> CODEC = method_54094(MinimonDisplayBlock::new);

    // Properties
    public static final class_2758 COLOR = class_2758.method_11867("color", 0, 16);
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 HIDDEN = class_2746.method_11825("hidden");

    // Shapes
    private static final class_265 SHAPE_DISPLAY_CASE = class_2248.method_9541(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);
    private static final class_265 SHAPE_DISPLAY = class_2248.method_9541(1.0D, 0.0D, 1.0D, 15.0D, 2.0D, 15.0D);
    private static final class_265 SHAPE_PEDESTAL = class_2248.method_9541(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);
    
    private final class_265 shape;
    private final boolean dyeable;
    private final class_1792 dropItem;
    
    public MinimonDisplayBlock(class_4970.class_2251 settings) {
        this(settings, SHAPE_DISPLAY_CASE, true, null);
    }
    
    public MinimonDisplayBlock(class_4970.class_2251 settings, class_265 shape, boolean dyeable, class_1792 dropItem) {
        super(settings);
        this.shape = shape;
        this.dyeable = dyeable;
        this.dropItem = dropItem;
        this.method_9590(this.field_10647.method_11664()
                .method_11657(COLOR, 0)
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(HIDDEN, false));
    }

    // Factory methods for different display styles
    public static MinimonDisplayBlock displayCase(class_4970.class_2251 settings) {
        return new MinimonDisplayBlock(settings, SHAPE_DISPLAY_CASE, true, null);
    }

    public static MinimonDisplayBlock display(class_4970.class_2251 settings) {
        return new MinimonDisplayBlock(settings, SHAPE_DISPLAY, true, null);
    }

    public static MinimonDisplayBlock pedestal(class_4970.class_2251 settings) {
        return new MinimonDisplayBlock(settings, SHAPE_PEDESTAL, true, null);
    }

    // Getters
    public boolean isDyeable() {
        return this.dyeable;
    }

    public void setDropItem(class_1792 item) {
        // Drops are resolved by getDropItemForBlock()
    }

    public class_1792 getDropItem() {
        return this.dropItem;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(COLOR, FACING, HIDDEN);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564()
                .method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return this.shape;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return state.method_11654(HIDDEN) ? class_2464.field_11455 : class_2464.field_11458;
    }

    @Override
    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MinimonDisplayBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.method_8608() ? method_31618(type, MinimonBlockEntities.MINIMON_DISPLAY, 
                (lvl, pos, blockState, blockEntity) -> blockEntity.clientTick()) : null;
    }
    
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, 
                                           class_1657 player, class_1268 hand, class_3965 hit) {
        if (!world.method_8608()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock) {
                // Handle dye application
                if (dyeable && stack.method_7909() instanceof class_1769 dyeItem) {
                    class_1767 newColor = dyeItem.method_7802();
                    displayBlock.setDisplayColor(newColor);
                    int colorValue = newColor.method_7789() + 1;
                    world.method_8652(pos, state.method_11657(COLOR, colorValue), 3);
                    
                    if (!player.method_31549().field_7477) {
                        stack.method_7934(1);
                    }
                    return class_9062.field_47728;
                }
                
                // Handle pickup with empty hand while sneaking
                if (player.method_5715() && stack.method_7960()) {
                    MinimonData data = displayBlock.getMinimonData();
                    if (data != null && data.isValid()) {
                        // Check if player is the owner
                        if (!displayBlock.isOwner(player)) {
                            player.method_7353(class_2561.method_43470("§cOnly the owner can pick up this display!"), true);
                            return class_9062.field_47729;
                        }
                        
                        // Create the appropriate display item based on block type
                        class_1792 itemToDrop = getDropItemForBlock(state);
                        class_1799 minimonStack = new class_1799(itemToDrop);
                        data.saveToStack(minimonStack);
                        
                        // Apply color if dyeable
                        if (dyeable) {
                            int colorValue = state.method_11654(COLOR);
                            if (colorValue > 0) {
                                // Get or create component for color
                                class_9279 existingData = minimonStack.method_57824(class_9334.field_49628);
                                class_2487 nbt = existingData != null ? existingData.method_57461() : new class_2487();
                                nbt.method_10569("DisplayColor", colorValue);
                                minimonStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
                            }
                        }
                        
                        // Give item to player
                        if (!player.method_31548().method_7394(minimonStack)) {
                            player.method_7328(minimonStack, false);
                        }
                        
                        // Remove the block
                        world.method_8650(pos, false);
                        return class_9062.field_47728;
                    }
                }
                
                // Ownership check when not sneaking
                if (!player.method_5715() && displayBlock.getMinimonData() != null && 
                    displayBlock.getMinimonData().isValid()) {
                    // Check if player is the owner
                    if (!displayBlock.isOwner(player)) {
                        player.method_7353(class_2561.method_43470("§cOnly the owner can access this display!"), true);
                        return class_9062.field_47729;
                    }
                    
                    return class_9062.field_47728;
                }
            }
        } else {
            // Client-side handling
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock) {
                // Handle dye on client side
                if (dyeable && stack.method_7909() instanceof class_1769) {
                    return class_9062.field_47728;
                }
                
                // No ownership check here, server will handle it
                if (!player.method_5715() && displayBlock.getMinimonData() != null && 
                    displayBlock.getMinimonData().isValid()) {
                    return class_9062.field_47728;
                }
            }
        }
        
        return class_9062.field_47731;
    }
    
    private class_1792 getDropItemForBlock(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == MinimonBlocks.DISPLAY) {
            return MinimonItems.DISPLAY;
        } else if (block == MinimonBlocks.DISPLAY_PEDESTAL) {
            return MinimonItems.DISPLAY_PEDESTAL;
        } else {
            // Default case (MINIMON_DISPLAY)
            return MinimonItems.MINIMON_DISPLAY_CASE;
        }
    }
    
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Ownership check on right-click with empty hand
        if (!player.method_5715()) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock && 
                displayBlock.getMinimonData() != null && displayBlock.getMinimonData().isValid()) {
                // Check if player is the owner
                if (!displayBlock.isOwner(player)) {
                    if (!world.method_8608()) {
                        player.method_7353(class_2561.method_43470("§cOnly the owner can access this display!"), true);
                    }
                    return class_1269.field_21466;
                }
                return class_1269.method_29236(world.method_8608());
            }
        }
        return class_1269.field_5811;
    }
    
    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!state.method_27852(newState.method_26204())) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock) {
                MinimonData data = displayBlock.getMinimonData();
                if (data != null && data.isValid()) {
                    // Create the appropriate display item based on block type
                    class_1792 itemToDrop = getDropItemForBlock(state);
                    class_1799 minimonStack = new class_1799(itemToDrop);
                    data.saveToStack(minimonStack);
                    
                    // Apply color if dyeable
                    if (dyeable) {
                        int colorValue = state.method_11654(COLOR);
                        if (colorValue > 0) {
                            // Get or create component for color
                            class_9279 existingData = minimonStack.method_57824(class_9334.field_49628);
                            class_2487 nbt = existingData != null ? existingData.method_57461() : new class_2487();
                            nbt.method_10569("DisplayColor", colorValue);
                            minimonStack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
                        }
                    }
                    
                    method_9577(world, pos, minimonStack);
                }
            }
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
