// Plain stand-in of the host (Minecraft), written from the mod's calls. DamageSource.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 attacker;

    public class_1282(class_6880<class_8110> type, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public boolean method_49708(class_5321<class_8110> key) {
        return type.key().equals(key);
    }

    public class_6880<class_8110> method_48793() {
        return type;
    }

    /**
     * This ignores any attacker, while Minecraft adds a .player message naming it.
     */
    public class_2561 method_5506(class_1309 killed) {
        return class_2561.method_43469("death.attack." + type.value().msgId(), killed.method_5476());
    }
}
