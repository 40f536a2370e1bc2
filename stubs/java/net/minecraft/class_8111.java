// Plain stand-in of the host (Minecraft), written from the mod's calls. DamageTypes: the two the mod names and the ones the host deals.
package net.minecraft;

public class class_8111 {
    public static final class_5321<class_8110> field_42347 = key("out_of_world");
    public static final class_5321<class_8110> field_44869 = key("generic_kill");
    public static final class_5321<class_8110> field_42345 = key("generic");
    public static final class_5321<class_8110> field_42336 = key("mob_attack");
    public static final class_5321<class_8110> field_42337 = key("player_attack");

    private static class_5321<class_8110> key(String path) {
        return new class_5321<>(class_2960.method_60655("minecraft", path));
    }

    static class_6880<class_8110> entry(class_5321<class_8110> key) {
        // Host ids differ: genericKill, outOfWorld.
        return new class_6880<>(key, new class_8110(key.id().method_12832().replace("_attack", "")));
    }
}
