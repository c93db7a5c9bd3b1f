// Stand-in of the host (NeoForge 21.1 FML): names the stand-in's Mixin service to Mixin.
package net.neoforged.fml.startup;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Better Inventory stand-in";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
