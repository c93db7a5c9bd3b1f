// Stand-in of the host (NeoForge 21.1 FML): the container of a Java mod, which builds its @Mod class and subscribers.
package net.neoforged.fml.javafmlmod;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public final class FMLModContainer extends ModContainer {
    private final Dist dist;

    public FMLModContainer(String modId, Dist dist) {
        super(modId);
        this.dist = dist;
    }

    /**
     * Constructs the @Mod class with a constructor whose parameters are all among IEventBus (the
     * mod bus), ModContainer and Dist, in any order.
     */
    public Object constructMod(Class<?> modClass) {
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null || !annotation.value().equals(getModId())) {
            throw new IllegalArgumentException(modClass.getName() + " is not the @Mod class of " + getModId());
        }
        // Takes the first declared constructor of any visibility whose parameters all fit and
        // skips the others; NeoForge instead requires the @Mod class to have exactly one public
        // constructor and fails on any other count.
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                args[i] = argument(types[i]);
                fits = args[i] != null;
            }
            if (!fits) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + getModId(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + getModId(), e);
            }
        }
        throw new IllegalArgumentException(modClass.getName() + " has no constructor taking only IEventBus, ModContainer, Dist");
    }

    private Object argument(Class<?> type) {
        if (type == IEventBus.class) {
            return getEventBus();
        }
        // Any type this container is an instance of fits here, Object included; NeoForge accepts
        // only IEventBus, ModContainer, FMLModContainer and Dist, and fails on any other parameter
        // type.
        if (type.isInstance(this)) {
            return this;
        }
        return type == Dist.class ? dist : null;
    }

    /**
     * Registers the static @SubscribeEvent methods of each class annotated @EventBusSubscriber for
     * this mod and side on the bus the annotation names: Bus.MOD is this mod's bus, Bus.GAME
     * NeoForge.EVENT_BUS; each bus refuses the other's events. Classes without the annotation, of another mod or another side are skipped.
     */
    public void registerSubscribers(Iterable<Class<?>> classes) {
        for (Class<?> type : classes) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            if (annotation == null || !(annotation.modid().isEmpty() || annotation.modid().equals(getModId()))
                    || !Arrays.asList(annotation.value()).contains(dist)) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe != null) {
                    subscribe(method, subscribe, annotation.bus());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void subscribe(Method method, SubscribeEvent subscribe, EventBusSubscriber.Bus target) {
        Class<?>[] params = method.getParameterTypes();
        if (!Modifier.isStatic(method.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("@SubscribeEvent method " + method
                    + " of an @EventBusSubscriber must be static and take one event");
        }
        MethodHandle handle;
        try {
            method.setAccessible(true);
            handle = MethodHandles.lookup().unreflect(method);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Class<Event> eventType = (Class<Event>) params[0];
        IEventBus bus = target == EventBusSubscriber.Bus.MOD ? getEventBus() : NeoForge.EVENT_BUS;
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
            try {
                handle.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
