/*
 * Checks a fresh start and the two sheet loaders. The first test needs the record store as
 * startApp leaves it. The second loads TileSheet and SpriteSheet through a class loader whose
 * resource streams give one byte per read, so it passes only if the loaders keep reading until
 * each row is full.
 */
package Elvetec.Fight;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
    @Test
    public void introGivesWayToTheMenuAndExitEndsTheMidlet() throws Exception {
        Game.start();
        // openRecordStore with false opens only an existing store; HighScore must hold one record,
        // and the top entry starts as *** with 4000.
        assertEquals(1, RecordStore.openRecordStore("HighScore", false).getNumRecords());
        assertEquals("***", MainClass.instance.name1);
        assertEquals(4000, MainClass.instance.topScore);
        b menu = Game.waitFor(b.class);
        assertEquals(0, MainClass.instance.appStarted);
        assertEquals(5, menu.size());
        // EXIT ends the MIDlet and clears MainClass.instance.
        Game.command(Command.EXIT);
        assertNull(MainClass.instance);
    }

    /** Resource streams from a packed archive may hand over fewer bytes than a read asks for. */
    @Test
    public void sheetsReadWholeRecordsFromStreamsThatDeliverFewerBytes() throws Exception {
        ClassLoader trickle = new ClassLoader(StartTest.class.getClassLoader()) {
            /** The two sheet classes are defined here, so that their resources come from below. */
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only classes whose names end in Sheet are defined by this loader, from the
                // parent's class file, so their Class.getResourceAsStream reaches the stream
                // below. The class file must sit in a directory, since Paths.get needs a file URI.
                if (!name.endsWith("Sheet")) {
                    return super.loadClass(name, resolve);
                }
                try {
                    byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name.replace('.', '/') + ".class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            /** Every resource is the bytes 0, 1, 2, ... handed over one at a time. */
            public InputStream getResourceAsStream(String name) {
                // Each open gets a new stream starting at byte 0. read counts up and wraps past
                // 255, read(byte[]) hands over one byte per call, and the stream never ends.
                return new InputStream() {
                    private int next;

                    public int read() {
                        return next++ & 0xFF;
                    }

                    public int read(byte[] buffer, int offset, int length) {
                        buffer[offset] = (byte)read();
                        return 1;
                    }
                };
            }
        };
        Object tiles = trickle.loadClass("Elvetec.Fight.TileSheet").getDeclaredConstructor().newInstance();
        tiles.getClass().getField("resourcePath").set(tiles, "/any.bin");
        tiles.getClass().getField("width").set(tiles, 4);
        tiles.getClass().getField("height").set(tiles, 4);
        tiles.getClass().getField("rowCount").set(tiles, 2);
        // With two rows of 4 by 4, row 1 must continue from stream byte 4.
        tiles.getClass().getMethod("loadPacked4").invoke(tiles);
        assertRows((byte[][])tiles.getClass().getField("packedData").get(tiles), 0, 4);
        tiles.getClass().getField("width").set(tiles, 8);
        tiles.getClass().getField("height").set(tiles, 1);
        // Width 8 and height 1 through loadPacked3 give rows starting at bytes 0 and 3.
        // reloadBytes reopens the stream at 0 and must give the same rows.
        tiles.getClass().getMethod("loadPacked3").invoke(tiles);
        assertRows((byte[][])tiles.getClass().getField("packedData").get(tiles), 0, 3);
        tiles.getClass().getMethod("reloadBytes").invoke(tiles);
        assertRows((byte[][])tiles.getClass().getField("packedData").get(tiles), 0, 3);
        Object frames = trickle.loadClass("Elvetec.Fight.SpriteSheet").getDeclaredConstructor().newInstance();
        frames.getClass().getField("resourcePath").set(frames, "/any.bin");
        frames.getClass().getField("secondResourcePath").set(frames, "/any.bin");
        frames.getClass().getField("firstCount").set(frames, (byte)1);
        frames.getClass().getField("secondCount").set(frames, (byte)1);
        // Each of the two paths opens its own stream, so the one record from each starts at byte
        // 0.
        frames.getClass().getMethod("loadFrames").invoke(frames);
        assertRows((byte[][])frames.getClass().getField("frameData").get(frames), 0, 0);
    }

    /** Row r must hold the stream's bytes from starts[r] on. */
    private static void assertRows(byte[][] rows, int... starts) {
        for (int row = 0; row < rows.length; row++) {
            for (int i = 0; i < rows[row].length; i++) {
                assertEquals("row " + row + " byte " + i, (byte)(starts[row] + i), rows[row][i]);
            }
        }
    }
}
