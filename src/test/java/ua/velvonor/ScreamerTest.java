/*
 * Drives a ScreamerEntity through its macro states LURKING, HUNTING, SCREAMING and FLEEING, and
 * the micro states behind them, in small worlds built with Worlds. Time moves with Main.tick,
 * Main.run and Worlds.runUntil, and player noise comes from sprinting or a voice packet. Where a
 * scream or flight matters, ScreamerCooldownState is first set to (0, 0) so no earlier cooldown
 * blocks it. Other tests cover the damage filter, the pursuit goal, prey and sound handling, and
 * the spawn rule, whose random draw is forced through a chosen seed.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ua.velvonor.common.entity.ai.state.ScreamerMacroState.FLEEING;
import static ua.velvonor.common.entity.ai.state.ScreamerMacroState.HUNTING;
import static ua.velvonor.common.entity.ai.state.ScreamerMacroState.LURKING;
import static ua.velvonor.common.entity.ai.state.ScreamerMacroState.SCREAMING;

import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1452;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.common.entity.ScreamerEntity;
import ua.velvonor.common.entity.ScreamerPursuitGoal;
import ua.velvonor.common.entity.ai.ScreamerSoundDetector;
import ua.velvonor.common.entity.ai.state.ScreamerMacroState;
import ua.velvonor.common.network.VoiceChatPayload;
import ua.velvonor.common.registry.ModEntities;
import ua.velvonor.common.world.ScreamerCooldownState;

/** The screamer's mind (J5): its states, their branches, its damage filter and its spawn rule. */
class ScreamerTest {
    private static ScreamerMacroState state(ScreamerEntity screamer) {
        return screamer.getStateMachine().getMacroState();
    }

    private static void sprintUntilHunted(ScreamerEntity screamer) {
        Worlds.player().setSprinting(true);
        // Fails unless HUNTING is reached within runUntil's bound of 5.
        assertTrue(Worlds.runUntil(() -> state(screamer) == HUNTING, 5));
    }

    /** The player falls silent: the hunt goes on for the given ticks, then the screamer lurks again. */
    private static void assertHuntDroppedAfterSilence(ScreamerEntity screamer, int ticks) {
        Worlds.player().setSprinting(false);
        Main.run(ticks);
        // Still hunting after the given silent ticks, then back to LURKING within at most 10 more,
        // which brackets when the hunt is dropped.
        assertEquals(HUNTING, state(screamer));
        assertTrue(Worlds.runUntil(() -> state(screamer) == LURKING, 10));
    }

    @Test
    void screamLeavesAPlayerAbove8HpAt3AndStartsTheCooldown() {
        class_3218 world = Worlds.demo();
        ScreamerCooldownState cooldown = ScreamerCooldownState.get(world);
        // A cooldown of length 0 starting at 0 covers no time, so the scream below is not blocked
        // by an earlier one.
        cooldown.setCooldown(0, 0);
        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 4.5);
        Worlds.player().setSprinting(true);
        assertTrue(Worlds.runUntil(screamer::method_31481, 10));
        // Per the test's name, a player above 8 HP is left at 3; server and client copies must
        // agree.
        assertEquals(3f, Worlds.serverPlayer().method_6032());
        assertEquals(3f, Worlds.player().method_6032());
        long now = world.method_8510();
        // The two checks bracket the end of the new cooldown: still on at now+5990, off by
        // now+6000.
        assertTrue(cooldown.isCooldowned(now + 5990));
        assertFalse(cooldown.isCooldowned(now + 6000));
    }

    @Test
    void screamKillsAPlayerAtOrBelow8HpAfter20TicksWithTheDeafenedMessage() {
        Worlds.demo();
        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 4.5);
        // 8 is the boundary case: at or below it the scream kills rather than leaving the player
        // at 3.
        Worlds.serverPlayer().method_6033(8f);
        Worlds.player().setSprinting(true);
        assertTrue(Worlds.runUntil(() -> state(screamer) == SCREAMING, 10));
        // Alive for 19 ticks after SCREAMING begins, then dead on the 20th.
        Main.run(19);
        assertTrue(Worlds.serverPlayer().method_5805());
        Main.tick();
        assertFalse(Worlds.serverPlayer().method_5805());
        assertTrue(screamer.method_31481());
        // Checks only the last chat line, so earlier messages do not matter.
        assertEquals("Player was deafened by a Screamer", Main.client.chat.get(Main.client.chat.size() - 1).getString());
    }

    @Test
    void huntIsDroppedAfter86SilentTicksAndFledAfter600() {
        class_3218 world = Worlds.join(Worlds.floor(20), 0.5, 64, -4.5);
        // A wall along z=0 from x -20 to 20 and y 64 to 70 separates the player at z=-4.5 from the
        // screamer at z=5.5.
        Worlds.fill(-20, 64, 0, 20, 70, 0, class_2246.field_10340);
        ScreamerCooldownState cooldown = ScreamerCooldownState.get(world);
        cooldown.setCooldown(0, 0);
        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 5.5);
        sprintUntilHunted(screamer);
        // On the flat, 80 silent ticks keep the hunt going.
        assertHuntDroppedAfterSilence(screamer, 80);
        sprintUntilHunted(screamer);
        // After 590 ticks of sprinting the hunt still holds, and within 15 more the screamer
        // flees, so a hunt lasts about 600 ticks.
        Main.run(590);
        assertEquals(HUNTING, state(screamer));
        assertTrue(Worlds.runUntil(() -> state(screamer) == FLEEING, 15));
        // After fleeing, the screamer reaches method_31481 within 101 ticks, and a cooldown covers
        // that moment.
        assertTrue(Worlds.runUntil(screamer::method_31481, 101));
        assertTrue(cooldown.isCooldowned(world.method_8510()));
    }

    @Test
    void onlyPlayersAndTwoDamageTypesHurtItAndAPlayersHitStartsAHunt() {
        class_3218 world = Worlds.demo();
        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 6.5);
        Main.tick();
        // The method_48830 source is refused: method_5643 returns false and health stays at 30.
        assertFalse(screamer.method_5643(world.method_48963().method_48830(), 5f));
        assertEquals(30f, screamer.method_6032());
        // The kill source gets through, taking 30 to 25, yet the screamer stays LURKING because no
        // player struck it.
        assertTrue(screamer.method_5643(world.method_48963().kill(), 5f));
        assertEquals(25f, screamer.method_6032());
        assertEquals(LURKING, state(screamer));
        // The attack goes through the client's copy of the screamer; after one tick the server
        // entity has lost 1 more (25 to 24), switched to HUNTING and taken the server player as
        // its target.
        Main.client.interactionManager.attackEntity(Main.clientCopy(screamer));
        Main.tick();
        assertEquals(24f, screamer.method_6032());
        assertEquals(HUNTING, state(screamer));
        assertSame(Worlds.serverPlayer(), screamer.method_5968());
    }

    @Test
    void pursuitGoalStartsOnATargetHeld10To15BlocksAwayAndKeepsIt() {
        Worlds.demo();
        ScreamerEntity screamer = Worlds.screamer(0.5, 64, 12.5);
        // The target is set by hand before the goal exists; method_6264 must accept it and
        // method_6269 must leave that same target in place.
        screamer.method_5980(Worlds.serverPlayer());
        ScreamerPursuitGoal goal = new ScreamerPursuitGoal(screamer, class_1309.class);
        assertTrue(goal.method_6264());
        goal.method_6269();
        assertSame(Worlds.serverPlayer(), screamer.method_5968());
    }

    @Test
    void lurkingScreamerHuntsAMobNearbyAndKillsItOnContact() {
        Worlds.demo();
        ScreamerEntity screamer = Worlds.screamer(-4.5, 64, 4.5);
        class_1452 pig = Worlds.spawn(class_1299.field_6093, -4.5, 64, 0.5);
        // Screamer and pig start 4 blocks apart on z; the micro state must reach TEARING_MOB
        // within 11, the pig must reach method_31481 within 40, and the screamer must be back to
        // LURKING.
        assertTrue(Worlds.runUntil(() -> "TEARING_MOB".equals(screamer.getStateMachine().getMicroState()), 11));
        assertTrue(Worlds.runUntil(pig::method_31481, 40));
        assertEquals(LURKING, state(screamer));
    }

    @Test
    void soundWithNoPreyNearIsInvestigatedFor60Ticks() {
        class_3218 world = Worlds.demo();
        ScreamerEntity screamer = Worlds.screamer(-4.5, 64, 4.5);
        // The sound comes 9 blocks north of the screamer with no prey near, so it is investigated
        // rather than hunted.
        ScreamerSoundDetector.onSoundEmitted(world, new class_243(-4.5, 64, -4.5), 16, false, false);
        assertEquals("INVESTIGATING_SOUND", screamer.getStateMachine().getMicroState());
        // Still investigating after 59 ticks; the 60th tick switches it to STALKING.
        Main.run(59);
        assertEquals("INVESTIGATING_SOUND", screamer.getStateMachine().getMicroState());
        Main.tick();
        assertEquals("STALKING", screamer.getStateMachine().getMicroState());
    }

    @Test
    void playerHighUpIsLeftAloneWhenQuietAndPunishedForTalking() {
        class_1937.BlockStore blocks = Worlds.floor(20);
        // A solid platform from x 3 to 14, y 64 to 67 and z -3 to 3; the player stands on it at y
        // 68 and the screamer on the floor just west of its edge.
        Main.fill(blocks, 3, 64, -3, 14, 67, 3, class_2246.field_10340);
        class_3218 world = Worlds.join(blocks, 12.5, 68, 0.5);
        ScreamerCooldownState.get(world).setCooldown(0, 0);
        ScreamerEntity screamer = Worlds.screamer(1.5, 64, 0.5);
        sprintUntilHunted(screamer);
        // Up here only 19 silent ticks keep the hunt, against 80 on the flat.
        assertHuntDroppedAfterSilence(screamer, 19);
        sprintUntilHunted(screamer);
        // A voice packet of 64 zero bytes counts as talking while the hunt goes on.
        ClientPlayNetworking.send(new VoiceChatPayload(new byte[64]));
        // The hunt holds for 95 more ticks and the screamer then reaches method_31481 within 10,
        // yet the player keeps 20 and no cooldown begins.
        Main.run(95);
        assertEquals(HUNTING, state(screamer));
        assertTrue(Worlds.runUntil(screamer::method_31481, 10));
        assertEquals(20f, Worlds.serverPlayer().method_6032());
        assertFalse(ScreamerCooldownState.get(world).isCooldowned(world.method_8510()));
    }

    /** A random source whose first draw out of 20 is 0 (lucky) or not. */
    private static class_5819 draw(boolean lucky) {
        // Tries seeds upward from 0 until java.util.Random's first nextInt(20) is 0 (lucky) or
        // not; the test then depends on class_5819 built from that seed making the same first
        // draw.
        for (long seed = 0; ; seed++) {
            if ((new Random(seed).nextInt(20) == 0) == lucky) return new class_5819(seed);
        }
    }

    private static boolean canSpawn(class_3218 world, class_2338 pos, boolean lucky) {
        return ScreamerEntity.canSpawn(ModEntities.SCREAMER, world, class_3730.field_16459, pos, draw(lucky));
    }

    @Test
    void spawnRuleNeedsTheDrawNoCooldownNoLiveScreamerAndADarkSpot() {
        class_3218 world = Worlds.demo();
        ScreamerCooldownState cooldown = ScreamerCooldownState.get(world);
        cooldown.setCooldown(0, 0);
        class_2338 dark = new class_2338(-4, 64, -4);
        // With a lucky draw, no cooldown and no screamer alive, the dark spot at y 64 passes, and
        // each later assert breaks one condition.
        assertTrue(canSpawn(world, dark, true));
        assertFalse(canSpawn(world, dark, false));
        // Same draw but 6 blocks higher, which the test's name treats as no longer dark.
        assertFalse(canSpawn(world, new class_2338(-4, 70, -4), true));
        // A cooldown of length 1 starting now covers the current time.
        cooldown.setCooldown(world.method_8510(), 1);
        assertFalse(canSpawn(world, dark, true));
        cooldown.setCooldown(0, 0);
        // A live screamer blocks spawning however far away it is, here about 1000 blocks.
        ScreamerEntity far = Worlds.screamer(1000.5, 64, 1000.5);
        assertFalse(canSpawn(world, dark, true));
        // After method_31472 on the far screamer, the same lucky draw passes again.
        far.method_31472();
        assertTrue(canSpawn(world, dark, true));
    }
}
