/*
 * Checks Replay's checkpoint rules and Player's gears and brake directly, with no MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The race's rules that the driven races rest on, with no phone around them. */
public class RulesTest {

    @Test
    public void checkpointsCountInOrderAndLateOnesAreMarked() {
        // Rows hold x, z and a frame limit, the same layout that driveToFinish and LevelTest read.
        Replay replay = new Replay(new int[][] {{0, 1000, 500}, {0, 2000, 900}});
        // Reaching the second checkpoint first counts for nothing, so checkpoints are taken in
        // order.
        replay.record(0, 2000, 300);
        assertEquals(0, replay.kinds[1]);
        replay.record(0, 1390, 400);
        assertEquals(1, replay.kinds[0]);
        assertEquals(30, replay.progress());
        // Frame 901 is past the 900 limit, so this split is kind 2, late, and as the last
        // checkpoint it finishes the replay.
        replay.record(0, 2000, 901);
        assertEquals(2, replay.kinds[1]);
        assertEquals(901, replay.frames[1]);
        assertTrue(replay.finished);
    }

    @Test
    public void automaticGearsFollowTheSpeedAndBrakingStopsAtZero() {
        InputConfig.manualGears = false;
        InputConfig.mixedControls = false;
        Game.reset();
        Game.player.placeAt(0, 0, 0, 0);
        Game.player.steerRight(1000);
        assertEquals(0, Game.player.heading);
        for (int i = 0; i < 40; i++) {
            Game.player.accelerate(50);
        }
        assertEquals(3, Game.player.getGear());
        Game.player.brake(5000);
        assertEquals(0f, Game.player.speed, 0f);
    }
}
