/*
 * Walks the main menu's pages by key presses on one running MIDlet, in name order. Each test ends
 * on page 0, where the next one begins, and only the first starts on the language page. The last
 * test checks the text tables without the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's pages, driven with keys from the language page on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /** Every text id that the game's code asks for. */
    static final int[] IDS = {0, 1, 3, 4, 5, 6, 7, 14, 15, 16, 17, 18, 20, 21, 22, 26, 27, 52, 53, 54, 55, 60, 61, 62,
        70, 71, 72, 73, 74, 76, 77, 79, 80, 81, 82, 85, 86, 87, 88, 92, 93, 95, 99, 100, 101, 102, 103, 104, 105, 106,
        107, 108, 109, 110, 111, 112, 113, 114, 115};

    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    @Test
    public void aLanguageButtonSetsTheLanguageThenOpensPageOne() {
        // Text 0 as loaded before any language is chosen, kept to prove that the choice reloads
        // the texts.
        String english = Config.texts.get(0);
        // Deutsch is on top; Français is two below.
        GameDriver.down(2);
        GameDriver.fire();
        assertEquals(1, GameDriver.page());
        assertEquals(2, Config.language);
        assertNotEquals(english, Config.texts.get(0));
        GameDriver.leftSoft();
        assertEquals(0, GameDriver.page());
    }

    @Test
    public void bSoundToggleFlipsTheSetting() {
        // Page 0's entry two places down reopens page 1, whose first entry is the sound toggle.
        // One fire turns sound off and stops playback, and the second turns it back on, so the
        // setting ends as it began.
        GameDriver.down(2);
        GameDriver.fire();
        assertEquals(1, GameDriver.page());
        GameDriver.fire();
        assertFalse(Config.soundEnabled);
        assertFalse(Config.sound.isPlaying());
        GameDriver.fire();
        assertTrue(Config.soundEnabled);
        GameDriver.leftSoft();
    }

    @Test
    public void cHelpAndAboutOpenTheirPages() {
        GameDriver.down(3);
        GameDriver.fire();
        assertEquals(2, GameDriver.page());
        // The first entry on page 2 opens page 4 and the one below it opens page 6; two left soft
        // presses then climb back to page 0.
        GameDriver.fire();
        assertEquals(4, GameDriver.page());
        GameDriver.leftSoft();
        GameDriver.down(1);
        GameDriver.fire();
        assertEquals(6, GameDriver.page());
        GameDriver.leftSoft();
        GameDriver.leftSoft();
        assertEquals(0, GameDriver.page());
    }

    @Test
    public void dALockedTrackCannotBeChosen() {
        GameDriver.fire();
        assertEquals(11, GameDriver.page());
        // The entry two below the top sets gameMode 2 and opens the track page, 23.
        GameDriver.down(2);
        GameDriver.fire();
        assertEquals(23, GameDriver.page());
        assertEquals(2, Config.gameMode);
        // Track 5 is below track 2, and locked.
        GameDriver.down(1);
        GameDriver.fire();
        assertEquals(23, GameDriver.page());
        GameDriver.tap(Canvas.UP);
        GameDriver.fire();
        assertEquals(24, GameDriver.page());
        assertEquals(2, Config.trackIndex);
        // Manual gears, then mixed controls.
        GameDriver.down(1);
        GameDriver.fire();
        assertTrue(InputConfig.manualGears);
        assertEquals(25, GameDriver.page());
        GameDriver.leftSoft();
        // Two left soft presses go from page 25 straight back to page 0.
        GameDriver.leftSoft();
        assertEquals(0, GameDriver.page());
    }

    @Test
    public void eEveryLanguageTableHoldsEveryText() {
        Texts texts = new Texts();
        // A fresh table is checked for each of the five languages, 0 to 4. An empty string counts
        // as a missing text, and the message names the language and id that failed.
        for (int language = 0; language < 5; language++) {
            texts.setLanguage(language);
            for (int i = 0; i < IDS.length; i++) {
                assertNotEquals("language " + language + " text " + IDS[i], "", texts.get(IDS[i]));
            }
        }
    }
}
