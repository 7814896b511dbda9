package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2940;

/**
 * Stand-in for Cobblemon's PokemonEntity: a living entity holding a Pokemon. Its pose type and
 * aspects live in its data tracker; while pose recalculation is on, each tick puts it back in
 * the standing pose, as an idle Pokémon on the ground would be.
 */
public class PokemonEntity extends class_1309 {
    public static final Companion Companion = new Companion();

    private final Pokemon pokemon;
    private final PokemonClientDelegate delegate = new PokemonClientDelegate();
    private boolean enablePoseTypeRecalculation = true;
    private UUID battleId;

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1299<? extends PokemonEntity> type) {
        super(type, world);
        this.pokemon = pokemon;
        field_6011.method_12778(Companion.getPOSE_TYPE(), PoseType.STAND);
        field_6011.method_12778(Companion.getASPECTS(), Set.copyOf(pokemon.getAspects()));
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public PokemonClientDelegate getDelegate() {
        return delegate;
    }

    public boolean getEnablePoseTypeRecalculation() {
        return enablePoseTypeRecalculation;
    }

    public void setEnablePoseTypeRecalculation(boolean enable) {
        this.enablePoseTypeRecalculation = enable;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public void setBattleId(UUID battleId) {
        this.battleId = battleId;
    }

    public PoseType getPoseType() {
        return field_6011.get(Companion.getPOSE_TYPE());
    }

    public Set<String> getAspects() {
        return field_6011.get(Companion.getASPECTS());
    }

    /** Works out the entity's size again from its aspects; the host has no collisions to size. */
    public void refreshDimensions() {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // This stub always sets STAND, while Cobblemon picks the pose from the entity's movement
        // and surroundings.
        if (enablePoseTypeRecalculation) {
            field_6011.method_12778(Companion.getPOSE_TYPE(), PoseType.STAND);
        }
    }

    @Override
    public net.minecraft.class_2561 method_5477() {
        return net.minecraft.class_2561.method_43470(pokemon.getSpecies().getName());
    }

    /** Stand-in for PokemonEntity.Companion: the keys of the entity's tracked data. */
    public static final class Companion {
        private static final class_2940<PoseType> POSE_TYPE = new class_2940<>();
        private static final class_2940<Set<String>> ASPECTS = new class_2940<>();

        private Companion() {
        }

        public class_2940<PoseType> getPOSE_TYPE() {
            return POSE_TYPE;
        }

        public class_2940<Set<String>> getASPECTS() {
            return ASPECTS;
        }
    }
}
