/*
 * Sets up deferred registers for blocks and block entity types in the betterinventory namespace
 * and declares the backpack block with its block entity type. Entries are built only when their
 * register fires, so these handles must not be read before then.
 */
package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.block.BackpackBlock;
import dev.galvimex.betterinventory.block.BackpackBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("betterinventory");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "betterinventory");

    /**
     * Wool-sounding block with strength 0.8; noOcclusion stops it hiding neighbouring block faces.
     */
    public static final DeferredBlock<BackpackBlock> BACKPACK = BLOCKS.register("backpack",
            () -> new BackpackBlock(BlockBehaviour.Properties.of()
                    .strength(0.8F).sound(SoundType.WOOL).noOcclusion()));

    /**
     * The factory calls BACKPACK.get(), so this type can only be built after the backpack block
     * has been registered.
     */
    public static final Supplier<BlockEntityType<BackpackBlockEntity>> BACKPACK_BE = BLOCK_ENTITIES.register("backpack",
            () -> BlockEntityType.Builder.<BackpackBlockEntity>of(
                    BackpackBlockEntity::new, BACKPACK.get()).build(null));

    private ModBlocks() {
    }
}
