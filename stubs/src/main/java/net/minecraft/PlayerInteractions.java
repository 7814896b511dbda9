package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

/**
 * The game's handling of a player's right-click, the same in the client's world and in the
 * server's (ClientPlayerInteractionManager and ServerPlayerInteractionManager in the game).
 */
public final class PlayerInteractions {
    private PlayerInteractions() {
    }

    /**
     * A right-click on a block face: the UseBlockCallback first, whose answer other than PASS ends
     * the handling; then, unless the player sneaks holding something, the block's onUseWithItem,
     * and onUse when that passes to the default with the main hand; if the block accepted neither,
     * the held item's useOnBlock.
     */
    public static Result interactBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (callback != class_1269.field_5811) {
            return new Result(callback, true);
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        class_1799 stack = player.getStackInHand(hand);
        boolean holdsSomething = !player.method_6047().method_7960() || !player.getStackInHand(class_1268.field_5810).method_7960();
        if (!(player.method_5715() && holdsSomething)) {
            class_9062 withItem = state.method_26204().method_55765(stack, state, world, pos, player, hand, hit);
            if (withItem.isAccepted()) {
                return new Result(withItem.toActionResult(), false);
            }
            if (withItem == class_9062.field_47731 && hand == class_1268.field_5808) {
                class_1269 used = state.method_26204().method_55766(state, world, pos, player, hit);
                if (used.isAccepted()) {
                    return new Result(used, false);
                }
            }
        }
        if (!stack.method_7960()) {
            return new Result(stack.method_7909().method_7884(new class_1838(player, hand, hit)), false);
        }
        return new Result(class_1269.field_5811, false);
    }

    /** A right-click on an entity: the held item's useOnEntity, for a living entity. */
    public static class_1269 interactEntity(class_1657 player, class_1297 entity, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (stack.method_7960() || !(entity instanceof class_1309 living)) {
            return class_1269.field_5811;
        }
        return stack.method_7909().method_7847(stack, player, living, hand);
    }

    /** What a right-click on a block came to, and whether the UseBlockCallback answered it. */
    public record Result(class_1269 result, boolean byCallback) {
    }
}
