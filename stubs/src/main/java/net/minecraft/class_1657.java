package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Minecraft's PlayerEntity: a named player with the stacks in its hands, its
 * abilities, whether it sneaks, and the messages it was sent.
 */
public class class_1657 extends class_1309 {
    public static final class_1299<class_1657> PLAYER = new class_1299<>("minecraft:player");

    private final String name;
    private final class_1656 abilities = new class_1656();
    private final class_1799[] hands = {class_1799.EMPTY, class_1799.EMPTY};
    private final List<class_2561> messages = new ArrayList<>();
    private boolean sneaking;

    public class_1657(class_1937 world, String name, UUID uuid) {
        super(PLAYER, world);
        this.name = name;
        setUuid(uuid);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public class_1799 method_6047() {
        return getStackInHand(class_1268.field_5808);
    }

    public class_1799 getStackInHand(class_1268 hand) {
        class_1799 stack = hands[hand.ordinal()];
        return stack.method_7960() ? class_1799.EMPTY : stack;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands[hand.ordinal()] = stack;
    }

    /**
     * The overlay flag is ignored here, and each message is only added to the list that messages
     * returns rather than shown to the player.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public List<class_2561> messages() {
        return messages;
    }

    public class_1656 method_31549() {
        return abilities;
    }
}
