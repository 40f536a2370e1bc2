// Plain stand-in of the host (Minecraft), written from the mod's calls. ClientConnection: the queues between a player's client and the server. A remote player's
// connection has no client: what it is sent is kept in received.
package net.minecraft;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class class_2535 {
    private final boolean remote;
    private final Queue<Runnable> toServer = new ConcurrentLinkedQueue<>();
    private final Queue<Consumer<class_310>> toClient = new ConcurrentLinkedQueue<>();
    public final List<Object> received = new CopyOnWriteArrayList<>();
    public class_3222 player;

    public class_2535(boolean remote) {
        this.remote = remote;
    }

    public void sendToServer(Runnable task) {
        toServer.add(task);
    }

    public void sendToClient(Consumer<class_310> task, Object what) {
        if (remote) received.add(what);
        else toClient.add(task);
    }

    public void drainToServer() {
        for (Runnable task; (task = toServer.poll()) != null; ) task.run();
    }

    public void drainToClient(class_310 client) {
        for (Consumer<class_310> task; (task = toClient.poll()) != null; ) task.accept(client);
    }
}
