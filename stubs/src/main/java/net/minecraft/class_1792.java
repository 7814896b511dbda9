package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's Item.
 */
public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 entity, class_1268 hand) {
        return class_1269.field_5811;
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    /** The item's translated name: item.namespace.path. */
    public class_2561 method_7864(class_1799 stack) {
        class_2960 id = class_7923.field_41178.getId(this);
        return class_2561.method_43471(id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath());
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.getId(this));
    }

    /**
     * Stand-in for Item.Settings; the host stacks nothing, so the stack size is not kept.
     */
    public static class class_1793 {
        public class_1793 method_7889(int maxCount) {
            return this;
        }
    }

    /**
     * Stand-in for Item.TooltipContext: what a tooltip is shown in.
     */
    public interface class_9635 {
        class_9635 DEFAULT = new class_9635() {
        };
    }
}
