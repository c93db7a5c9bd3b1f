// Stand-in of the host (Minecraft 1.21.1): the TOOL component (mining speed and correct-tool rules by block tag or id).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1.0F).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock)
    ).apply(i, Tool::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, Tool> STREAM_CODEC = ByteBufCodecs.<Tool>fromCodec(CODEC).cast();

    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed.isPresent() && rule.test(state)) {
                return rule.speed.get();
            }
        }
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops.isPresent() && rule.test(state)) {
                return rule.correctForDrops.get();
            }
        }
        return false;
    }

    /** blocks: "#namespace:tag" or a block id. */
    public record Rule(List<String> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.listOf().fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)
        ).apply(i, Rule::new));

        public static Rule minesAndDrops(List<String> blockIds, float speed) {
            return new Rule(blockIds, Optional.of(speed), Optional.of(true));
        }

        public static Rule minesAndDrops(TagKey<Block> tag, float speed) {
            return new Rule(List.of("#" + tag.location()), Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(TagKey<Block> tag) {
            return new Rule(List.of("#" + tag.location()), Optional.empty(), Optional.of(false));
        }

        public static Rule overrideSpeed(TagKey<Block> tag, float speed) {
            return new Rule(List.of("#" + tag.location()), Optional.of(speed), Optional.empty());
        }

        /**
         * Block ids and tags are kept as strings and are parsed and looked up on every test, so a
         * malformed entry throws only when a block is tested, and an unknown block id simply never
         * matches. The game decodes them into a HolderSet when the component is read.
         */
        boolean test(BlockState state) {
            Holder<Block> block = BuiltInRegistries.BLOCK.wrapAsHolder(state.getBlock());
            for (String entry : blocks) {
                if (entry.startsWith("#")) {
                    if (block.is(TagKey.create(Registries.BLOCK, ResourceLocation.parse(entry.substring(1))))) {
                        return true;
                    }
                } else if (block.is(ResourceLocation.parse(entry))) {
                    return true;
                }
            }
            return false;
        }
    }
}
