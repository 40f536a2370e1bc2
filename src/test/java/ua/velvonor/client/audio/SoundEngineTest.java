/*
 * Plays sounds through the host client and checks what the mod's sound-engine and listener hooks
 * did with them, reading the waves list, the played sound instances and the live OpenAL sources.
 * Each test starts in the demo world that joinRoom sets up, so waves().get(0) is that test's first
 * wave and sourceOf finds a source by its sound path. Spawned entities get one Main.tick before
 * their sound plays.
 */
package ua.velvonor.client.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.audio.Host.*;

import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

import ua.velvonor.Worlds;
import ua.velvonor.client.ResonanceClient;
import ua.velvonor.common.registry.ModEntities;

/** J26 (SoundEngineMixin with its accessors) and J27 (ListenerMixin). */
class SoundEngineTest {
    @BeforeEach
    void joinRoom() {
        Worlds.demo();
    }

    @Test
    void soundNextToMobMovesOntoItAndItsSourceReachesTheSpatialEngine() {
        class_1297 pig = Worlds.spawn(class_1299.field_6093, 2.5, 64, 4.5);
        Main.tick();
        // The sound starts 0.7 blocks beside the pig and 0.3 above its feet, so matching
        // pig.method_33571 exactly shows it was moved rather than played where it was asked.
        play("minecraft:entity.pig.ambient", class_3419.field_15254, 3.2, 64.3, 4.5);
        class_243 eyes = pig.method_33571();
        assertArrayEquals(xyz(eyes), xyz(waves().get(0).origin));
        class_1113 sound = played("entity.pig.ambient").getKey();
        assertArrayEquals(xyz(eyes), xyz(new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778())));
        int source = sourceOf("entity.pig.ambient");
        assertArrayEquals(xyz(eyes), position(source));
        // The engine's private playingSources map must key the moved source's id to the very sound
        // instance that played.
        assertEquals(sound, Host.<Map<Integer, ?>>engine("playingSources").get(source));
    }

    @Test
    void amplitudeFollowsTheCategory() {
        play("minecraft:entity.spider.ambient", class_3419.field_15251, -4.5, 65, -4.5);
        // Both sounds play at the same point, so only their categories differ; the first wave's
        // amplitude must be about 8.333 times the second's, 2.5 / 0.3.
        play("minecraft:ambient.cave", class_3419.field_15250, -4.5, 65, -4.5);
        assertEquals(2.5f / 0.3f, waves().get(0).amplitude / waves().get(1).amplitude, 1e-4f);
    }

    @Test
    void screamerScreamStartsGlitchDeafnessScreamAndTinnitus() {
        class_1297 screamer = Worlds.spawn(ModEntities.SCREAMER, 0.5, 64, 5.5);
        Main.tick();
        play("resonance:screamer_scream", class_3419.field_15251, 0.5, 64, 5.5);
        assertTrue(ResonanceClient.getGlitchRenderer().isActive());
        assertTrue(ResonanceClient.getSpatialAudioEngine().isDeafened());
        // The procedural scream (3 s of 8-bit 44.1 kHz) at the screamer, the tinnitus (5 s) at the listener.
        int scream = playing().stream().filter(s -> bufferBytes(s) == 132300).findFirst().orElseThrow();
        assertArrayEquals(xyz(screamer.method_33571()), position(scream));
        // Five seconds of one-byte samples at 44,100 a second is 220,500 bytes, which tells the
        // tinnitus buffer apart from the 132,300-byte scream.
        int tinnitus = playing().stream().filter(s -> bufferBytes(s) == 220500).findFirst().orElseThrow();
        // A source relative to the listener stays with the player wherever they move.
        assertEquals(AL10.AL_TRUE, AL10.alGetSourcei(tinnitus, AL10.AL_SOURCE_RELATIVE));
    }

    @Test
    void stepNextToScreamerIsScreamerStepWave() {
        Worlds.spawn(ModEntities.SCREAMER, 0.5, 64, 5.5);
        Main.tick();
        // The step plays one block from the screamer.
        play("minecraft:block.stone.step", class_3419.field_15251, 1.5, 64, 5.5);
        assertFalse(waves().get(0).sparkPoints.isEmpty());
        assertTrue(waves().get(0).sparkPoints.stream().allMatch(spark -> spark.color == 0xAA0000 && spark.shapeType == 1.5f));
    }

    @Test
    void listenerFollowsThePlayer() {
        Main.client.field_1724.setPos(2.5, 64, -3.5);
        Main.client.render();
        float[] x = new float[1], y = new float[1], z = new float[1];
        AL10.alGetListener3f(AL10.AL_POSITION, x, y, z);
        // The listener must sit exactly at the position given to setPos, y 64 included.
        assertArrayEquals(new float[]{2.5f, 64f, -3.5f}, new float[]{x[0], y[0], z[0]});
    }
}
