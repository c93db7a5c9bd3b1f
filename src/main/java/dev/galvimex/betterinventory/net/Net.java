/*
 * Wraps Fabric networking behind static helpers. Registrar ties a payload id to its codec for one
 * direction, and for incoming payloads it also installs a receiver that passes only the player on
 * in a Context. Sending to the server goes through a replaceable static consumer that throws until
 * setClientSender installs one, while sending to a player goes straight to ServerPlayNetworking.
 */
package dev.galvimex.betterinventory.net;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Thin abstraction over Fabric networking.
 */
public final class Net {

    /** Carries the receiving player to the handler. */
    public record Context(class_1657 player) {}

    @FunctionalInterface
    public interface Handler<T extends class_8710> {
        void handle(T payload, Context ctx);
    }

    public static final class Registrar {
        public <T extends class_8710> void playToServer(class_8710.class_9154<T> id,
                                                        class_9139<? super class_9129, T> codec,
                                                        Handler<T> handler) {
            PayloadTypeRegistry.playC2S().register(id, codec);
            // The Fabric receiver context is narrowed to the player, so handlers see nothing else
            // from it.
            ServerPlayNetworking.registerGlobalReceiver(id,
                    (payload, ctx) -> handler.handle(payload, new Context(ctx.player())));
        }

        /**
         * Only the codec is registered here; no handler is attached for this direction.
         */
        public <T extends class_8710> void playToClient(class_8710.class_9154<T> id,
                                                        class_9139<? super class_9129, T> codec) {
            PayloadTypeRegistry.playS2C().register(id, codec);
        }
    }

    /**
     * The default fails loudly, using a string taken from the payload, instead of silently
     * dropping sends.
     */
    private static Consumer<class_8710> clientSender = p -> {
        throw new IllegalStateException(
                "No client networking on this side for " + p.method_56479().comp_2242());
    };

    /** Replaces the sender used by {@link #sendToServer}. */
    public static void setClientSender(Consumer<class_8710> sender) {
        // Plain static field with no synchronization; sendToServer uses whichever consumer was set
        // last.
        clientSender = sender;
    }

    public static void sendToServer(class_8710 payload) {
        clientSender.accept(payload);
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }

    private Net() {}
}
