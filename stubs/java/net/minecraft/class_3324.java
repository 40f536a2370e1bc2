// Plain stand-in of the host (Minecraft), written from the mod's calls. PlayerManager.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public void broadcast(class_2561 message) {
        players.forEach(p -> p.method_7353(message, false));
    }
}
