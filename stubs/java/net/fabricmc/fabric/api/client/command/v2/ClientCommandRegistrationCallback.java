// Plain stand-in of the host (Fabric API), written from the mod's calls. Fired when the client joins a world, with the dispatcher that runs typed client commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, access) -> listeners.forEach(l -> l.register(dispatcher, access)));

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
