// Stand-in of the host (NeoForge 21.1 FML): messages one mod queues for another during loading.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class InterModComms {
    private static final Map<String, Queue<IMCMessage>> QUEUES = new ConcurrentHashMap<>();

    private InterModComms() {
    }

    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    /** Queues a message for modId; false (and nothing queued) when that mod is not loaded. */
    public static boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
        ModList mods = ModList.get();
        if (mods == null || !mods.isLoaded(modId)) {
            return false;
        }
        QUEUES.computeIfAbsent(modId, id -> new ConcurrentLinkedQueue<>())
                .add(new IMCMessage(senderModId, modId, method, thing));
        return true;
    }

    /** Takes the messages waiting for modId; each message is handed out once. */
    public static Stream<IMCMessage> getMessages(String modId) {
        Queue<IMCMessage> queue = QUEUES.get(modId);
        List<IMCMessage> taken = new ArrayList<>();
        if (queue != null) {
            for (IMCMessage message; (message = queue.poll()) != null; ) {
                taken.add(message);
            }
        }
        return taken.stream();
    }
}
