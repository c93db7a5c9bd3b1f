// Stand-in of the host (NeoForge 21.1 FML): starts a client or a dedicated server the way NeoForge does. It builds the
// transforming class loader, applies the mixin configs that META-INF/neoforge.mods.toml names with the real Mixin
// library, then hands over to net.neoforged.fml.ModLoader inside that loader.
package net.neoforged.fml.startup;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {
    }

    /** side is CLIENT or SERVER; args: --gameDir folder, --script file. */
    public static void launch(String side, String[] args) throws Exception {
        Path gameDir = Path.of(option(args, "--gameDir", "run")).toAbsolutePath();
        // Where no window exists (the dedicated server, or GLFW could not start) the GLFW calls the mod makes itself
        // get GLFW's answer for a missing window (LWJGL's own argument checks would refuse the null handle first).
        System.setProperty("org.lwjgl.util.NoChecks", "true");
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        StandInMixinService.loader = loader;
        StandInSideAgent.side = side;
        Thread.currentThread().setContextClassLoader(loader);

        List<String> mods = new ArrayList<>(List.of("minecraft", "neoforge", "betterinventory"));
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            if (!id.isBlank()) {
                mods.add(id.trim());
            }
        }
        loader.setPresentMods(mods);
        // The mixin config plugins read these, so they are set inside the game loader before Mixin selects configs.
        Class.forName("net.neoforged.fml.loading.FMLPaths", true, loader)
                .getMethod("setGameDir", Path.class).invoke(null, gameDir);
        Class.forName("net.neoforged.fml.loading.LoadingModList", true, loader)
                .getMethod("of", Iterable.class).invoke(null, mods);

        MixinBootstrap.init();
        for (String config : mixinConfigs(loader)) {
            Mixins.addConfiguration(config);
        }
        // A stand-in of another mod that mixes into the game brings its own config, <mod id>.standin.mixins.json,
        // applied only when that mod is present.
        for (String id : mods) {
            if (loader.getResource(id + ".standin.mixins.json") != null) {
                Mixins.addConfiguration(id + ".standin.mixins.json");
            }
        }
        loader.setTransformer(StandInMixinService.transformerFactory.createTransformer());
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Class.forName("net.neoforged.fml.ModLoader", true, loader)
                .getMethod("run", String.class, Path.class, List.class, String[].class)
                .invoke(null, side, gameDir, mods, args);
    }

    /** The [[mixins]] configs of every META-INF/neoforge.mods.toml on the class path. */
    static List<String> mixinConfigs(ClassLoader loader) throws Exception {
        List<String> configs = new ArrayList<>();
        var tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (Reader in = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                Config toml = new TomlParser().parse(in);
                List<Config> mixins = toml.getOrElse("mixins", List.of());
                for (Config mixin : mixins) {
                    configs.add(mixin.get("config"));
                }
            }
        }
        return configs;
    }

    public static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }
}
