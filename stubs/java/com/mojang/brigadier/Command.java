// Plain stand-in of the host (Brigadier), written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    /**
     * Unlike Brigadier, declares no CommandSyntaxException.
     */
    int run(CommandContext<S> context);
}
