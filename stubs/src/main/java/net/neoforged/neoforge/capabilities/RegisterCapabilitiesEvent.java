// Stand-in of the host (NeoForge 21.1): mod-bus event in which mods attach capability providers to blocks and block entities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /**
     * NeoForge rejects a null provider or block up front; this stub passes them on without
     * checking.
     */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        if (blocks.length == 0) {
            throw new IllegalArgumentException("Register a block capability provider for at least one block");
        }
        for (Block block : blocks) {
            capability.addBlockProvider(provider, block);
        }
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addBlockEntityProvider((ICapabilityProvider<BlockEntity, C, T>) provider, blockEntityType);
    }
}
