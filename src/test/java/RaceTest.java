/*
 * Starts races through GameDriver.startRace, whose four numbers say how far down each menu page
 * the pick lies. Each race is driven with held keys and left through the pause menu, so the next
 * test starts on the main menu. Tests run in name order on one MIDlet; the last one ends the app
 * and must stay last. Sleeps of 1100 ms before keys outlast the race's one-second key cooldown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Races started from the menu and driven with keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {

    @BeforeClass
    public static void start() {
        GameDriver.start();
        GameDriver.toMainMenu();
    }

    @Test
    public void aAutomaticRaceToTheFinishThenFireReturnsToTheMenu() {
        // Controls sit one below the top here; test c picks the top entry, which sets mixed
        // controls.
        GameDriver.startRace(0, 0, 0, 1);
        GameDriver.go();
        GameDriver.driveToFinish(GameDriver.code(Canvas.UP));
        Replay replay = GameDriver.replay();
        long time = GameDriver.raceTime();
        for (int i = 0; i < replay.kinds.length; i++) {
            // Full throttle down the straight road makes every split.
            assertEquals(1, replay.kinds[i]);
            // Split frames must rise strictly, and the first must be above 0.
            assertTrue(replay.frames[i] > (i > 0 ? replay.frames[i - 1] : 0));
        }
        assertEquals(60, replay.progress());
        // The car's height must be the ground's height under it, as Vehicle.update sets it.
        assertEquals(GameEngine.terrain.heightAt(Game.car.getX(), Game.car.getZ()), Game.car.transform.y);
        // After the finish the car comes to rest, and the clock stays where it stopped.
        GameDriver.sleep(1500);
        assertEquals(0f, Game.player.speed, 0f);
        assertEquals(time, GameDriver.raceTime());
        GameDriver.fire();
        GameDriver.waitFor(() -> Config.app.current == GameDriver.menuScreen(), 5000);
        // bestTimes is indexed by Config.trackIndex: test f, whose trackIndex is 1, finds its time
        // in slot 1.
        assertEquals(time, Config.bestTimes[0]);
    }

    @Test
    public void bManualGearsShiftWithUpAndDownAndRunAtTheGearsPace() {
        GameDriver.startRace(0, 0, 1, 1);
        assertTrue(InputConfig.manualGears);
        GameDriver.go();
        GameDriver.pressUntil(Canvas.UP, () -> Game.player.getGear() == 2);
        GameDriver.pressUntil(Canvas.UP, () -> Game.player.getGear() == 3);
        // Each gear has a top speed that the car settles at: 2.0 in third here, 1.4 in second
        // below, and 0.8 in first in the next test.
        GameDriver.sleep(3500);
        assertEquals(2.0f, Game.player.speed, 0.01f);
        GameDriver.pressUntil(Canvas.DOWN, () -> Game.player.getGear() == 2);
        GameDriver.sleep(1500);
        assertEquals(2, Game.player.getGear());
        assertEquals(1.4f, Game.player.speed, 0.01f);
        GameDriver.leaveRace();
    }

    @Test
    public void cMixedControlsShiftWithUpAndAccelerateWithTheNumberKeys() {
        GameDriver.startRace(0, 0, 0, 0);
        assertTrue(InputConfig.mixedControls);
        GameDriver.go();
        // In mixed controls the number key is the throttle; it is held through the shift, so the
        // speed settles in second gear.
        GameDriver.hold(Canvas.KEY_NUM1);
        GameDriver.sleep(2000);
        assertEquals(0.8f, Game.player.speed, 0.01f);
        GameDriver.pressUntil(Canvas.UP, () -> Game.player.getGear() == 2);
        GameDriver.sleep(1500);
        GameDriver.release(Canvas.KEY_NUM1);
        assertEquals(2, Game.player.getGear());
        assertEquals(1.4f, Game.player.speed, 0.01f);
        GameDriver.leaveRace();
    }

    @Test
    public void dTurningAgainstTheRoadIsTheWrongWay() {
        GameDriver.startRace(0, 0, 0, 1);
        GameDriver.go();
        GameDriver.hold(GameDriver.code(Canvas.UP));
        GameDriver.sleep(1000);
        assertTrue(Game.player.rightWay);
        GameDriver.hold(GameDriver.code(Canvas.LEFT));
        GameDriver.waitFor(() -> !Game.player.rightWay, 6000);
        // Both keys are released so that no held key carries into the pause menu.
        GameDriver.release(GameDriver.code(Canvas.LEFT));
        GameDriver.release(GameDriver.code(Canvas.UP));
        GameDriver.leaveRace();
    }

    @Test
    public void ePauseMenuContinuesRestartsAndTogglesSoundAndTheCameraKeySwitches() {
        GameDriver.startRace(0, 0, 0, 1);
        GameDriver.go();
        GameDriver.sleep(1100);
        // The camera key switches to the other camera, and a second press switches back.
        GameDriver.tapCode(Canvas.KEY_NUM0);
        assertSame(Game.altCamera, Config.renderer.camera);
        GameDriver.sleep(1100);
        GameDriver.tapCode(Canvas.KEY_NUM0);
        assertNotSame(Game.altCamera, Config.renderer.camera);
        GameDriver.sleep(1100);
        GameDriver.leftSoft();
        // Left soft pauses the race, and the clock must not move while it is paused.
        long paused = GameDriver.raceTime();
        GameDriver.sleep(300);
        assertEquals(paused, GameDriver.raceTime());
        // Four places down is the sound toggle, and picking the same entry again turns sound back
        // on. Three places up continues the race, after which the clock runs again.
        GameDriver.racePick(3);
        assertFalse(Config.soundEnabled);
        GameDriver.racePick(0);
        assertTrue(Config.soundEnabled);
        GameDriver.racePick(-3);
        GameDriver.waitFor(() -> GameDriver.raceTime() > paused, 2000);
        GameDriver.sleep(1100);
        GameDriver.leftSoft();
        // A held key moves the focus once a second, not once a frame: this is restart.
        GameDriver.sleep(1100);
        GameDriver.hold(GameDriver.code(Canvas.DOWN));
        GameDriver.sleep(500);
        GameDriver.release(GameDriver.code(Canvas.DOWN));
        GameDriver.racePick(0);
        GameDriver.waitFor(() -> GameDriver.raceTime() == 0, 2000);
        // A restart rewinds the clock to 0 and waits for fire again.
        assertEquals(Boolean.TRUE, GameDriver.field(GameDriver.race(), "waitingForStart"));
        GameDriver.leaveRace();
    }

    @Test
    public void fLeavingAFinishedRaceStoresItsBestTime() {
        GameDriver.startRace(1, 0, 0, 1);
        assertEquals(1, Config.trackIndex);
        GameDriver.go();
        GameDriver.driveToFinish(GameDriver.code(Canvas.UP));
        long time = GameDriver.raceTime();
        // Leaving a finished race through the pause menu also stores its time.
        GameDriver.leaveRace();
        assertEquals(time, Config.bestTimes[1]);
    }

    @Test
    public void gRestartingAFinishedRaceKeepsItsBestTime() {
        GameDriver.startRace(2, 0, 0, 1);
        GameDriver.go();
        GameDriver.driveToFinish(GameDriver.code(Canvas.UP));
        long time = GameDriver.raceTime();
        GameDriver.sleep(1100);
        GameDriver.leftSoft();
        GameDriver.racePick(1);
        GameDriver.waitFor(() -> GameDriver.raceTime() == 0, 2000);
        assertEquals(time, Config.bestTimes[2]);
        GameDriver.leaveRace();
    }

    @Test
    public void zQuitFromThePauseMenuConfirmedEndsTheGame() {
        GameDriver.startRace(0, 0, 0, 1);
        // There is no go() here: the race still waits for its start, and the pause menu opens all
        // the same. Four places down is quit, and one down from no is yes.
        GameDriver.sleep(1100);
        GameDriver.leftSoft();
        GameDriver.racePick(4);
        GameDriver.racePick(1);
        assertFalse(Config.app.running);
    }
}
