// Stand-in of the host (NeoForge 21.1 FML): a class whose static @SubscribeEvent methods the loader registers.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** Each static @SubscribeEvent method goes to the bus that bus() names (see FMLModContainer). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The mod the class belongs to; empty means any mod registering it. */
    String modid() default "";

    /** The sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The bus the class's methods listen on. */
    Bus bus() default Bus.GAME;

    /** GAME is NeoForge.EVENT_BUS, MOD the mod's own bus. */
    enum Bus {
        GAME,
        MOD
    }
}
