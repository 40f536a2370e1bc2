/*
 * Builds block layouts with Main.fill and Worlds, plays sounds and checks the low-pass filters and
 * reverb that the spatial engine sets on live OpenAL sources. filter maps a sound path to its
 * source id through sourceOf and then to the engine's private sourceFilters entry, and gain reads
 * one parameter of that entry's OpenAL filter. A filterId of -1 means the source has no filter
 * attached.
 */
package ua.velvonor.client.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.client.audio.Host.*;

import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

import ua.velvonor.Worlds;

/** J19: leak paths, occlusion, reverb and the underwater muffling, each on a playing OpenAL source. */
class SpatialAudioTest {
    private static SpatialAudioEngine.FilterState filter(String path) {
        return Host.<Map<Integer, SpatialAudioEngine.FilterState>>engine("sourceFilters").get(sourceOf(path));
    }

    private static float gain(SpatialAudioEngine.FilterState state, int param) {
        return EXTEfx.alGetFilterf(state.filterId, param);
    }

    @Test
    void leakPathThroughDoorwayElseTransmissionThroughTheWall() throws Exception {
        class_1937.BlockStore blocks = stoneRoom();
        // A wall across z = 0 splits the room; the player stands at z = -4.5 and the sound plays
        // at z = 4.5.
        Main.fill(blocks, -7, 64, 0, 7, 68, 0, class_2246.field_10340);
        // Opens the two blocks at x = 6, y 64..65 in that wall, the gap the test closes again
        // further down.
        Main.fill(blocks, 6, 64, 0, 6, 65, 0, class_2246.field_10124);
        Worlds.join(blocks, 0.5, 64, -4.5);
        class_243 source = new class_243(0.5, 65.5, 4.5), eyes = Main.client.field_1724.method_33571();
        play("minecraft:entity.zombie.ambient", class_3419.field_15251, source.field_1352, source.field_1351, source.field_1350);
        Main.tick();
        AcousticPathfinder.PathResult path = AcousticPathfinder.findPath(source, eyes);
        assertTrue(path.bends >= 2);
        assertArrayEquals(xyz(path.virtualPos), position(sourceOf("entity.zombie.ambient")));
        SpatialAudioEngine.FilterState state = filter("entity.zombie.ambient");
        assertEquals(1f, gain(state, EXTEfx.AL_LOWPASS_GAIN));
        // Only the high frequencies drop, by 0.15 per bend down to 0.2: two bends give 0.7, six or
        // more give 0.2.
        assertEquals(Math.max(0.2f, 1f - path.bends * 0.15f), gain(state, EXTEfx.AL_LOWPASS_GAINHF), 1e-6f);

        Worlds.fill(6, 64, 0, 6, 65, 0, class_2246.field_10340);
        Thread.sleep(200); // the leak-path flood is kept for 150 ms
        // A different sound path, so sourceOf finds a new source rather than the zombie's.
        play("minecraft:entity.skeleton.ambient", class_3419.field_15251, source.field_1352, source.field_1351, source.field_1350);
        Main.tick();
        PropagationEngine.PropagationResult wall = PropagationEngine.propagate(source, eyes);
        assertTrue(wall.transmission < 0.95f);
        // With no leak path the sound goes through the wall, and its whole low-pass gain equals
        // the transmission, which is below 0.95.
        assertEquals(wall.transmission, gain(filter("entity.skeleton.ambient"), EXTEfx.AL_LOWPASS_GAIN), 1e-6f);
    }

    @Test
    void reverbMovesTowardTheClosedRoom() {
        class_1937.BlockStore open = new class_1937.BlockStore();
        Main.fill(open, -8, 63, -8, 8, 63, 8, class_2246.field_10340);
        Worlds.join(open, 0.5, 64, 0.5);
        // Thirty ticks on the single open floor; the gain read then must be below 0.1.
        Main.run(30);
        int effect = engine("globalReverbEffect");
        float outdoors = EXTEfx.alGetEffectf(effect, EXTEfx.AL_EAXREVERB_GAIN);
        Worlds.join(stoneRoom(), 0.5, 64, 0.5);
        // Six ticks in the closed room give a gain above the outdoor one, and 20 more a higher one
        // still, so the reverb moves toward the room over several ticks instead of jumping.
        Main.run(6);
        float early = EXTEfx.alGetEffectf(effect, EXTEfx.AL_EAXREVERB_GAIN);
        Main.run(20);
        assertTrue(outdoors < 0.1f && early > outdoors && EXTEfx.alGetEffectf(effect, EXTEfx.AL_EAXREVERB_GAIN) > early);
        assertTrue(EXTEfx.alGetEffectf(effect, EXTEfx.AL_EAXREVERB_DECAY_TIME) > 1f);
    }

    @Test
    void underwaterMufflesThenFilterEasesBackAndIsBypassed() {
        Worlds.join(stoneRoom(), 0.5, 64, 0.5);
        play("minecraft:entity.husk.ambient", class_3419.field_15251, 0.5, 65.5, 4.5);
        Main.tick();
        SpatialAudioEngine.FilterState state = filter("entity.husk.ambient");
        // The source starts unfiltered in the dry room.
        assertEquals(-1, state.filterId);
        // Fills the two blocks the player stands in at (0.5, 64, 0.5) with class_2246.field_10382.
        Worlds.fill(0, 64, 0, 0, 65, 0, class_2246.field_10382);
        Main.tick();
        assertEquals(0.5f, gain(state, EXTEfx.AL_LOWPASS_GAIN));
        assertEquals(0.12f, gain(state, EXTEfx.AL_LOWPASS_GAINHF), 1e-6f);
        Worlds.fill(0, 64, 0, 0, 65, 0, class_2246.field_10124);
        Main.tick();
        // One tick after the blocks are emptied, each gain has moved 15% of the way back to 1: 0.5
        // + 0.15 × 0.5 = 0.575 and 0.12 + 0.15 × 0.88 = 0.252.
        assertEquals(0.575f, gain(state, EXTEfx.AL_LOWPASS_GAIN), 1e-6f);
        assertEquals(0.252f, gain(state, EXTEfx.AL_LOWPASS_GAINHF), 1e-6f);
        // Kept here because state.filterId turns to -1 once the filter is dropped.
        int filterId = state.filterId;
        Main.run(18);
        assertEquals(-1, state.filterId);
        assertFalse(EXTEfx.alIsFilter(filterId));
        // Dropping the filter deletes it in OpenAL but leaves the source playing.
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(sourceOf("entity.husk.ambient"), AL10.AL_SOURCE_STATE));
    }
}
