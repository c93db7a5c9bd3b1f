/*
 * Decides at mixin load time whether this mod's stack-size mixins apply, before any config library
 * or mod list is ready. onLoad reads the stackSizes setting straight from the startup TOML file
 * with a regular expression. ON or OFF force the choice, and anything else falls back to detection
 * through StackMods over the loading mod list. The single flag it sets is then returned for every
 * mixin in the config. The other plugin hooks are left empty.
 */
package dev.galvimex.betterinventory.compat;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Decides whether this mod's stack-size mixins apply. The startup config's
 * {@code stackSizes} setting forces them on or off; otherwise they are left
 * out when a known stack-size mod is in the loading mod list.
 */
public final class StackMixinPlugin implements IMixinConfigPlugin {
	private static final Logger LOGGER = LogUtils.getLogger();
	/** The stackSizes line of the startup config, read before any config library is up. */
	private static final Pattern SETTING = Pattern.compile("(?m)^\\s*stackSizes\\s*=\\s*\"?(\\w+)\"?");

	/**
	 * Stays true until onLoad sets it; shouldApplyMixin only returns this flag.
	 */
	private boolean apply = true;

	@Override
	public void onLoad(String mixinPackage) {
		String mode = configuredMode();
		// Any value other than ON or OFF, including AUTO or a misspelling, falls through to
		// detection.
		if ("ON".equals(mode)) {
			apply = true;
		} else if ("OFF".equals(mode)) {
			apply = false;
		} else {
			LoadingModList mods = LoadingModList.get();
			// Without a loading mod list nothing can be detected, so known stays null and the
			// patches apply.
			String known = mods == null ? null
					: StackMods.present(id -> mods.getModFileById(id) != null);
			// A non-null answer from StackMods.present turns the patches off and is logged as the
			// mod that was found.
			apply = known == null;
			if (known != null) {
				LOGGER.info("[Better Inventory] {} is installed: this mod's stack-size patches are left out", known);
			}
		}
	}

	/**
	 * The configured mode in upper case, or {@code AUTO} when the file or the
	 * setting is missing or the file cannot be read.
	 */
	private static String configuredMode() {
		try {
			Path file = FMLPaths.CONFIGDIR.get().resolve("betterinventory-startup.toml");
			if (!Files.isRegularFile(file)) {
				return "AUTO";
			}
			Matcher matcher = SETTING.matcher(Files.readString(file));
			if (!matcher.find()) {
				return "AUTO";
			}
			return matcher.group(1).toUpperCase(Locale.ROOT);
		} catch (Exception e) {
			LOGGER.warn("[Better Inventory] could not read stackSizes from the startup config; using AUTO", e);
			return "AUTO";
		}
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// One decision for the whole config: target and mixin names are not looked at.
		return apply;
	}

	@Override
	public String getRefMapperConfig() {
		return null;
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
	}
}
