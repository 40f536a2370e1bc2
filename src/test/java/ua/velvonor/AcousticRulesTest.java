/*
 * Checks the acoustic rules through their public entry points: the transmission
 * AcousticBlockRegistry gives a block, the leak path AcousticPathfinder finds after flooding from
 * the player, and the occlusion, transmission and reflection figures PropagationEngine returns for
 * open, glass-walled and stone-walled sources. The last test feeds a source into the wave manager,
 * where one behind a thick enough wall adds no wave. All three tests share one game, so each
 * starts by calling Main.start or Worlds.demo before reading or changing blocks.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.AcousticBlockRegistry;
import ua.velvonor.client.audio.AcousticPathfinder;
import ua.velvonor.client.audio.PropagationEngine;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.common.registry.ModBlocks;

/** The rules the sound of the world rests on: block acoustics, the leak-path flood and occlusion. */
class AcousticRulesTest {
    /**
     * Only the transmission field is compared; the other acoustic properties of the same entry go
     * unchecked here.
     */
    private static float transmission(class_2248 block) {
        return AcousticBlockRegistry.getProperties(block.method_9564()).transmission;
    }

    /**
     * Registers a new block with default settings under a minecraft path, so nothing but its name
     * can pick its rule; this is how the name rules are tested apart from the listed blocks.
     */
    private static class_2248 block(String path) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), new class_2248(class_4970.class_2251.method_9637()));
    }

    @Test
    void blockPropertiesTakeTheFirstMatchingRule() {
        Main.start();
        // Across this test the asserted values run from 1.0 at the top down to 0.02; each assert
        // looks up one block, so their order does not matter.
        assertEquals(1.0f, transmission(class_2246.field_10124));
        assertEquals(0.85f, transmission(class_2246.field_10033));
        assertEquals(0.85f, transmission(class_2246.field_10285));
        assertEquals(0.25f, transmission(class_2246.field_10382));
        assertEquals(0.75f, transmission(class_2246.field_10479));
        assertEquals(0.40f, transmission(class_2246.field_10161));
        // Listed blocks come before the names: crying obsidian is not a stone.
        assertEquals(0.02f, transmission(class_2246.field_22423));
        // "iron" is matched before "ore".
        assertEquals(0.10f, transmission(class_2246.field_10212));
        assertEquals(0.15f, transmission(class_2246.field_10340));
        // The mod's own altar must come out at the same 0.15 as field_10340 on the line above.
        assertEquals(0.15f, transmission(ModBlocks.RESONANCE_ALTAR));
        // Names: a stone slab is stone and an iron door metal, though both name a wooden shape.
        assertEquals(0.15f, transmission(block("stone_slab")));
        assertEquals(0.10f, transmission(block("iron_door")));
    }

    @Test
    void leakPathFallsBackToANeighbourOrNothing() throws Exception {
        Worlds.demo();
        // A wall across the room at x=2 with a doorway at its south end; the glass (which sound passes) walled up.
        Worlds.fill(8, 65, -1, 8, 66, 1, class_2246.field_10340);
        // The wall spans y 64 to 68 and z -7 to 7, putting the listener at x=-3.5 on its west
        // side.
        Worlds.fill(2, 64, -7, 2, 68, 7, class_2246.field_10340);
        // Reopens a doorway two cells wide (z 6 to 7) and two high (y 64 to 65) with field_10124,
        // whose transmission the first test asserts as 1.0.
        Worlds.fill(2, 64, 6, 2, 65, 7, class_2246.field_10124);
        Main.client.field_1724.setPos(-3.5, 64, 0.5);
        Thread.sleep(200);
        // The flood has to run before findPath: the lookups below are answered from the cells it
        // reached from the player.
        AcousticPathfinder.update(Main.client);
        class_243 listener = Main.client.field_1724.method_33571();
        // Inside the wall: the nearest cell the flood reached stands in for it.
        assertNotNull(AcousticPathfinder.findPath(new class_243(2.5, 65.5, 0.5), listener));
        // Outside the closed room: nothing reaches it.
        assertNull(AcousticPathfinder.findPath(new class_243(12.5, 65.5, 0.5), listener));
        // A source 0.2 blocks east of the listener has a straight path, so the acoustic distance
        // equals the 0.2 offset and the path has no bends.
        AcousticPathfinder.PathResult here = AcousticPathfinder.findPath(listener.method_1031(0.2, 0, 0), listener);
        assertEquals(0.2f, here.acousticDistance, 1e-4);
        assertEquals(0, here.bends);
    }

    @Test
    void occlusionAddsUpPerBlockAndSilencesWavesBehindThickWalls() {
        Worlds.demo();
        class_243 listener = new class_243(0.5, 65.5, 0.5);
        // Four blocks due south with nothing between, so no occlusion, full transmission, and the
        // top reflection count of 32.
        PropagationEngine.PropagationResult open = PropagationEngine.propagate(new class_243(0.5, 65.5, 4.5), listener);
        assertEquals(0f, open.directOcclusion);
        assertEquals(1f, open.transmission);
        assertTrue(open.sharedAirspace);
        assertEquals(32, open.reflectionCount);

        // Ten blocks east through the x=8 glass: occlusion is 1 - 0.85 = 0.15 and transmission is
        // sqrt(0.85), about 0.922.
        PropagationEngine.PropagationResult glass = PropagationEngine.propagate(new class_243(10.5, 65.5, 0.5), listener);
        assertEquals(0.15f, glass.directOcclusion, 1e-5);
        assertEquals(Math.sqrt(0.85), glass.transmission, 1e-5);
        assertFalse(glass.sharedAirspace);
        // Ten blocks south through one stone cell: occlusion is 1 - 0.15 = 0.85, transmission
        // sqrt(0.15), about 0.387, and high-frequency transmission sqrt(0.6), about 0.775.
        PropagationEngine.PropagationResult stone = PropagationEngine.propagate(new class_243(0.5, 65.5, 10.5), listener);
        assertEquals(0.85f, stone.directOcclusion, 1e-5);
        assertEquals(Math.sqrt(0.15), stone.transmission, 1e-5);
        assertEquals(Math.sqrt(0.6), stone.transmissionHF, 1e-5);
        assertTrue(stone.reflectionCount < 32);

        SoundWaveManager manager = ResonanceClient.getSoundWaveManager();
        manager.addWaveWithPropagation(new class_243(0.5, 65.5, 4.5), 1f, false);
        // An input amplitude of 1 from the open source four blocks away is stored as 4.2, so the
        // manager scales the amplitude it is given.
        assertEquals(4.2f, manager.getActiveWaves().get(0).amplitude, 1e-5);
        // Adds two stone cells at z 9 to 10, so the source at z=12.5 sits behind them plus the
        // existing wall; with occlusion adding up per block, no second wave is added.
        Worlds.fill(0, 65, 9, 0, 65, 10, class_2246.field_10340);
        manager.addWaveWithPropagation(new class_243(0.5, 65.5, 12.5), 1f, false);
        assertEquals(1, manager.getActiveWaves().size());
        Worlds.uploads();
    }
}
