// Stand-in of the host (NeoForge 21.1 FML): loads the mods (finds the @Mod and @EventBusSubscriber classes, constructs
// them, posts registration and the lifecycle events in NeoForge's order) and posts mod-bus events to every loaded mod.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.javafmlmod.FMLModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.GameData;
import net.neoforged.neoforgespi.language.ModFileScanData;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /** Every class annotation the scan found, for ModList.getAllScanData. */
    static final ModFileScanData SCAN_DATA = new ModFileScanData();

    /** The stand-ins of other mods that start with the game, by mod id. */
    private static final java.util.Map<String, String> OTHER_MODS = java.util.Map.of(
            "jei", "mezz.jei.standin.JeiStandIn", "emi", "dev.emi.emi.standin.EmiStandIn",
            "curios", "top.theillusivec4.curios.standin.CuriosStandIn",
            "accessories", "io.wispforest.accessories.standin.AccessoriesStandIn",
            "aether", "com.aetherteam.aether.standin.AetherStandIn",
            "cosmeticarmorreworked", "lain.mods.cos.standin.CosArmorStandIn",
            "polymorph", "com.illusivesoulworks.polymorph.standin.PolymorphStandIn",
            "irons_artifice", "io.redspace.irons_artifice.standin.IronsStandIn",
            "corpse", "de.maxhenkel.corpse.standin.CorpseStandIn");

    private ModLoader() {
    }

    /** Entry from the launcher, inside the game class loader: loads the mods, then starts the side's game. */
    public static void run(String side, Path gameDir, List<String> modIds, String[] args) throws Exception {
        Dist dist = "CLIENT".equals(side) ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        loadMods(dist, modIds);
        if (dist == Dist.CLIENT) {
            net.minecraft.client.main.Main.run(gameDir, args);
        } else {
            net.minecraft.server.Main.run(gameDir, args);
        }
    }

    /**
     * Constructs every mod and posts what comes before the game exists: registration, payloads, capabilities, default
     * components, and the common config.
     */
    static void loadMods(Dist dist, List<String> modIds) throws Exception {
        BuiltInRegistries.bootStrap();
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(mods, subscribers);
        List<ModContainer> containers = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (String name : mods) {
            Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
            String id = type.getAnnotation(net.neoforged.fml.common.Mod.class).value();
            containers.add(new FMLModContainer(id, dist));
            modClasses.add(type);
        }
        for (String id : modIds) {
            if (containers.stream().noneMatch(c -> c.getModId().equals(id))) {
                containers.add(new ModContainer(id));
            }
        }
        ModList.of(containers);
        List<Class<?>> subscriberClasses = new ArrayList<>();
        for (String name : subscribers) {
            subscriberClasses.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
        }
        for (int i = 0; i < modClasses.size(); i++) {
            FMLModContainer container = (FMLModContainer) containers.get(i);
            container.constructMod(modClasses.get(i));
            container.registerSubscribers(subscriberClasses);
        }
        // The other mods named present start their stand-ins, each on its own mod bus.
        for (String id : modIds) {
            String start = OTHER_MODS.get(id);
            if (start != null) {
                Class.forName(start, true, ModLoader.class.getClassLoader()).getMethod("start", IEventBus.class)
                        .invoke(null, ModList.get().getModContainerById(id).get().getEventBus());
            }
        }
        GameData.postRegisterEvents(ModLoader::postEvent);
        postEvent(new RegisterPayloadHandlersEvent());
        postEvent(new RegisterCapabilitiesEvent());
        ModifyDefaultComponentsEvent components = new ModifyDefaultComponentsEvent();
        postEvent(components);
        components.applyModifications();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
    }

    /** The lifecycle events after the game exists; clientEvents posts the client's registrations (null on a server). */
    public static void finishLoading(Runnable clientEvents) {
        postEvent(new FMLCommonSetupEvent());
        if (clientEvents != null) {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
            postEvent(new FMLClientSetupEvent());
            clientEvents.run();
        }
        postEvent(new InterModEnqueueEvent());
        postEvent(new FMLLoadCompleteEvent());
    }

    /** Finds the @Mod and @EventBusSubscriber classes in the class-path folders by reading their class files. */
    private static void scan(List<String> mods, List<String> subscribers) throws IOException {
        for (Path root : net.minecraft.server.Main.classPathFolders("")) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    List<String> found = new ArrayList<>();
                    try (InputStream in = Files.newInputStream(file)) {
                        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                                found.add(descriptor);
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    }
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    name = name.substring(0, name.length() - ".class".length());
                    for (String annotation : found) {
                        SCAN_DATA.getAnnotations().add(new ModFileScanData.AnnotationData(
                                org.objectweb.asm.Type.getType(annotation), org.objectweb.asm.Type.getObjectType(name.replace('.', '/'))));
                    }
                    if (found.contains(MOD)) {
                        mods.add(name);
                    }
                    if (found.contains(SUBSCRIBER)) {
                        subscribers.add(name);
                    }
                }
            }
        }
    }

    /**
     * Posts the event on each mod's bus in load order; for a lifecycle event, the work the mods
     * enqueued then runs on this thread, in the order it was enqueued.
     */
    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer mod : ModList.get().containers()) {
            mod.getEventBus().post(event);
        }
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runEnqueuedWork();
        }
    }
}
