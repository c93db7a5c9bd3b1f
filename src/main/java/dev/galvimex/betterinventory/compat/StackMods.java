package dev.galvimex.betterinventory.compat;

import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * Stack-behaviour mods this one checks for before patching {@code ItemStack} directly,
 * detected by mod id.
 */
public final class StackMods {
    private StackMods() {
    }

    /**
     * Mod ids that change stack capacity themselves.
     */
    public static final Set<String> KNOWN = Set.of(
            "biggerstacks", "biggerstacks2", "stackplus", "allstackable", "stacksizeedit", "stack_size_edit",
            "stacksizetweaks", "stack_size_tweaks", "itemstackpromax", "megastacks", "infinistack",
            "increasestacksize", "stack99", "bigstacks", "stackup", "stacker", "stacc");

    /**
     * The first installed mod we know of, or {@code null} when none is present.
     */
    @Nullable
    public static String present(Predicate<String> loaded) {
        for (String id : KNOWN) {
            if (loaded.test(id)) {
                return id;
            }
        }
        return null;
    }

}
