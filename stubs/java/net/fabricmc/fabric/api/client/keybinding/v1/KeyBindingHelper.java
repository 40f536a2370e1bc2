// Plain stand-in of the host (Fabric API), written from the mod's calls. Adds a key binding to the client's bindings, which the host's key input presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 binding) {
        class_304.ALL.add(binding);
        return binding;
    }
}
