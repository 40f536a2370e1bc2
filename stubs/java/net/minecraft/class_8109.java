// Plain stand-in of the host (Minecraft), written from the mod's calls. DamageSources.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48830() {
        // A fresh entry each call; the host reuses registered entries.
        return new class_1282(class_8111.entry(class_8111.field_42345), null);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282(class_8111.entry(class_8111.field_42336), attacker);
    }

    public class_1282 playerAttack(class_1657 attacker) {
        return new class_1282(class_8111.entry(class_8111.field_42337), attacker);
    }

    public class_1282 kill() {
        return new class_1282(class_8111.entry(class_8111.field_44869), null);
    }
}
