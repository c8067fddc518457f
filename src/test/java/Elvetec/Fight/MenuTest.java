/*
 * Opens menu rows 1 to 4 in turn through the list b. Each row must show an InfoForm with the
 * matching title and at least one item, and BACK must bring b back.
 */
package Elvetec.Fight;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class MenuTest {
    @Test
    public void eachMenuRowOpensItsFormAndBackReturnsToTheMenu() throws Exception {
        Game.start();
        String[] titles = {"Instructions", "Skill Level", "High Score", "Options"};
        for (int row = 1; row <= 4; row++) {
            Game.choose(row);
            InfoForm form = Game.waitFor(InfoForm.class);
            assertEquals(titles[row - 1], form.getTitle());
            assertTrue(form.size() > 0);
            Game.command(Command.BACK);
            Game.waitFor(b.class);
        }
    }
}
