package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_2960;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.client.ResonanceClient;

class StartTest {
    @Test
    void loaderRunsBothEntrypointsAndAppliesTheMixins() {
        class_310 client = Main.start();
        // "main" registered the blocks, "client" created the wave manager.
        assertNotNull(class_7923.field_41175.get(class_2960.method_60655("resonance", "resonance_altar")));
        assertNotNull(ResonanceClient.getSoundWaveManager());
        // MinecraftClientMixin replaced the title the host computed.
        assertEquals("Minecraft?", client.method_22683().getTitle());
    }
}
