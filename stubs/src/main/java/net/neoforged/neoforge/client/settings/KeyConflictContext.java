// Stand-in of the host (NeoForge 21.1 client): the built-in key conflict contexts (screen open or not).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return true;
        }
    },
    GUI {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance() != null && Minecraft.getInstance().screen != null;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            // NeoForge's GUI and IN_GAME contexts conflict only with themselves; this stub also
            // counts UNIVERSAL.
            return this == other || other == UNIVERSAL;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            return !GUI.isActive();
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return this == other || other == UNIVERSAL;
        }
    }
}
