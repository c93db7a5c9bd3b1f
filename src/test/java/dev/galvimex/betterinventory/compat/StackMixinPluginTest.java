/*
 * Checks whether StackMixinPlugin lets InventoryStackSizeMixin apply to Inventory, given the
 * stackSizes value in betterinventory-startup.toml and the mod ids in the loading mod list. Each
 * applies call writes that state into the test's temporary game directory, then runs a new plugin
 * through onLoad and shouldApplyMixin in that order and returns the answer.
 */
package dev.galvimex.betterinventory.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The startup setting and the loading mod list decide whether the stack-size mixins apply. */
class StackMixinPluginTest {
    @TempDir
    Path gameDir;

    /**
     * A null setting writes no file and leaves the config directory as it is; any other setting
     * becomes a quoted string under a [stacks] table.
     */
    private boolean applies(String setting, String... mods) throws Exception {
        FMLPaths.setGameDir(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        if (setting != null) {
            Files.writeString(FMLPaths.CONFIGDIR.get().resolve("betterinventory-startup.toml"),
                    "[stacks]\n\tstackSizes = \"" + setting + "\"\n");
        }
        LoadingModList.of(List.of(mods));
        StackMixinPlugin plugin = new StackMixinPlugin();
        plugin.onLoad("dev.galvimex.betterinventory.mixin.stacks");
        return plugin.shouldApplyMixin("net.minecraft.world.entity.player.Inventory", "InventoryStackSizeMixin");
    }

    @Test
    void forcedModesOverrideDetection() throws Exception {
        assertTrue(applies("ON", "biggerstacks"));
        assertFalse(applies("OFF"));
    }

    @Test
    void autoLeavesPatchesOutOnlyWhenAStackModIsLoaded() throws Exception {
        assertFalse(applies("AUTO", "betterinventory", "stackplus"));
        assertTrue(applies("AUTO", "betterinventory", "jei"));
        // A missing file and a misspelt mode both mean detection.
        assertFalse(applies(null, "stacc"));
        assertFalse(applies("MAYBE", "megastacks"));
    }
}
