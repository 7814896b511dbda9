/*
 * Lets a client change the settings of a MinimonDisplayBlockEntity on the server through eight
 * client-to-server payload types. Each payload is a record that carries a block position and at
 * most two values, with a codec that writes and reads those fields in one fixed order.
 * registerPayloads binds each TYPE to its CODEC, and registerServerReceivers binds a handler to
 * the same TYPE. Each handler reads the payload fields, then queues a task on the server that
 * applies the change only after a distance check, a block-entity type check and an isOwner check.
 * Some handlers also clamp the value or rewrite the block state so that it matches the entity.
 */
package com.torrilor.network;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Handles client-to-server networking for minimon display block customization.
 */
public class MinimonNetworking {
    
    // Packet IDs
    public static final class_2960 SET_ANIMATION_ID = class_2960.method_60655("cobblemon_torrilor", "set_animation");
    /**
     * Each identifier uses the "cobblemon_torrilor" namespace with a different path, and each one
     * backs exactly one payload TYPE further down.
     */
    public static final class_2960 SET_AUTO_ROTATE_ID = class_2960.method_60655("cobblemon_torrilor", "set_auto_rotate");
    public static final class_2960 SET_SCALE_ID = class_2960.method_60655("cobblemon_torrilor", "set_scale");
    public static final class_2960 CLEAR_COLOR_ID = class_2960.method_60655("cobblemon_torrilor", "clear_color");
    public static final class_2960 SET_HIDE_BLOCK_ID = class_2960.method_60655("cobblemon_torrilor", "set_hide_block");
    public static final class_2960 SET_AUTO_REPEAT_ID = class_2960.method_60655("cobblemon_torrilor", "set_auto_repeat");
    public static final class_2960 SET_AUTO_REPEAT_MS_ID = class_2960.method_60655("cobblemon_torrilor", "set_auto_repeat_ms");
    public static final class_2960 CLEAR_MODEL_ID = class_2960.method_60655("cobblemon_torrilor", "clear_model");
    
    /**
     * Register payload types.
     */
    public static void registerPayloads() {
        // Register C2S payloads
        PayloadTypeRegistry.playC2S().register(SetAnimationPayload.TYPE, SetAnimationPayload.CODEC);
        // Each call pairs a record's TYPE with that same record's CODEC. The receivers registered
        // in registerServerReceivers look payloads up by these TYPE objects, so a payload added to
        // one method should also be added to the other.
        PayloadTypeRegistry.playC2S().register(SetAutoRotatePayload.TYPE, SetAutoRotatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetScalePayload.TYPE, SetScalePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearColorPayload.TYPE, ClearColorPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetHideBlockPayload.TYPE, SetHideBlockPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetAutoRepeatPayload.TYPE, SetAutoRepeatPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetAutoRepeatMsPayload.TYPE, SetAutoRepeatMsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearModelPayload.TYPE, ClearModelPayload.CODEC);
    }
    
    /**
     * Register server-side receivers.
     */
    public static void registerServerReceivers() {
        // The handlers below share one pattern: capture the fields, queue a task, check distance,
        // check the block entity type, check the owner, then apply the change.
        ServerPlayNetworking.registerGlobalReceiver(SetAnimationPayload.TYPE, (payload, context) -> {
            // The player, position and animation name are read here and captured by the queued
            // task, which runs later through context.server().execute.
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            String animationName = payload.animationName();
            
            // All world lookups and setter calls happen inside this queued task rather than in the
            // receiving lambda itself.
            context.server().execute(() -> {
                // Validate player is close enough
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    // The request is dropped with no reply when method_5649 from the player to
                    // pos, offset by 0.5 on each axis, is above 64.0. A result of exactly 64.0
                    // still passes.
                    return;
                }
                
                // If there is no block entity at pos, or it is of another kind, the instanceof
                // test fails and the request is ignored.
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    // A non-owner is rejected before any setter runs, so a rejected request leaves
                    // both the entity and the block state unchanged.
                    if (!displayBlock.isOwner(player)) return;
                    // The raw client string is turned into a PokemonAnimation only here, and
                    // fromName decides what an unrecognised name becomes.
                    PokemonAnimation animation = PokemonAnimation.fromName(animationName);
                    displayBlock.setAnimation(animation);
                    
                    // The log shows the string the client sent, not the animation it resolved to.
                    Torrilor.LOGGER.debug("Set animation to {} for display at {}", animationName, pos);
                }
            });
        });
        
        // The rotation value in this payload is only used when autoRotate is false.
        ServerPlayNetworking.registerGlobalReceiver(SetAutoRotatePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            boolean autoRotate = payload.autoRotate();
            float rotation = payload.rotation();
            
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    if (!displayBlock.isOwner(player)) return;
                    // If disabling auto-rotate, set the fixed rotation first
                    if (!autoRotate) {
                        // When autoRotate is true, the rotation that was sent is discarded. For
                        // example, the pair (true, 90.0) leaves the stored rotation as it was.
                        displayBlock.setRotation(rotation);
                    }
                    // This runs in both cases, after any rotation update, so a disabled display
                    // already holds the new fixed angle when the flag changes.
                    displayBlock.setAutoRotate(autoRotate);
                    
                    // The rotation is logged even when it was ignored.
                    Torrilor.LOGGER.debug("Set auto-rotate to {} (rotation: {}) for display at {}", autoRotate, rotation, pos);
                }
            });
        });
        
        // The scale is limited to a fixed range on the server, whatever value the client sends.
        ServerPlayNetworking.registerGlobalReceiver(SetScalePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            float scale = payload.scale();
            
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    if (!displayBlock.isOwner(player)) return;
                    // The range is 0.05 to 2.0. For example, 5.0 becomes 2.0, 0.01 becomes 0.05,
                    // and 1.5 passes through unchanged.
                    float clampedScale = Math.max(0.05f, Math.min(2.0f, scale));
                    displayBlock.setScale(clampedScale);
                    
                    // The clamped value is logged, not the one that was received.
                    Torrilor.LOGGER.debug("Set scale to {} for display at {}", clampedScale, pos);
                }
            });
        });
        
        // Clearing the color affects two places: the entity's display color and the block state's
        // COLOR property.
        ServerPlayNetworking.registerGlobalReceiver(ClearColorPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    if (!displayBlock.isOwner(player)) return;
                    // Clear custom color override
                    displayBlock.setDisplayColor(null);
                    
                    // Reset block color to default
                    class_2680 state = player.method_37908().method_8320(pos);
                    // The block state is rewritten only when it has the COLOR property. If it
                    // lacks that property, the entity's color is still cleared above and the state
                    // is left as it is. When it is rewritten, COLOR becomes 0 and the update flag
                    // is class_2248.field_31036.
                    if (state.method_28498(MinimonDisplayBlock.COLOR)) {
                        player.method_37908().method_8652(pos, 
                            state.method_11657(MinimonDisplayBlock.COLOR, 0), class_2248.field_31036);
                    }
                    
                    Torrilor.LOGGER.debug("Cleared color for display at {}", pos);
                }
            });
        });
        
        // Handle hide-block toggle
        ServerPlayNetworking.registerGlobalReceiver(SetHideBlockPayload.TYPE, (payload, context) -> {
            // This handler has the same shape as the others, but it mirrors the flag into the
            // block state.
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            boolean hide = payload.hide();

            // The same distance and ownership gates apply before anything changes.
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }

                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    // Ownership check: only display block owner can toggle hide
                    if (!displayBlock.isOwner(player)) {
                        return;
                    }

                    // The entity flag is set first, and the block state is then made to match it.
                    displayBlock.setHideBlock(hide);

                    // Also toggle the blockstate
                    class_2680 state = player.method_37908().method_8320(pos);
                    // The state is rewritten only when it has the HIDDEN property, and after that
                    // the state's HIDDEN value equals the hide flag that was sent.
                    if (state.method_28498(MinimonDisplayBlock.HIDDEN)) {
                        player.method_37908().method_8652(pos, state.method_11657(MinimonDisplayBlock.HIDDEN, hide), class_2248.field_31036);
                    }

                    Torrilor.LOGGER.debug("Set hide-block={} for display at {}", hide, pos);
                }
            });
        });
        
        // Handle auto-repeat on/off
        ServerPlayNetworking.registerGlobalReceiver(SetAutoRepeatPayload.TYPE, (payload, context) -> {
            // This handler only toggles the entity flag; the repeat interval is set by a separate
            // payload.
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            boolean repeat = payload.repeat();

            // The distance gate is the same as in every other handler.
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    if (!displayBlock.isOwner(player)) return;
                    // Unlike hide and color, no block state is touched here.
                    displayBlock.setAutoRepeat(repeat);
                    Torrilor.LOGGER.debug("Set auto-repeat={} for display at {}", repeat, pos);
                }
            });
        });
        
        // Handle auto-repeat ms change
        ServerPlayNetworking.registerGlobalReceiver(SetAutoRepeatMsPayload.TYPE, (payload, context) -> {
            // The interval comes from the client as a raw int and is clamped before it is stored.
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            int ms = payload.ms();

            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    if (!displayBlock.isOwner(player)) return;
                    // The range is 100 to 20000. For example, 50 becomes 100, 30000 becomes 20000,
                    // and 1500 is kept.
                    int clamped = Math.max(100, Math.min(20000, ms));
                    displayBlock.setAutoRepeatMs(clamped);
                    Torrilor.LOGGER.debug("Set auto-repeat-ms={} for display at {}", clamped, pos);
                }
            });
        });
        
        // Handle clear model (remove minimon data)
        ServerPlayNetworking.registerGlobalReceiver(ClearModelPayload.TYPE, (payload, context) -> {
            // The payload carries only a position, so the gates are the whole of the validation.
            class_3222 player = context.player();
            class_2338 pos = payload.pos();
            
            context.server().execute(() -> {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) {
                    return;
                }
                
                class_2586 be = player.method_37908().method_8321(pos);
                if (be instanceof MinimonDisplayBlockEntity displayBlock) {
                    // Ownership check
                    if (!displayBlock.isOwner(player)) return;
                    // Passing null to setMinimonData is how the model is cleared. Unlike the color
                    // and hide handlers, this one leaves the block state as it is.
                    displayBlock.setMinimonData(null);
                    Torrilor.LOGGER.debug("Cleared model for display at {}", pos);
                }
            });
        });
    }
    
    /**
     * The wire format is the position followed by the animation string. The reader must call
     * method_10811 and then method_19772 in that same order.
     */
    public record SetAnimationPayload(class_2338 pos, String animationName) implements class_8710 {
        public static final class_8710.class_9154<SetAnimationPayload> TYPE = new class_8710.class_9154<>(SET_ANIMATION_ID);
        public static final class_9139<class_2540, SetAnimationPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                // The position is written first, matching the first read in the decoder below.
                buf.method_10807(payload.pos);
                buf.method_10814(payload.animationName);
            },
            buf -> new SetAnimationPayload(buf.method_10811(), buf.method_19772())
        );
        
        /**
         * Every instance returns the shared static TYPE, which ties the record to the identifier
         * and codec registered above.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * The wire format is the position, then a boolean, then a float. readBoolean and readFloat
     * must follow the same order as the writes.
     */
    public record SetAutoRotatePayload(class_2338 pos, boolean autoRotate, float rotation) implements class_8710 {
        public static final class_8710.class_9154<SetAutoRotatePayload> TYPE = new class_8710.class_9154<>(SET_AUTO_ROTATE_ID);
        public static final class_9139<class_2540, SetAutoRotatePayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                buf.method_10807(payload.pos);
                buf.method_52964(payload.autoRotate);
                // The rotation is always sent, even when autoRotate is true and the server will
                // ignore it.
                buf.method_52941(payload.rotation);
            },
            buf -> new SetAutoRotatePayload(buf.method_10811(), buf.readBoolean(), buf.readFloat())
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * The wire format is the position followed by a float. The value is only clamped on the
     * server, not here.
     */
    public record SetScalePayload(class_2338 pos, float scale) implements class_8710 {
        public static final class_8710.class_9154<SetScalePayload> TYPE = new class_8710.class_9154<>(SET_SCALE_ID);
        public static final class_9139<class_2540, SetScalePayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                buf.method_10807(payload.pos);
                buf.method_52941(payload.scale);
            },
            buf -> new SetScalePayload(buf.method_10811(), buf.readFloat())
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * This record carries only a position. ClearModelPayload has the same layout but its own TYPE,
     * and the TYPE alone decides which handler runs.
     */
    public record ClearColorPayload(class_2338 pos) implements class_8710 {
        public static final class_8710.class_9154<ClearColorPayload> TYPE = new class_8710.class_9154<>(CLEAR_COLOR_ID);
        public static final class_9139<class_2540, ClearColorPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> buf.method_10807(payload.pos),
            buf -> new ClearColorPayload(buf.method_10811())
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * The wire format is the position followed by the hide flag as a boolean.
     */
    public record SetHideBlockPayload(class_2338 pos, boolean hide) implements class_8710 {
        public static final class_8710.class_9154<SetHideBlockPayload> TYPE = new class_8710.class_9154<>(SET_HIDE_BLOCK_ID);
        public static final class_9139<class_2540, SetHideBlockPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                buf.method_10807(payload.pos);
                buf.method_52964(payload.hide);
            },
            buf -> new SetHideBlockPayload(buf.method_10811(), buf.readBoolean())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * The wire format is the position followed by the repeat flag as a boolean.
     */
    public record SetAutoRepeatPayload(class_2338 pos, boolean repeat) implements class_8710 {
        public static final class_8710.class_9154<SetAutoRepeatPayload> TYPE = new class_8710.class_9154<>(SET_AUTO_REPEAT_ID);
        public static final class_9139<class_2540, SetAutoRepeatPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                buf.method_10807(payload.pos);
                buf.method_52964(payload.repeat);
            },
            buf -> new SetAutoRepeatPayload(buf.method_10811(), buf.readBoolean())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * The wire format is the position followed by the interval as an int. Any int is accepted
     * here, and the receiver clamps it.
     */
    public record SetAutoRepeatMsPayload(class_2338 pos, int ms) implements class_8710 {
        public static final class_8710.class_9154<SetAutoRepeatMsPayload> TYPE = new class_8710.class_9154<>(SET_AUTO_REPEAT_MS_ID);
        public static final class_9139<class_2540, SetAutoRepeatMsPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> {
                buf.method_10807(payload.pos);
                buf.method_53002(payload.ms);
            },
            buf -> new SetAutoRepeatMsPayload(buf.method_10811(), buf.readInt())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
    
    /**
     * This record carries only a position. Its handler clears the stored model.
     */
    public record ClearModelPayload(class_2338 pos) implements class_8710 {
        public static final class_8710.class_9154<ClearModelPayload> TYPE = new class_8710.class_9154<>(CLEAR_MODEL_ID);
        public static final class_9139<class_2540, ClearModelPayload> CODEC = class_9139.method_56437(
            (payload, buf) -> buf.method_10807(payload.pos),
            buf -> new ClearModelPayload(buf.method_10811())
        );

        /**
         * This returns the TYPE built from CLEAR_MODEL_ID, which must be the same object that was
         * registered with its CODEC.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
