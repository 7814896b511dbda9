/*
 * Builds three display blocks from the same settings chain, each through a different
 * MinimonDisplayBlock factory, and registers each one in a static field initializer. The
 * initializers run in declaration order the first time the class is loaded. register() holds no
 * registration logic of its own; calling it is what forces that load.
 */
package com.torrilor.block;

import com.torrilor.Torrilor;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class MinimonBlocks {
	
	// Display case style
	public static final class_2248 MINIMON_DISPLAY = registerBlock("minimon_display",
			MinimonDisplayBlock.displayCase(
					class_4970.class_2251.method_9637()
							.method_31710(class_3620.field_16023)
							.method_9632(1.5f)
							.method_9626(class_2498.field_11544)
							.method_22488()
			));
	
	// Other display styles
	public static final class_2248 DISPLAY = registerBlock("display",
			MinimonDisplayBlock.display(
					class_4970.class_2251.method_9637()
							.method_31710(class_3620.field_16023)
							.method_9632(1.5f)
							.method_9626(class_2498.field_11544)
							.method_22488()
			));
	
	public static final class_2248 DISPLAY_PEDESTAL = registerBlock("display_pedestal",
			MinimonDisplayBlock.pedestal(
					class_4970.class_2251.method_9637()
							.method_31710(class_3620.field_16023)
							.method_9632(1.5f)
							.method_9626(class_2498.field_11544)
							.method_22488()
			));
	
	
	/**
	 * Passes the block to method_10230 under the id from Torrilor.id(name) in the field_41175
	 * registry, and returns that call's result, which is what each field stores.
	 */
	private static class_2248 registerBlock(String name, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, Torrilor.id(name), block);
	}
	
	/**
	 * Call this during mod setup, before any of these fields are read elsewhere; its body only
	 * writes a debug log line.
	 */
	public static void register() {
		// Ensures the class is loaded so the static blocks above get registered
		Torrilor.LOGGER.debug("Registering Torrilor Blocks");
	}
}
