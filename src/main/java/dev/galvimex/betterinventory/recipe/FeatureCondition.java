/*
 * Recipe load condition that reads the gear rule bit mask from config and passes when the named
 * feature's bit is set. The codec reads the single feature string from the recipe's condition
 * data. ModRecipes registers this codec, and codec() returns it so the condition can be written
 * back out.
 */
package dev.galvimex.betterinventory.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Gates a datapack recipe on a gear feature being enabled.
 */
public record FeatureCondition(String feature) implements ICondition {

    public static final MapCodec<FeatureCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("feature").forGetter(FeatureCondition::feature)
    ).apply(i, FeatureCondition::new));

    @Override
    public boolean test(IContext context) {
        // Read on every test, so each recipe check sees the current config.
        int rules = GearRules.fromConfig();
        return switch (feature) {
            // Each feature owns one bit, from 1 for tool_belt up to 0x1000 for jukebox_upgrade;
            // for example, rules 0x5 enables only tool_belt and quiver.
            case "tool_belt" -> (rules & 1) != 0;
            case "armor_pack" -> (rules & 2) != 0;
            case "quiver" -> (rules & 4) != 0;
            case "magnet" -> (rules & 8) != 0;
            case "feeding" -> (rules & 0x10) != 0;
            case "refill" -> (rules & 0x20) != 0;
            case "void" -> (rules & 0x40) != 0;
            case "pickup" -> (rules & 0x80) != 0;
            // Stack upgrades also need the service to be active, so the bit alone is not enough.
            case "stack_upgrades" -> (rules & 0x100) != 0
                    && StackUpgradeService.active();
            case "crafting_upgrades" -> (rules & 0x200) != 0;
            case "trash_upgrade" -> (rules & 0x400) != 0;
            case "furnace_upgrade" -> (rules & 0x800) != 0;
            case "jukebox_upgrade" -> (rules & 0x1000) != 0;
            // Any unrecognised name passes, leaving the recipe enabled.
            default -> true;
        };
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
