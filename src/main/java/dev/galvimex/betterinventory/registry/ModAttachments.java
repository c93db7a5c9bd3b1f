/*
 * Declares a serializable player-loadout attachment under the betterinventory namespace; the
 * LOADOUT supplier only resolves once ATTACHMENTS has been registered on the mod event bus.
 */
package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.inv.PlayerLoadout;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 玩家 loadout 的 attachment 注册。
 *
 * <ul>
 *   <li>{@code copyOnDeath()}：attachment 默认死亡时不拷贝，标记后玩家死亡重生时保留 loadout。</li>
 * </ul>
 *
 * 注册在 {@link NeoForgeRegistries#ATTACHMENT_TYPES}。
 */
public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "betterinventory");

    /**
     * PlayerLoadout::new supplies a fresh loadout the first time a holder lacking one is accessed,
     * and serializable makes the loadout save and load itself with the player.
     */
    public static final Supplier<AttachmentType<PlayerLoadout>> LOADOUT = ATTACHMENTS.register("loadout",
            () -> AttachmentType.serializable(PlayerLoadout::new).copyOnDeath().build());

    private ModAttachments() {}
}
