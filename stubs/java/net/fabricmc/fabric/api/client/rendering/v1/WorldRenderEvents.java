// Plain stand-in of the host (Fabric API), written from the mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Last> LAST = new Event<>(listeners -> context -> listeners.forEach(l -> l.onLast(context)));

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
