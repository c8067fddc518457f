/*
 * Writes high scores and settings through the game's own forms. restart() then clears the
 * in-memory copies to null and -1 and runs startApp, so each value checked afterward was read back
 * from the record store.
 */
package Elvetec.Fight;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresAndSettingsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Game.start();
    }

    /**
     * Screen 5 is the name-entry InfoForm, and its OK command stores the score set here under the
     * typed name.
     */
    private static void enterRecord(int score, String name) throws Exception {
        MainClass.instance.score = score;
        Game.show(5);
        Game.waitFor(InfoForm.class).nameField.setString(name);
        Game.command(Command.OK);
    }

    /** Starts the MIDlet again, which reads the saved record back. */
    private static MainClass restart() throws Exception {
        MainClass game = MainClass.instance;
        game.name1 = game.name2 = game.name3 = null;
        game.topScore = game.secondScore = game.thirdScore = game.skillLevel = -1;
        game.startApp();
        // startApp shows a FightCanvas first and the menu list b after it.
        Game.waitFor(FightCanvas.class);
        Game.waitFor(b.class);
        return game;
    }

    @Test
    public void newRecordsTakeTheirPlaceAndClearEmptiesTheTable() throws Exception {
        // Starting from *** with 4000 on top and 1000 in third, the three entries end as CDE 5000,
        // *** 4000 and F 1500. Entered names are padded to six characters; the default *** is not.
        enterRecord(2500, "AB");
        enterRecord(5000, "CDE");
        enterRecord(1500, "F");
        InfoForm table = Game.waitFor(InfoForm.class);
        assertEquals("High Score", table.getTitle());
        assertEquals("1 CDE   --5000\n", ((StringItem)table.get(0)).getText());
        MainClass game = restart();
        assertEquals("CDE   ", game.name1);
        assertEquals("***", game.name2);
        assertEquals("F     ", game.name3);
        assertEquals(5000, game.topScore);
        assertEquals(4000, game.secondScore);
        assertEquals(1500, game.thirdScore);

        // Screen 3 followed by OK resets the table to *** with 4000 on top and 1000 in third.
        Game.show(3);
        Game.waitFor(InfoForm.class);
        Game.command(Command.OK);
        assertEquals("1 ***--4000\n", ((StringItem)Game.waitFor(InfoForm.class).get(0)).getText());
        game = restart();
        assertEquals("***", game.name1);
        assertEquals(4000, game.topScore);
        assertEquals(1000, game.thirdScore);
    }

    @Test
    public void skillSoundAndVibrationAreKeptInTheRecordStore() throws Exception {
        Game.choose(2);
        Game.waitFor(InfoForm.class).skillGroup.setSelectedIndex(2, true);
        Game.command(Command.OK);
        Game.choose(4);
        InfoForm options = Game.waitFor(InfoForm.class);
        options.optionGroup.setSelectedIndex(0, false);
        options.optionGroup.setSelectedIndex(1, false);
        Game.command(Command.OK);
        // Both flags are set true in memory, so restart can show false only by reading it from the
        // store.
        MainClass.instance.soundOn = MainClass.instance.vibrationOn = true;
        MainClass game = restart();
        assertEquals(2, game.skillLevel);
        assertFalse(game.soundOn);
        assertFalse(game.vibrationOn);
        Game.choose(4);
        assertFalse(Game.waitFor(InfoForm.class).optionGroup.isSelected(0));
    }
}
