// Stand-in of the host (Minecraft 1.21.1): the player model (wide or slim arms).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }
}
