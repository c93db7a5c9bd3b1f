// Stand-in of the host (Minecraft 1.21.1 net.minecraft.commands): the brigadier dispatcher, its builders, and plain versions of the vanilla commands used here.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;
    private static final SimpleCommandExceptionType BAD_ARGUMENTS = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType NO_TARGETS = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Registers the host's commands, then lets mods add theirs through RegisterCommandsEvent. */
    public Commands(CommandSelection selection) {
        // Each command here is a level-2 literal with one greedy text argument, and the selection
        // is ignored; the game has typed arguments and filters some commands by selection.
        vanilla("give", this::give);
        vanilla("clear", this::clear);
        vanilla("gamemode", this::gamemode);
        vanilla("item", this::item);
        vanilla("kill", this::kill);
        vanilla("tp", this::teleport);
        vanilla("teleport", this::teleport);
        vanilla("time", this::time);
        vanilla("gamerule", this::gamerule);
        vanilla("difficulty", this::difficulty);
        vanilla("summon", this::summon);
        vanilla("loot", this::loot);
        vanilla("data", this::data);
        vanilla("effect", this::effect);
        vanilla("setblock", this::setblock);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performCommand(dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source), command);
    }

    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    // ---- the host's vanilla commands, parsed from their argument text ----

    private interface Body {
        int run(CommandSourceStack source, List<String> args) throws CommandSyntaxException;
    }

    private void vanilla(String name, Body body) {
        dispatcher.register(literal(name).requires(source -> source.hasPermission(LEVEL_GAMEMASTERS))
                .executes(ctx -> body.run(ctx.getSource(), List.of()))
                .then(argument("args", StringArgumentType.greedyString())
                        .executes(ctx -> body.run(ctx.getSource(), split(StringArgumentType.getString(ctx, "args"))))));
    }

    private static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        StringBuilder token = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
            if (c == ' ' && depth == 0) {
                if (!token.isEmpty()) {
                    out.add(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(c);
            }
        }
        if (!token.isEmpty()) {
            out.add(token.toString());
        }
        return out;
    }

    private static String arg(List<String> args, int index) throws CommandSyntaxException {
        if (index >= args.size()) {
            throw BAD_ARGUMENTS.create();
        }
        return args.get(index);
    }

    private static int intArg(List<String> args, int index, int fallback) throws CommandSyntaxException {
        if (index >= args.size()) {
            return fallback;
        }
        try {
            return Integer.parseInt(args.get(index));
        } catch (NumberFormatException e) {
            throw BAD_ARGUMENTS.create();
        }
    }

    private static List<Entity> select(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<Entity> out = new ArrayList<>();
        ServerLevel level = source.getLevel();
        MinecraftServer server = source.getServer();
        if (selector.equals("@s")) {
            out.add(source.getEntityOrException());
        } else if (selector.equals("@a")) {
            out.addAll(server.getPlayerList().getPlayers());
        } else if (selector.equals("@p")) {
            ServerPlayer nearest = null;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (nearest == null || player.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition())) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                out.add(nearest);
            }
        } else if (selector.startsWith("@e")) {
            String type = null;
            double distance = Double.MAX_VALUE;
            if (selector.length() > 2) {
                // Only type and the bound after '..' in distance are read, in the source's level:
                // 'distance=2..5' keeps all within 5, where the game also drops those nearer than
                // 2.
                for (String option : selector.substring(3, selector.length() - 1).split(",")) {
                    String[] pair = option.split("=", 2);
                    if (pair[0].equals("type")) {
                        type = ResourceLocation.parse(pair[1]).toString();
                    } else if (pair[0].equals("distance")) {
                        distance = Double.parseDouble(pair[1].substring(pair[1].indexOf("..") + 2));
                    }
                }
            }
            AABB everywhere = new AABB(-3.0E7, level.getMinBuildHeight() - 64.0, -3.0E7, 3.0E7, level.getMaxBuildHeight() + 64.0, 3.0E7);
            List<Entity> all = new ArrayList<>(level.getEntities((Entity) null, everywhere));
            for (ServerPlayer player : level.players()) {
                if (!all.contains(player)) {
                    all.add(player);
                }
            }
            for (Entity entity : all) {
                boolean typeOk = type == null || EntityType.getKey(entity.getType()).toString().equals(type);
                if (typeOk && entity.position().distanceTo(source.getPosition()) <= distance) {
                    out.add(entity);
                }
            }
        } else {
            ServerPlayer player = server.getPlayerList().getPlayerByName(selector);
            if (player != null) {
                out.add(player);
            }
        }
        // An empty @e match returns without error, so the command acts on nothing; the game fails
        // with 'No entity was found'.
        if (out.isEmpty() && !selector.startsWith("@e")) {
            throw NO_TARGETS.create();
        }
        return out;
    }

    private static List<ServerPlayer> players(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        // Non-players are dropped silently; the game rejects a selector that could match them
        // before running.
        for (Entity entity : select(source, selector)) {
            if (entity instanceof ServerPlayer player) {
                out.add(player);
            }
        }
        return out;
    }

    private static ItemStack parseItem(List<String> args, int index) throws CommandSyntaxException {
        String id = arg(args, index);
        // Text from '[' on is cut off, so 'minecraft:stick[custom_name=x]' gives a plain stick;
        // the game applies the components.
        int brace = id.indexOf('[');
        ResourceLocation key = ResourceLocation.parse(brace < 0 ? id : id.substring(0, brace));
        Item item = BuiltInRegistries.ITEM.getOptional(key)
                .orElseThrow(() -> new SimpleCommandExceptionType(new LiteralMessage("Unknown item '" + key + "'")).create());
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, intArg(args, index + 1, 1));
    }

    private int give(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        List<ServerPlayer> targets = players(source, arg(args, 0));
        ItemStack template = parseItem(args, 1);
        for (ServerPlayer player : targets) {
            int left = template.getCount();
            // Stacks are split at the maximum size, 130 stone going in as 64, 64 and 2, and
            // leftovers dropped; the game also caps counts at 100 stacks.
            while (left > 0) {
                int part = Math.min(left, template.getMaxStackSize());
                left -= part;
                ItemStack stack = template.copyWithCount(part);
                if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }
            player.containerMenu.broadcastChanges();
        }
        source.sendSuccess(() -> Component.literal("Gave " + template.getCount() + " [" + template.getHoverName().getString()
                + "] to " + targets.size() + " player(s)"), true);
        return targets.size();
    }

    /** clear [TARGETS] [ITEM] [MAX]: takes up to MAX matching items from each player (all without MAX; 0 counts them). */
    private int clear(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        List<ServerPlayer> targets = args.isEmpty() ? List.of(source.getPlayerOrException()) : players(source, args.get(0));
        Item item = args.size() > 1 ? parseItem(List.of(args.get(1)), 0).getItem() : null;
        int max = intArg(args, 2, -1);
        int removed = 0;
        for (ServerPlayer player : targets) {
            Inventory inventory = player.getInventory();
            List<ItemStack> stacks = new ArrayList<>();
            // Only the inventory and the carried stack are searched; the game also clears the
            // crafting grid.
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                stacks.add(inventory.getItem(i));
            }
            stacks.add(player.containerMenu.getCarried());
            int taken = 0;
            for (ItemStack stack : stacks) {
                if (stack.isEmpty() || item != null && !stack.is(item) || max > 0 && taken == max) {
                    continue;
                }
                int part = max <= 0 ? stack.getCount() : Math.min(max - taken, stack.getCount());
                if (max != 0) {
                    stack.shrink(part);
                }
                taken += part;
            }
            removed += taken;
            player.containerMenu.broadcastChanges();
        }
        if (removed == 0) {
            throw new SimpleCommandExceptionType(new LiteralMessage("No items were found on " + targets.size() + " player(s)")).create();
        }
        int total = removed;
        source.sendSuccess(() -> Component.literal((max == 0 ? "Found " + total + " matching item(s) on " : "Removed " + total
                + " item(s) from ") + targets.size() + " player(s)"), true);
        return removed;
    }

    private int gamemode(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        GameType mode = GameType.byName(arg(args, 0).toLowerCase(Locale.ROOT), null);
        if (mode == null) {
            throw BAD_ARGUMENTS.create();
        }
        List<ServerPlayer> targets = args.size() > 1 ? players(source, args.get(1)) : List.of(source.getPlayerOrException());
        for (ServerPlayer player : targets) {
            if (player.setGameMode(mode)) {
                source.sendSuccess(() -> Component.literal("Set " + player.getScoreboardName() + "'s game mode to " + mode.getName()), true);
            }
        }
        // Every target is counted, also those already in that mode; the game counts only players
        // whose mode changed.
        return targets.size();
    }

    /** item replace entity TARGETS SLOT with ITEM [COUNT] */
    private int item(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        if (!arg(args, 0).equals("replace") || !arg(args, 1).equals("entity") || !arg(args, 4).equals("with")) {
            throw BAD_ARGUMENTS.create();
        }
        List<ServerPlayer> targets = players(source, arg(args, 2));
        int slot = slotIndex(arg(args, 3));
        ItemStack stack = parseItem(args, 5);
        for (ServerPlayer player : targets) {
            int index = slot == -2 ? player.getInventory().selected : slot;
            player.getInventory().setItem(index, stack.copy());
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        }
        source.sendSuccess(() -> Component.literal("Replaced a slot on " + targets.size() + " entities with " + stack), true);
        return targets.size();
    }

    private static int slotIndex(String name) throws CommandSyntaxException {
        try {
            if (name.startsWith("hotbar.")) {
                return Integer.parseInt(name.substring(7));
            }
            if (name.startsWith("inventory.")) {
                return 9 + Integer.parseInt(name.substring(10));
            }
        } catch (NumberFormatException e) {
            throw BAD_ARGUMENTS.create();
        }
        // Results are Inventory indexes, e.g. 'inventory.5' gives 14 and 'armor.head' 39, -2
        // meaning the selected hotbar slot; the game knows many more slots.
        return switch (name) {
            case "weapon", "weapon.mainhand" -> -2;
            case "weapon.offhand" -> Inventory.SLOT_OFFHAND;
            case "armor.feet" -> 36;
            case "armor.legs" -> 37;
            case "armor.chest" -> 38;
            case "armor.head" -> 39;
            default -> throw BAD_ARGUMENTS.create();
        };
    }

    private int kill(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        List<Entity> targets = args.isEmpty() ? List.of(source.getEntityOrException()) : select(source, args.get(0));
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living) {
                living.hurt(entity.damageSources().genericKill(), Float.MAX_VALUE);
                // Non-player living targets are also removed at once; the game only deals the kill
                // damage and leaves the rest to normal death handling.
                if (!(entity instanceof ServerPlayer)) {
                    living.discard();
                }
            } else {
                entity.kill();
            }
        }
        source.sendSuccess(() -> Component.literal("Killed " + targets.size() + " entities"), true);
        return targets.size();
    }

    private int teleport(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        List<Entity> movers;
        Vec3 destination;
        // Only X Y Z, TARGETS X Y Z and TARGETS DESTINATION (its first match) are read; the game
        // also takes a lone destination and rotations, and rejects several destinations.
        if (args.size() == 3) {
            movers = List.of(source.getEntityOrException());
            destination = position(source, args, 0);
        } else if (args.size() == 4) {
            movers = select(source, args.get(0));
            destination = position(source, args, 1);
        } else if (args.size() == 2) {
            movers = select(source, args.get(0));
            List<Entity> to = select(source, args.get(1));
            if (to.isEmpty()) {
                throw NO_TARGETS.create();
            }
            destination = to.get(0).position();
        } else {
            throw BAD_ARGUMENTS.create();
        }
        for (Entity entity : movers) {
            entity.teleportTo(destination.x, destination.y, destination.z);
        }
        source.sendSuccess(() -> Component.literal("Teleported " + movers.size() + " entities to " + destination), true);
        return movers.size();
    }

    private static Vec3 position(CommandSourceStack source, List<String> args, int from) throws CommandSyntaxException {
        Vec3 origin = source.getPosition();
        String x = arg(args, from);
        String y = arg(args, from + 1);
        String z = arg(args, from + 2);
        try {
            if (x.startsWith("^")) {
                return local(source, number(x), number(y), number(z));
            }
            // Whole absolute numbers are used as given, so '10 64 5' is (10, 64, 5); the game
            // centres whole x and z, giving (10.5, 64, 5.5).
            return new Vec3(coordinate(x, origin.x), coordinate(y, origin.y), coordinate(z, origin.z));
        } catch (NumberFormatException e) {
            throw BAD_ARGUMENTS.create();
        }
    }

    private static double number(String token) {
        String rest = token.substring(1);
        return rest.isEmpty() ? 0.0 : Double.parseDouble(rest);
    }

    private static double coordinate(String token, double origin) {
        return token.startsWith("~") ? origin + number(token) : Double.parseDouble(token);
    }

    /** ^left ^up ^forward from the source's position and rotation, as the game computes local coordinates. */
    private static Vec3 local(CommandSourceStack source, double left, double up, double forwards) {
        Vec2 rotation = source.getRotation();
        double f = Math.cos(Math.toRadians(rotation.y + 90.0F));
        double f1 = Math.sin(Math.toRadians(rotation.y + 90.0F));
        double f2 = Math.cos(Math.toRadians(-rotation.x));
        double f3 = Math.sin(Math.toRadians(-rotation.x));
        double f4 = Math.cos(Math.toRadians(-rotation.x + 90.0F));
        double f5 = Math.sin(Math.toRadians(-rotation.x + 90.0F));
        Vec3 forward = new Vec3(f * f2, f3, f1 * f2);
        Vec3 upward = new Vec3(f * f4, f5, f1 * f4);
        Vec3 leftward = new Vec3(forward.y * upward.z - forward.z * upward.y, forward.z * upward.x - forward.x * upward.z,
                forward.x * upward.y - forward.y * upward.x).scale(-1.0);
        Vec3 origin = source.getPosition();
        return new Vec3(origin.x + forward.x * forwards + upward.x * up + leftward.x * left,
                origin.y + forward.y * forwards + upward.y * up + leftward.y * left,
                origin.z + forward.z * forwards + upward.z * up + leftward.z * left);
    }

    private int time(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        if (!arg(args, 0).equals("set")) {
            throw BAD_ARGUMENTS.create();
        }
        long time = switch (arg(args, 1)) {
            case "day" -> 1000L;
            case "noon" -> 6000L;
            case "night" -> 13000L;
            case "midnight" -> 18000L;
            // Only plain tick counts are read; the game also takes the suffixes d, s and t, and
            // has add and query forms.
            default -> intArg(args, 1, 0);
        };
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setDayTime(time);
        }
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        // The value set is returned, e.g. 30000; the game returns the time of day modulo 24000,
        // here 6000.
        return (int) time;
    }

    private int gamerule(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        GameRules.Key<?> key = GameRules.byName(arg(args, 0));
        if (key == null) {
            throw BAD_ARGUMENTS.create();
        }
        GameRules.Value<?> value = getRule(source.getServer().getGameRules(), key);
        if (args.size() > 1) {
            value.deserialize(args.get(1));
            source.sendSuccess(() -> Component.literal("Gamerule " + key + " is now set to: " + value), true);
        } else {
            source.sendSuccess(() -> Component.literal("Gamerule " + key + " is currently set to: " + value), false);
        }
        // Always 1; the game returns the rule's command result, such as an integer rule's value.
        return 1;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static GameRules.Value<?> getRule(GameRules rules, GameRules.Key<?> key) {
        return rules.getRule((GameRules.Key) key);
    }

    private int difficulty(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        Difficulty difficulty = null;
        for (Difficulty each : Difficulty.values()) {
            if (each.getKey().equals(arg(args, 0))) {
                difficulty = each;
            }
        }
        if (difficulty == null) {
            throw BAD_ARGUMENTS.create();
        }
        source.getServer().setDifficulty(difficulty, true);
        Difficulty set = difficulty;
        source.sendSuccess(() -> Component.literal("The difficulty has been set to " + set.getKey()), true);
        return 1;
    }

    private int summon(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.parse(arg(args, 0));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id)
                .orElseThrow(() -> new SimpleCommandExceptionType(new LiteralMessage("Unknown entity '" + id + "'")).create());
        Entity entity = type.create(source.getLevel());
        if (entity == null) {
            throw new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity")).create();
        }
        Vec3 pos = args.size() >= 4 ? position(source, args, 1) : source.getPosition();
        if (args.size() >= 5) {
            entity.load(TagParser.parseTag(args.get(4)));
        }
        // No mob spawn setup runs; the game runs it without NBT and rejects positions outside the
        // world's bounds.
        entity.moveTo(pos.x, pos.y, pos.z);
        source.getLevel().addFreshEntity(entity);
        source.sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString()), true);
        return 1;
    }

    /** setblock POS BLOCK: the block's default state at the position (no block states or NBT here). */
    private int setblock(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(position(source, args, 0));
        ResourceLocation id = ResourceLocation.parse(arg(args, 3));
        net.minecraft.world.level.block.Block block = BuiltInRegistries.BLOCK.getOptional(id)
                .orElseThrow(() -> new SimpleCommandExceptionType(new LiteralMessage("Unknown block type '" + id + "'")).create());
        if (!source.getLevel().setBlockAndUpdate(pos, block.defaultBlockState())) {
            throw new SimpleCommandExceptionType(new LiteralMessage("Could not set the block")).create();
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    /** loot give TARGETS loot TABLE: rolls the table as a chest opened at the source and gives each player the items. */
    private int loot(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        if (!arg(args, 0).equals("give") || !arg(args, 2).equals("loot")) {
            throw BAD_ARGUMENTS.create();
        }
        List<ServerPlayer> targets = players(source, arg(args, 1));
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(arg(args, 3)));
        LootParams params = new LootParams.Builder(source.getLevel())
                .withOptionalParameter(LootContextParams.THIS_ENTITY, source.getEntity())
                .withParameter(LootContextParams.ORIGIN, source.getPosition())
                .create(LootContextParamSets.CHEST);
        List<ItemStack> items = source.getServer().reloadableRegistries().getLootTable(key).getRandomItems(params);
        for (ServerPlayer player : targets) {
            for (ItemStack item : items) {
                ItemStack stack = item.copy();
                // Leftovers are dropped; the game leaves out items that do not fit and returns
                // only the count that went in.
                if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }
            player.containerMenu.broadcastChanges();
        }
        if (items.size() == 1) {
            source.sendSuccess(() -> Component.literal("Dropped " + items.get(0).getCount() + " ["
                    + items.get(0).getHoverName().getString() + "]"), false);
        } else {
            source.sendSuccess(() -> Component.literal("Dropped " + items.size() + " items"), false);
        }
        return items.size();
    }

    /** data get entity TARGET [PATH]: the entity's saved data, or one top-level key of it. */
    private int data(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        if (!arg(args, 0).equals("get") || !arg(args, 1).equals("entity")) {
            throw BAD_ARGUMENTS.create();
        }
        List<Entity> targets = select(source, arg(args, 2));
        if (targets.size() != 1) {
            throw (targets.isEmpty() ? NO_TARGETS : new SimpleCommandExceptionType(new LiteralMessage(
                    "Only one entity is allowed, but the provided selector allows more than one"))).create();
        }
        Entity entity = targets.get(0);
        Tag data = entity.saveWithoutId(new CompoundTag());
        if (args.size() > 3) {
            data = ((CompoundTag) data).get(args.get(3));
            if (data == null) {
                throw new SimpleCommandExceptionType(new LiteralMessage("Found no elements matching " + args.get(3))).create();
            }
        }
        Tag shown = data;
        source.sendSuccess(() -> Component.literal(entity.getName().getString() + " has the following entity data: " + shown), false);
        // Always 1; with a path the game returns a number's floored value, a collection's size or
        // a string's length, e.g. 20 for Health 20.0.
        return 1;
    }

    /** effect give TARGETS EFFECT [seconds] [amplifier]. */
    private int effect(CommandSourceStack source, List<String> args) throws CommandSyntaxException {
        if (!arg(args, 0).equals("give")) {
            throw BAD_ARGUMENTS.create();
        }
        List<Entity> targets = select(source, arg(args, 1));
        ResourceLocation id = ResourceLocation.parse(arg(args, 2));
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceKey.create(BuiltInRegistries.MOB_EFFECT.key(), id))
                .orElseThrow(() -> new SimpleCommandExceptionType(new LiteralMessage("Unknown effect '" + id + "'")).create());
        // 30 seconds for every effect, where the game gives instant effects 1 tick and bounds
        // seconds to 1..1000000 and amplifier to 0..255.
        int seconds = intArg(args, 3, 30);
        int amplifier = intArg(args, 4, 0);
        int applied = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier))) {
                applied++;
            }
        }
        int count = applied;
        // Nothing fails when no target took the effect; the game then fails, naming immunity or a
        // stronger effect.
        source.sendSuccess(() -> Component.literal("Applied effect " + id + " to " + count + " targets"), true);
        return applied;
    }

    public enum CommandSelection {
        ALL(true, true),
        DEDICATED(false, true),
        INTEGRATED(true, false);

        public final boolean includeIntegrated;
        public final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }
    }
}
