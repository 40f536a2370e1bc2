// Plain stand-in of the host (Minecraft), written from the mod's calls. ClientPlayerInteractionManager: using items and blocks, attacking blocks and entities, on the client
// and then (through the connection) on the server, as the host does.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    private class_3222 serverPlayer() {
        return client.method_1562().getConnection().player;
    }

    /**
     * Takes no player or hand and returns nothing, unlike the host's interactItem, which takes
     * both and returns an ActionResult.
     */
    public void interactItem() {
        use(client.field_1724, client.field_1687);
        class_3222 server = serverPlayer();
        client.method_1562().getConnection().sendToServer(() -> use(server, server.method_37908()));
    }

    /** Uses the main-hand item, unless the player's cooldowns hold it. */
    private static void use(class_1657 player, class_1937 world) {
        class_1792 item = player.method_5998(class_1268.field_5808).method_7909();
        if (!player.method_7357().method_7904(item)) item.method_7836(world, player, class_1268.field_5808);
    }

    /**
     * Takes a position and side instead of the host's player, hand and hit result.
     */
    public class_1269 interactBlock(class_2338 pos, class_2350 side) {
        class_3965 hit = new class_3965(pos.method_46558(), side, pos, false);
        class_2680 state = client.field_1687.method_8320(pos);
        class_1269 result = state.method_26204().method_55766(state, client.field_1687, pos, client.field_1724, hit);
        class_3222 server = serverPlayer();
        client.method_1562().getConnection().sendToServer(() -> {
            class_2680 now = server.method_37908().method_8320(pos);
            now.method_26204().method_55766(now, server.method_37908(), pos, server, hit);
        });
        return result;
    }

    public void attackBlock(class_2338 pos, class_2350 side) {
        AttackBlockCallback.EVENT.invoker().interact(client.field_1724, client.field_1687, class_1268.field_5808, pos, side);
        class_3222 server = serverPlayer();
        client.method_1562().getConnection().sendToServer(() ->
                AttackBlockCallback.EVENT.invoker().interact(server, server.method_37908(), class_1268.field_5808, pos, side));
    }

    public void attackEntity(class_1297 target) {
        client.field_1724.method_7324(target);
        class_3222 server = serverPlayer();
        client.method_1562().getConnection().sendToServer(() -> server.method_37908().entities().stream()
                .filter(e -> e.method_5667().equals(target.method_5667())).findFirst().ifPresent(server::method_7324));
    }
}
