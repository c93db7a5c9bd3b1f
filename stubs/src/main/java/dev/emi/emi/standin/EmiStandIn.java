// Stand-in of EMI (dev.emi 1.1 for 1.21.1): loads the @EmiEntrypoint plugins when a world is joined and asks their
// screen areas as a screen is drawn; a change of areas is printed. Its index is a standin.ItemList.
package dev.emi.emi.standin;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiExclusionArea;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.EmiScreenBoundsProvider;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.api.widget.Bounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.Type;

public final class EmiStandIn implements EmiRegistry {
    private static final EmiStandIn EMI = new EmiStandIn();

    private final List<Object[]> exclusions = new ArrayList<>();
    private final List<Object[]> bounds = new ArrayList<>();
    private boolean loaded;
    /** The open screen's GUI bounds, then the areas EMI keeps its panels out of. */
    public static volatile List<Bounds> screenAreas = List.of();
    private String shownAreas = "";
    private final standin.ItemList index = new standin.ItemList("emi");

    private EmiStandIn() {
    }

    /** Called by the launcher when EMI is loaded, like a mod constructor, with EMI's mod bus. */
    public static void start(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> EMI.load());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, event -> EMI.update(event.getScreen()));
    }

    /** EMI reloads its plugins the first time a world is joined. */
    private void load() {
        if (loaded || Minecraft.getInstance().level == null) return;
        loaded = true;
        for (var scan : ModList.get().getAllScanData()) {
            for (var data : scan.getAnnotations()) {
                if (data.annotationType().equals(Type.getType(EmiEntrypoint.class))) {
                    try {
                        ((EmiPlugin) Class.forName(data.clazz().getClassName()).getDeclaredConstructor().newInstance()).register(this);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("EMI plugin " + data.clazz().getClassName(), e);
                    }
                }
            }
        }
    }

    /** EMI reads the screen's areas again each frame; a change is printed as "emi areas x,y wxh; ...". */
    private void update(Screen screen) {
        List<Bounds> now = areas(screen);
        String text = now.stream().map(b -> b.x() + "," + b.y() + " " + b.width() + "x" + b.height())
                .collect(java.util.stream.Collectors.joining("; "));
        if (!text.equals(shownAreas)) {
            shownAreas = text;
            System.out.println("emi areas " + text);
        }
        screenAreas = now;
    }

    /** The stack of EMI's index under the cursor (the index lies right of the screen's areas). */
    public static EmiStackInteraction hovered() {
        ItemStack under = EMI.index.under(screenAreas.stream().mapToInt(b -> b.x() + b.width()).max().orElse(0));
        return under.isEmpty() ? EmiStackInteraction.EMPTY : new EmiStackInteraction(EmiStack.of(under));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Bounds> areas(Screen screen) {
        List<Bounds> out = new ArrayList<>();
        for (Object[] b : bounds) {
            if (((Class<?>) b[0]).isInstance(screen)) out.add(((EmiScreenBoundsProvider) b[1]).getBounds(screen));
        }
        for (Object[] e : exclusions) {
            if (((Class<?>) e[0]).isInstance(screen)) ((EmiExclusionArea) e[1]).addExclusionArea(screen, (java.util.function.Consumer<Bounds>) out::add);
        }
        return out;
    }

    @Override
    public <T extends Screen> void addExclusionArea(Class<T> clazz, EmiExclusionArea<T> area) {
        exclusions.add(new Object[] {clazz, area});
    }

    @Override
    public <T extends Screen> void addScreenBoundsProvider(Class<T> clazz, EmiScreenBoundsProvider<T> provider) {
        bounds.add(new Object[] {clazz, provider});
    }
}
