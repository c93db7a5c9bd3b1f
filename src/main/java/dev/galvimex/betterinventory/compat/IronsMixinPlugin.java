/*
 * Gates a mixin config on whether the irons_artifice mod is in the loading mod list. onLoad
 * decides this once, shouldApplyMixin returns that decision for every mixin, and each applied
 * mixin is logged. The other plugin hooks do nothing or return null, which leaves Mixin's defaults
 * in place.
 */
package dev.galvimex.betterinventory.compat;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class IronsMixinPlugin implements IMixinConfigPlugin {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set once in onLoad, which Mixin calls before shouldApplyMixin; false until then.
     */
    private boolean active;

    @Override
    public void onLoad(String mixinPackage) {
        var mods = LoadingModList.get();
        // A null mod list counts as not installed, so the patch stays dormant.
        active = mods != null && mods.getModFileById("irons_artifice") != null;
        LOGGER.info("[Better Inventory] Iron's Arms n' Artifice patch {}.",
                active ? "active" : "dormant - Iron's Arms n' Artifice not installed");
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // every mixin in this config applies only when Iron's Arms n' Artifice is installed
        return active;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass,
            String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass,
            String mixinClassName, IMixinInfo mixinInfo) {
        LOGGER.info("[Better Inventory] Iron's Arms n' Artifice patch applied: {} -> {}",
                mixinClassName, targetClassName);
    }
}
