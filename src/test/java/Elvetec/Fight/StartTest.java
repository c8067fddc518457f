package Elvetec.Fight;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
    @Test
    public void introGivesWayToTheMenuAndExitEndsTheMidlet() throws Exception {
        Game.start();
        assertEquals(1, RecordStore.openRecordStore("HighScore", false).getNumRecords());
        assertEquals("***", MainClass.instance.name1);
        assertEquals(4000, MainClass.instance.topScore);
        b menu = Game.waitFor(b.class);
        assertEquals(0, MainClass.instance.appStarted);
        assertEquals(5, menu.size());
        Game.command(Command.EXIT);
        assertNull(MainClass.instance);
    }
}
