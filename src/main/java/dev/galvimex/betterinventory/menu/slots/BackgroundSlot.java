/*
 * Keeps an optional pair of identifiers, set by a chainable setter, and hands it out from
 * method_7679 in place of the inherited result.
 */
package dev.galvimex.betterinventory.menu.slots;

import com.mojang.datafixers.util.Pair;

import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A slot that can render an atlas background sprite instead of the vanilla empty-slot texture.
 */
public class BackgroundSlot extends class_1735 {

    @Nullable
    private Pair<class_2960, class_2960> background;

    public BackgroundSlot(class_1263 container, int index, int x, int y) {
        super(container, index, x, y);
    }

    /**
     * Returns this for chaining; calling it again replaces the earlier pair.
     */
    public BackgroundSlot setBackground(class_2960 atlas, class_2960 sprite) {
        this.background = Pair.of(atlas, sprite);
        return this;
    }

    @Override
    @Nullable
    public Pair<class_2960, class_2960> method_7679() {
        // The field stays null until setBackground runs, so the superclass answer stands until
        // then.
        return this.background != null ? this.background : super.method_7679();
    }
}
