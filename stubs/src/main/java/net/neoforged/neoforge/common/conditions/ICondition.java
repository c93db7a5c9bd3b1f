// Stand-in of the host (NeoForge 21.1): a condition that decides whether a data-pack entry (a recipe, ...) loads.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    /** A condition written as {"type": "<registered codec name>", ...}. */
    Codec<ICondition> CODEC = NeoForgeRegistries.CONDITION_SERIALIZERS.byNameCodec()
            .dispatch("type", ICondition::codec, codec -> codec);
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    /** The key of the condition list in a data-pack JSON object. */
    String DEFAULT_CONDITIONS_KEY = "neoforge:conditions";

    static boolean conditionsMatch(List<ICondition> conditions, IContext context) {
        for (ICondition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {
            @Override
            public <T> boolean isTagLoaded(TagKey<T> key) {
                return false;
            }
        };

        <T> boolean isTagLoaded(TagKey<T> key);
    }
}
