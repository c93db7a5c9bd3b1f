// Stand-in of Slate (dev.galvimex.slate for 1.21.1): whether container screens are restyled.
package dev.galvimex.slate.core.screen;

import dev.galvimex.slate.core.Slate;

public final class Reskin {
    private Reskin() {
    }

    public static boolean containers() {
        return Slate.config().reskinContainers;
    }
}
