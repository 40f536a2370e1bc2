/*
 * Checks that Main.start runs both entrypoints and applies the mixin, seen through a registered
 * block, a live wave manager and the window title, and that IrisPipelineManager, loaded where no
 * Iris class can be found, reports isIrisPresent as false after initialize.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.URL;
import java.net.URLClassLoader;

import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_2960;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.render.IrisPipelineManager;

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

    @Test
    void withoutIrisThePipelineFallsBackToVanilla() throws Exception {
        // The directory or jar holding the mod's compiled classes.
        URL classes = IrisPipelineManager.class.getProtectionDomain().getCodeSource().getLocation();
        // The mod's classes as the loader finds them when Iris is not installed.
        try (URLClassLoader noIris = new URLClassLoader(new URL[]{classes}, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("net.irisshaders.")) throw new ClassNotFoundException(name);
                return super.findClass(name);
            }
        }) {
            // This copy of the class is distinct from the test's own, so it is reached only
            // through reflection.
            Class<?> manager = noIris.loadClass(IrisPipelineManager.class.getName());
            manager.getMethod("initialize").invoke(null);
            assertEquals(false, manager.getMethod("isIrisPresent").invoke(null));
        }
    }
}
