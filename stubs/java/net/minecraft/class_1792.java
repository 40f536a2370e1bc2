// Plain stand-in of the host (Minecraft), written from the mod's calls. Item with its Settings.
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return new class_1271<>(class_1269.field_5811, user.method_5998(hand));
    }

    public static class class_1793 {
        /**
         * maxCount is ignored here.
         */
        public class_1793 method_7889(int maxCount) {
            return this;
        }
    }
}
