// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): each player's cosmetic armor, kept apart on the server and client.
package lain.mods.cos.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lain.mods.cos.api.inventory.CAStacksBase;

public final class CosArmorAPI {
    private static final Map<UUID, CAStacksBase> SERVER = new ConcurrentHashMap<>();
    private static final Map<UUID, CAStacksBase> CLIENT = new ConcurrentHashMap<>();

    private CosArmorAPI() {
    }

    public static CAStacksBase getCAStacks(UUID uuid) {
        return SERVER.computeIfAbsent(uuid, id -> new CAStacksBase());
    }

    public static CAStacksBase getCAStacksClient(UUID uuid) {
        return CLIENT.computeIfAbsent(uuid, id -> new CAStacksBase());
    }
}
