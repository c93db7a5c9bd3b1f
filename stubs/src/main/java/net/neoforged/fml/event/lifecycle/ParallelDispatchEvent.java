// Stand-in of the host (NeoForge 21.1 FML): a loading stage's event, with work to run on the main thread after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /** Runs the work once every mod has handled this event (ModLoader.postEvent). */
    public synchronized CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            try {
                runnable.run();
                future.complete(null);
            } catch (RuntimeException | Error e) {
                future.completeExceptionally(e);
                throw e;
            }
        });
        return future;
    }

    /** Called by ModLoader after the event has been posted to every mod. */
    public void runEnqueuedWork() {
        List<Runnable> queued;
        synchronized (this) {
            queued = new ArrayList<>(work);
            work.clear();
        }
        queued.forEach(Runnable::run);
    }
}
