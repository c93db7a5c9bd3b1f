// Stand-in of the host (NeoForge 21.1): the payload registry and the loopback connection between client and server.
package net.neoforged.neoforge.network.registration;

import com.mojang.logging.LogUtils;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Each payload type registers its codec and handler here. Sending encodes the payload (type id, then the payload's
 * codec) into a RegistryFriendlyByteBuf and queues the bytes for the other side; the host drains the queues once a
 * tick on each side with {@link #deliverToServer} and {@link #deliverToClient}, which decode and run the handlers.
 * With a server running, serverbound bytes go onto its task queue instead, in order with the vanilla packets.
 */
public final class NetworkRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new ConcurrentHashMap<>();
    private static final Queue<byte[]> TO_SERVER = new ConcurrentLinkedQueue<>();
    private static final Map<UUID, Queue<byte[]>> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Set<UUID> CONNECTED = ConcurrentHashMap.newKeySet();
    private static volatile @Nullable Player clientPlayer;

    private record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version, boolean optional) {
    }

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version, boolean optional) {
        Entry<T> entry = new Entry<>(type, codec, handler, toServer, toClient, version, optional);
        if (PAYLOADS.putIfAbsent(type.id(), entry) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Whether the other side knows this payload type (both sides share this registry here). */
    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return PAYLOADS.containsKey(type.id());
    }

    /** The host hands in the client's own player (null when it leaves); its id counts as connected. */
    public static void setClientPlayer(@Nullable Player player) {
        Player old = clientPlayer;
        if (old != null && (player == null || !old.getUUID().equals(player.getUUID()))) {
            disconnect(old.getUUID());
        }
        clientPlayer = player;
        if (player != null) {
            connect(player.getUUID());
        }
    }

    public static @Nullable Player clientPlayer() {
        return clientPlayer;
    }

    /** A player with a client: packets sent to it from now on are kept for {@link #deliverToClient}. */
    public static void connect(UUID player) {
        CONNECTED.add(player);
    }

    /** The player's client is gone: its waiting packets are dropped and new ones are not kept. */
    public static void disconnect(UUID player) {
        CONNECTED.remove(player);
        TO_CLIENT.remove(player);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Entry<?> entry = entry(payload, true);
        Player player = clientPlayer;
        if (player == null) {
            throw new IllegalStateException("No connection to a server: payload " + payload.type().id());
        }
        byte[] bytes = encode(entry, payload, player.registryAccess());
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            TO_SERVER.add(bytes);
            return;
        }
        // One connection: the payload is handled in its place among the vanilla packets, which run as server tasks.
        UUID sender = player.getUUID();
        server.execute(() -> {
            ServerPlayer to = server.getPlayerList().getPlayer(sender);
            if (to != null) handle(bytes, to, true);
        });
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Entry<?> entry = entry(payload, false);
        byte[] bytes = encode(entry, payload, player.registryAccess());
        if (player instanceof FakePlayer || !CONNECTED.contains(player.getUUID())) {
            return;
        }
        TO_CLIENT.computeIfAbsent(player.getUUID(), id -> new ConcurrentLinkedQueue<>()).add(bytes);
    }

    /** Server tick: decodes every packet the client sent and runs its handler for the sending player. */
    public static int deliverToServer(ServerPlayer sender) {
        int handled = 0;
        byte[] bytes;
        while ((bytes = TO_SERVER.poll()) != null) {
            handle(bytes, sender, true);
            handled++;
        }
        return handled;
    }

    /** Client tick: decodes every packet the server sent to the client's player and runs its handler. */
    public static int deliverToClient() {
        Player player = clientPlayer;
        if (player == null) {
            return 0;
        }
        Queue<byte[]> queue = TO_CLIENT.get(player.getUUID());
        int handled = 0;
        byte[] bytes;
        while (queue != null && (bytes = queue.poll()) != null) {
            handle(bytes, player, false);
            handled++;
        }
        return handled;
    }

    private static Entry<?> entry(CustomPacketPayload payload, boolean toServer) {
        Entry<?> entry = PAYLOADS.get(payload.type().id());
        if (entry == null || (toServer ? !entry.toServer() : !entry.toClient())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the "
                    + (toServer ? "server" : "client") + (entry == null ? ": it is not registered" : ""));
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> byte[] encode(Entry<T> entry, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            buf.writeResourceLocation(entry.type().id());
            entry.codec().encode(buf, (T) payload);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            return bytes;
        } finally {
            buf.release();
        }
    }

    private static void handle(byte[] bytes, Player receiver, boolean serverbound) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), receiver.registryAccess());
        try {
            ResourceLocation id = buf.readResourceLocation();
            Entry<?> entry = PAYLOADS.get(id);
            if (entry == null) {
                throw new IllegalStateException("Unknown payload " + id);
            }
            decodeAndRun(entry, buf, receiver, serverbound);
        } catch (RuntimeException e) {
            LOGGER.error("Failed to handle a {} payload", serverbound ? "serverbound" : "clientbound", e);
        } finally {
            buf.release();
        }
    }

    private static <T extends CustomPacketPayload> void decodeAndRun(Entry<T> entry, RegistryFriendlyByteBuf buf,
            Player receiver, boolean serverbound) {
        T payload = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + entry.type().id() + " was larger than expected, found "
                    + buf.readableBytes() + " bytes extra");
        }
        entry.handler().handle(payload, new Context(receiver, serverbound));
    }

    private record Context(Player player, boolean serverbound) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (serverbound) {
                sendToPlayer((ServerPlayer) player, payload);
            } else {
                sendToServer(payload);
            }
        }
    }
}
