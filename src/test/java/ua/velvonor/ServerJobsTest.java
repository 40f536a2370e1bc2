/*
 * Exercises the server side through the client harness and remote players: registry lookups and
 * screamer attributes, the altar turning into a portal, the natural spawn pass, which player noise
 * screamers hear at which distance, how sound and voice packets are checked and relayed, the
 * cooldown surviving a save, and wall climbing toward a raised target. The Scene record sets up
 * one layout of a speaker, two listeners and two screamers on a wide floor; each packet test moves
 * only the screamers, so one sits just inside a packet's alert range and the other just outside.
 * heard counts any state other than LURKING as having heard.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.Worlds.id;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9169;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.client.particles.EchoParticleType;
import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.entity.ai.state.ScreamerMacroState;
import ua.velvonor.common.network.SoundWavePayload;
import ua.velvonor.common.network.VoiceChatBroadcastPayload;
import ua.velvonor.common.network.VoiceChatPayload;
import ua.velvonor.common.registry.ModBlocks;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.common.registry.ModItems;
import ua.velvonor.common.registry.ModSounds;
import ua.velvonor.common.world.ScreamerCooldownState;

/** The server-side jobs: registration, the altar, spawning, noise, packets, the cooldown store, wall climbing. */
class ServerJobsTest {
    /** A screamer that heard a player left lurking (to hunt, or already to scream). */
    private static boolean heard(ScreamerEntity screamer) {
        return screamer.getStateMachine().getMacroState() != ScreamerMacroState.LURKING;
    }

    @Test
    void everythingIsRegisteredAndFindableById() {
        Worlds.demo();
        // Blocks, items, the entity type, sounds and the particle must each be the same object
        // found under their id.
        assertSame(ModBlocks.RESONANCE_ALTAR, class_7923.field_41175.get(id("resonance_altar")));
        assertSame(ModBlocks.RESONANCE_PORTAL, class_7923.field_41175.get(id("resonance_portal")));
        assertSame(ModItems.ECHO_CRYSTAL, class_7923.field_41178.get(id("echo_crystal")));
        assertSame(ModItems.VOID_RESONATOR, class_7923.field_41178.get(id("void_resonator")));
        // The altar and portal each also have an item form whose getBlock leads back to the
        // registered block.
        assertSame(ModBlocks.RESONANCE_ALTAR, ((class_1747) class_7923.field_41178.get(id("resonance_altar"))).getBlock());
        assertSame(ModBlocks.RESONANCE_PORTAL, ((class_1747) class_7923.field_41178.get(id("resonance_portal"))).getBlock());
        assertSame(ModEntities.SCREAMER, class_7923.field_41177.get(id("screamer")));
        for (class_3414 sound : List.of(ModSounds.SCREAMER_SCREAM, ModSounds.PLAYER_SCREAM, ModSounds.HEARTBEAT, ModSounds.VOID_RESONATOR)) {
            // Each sound is looked up by its own id, so a sound registered under another id fails
            // here.
            assertSame(sound, class_7923.field_41172.get(sound.id()));
        }
        assertSame(EchoParticleType.ECHO, class_7923.field_41180.get(id("echo")));
        // Two payload types travel client to server and three server to client.
        for (String c2s : List.of("sound_wave", "voice_chat")) assertNotNull(PayloadTypeRegistry.playC2S().get(id(c2s)));
        for (String s2c : List.of("sound_wave", "deafness", "voice_chat_broadcast")) assertNotNull(PayloadTypeRegistry.playS2C().get(id(s2c)));

        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 4.5);
        // The bounding box must be 0.6 wide and 1.8 tall.
        class_238 box = screamer.method_5829();
        assertEquals(0.6, box.maxX - box.minX, 1e-6);
        assertEquals(1.8, box.maxY - box.minY, 1e-6);
        // The four attributes must read 30, 0.3, 32 and 4.
        assertEquals(30.0, screamer.attribute(class_5134.field_23716));
        assertEquals(0.3, screamer.attribute(class_5134.field_23719));
        assertEquals(32.0, screamer.attribute(class_5134.field_23717));
        assertEquals(4.0, screamer.attribute(class_5134.field_23721));
        assertSame(class_9169.field_48745, class_1317.get(ModEntities.SCREAMER).location());
        // The spawn entry is matched with contains, so every field, including the 35 and the 1 and
        // 2, must equal the registered entry.
        assertTrue(class_1959.PLAINS.spawns.contains(new class_1959.SpawnEntry(class_1311.field_6302, ModEntities.SCREAMER, 35, 1, 2)));
    }

    @Test
    void echoCrystalTurnsTheAltarIntoThePortalOnTheServer() {
        class_3218 world = Worlds.demo();
        class_2338 pos = new class_2338(0, 64, 3);
        // The altar is placed straight into the server world, so the client sees it only through
        // the harness.
        world.method_8501(pos, ModBlocks.RESONANCE_ALTAR.method_9564());
        Worlds.player().setMainHand(new class_1799(ModItems.VOID_RESONATOR, 1));
        // Using the resonator on the altar reports field_5812, yet the block must still be the
        // altar after the tick.
        assertEquals(class_1269.field_5812, Main.client.interactionManager.interactBlock(pos, class_2350.field_11043));
        Main.tick();
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.RESONANCE_ALTAR));

        Worlds.player().setMainHand(new class_1799(ModItems.ECHO_CRYSTAL, 1));
        assertEquals(class_1269.field_5812, Main.client.interactionManager.interactBlock(pos, class_2350.field_11043));
        // Directly after the crystal's use the block is still the altar; the portal appears only
        // after the next tick.
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.RESONANCE_ALTAR));
        Main.tick();
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.RESONANCE_PORTAL));
    }

    @Test
    void spawnPassPutsOneScreamerInTheDarkOnly() {
        // Dark spots under a low roof at y=64; the roof top is open to the sky.
        class_1937.BlockStore blocks = Worlds.floor(24);
        // A roof at y 66 over the whole floor leaves dark cells at y 64 beneath it.
        Main.fill(blocks, -24, 66, -24, 24, 66, 24, class_2246.field_10340);
        class_3218 world = Worlds.join(blocks, 0.5, 64, 0.5);
        ScreamerCooldownState.get(world).setCooldown(0, 0);
        Supplier<List<class_1297>> screamers = () -> world.entities().stream().filter(ScreamerEntity.class::isInstance).toList();
        // Waits up to 6000 for the first natural spawn.
        assertTrue(Worlds.runUntil(() -> !screamers.get().isEmpty(), 6000));
        List<class_1297> spawned = screamers.get();
        // The screamer must stand at y 64 under the roof, not on the open roof top.
        assertEquals(64.0, spawned.get(0).method_23318());
        Main.run(300);
        // After 300 more ticks the list is unchanged: no second screamer and the first one still
        // there.
        assertEquals(spawned, screamers.get());
    }

    @Test
    void sprintingIsHeardWithin13Blocks() {
        Worlds.join(Worlds.floor(20), 0.5, 64, 0.5);
        // near is 12 blocks from the player and far 14.5, one on each side of the 13-block reach.
        ScreamerEntity near = Worlds.screamer(0.5, 64, 12.5), far = Worlds.screamer(0.5, 64, -14.0);
        Worlds.player().setSprinting(true);
        // Three ticks of sprinting are enough for the near screamer to react.
        Main.run(3);
        assertTrue(heard(near));
        assertFalse(heard(far));
    }

    @Test
    void walkingIsHeardWithin8BlocksUnlessSneaking() {
        Worlds.join(Worlds.floor(20), 0.5, 64, 0.5);
        // close is 5.5 blocks away, near 6.5 and far 10, against an 8-block reach.
        ScreamerEntity close = Worlds.screamer(0.5, 64, 6.0), near = Worlds.screamer(0.5, 64, -6.0), far = Worlds.screamer(-9.5, 64, 0.5);
        Worlds.player().setInput(0.2, 0);
        Worlds.player().setSneaking(true);
        Main.run(2);
        // While sneaking, even the closest screamer hears nothing.
        assertFalse(heard(close));
        Worlds.player().setSneaking(false);
        Main.run(2);
        assertTrue(heard(close));
        assertTrue(heard(near));
        assertFalse(heard(far));
    }

    /** On a wide floor: a remote speaker, players 39 (near) and 42 (far) blocks from it, and two screamers. */
    private record Scene(class_3222 speaker, class_3222 near, class_3222 far, ScreamerEntity heard, ScreamerEntity unheard) {
        Scene(double heardX, double unheardZ) {
            this(Main.addRemotePlayer("Speaker", 10.5, 64, 0.5), Main.addRemotePlayer("Near", 10.5, 64, 39.5),
                    Main.addRemotePlayer("Far", 10.5, 64, -41.5), Worlds.screamer(heardX, 64, 0.5), Worlds.screamer(10.5, 64, unheardZ));
        }

        /**
         * Sends as the speaker, then ticks once so the server handles the packet before the
         * asserts.
         */
        void send(class_8710 payload) {
            ServerPlayNetworking.sendFrom(speaker, payload);
            Main.tick();
        }
    }

    @Test
    void screamPacketAlertsScreamersWithin32AndGoesToPlayersWithin40() {
        Worlds.join(Worlds.floor(60), 0.5, 64, 0.5);
        // heard is 20 blocks from the speaker and unheard 34, around the 32-block scream alert.
        Scene scene = new Scene(30.5, -33.5);
        SoundWavePayload scream = new SoundWavePayload(10.5, 64, 0.5, 5.6f, true);
        scene.send(scream);
        assertTrue(heard(scene.heard));
        assertFalse(heard(scene.unheard));
        // The near player gets the scream sound, then the packet, in that order; far gets no
        // packet and the speaker gets nothing back.
        assertEquals(List.of(ModSounds.PLAYER_SCREAM, scream), scene.near.connection.received);
        assertFalse(scene.far.connection.received.contains(scream));
        assertEquals(List.of(), scene.speaker.connection.received);
    }

    @Test
    void wavePacketsAreCheckedAgainstTheSenderAndOthersAlertWithin16() {
        Worlds.join(Worlds.floor(60), 0.5, 64, 0.5);
        // heard is 14 blocks from the speaker and unheard 28, around the 16-block alert for a
        // plain wave.
        Scene scene = new Scene(24.5, -27.5);
        // 43 blocks from its sender: dropped, though a screamer is 15 from it.
        scene.send(new SoundWavePayload(10.5, 64, -42.5, 1f, false));
        assertEquals(List.of(), scene.near.connection.received);
        assertFalse(heard(scene.unheard));
        SoundWavePayload wave = new SoundWavePayload(10.5, 64, 0.5, 1f, false);
        scene.send(wave);
        assertEquals(List.of(wave), scene.near.connection.received);
        assertTrue(heard(scene.heard));
        assertFalse(heard(scene.unheard));
    }

    @Test
    void voiceIsRelayedWithTheSpeakersIdAndAlertsScreamersWithin24() {
        Worlds.join(Worlds.floor(60), 0.5, 64, 0.5);
        // heard is 23 blocks from the speaker and unheard 26, around the 24-block voice alert.
        Scene scene = new Scene(33.5, -25.5);
        byte[] audio = {1, 0, -1, 0, 2, 0};
        scene.send(new VoiceChatPayload(audio));
        assertTrue(heard(scene.heard));
        assertFalse(heard(scene.unheard));
        // The relayed packet must carry the speaker's id and the same bytes, and the far player
        // gets nothing.
        VoiceChatBroadcastPayload relayed = (VoiceChatBroadcastPayload) scene.near.connection.received.get(0);
        assertEquals(scene.speaker.method_5667(), relayed.speakerId());
        assertArrayEquals(audio, relayed.audioData());
        assertEquals(List.of(), scene.far.connection.received);
    }

    @Test
    void cooldownSurvivesSaveAndReload() throws Exception {
        // Both joins use the same directory, so the second join loads what save wrote.
        Path dir = Files.createTempDirectory("resonance-save");
        Main.joinDemoWorld(dir);
        Main.run(5);
        long now = Main.server.getOverworld().method_8510();
        ScreamerCooldownState.get(Main.server.getOverworld()).setCooldown(now, 6000);
        Main.server.save();
        Main.joinDemoWorld(dir);
        ScreamerCooldownState loaded = ScreamerCooldownState.get(Main.server.getOverworld());
        // Reloaded, the window still ends between now+5999 and now+6000, matching the 6000 length
        // set before saving.
        assertTrue(loaded.isCooldowned(now + 5999));
        assertFalse(loaded.isCooldowned(now + 6000));
    }

    /** A player on a platform; the hunting screamer must climb its side to get near enough to scream. */
    private static double highestClimb(int platformHeight) {
        class_1937.BlockStore blocks = Worlds.floor(20);
        // A platform from x 3 to 14 and z -3 to 3, its top at 63 + platformHeight, with the player
        // on it and the screamer on the floor just west of its edge.
        Main.fill(blocks, 3, 64, -3, 14, 63 + platformHeight, 3, class_2246.field_10340);
        Worlds.join(blocks, 12.5, 64 + platformHeight, 0.5);
        ScreamerEntity screamer = Worlds.screamer(1.5, 64, 0.5);
        Worlds.player().setSprinting(true);
        double highest = 0;
        // Stops after 100 ticks or once the screamer reaches method_31481, returning the highest y
        // it reached.
        for (int i = 0; i < 100 && !screamer.method_31481(); i++) {
            Main.tick();
            highest = Math.max(highest, screamer.method_23318());
        }
        return highest;
    }

    @Test
    void screamerClimbsAWallTowardATargetUpTo3AndAHalfBlocksHigher() {
        // Two blocks up: the screamer climbs to at least 66 and its scream leaves the player at 3;
        // serverPlayer is read right after each climb, before the next world is joined.
        assertTrue(highestClimb(2) >= 66);
        assertEquals(3f, Worlds.serverPlayer().method_6032());
        // Four blocks up: the screamer never leaves y 64 and the player keeps 20.
        assertEquals(64.0, highestClimb(4), 0.01);
        assertEquals(20f, Worlds.serverPlayer().method_6032());
    }
}
