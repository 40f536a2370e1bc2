/*
 * Tests the client's sound waves from input to the sparks they leave: the scream key and its
 * throat strain, waves arriving from the server, where sparks fall and how they are coloured and
 * shaped, reach by amplitude, water, ore dots from the void resonator, radius growth and wave
 * limits, the red pulses around mobs, block hits, and the void resonator's cooldown. The helpers
 * add waves through the shared SoundWaveManager and filter sparks by position. Some tests change
 * the ResonanceConfig singleton, which resetConfig restores after each test.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1294;
import net.minecraft.class_1452;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.openal.AL10;

import ua.velvonor.client.ResonanceClient;
import ua.velvonor.client.audio.Host;
import ua.velvonor.client.audio.SoundWaveManager;
import ua.velvonor.client.audio.SoundWaveManager.SoundWave;
import ua.velvonor.client.audio.SoundWaveManager.SparkPoint;
import ua.velvonor.client.audio.SoundWaveManager.WaveType;
import ua.velvonor.client.gameplay.BlockColorSampler;
import ua.velvonor.client.gameplay.PlayerScreamAbility;
import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.entity.ai.state.ScreamerMacroState;
import ua.velvonor.common.network.SoundWavePayload;
import ua.velvonor.common.registry.ModBlocks;
import ua.velvonor.common.registry.ModItems;
import ua.velvonor.common.registry.ModSounds;
import ua.velvonor.config.ResonanceConfig;

/** The client-side world jobs: waves and their sparks, the scream key, heartbeats, the echo cane, the void resonator. */
class WaveJobsTest {
    /**
     * Tests set config fields directly on the singleton, so each is reset afterwards to keep later
     * tests on defaults.
     */
    @AfterEach
    void resetConfig() {
        ResonanceConfig.getInstance().resetToDefaults();
    }

    private static SoundWaveManager manager() {
        return ResonanceClient.getSoundWaveManager();
    }

    /**
     * Takes the last active wave on the premise that addWave appends the new one at the end.
     */
    private static SoundWave wave(class_243 origin, float amplitude, WaveType type) {
        manager().addWave(origin, amplitude, type);
        return manager().getActiveWaves().get(manager().getActiveWaves().size() - 1);
    }

    private static List<SparkPoint> sparks(SoundWave wave, Predicate<class_243> where) {
        return wave.sparkPoints.stream().filter(s -> where.test(s.pos)).toList();
    }

    /** On or just in front of a face of the blocks from {x1, y1, z1} to {x2, y2, z2}, away from the edges where neighbours' sparks lie. */
    private static boolean onBlocks(class_243 p, int[] blocks) {
        double[] c = {p.field_1352, p.field_1351, p.field_1350};
        int central = 0;
        for (int a = 0; a < 3; a++) {
            if (c[a] < blocks[a] - 0.06 || c[a] > blocks[a + 3] + 1.06) return false;
            if (c[a] > blocks[a] + 0.3 && c[a] < blocks[a + 3] + 0.7) central++;
        }
        return central >= 2;
    }

    @Test
    void screamKeyMakesALocalWaveAndReachesTheServerAndOtherPlayers() {
        Worlds.demo();
        class_3222 other = Main.addRemotePlayer("Other", 4.5, 64, -4.5);
        ScreamerEntity screamer = Worlds.screamer(-5.5, 64, 5.5);
        // Waits up to 300 for the scream ability to be ready, then clears the waves so only the
        // scream's wave is left to find.
        assertTrue(Worlds.runUntil(ResonanceClient.getPlayerScreamAbility()::canScream, 300));
        manager().getActiveWaves().clear();
        Main.pressKey(GLFW.GLFW_KEY_V);
        Main.tick();
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(Host.sourceOf("player_scream"), AL10.AL_SOURCE_STATE));
        SoundWave local = manager().getActiveWaves().stream().filter(w -> w.isPlayerScream).findFirst().orElseThrow();
        // The local wave starts at the player's eye with amplitude 5.6, and the cooldown is set to
        // the configured value.
        assertEquals(0, Worlds.player().method_33571().method_1022(local.origin), 1e-9);
        assertEquals(5.6f, local.amplitude);
        assertEquals(ResonanceConfig.getInstance().screamCooldownTicks, ResonanceClient.getPlayerScreamAbility().getCooldown());
        // One more tick is needed before the other player has the packet and the sound and the
        // screamer leaves LURKING.
        Main.tick();
        assertTrue(other.connection.received.contains(new SoundWavePayload(0.5, 64, 0.5, 5.6f, true)));
        assertTrue(other.connection.received.contains(ModSounds.PLAYER_SCREAM));
        assertNotEquals(ScreamerMacroState.LURKING, screamer.getStateMachine().getMacroState());
    }

    @Test
    void fiftyChainedScreamsStrainTheThroatFor200Ticks() {
        Worlds.demo();
        // With no cooldown every key press counts toward the strain.
        ResonanceConfig.getInstance().screamCooldownTicks = 0;
        PlayerScreamAbility ability = new PlayerScreamAbility();
        class_746 player = Worlds.player();
        // 49 presses leave the throat fine; the 50th strains it and gives an effect of duration
        // 200.
        for (int i = 0; i < 49; i++) ability.onScreamKey(player);
        assertFalse(ability.isStrained());
        ability.onScreamKey(player);
        assertTrue(ability.isStrained());
        assertEquals(200, player.getEffect(class_1294.field_5901).duration());
        List<SoundWave> before = new ArrayList<>(manager().getActiveWaves());
        // A press while strained adds no wave: the list equals the copy taken before.
        ability.onScreamKey(player);
        assertEquals(before, manager().getActiveWaves());
        // After 199 ticks screaming is still blocked; the 200th tick lifts it.
        for (int i = 0; i < 199; i++) ability.tick(player);
        assertFalse(ability.canScream());
        ability.tick(player);
        assertTrue(ability.canScream());
        Worlds.uploads();
    }

    @Test
    void incomingWavePacketAddsAWaveOfItsKind() {
        Worlds.demo();
        class_3222 other = Main.addRemotePlayer("Other", 4.5, 64, -4.5);
        ServerPlayNetworking.sendFrom(other, new SoundWavePayload(4.5, 65, -4.5, 2f, false));
        Main.tick();
        SoundWave wave = manager().getActiveWaves().get(0);
        assertEquals(0, wave.origin.method_1022(new class_243(4.5, 65, -4.5)), 1e-9);
        assertEquals(2f, wave.amplitude);
        assertFalse(wave.isPlayerScream);
        ServerPlayNetworking.sendFrom(other, new SoundWavePayload(4.5, 65, -4.5, 5.6f, true));
        Main.tick();
        assertTrue(manager().getActiveWaves().stream().anyMatch(w -> w.isPlayerScream && w.origin.method_1022(new class_243(4.5, 65, -4.5)) < 1e-9));
    }

    @Test
    void waveSparksLieOnTheRoomWallsColouredAndShapedByTheirBlock() throws Exception {
        Worlds.demo();
        // Places the altar at (-5, 63, 3) so one checked region is the mod's block.
        Worlds.fill(-5, 63, 3, -5, 63, 3, ModBlocks.RESONANCE_ALTAR);
        SoundWave wave = wave(new class_243(-4.5, 65.5, 2.5), 5.6f, WaveType.PLAYER_SCREAM);
        for (SparkPoint spark : wave.sparkPoints) {
            class_243 p = spark.pos;
            // Each spark lies on a room boundary: at least 7.4 from the centre on x or z, on the
            // floor at or below 64.1, or at the ceiling at or above 68.9; its stored distance must
            // match the real one within 0.06.
            assertTrue(Math.abs(p.field_1352 - 0.5) >= 7.4 || Math.abs(p.field_1350 - 0.5) >= 7.4 || p.field_1351 <= 64.1 || p.field_1351 >= 68.9);
            assertEquals(wave.origin.method_1022(p), spark.distance, 0.06);
        }
        // Five block regions, each paired with the shape value its sparks must carry, from 0 to 1.
        int[][] blocks = {{-3, 64, -8, 3, 66, -8}, {-8, 65, 2, -8, 65, 2}, {8, 65, -1, 8, 66, 1}, {-2, 63, -2, 2, 63, 2}, {-5, 63, 3, -5, 63, 3}};
        float[] shapes = {0.66f, 0.33f, 0f, 0.33f, 1f};
        for (int i = 0; i < blocks.length; i++) {
            int[] b = blocks[i];
            List<SparkPoint> onBlock = sparks(wave, p -> onBlocks(p, b));
            assertFalse(onBlock.isEmpty());
            // The expected colour is sampled at the region's first corner, and every spark on the
            // region must match it.
            int colour = BlockColorSampler.getBlockColorFallback(Main.client.field_1687, new class_2338(b[0], b[1], b[2]));
            for (SparkPoint spark : onBlock) {
                assertEquals(colour, spark.color);
                assertEquals(shapes[i], spark.shapeType);
            }
        }
        // The wall and floor colours must differ, so the colour checks above can tell those
        // surfaces apart.
        assertNotEquals(BlockColorSampler.getBlockColorFallback(Main.client.field_1687, new class_2338(0, 64, -8)),
                BlockColorSampler.getBlockColorFallback(Main.client.field_1687, new class_2338(0, 63, 0)));
        // The only upload since the wave was added is its spark list.
        assertEquals(List.of(wave.sparkPoints), Worlds.uploads());
        ResonanceConfig.getInstance().soundWaveSpeed = 10f;
        assertRadiusGrowsAt(wave, 10f);
    }

    /**
     * Brackets the radius between the elapsed time just before and just after tick, times the
     * speed. Example: at 10 blocks per second with 50 ms before and 52 ms after, the radius must
     * lie between 0.5 and 0.52, give or take 0.001.
     */
    private static void assertRadiusGrowsAt(SoundWave wave, float blocksPerSecond) throws InterruptedException {
        Thread.sleep(50);
        long low = System.currentTimeMillis() - wave.startTime;
        manager().tick();
        long high = System.currentTimeMillis() - wave.startTime;
        assertTrue(wave.currentRadius >= low * blocksPerSecond / 1000 - 1e-3 && wave.currentRadius <= high * blocksPerSecond / 1000 + 1e-3);
    }

    @Test
    void reachFollowsAmplitudeAndTheScreamConeFavoursTheLookDirection() {
        Worlds.demo();
        class_243 centre = new class_243(0.5, 65.5, 0.5);
        SoundWave quiet = wave(centre, 0.25f, WaveType.NORMAL);
        assertFalse(quiet.sparkPoints.isEmpty());
        // At amplitude 0.25 every spark is within 3 blocks, while amplitude 2 reaches past 7.
        assertTrue(quiet.sparkPoints.stream().allMatch(s -> s.distance <= 3));
        assertTrue(wave(centre, 2f, WaveType.NORMAL).sparkPoints.stream().anyMatch(s -> s.distance > 7));
        // The player looks toward +Z.
        SoundWave scream = wave(centre, 5.6f, WaveType.PLAYER_SCREAM);
        // More than 1.4 times as many sparks land on the +Z wall as on the -Z wall.
        assertTrue(sparks(scream, p -> p.field_1350 > 7.9).size() > 1.4 * sparks(scream, p -> p.field_1350 < -6.9).size());
    }

    @Test
    void raysStopAtWaterUnlessThePlayerIsInIt() {
        Worlds.demo();
        class_243 abovePool = new class_243(4.5, 65.5, 4.5);
        // The box takes in the pool cells around x 4 and z 4, below y 64.5.
        Predicate<class_243> inPool = p -> p.field_1352 > 3.3 && p.field_1352 < 5.7 && p.field_1350 > 3.3 && p.field_1350 < 5.7 && p.field_1351 < 64.5;
        List<SparkPoint> dry = sparks(wave(abovePool, 2f, WaveType.NORMAL), inPool);
        assertFalse(dry.isEmpty());
        int water = BlockColorSampler.getBlockColorFallback(Main.client.field_1687, new class_2338(4, 63, 4));
        // With the player dry, every ray stops at the surface, y 64.05, and takes the water's
        // colour.
        assertTrue(dry.stream().allMatch(s -> Math.abs(s.pos.field_1351 - 64.05) < 1e-6 && s.color == water));
        // Once the player is in the water, rays go on and their sparks lie below 63.1.
        Worlds.player().setPos(4.5, 63, 4.5);
        List<SparkPoint> wet = sparks(wave(abovePool, 2f, WaveType.NORMAL), inPool);
        assertFalse(wet.isEmpty());
        assertTrue(wet.stream().allMatch(s -> s.pos.field_1351 < 63.1));
    }

    @Test
    void oreDotsComeOnlyWithTheVoidResonator() {
        Worlds.demo();
        class_243 nearOre = new class_243(-5.5, 65.5, 2.5);
        Predicate<class_243> onOre = p -> p.field_1352 >= -8 && p.field_1352 <= -7 && p.field_1351 >= 65 && p.field_1351 <= 66 && p.field_1350 >= 2 && p.field_1350 <= 3;
        // A scream near the ore leaves no dot (shape 0) on it.
        assertTrue(sparks(wave(nearOre, 5.6f, WaveType.PLAYER_SCREAM), onOre).stream().noneMatch(s -> s.shapeType == 0f));
        List<SparkPoint> dots = sparks(wave(nearOre, 16f, WaveType.VOID_RESONATOR), onOre).stream().filter(s -> s.shapeType == 0f).toList();
        // The void resonator's amplitude 16 wave leaves at least 12 dots, each on a block face, so
        // one coordinate is a whole number.
        assertTrue(dots.size() >= 12);
        for (SparkPoint dot : dots) {
            class_243 p = dot.pos;
            assertTrue(p.field_1352 % 1 == 0 || p.field_1351 % 1 == 0 || p.field_1350 % 1 == 0);
        }
    }

    @Test
    void radiusGrowsFasterUnderWaterAndTheOldestAndFarthestWavesGo() throws Exception {
        Worlds.demo();
        ResonanceConfig config = ResonanceConfig.getInstance();
        config.soundWaveSpeed = 10f;
        // Places field_10382, whose transmission the acoustic tests give as 0.25, in the wave's
        // cell; the radius then grows at 43 blocks per second against the configured 10.
        Worlds.fill(0, 65, 0, 0, 65, 0, class_2246.field_10382);
        class_243 centre = new class_243(0.5, 65.5, 0.5);
        assertRadiusGrowsAt(wave(centre, 1f, WaveType.NORMAL), 43f);

        // With at most two waves, adding second and third drops the oldest one from above.
        config.maxConcurrentWaves = 2;
        SoundWave second = wave(centre, 1f, WaveType.NORMAL), third = wave(centre, 1f, WaveType.NORMAL);
        assertEquals(List.of(second, third), manager().getActiveWaves());
        // At 200 blocks per second, 30 ms gives a radius of about 6, past the limit of 5, so both
        // waves are removed.
        config.maxWaveRadius = 5f;
        config.soundWaveSpeed = 200f;
        Thread.sleep(30);
        manager().tick();
        assertEquals(List.of(), manager().getActiveWaves());
    }

    /** The ticks (of the given number) at which the entity pulsed, each pulse 12 red points on a sphere of the radius. */
    private static List<Integer> pulses(class_1297 entity, double radius, int ticks) {
        List<Integer> pulses = new ArrayList<>();
        for (int tick = 0; tick < ticks; tick++) {
            Main.tick();
            for (List<SparkPoint> batch : Worlds.uploads()) {
                if (batch.get(0).shapeType != -1) continue;
                pulses.add(tick);
                class_1297 copy = Main.clientCopy(entity);
                class_243 centre = copy.method_19538().method_1031(0, (copy.method_23320() - copy.method_23318()) * 0.7, 0);
                assertEquals(12, batch.size());
                for (SparkPoint point : batch) {
                    assertEquals(0xFF0000, point.color);
                    assertEquals(radius, point.pos.method_1022(centre), 1e-6);
                }
            }
        }
        return pulses;
    }

    @Test
    void hostileMobsPulseEvery24Ticks() {
        Worlds.demo();
        // Over 60 ticks the screamer pulses twice, 24 ticks apart, with radius 0.35.
        List<Integer> pulses = pulses(Worlds.screamer(-4.5, 64, -4.5), 0.35, 60);
        assertEquals(2, pulses.size());
        assertEquals(24, pulses.get(1) - pulses.get(0));
    }

    @Test
    void hitPassiveMobPulsesEvery12Ticks() {
        Worlds.demo();
        class_1452 hit = Worlds.spawn(class_1299.field_6093, -4.5, 64, -4.5);
        // A second, unhit pig is spawned; any pulse from it would fail the centre check, which
        // uses the hit pig only.
        Worlds.spawn(class_1299.field_6093, 4.5, 64, -4.5);
        Main.tick();
        Main.client.interactionManager.attackEntity(Main.clientCopy(hit));
        // The hit pig pulses twice in 30 ticks, 12 apart, with radius 0.22.
        List<Integer> pulses = pulses(hit, 0.22, 30);
        assertEquals(2, pulses.size());
        assertEquals(12, pulses.get(1) - pulses.get(0));
    }

    @Test
    void hittingABlockKicksTheCameraAndSendsASmallWave() {
        Worlds.demo();
        Main.client.interactionManager.attackBlock(new class_2338(0, 63, 3), class_2350.field_11036);
        SoundWave wave = manager().getActiveWaves().get(0);
        // The wave starts at the hit block's centre with amplitude 0.8 and is not a scream, and
        // the camera's yaw or pitch has moved.
        assertEquals(0, wave.origin.method_1022(new class_243(0.5, 63.5, 3.5)), 1e-9);
        assertEquals(0.8f, wave.amplitude);
        assertFalse(wave.isPlayerScream);
        assertTrue(Worlds.player().getYaw() != 0 || Worlds.player().getPitch() != 0);
    }

    @Test
    void voidResonatorSendsAWaveThenCoolsDownFor400TicksWhileItCannotBeUsed() {
        Worlds.demo();
        Worlds.player().setMainHand(new class_1799(ModItems.VOID_RESONATOR, 1));
        Main.client.interactionManager.interactItem();
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(Host.sourceOf("void_resonator"), AL10.AL_SOURCE_STATE));
        List<SoundWave> resonator = manager().getActiveWaves().stream().filter(w -> w.amplitude == 16f).toList();
        assertEquals(1, resonator.size());
        assertEquals(0, resonator.get(0).origin.method_1022(Worlds.player().method_33571()), 1e-9);
        // The client shows 400 at once, while the server shows 399 only after a tick.
        assertEquals(400, Worlds.player().method_7357().remaining(ModItems.VOID_RESONATOR));
        Main.tick();
        assertEquals(399, Worlds.serverPlayer().method_7357().remaining(ModItems.VOID_RESONATOR));
        // A use during the cooldown does nothing and leaves it running; one after it works again.
        Main.client.interactionManager.interactItem();
        // The use during the cooldown adds no second amplitude-16 wave, and both sides keep
        // counting down together to 398.
        assertEquals(1, manager().getActiveWaves().stream().filter(w -> w.amplitude == 16f).count());
        Main.tick();
        assertEquals(398, Worlds.player().method_7357().remaining(ModItems.VOID_RESONATOR));
        assertEquals(398, Worlds.serverPlayer().method_7357().remaining(ModItems.VOID_RESONATOR));
        // After 398 more ticks the cooldown is over; a new use adds one wave and restarts the
        // server count, which reads 399 after a tick.
        Main.run(398);
        long before = manager().getActiveWaves().stream().filter(w -> w.amplitude == 16f).count();
        Main.client.interactionManager.interactItem();
        Main.tick();
        assertEquals(before + 1, manager().getActiveWaves().stream().filter(w -> w.amplitude == 16f).count());
        assertEquals(399, Worlds.serverPlayer().method_7357().remaining(ModItems.VOID_RESONATOR));
        Worlds.uploads();
    }
}
