// Plain stand-in of the host (Minecraft), written from the mod's calls. SoundCategory (names as the mod's comments give them).
package net.minecraft;

public enum class_3419 {
    /**
     * This stub holds only six categories, unlike Minecraft, which also has master, records,
     * blocks and voice.
     */
    field_15253("music"), field_15256("weather"), field_15251("hostile"), field_15254("neutral"), field_15248("players"), field_15250("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
