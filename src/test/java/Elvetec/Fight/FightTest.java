/*
 * Plays whole fights on the one MIDlet started for the class. Game.play opens the fight screen and
 * cancels its timer, and from then on each Game.tick runs onTick once and paints. Progress is read
 * from the canvas's private phase, stageIndex and roundNumber fields and from the two static
 * fighters, so each check follows the tick that moved them.
 */
package Elvetec.Fight;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
    /**
     * 54 is the MIDP key code of the 6 key, the only key these tests press.
     */
    private static final int KEY_6 = 54;

    @BeforeClass
    public static void startGame() throws Exception {
        Game.start();
    }

    @Before
    public void backToTheMenu() throws Exception {
        // Each test starts after showScreen(6), so play() can open the fight again.
        Game.show(6);
    }

    /** Ticks from the stage card into the fight, past the 20 "Get ready!" ticks. */
    private static void fight(FightCanvas canvas) throws Exception {
        Game.tickUntil(canvas, 2, 0);
        // i runs from 0 to 20, which makes 21 ticks, so the last of the 20 waiting ticks is
        // passed.
        for (int i = 0; i <= 20; i++) {
            Game.tick(canvas);
        }
    }

    private static void winRound(FightCanvas canvas) throws Exception {
        fight(canvas);
        // With 1 health left, the opponent's round ends on the first damage, and 6 is pressed
        // every eighth tick until phase 4.
        FightCanvas.enemyFighter.health = 1;
        Game.tickUntil(canvas, 4, KEY_6);
        assertEquals(1, FightCanvas.playerFighter.wonRound);
    }

    @Test
    public void anAttackKeyLandsAHitAndTheRoundEndsWhenHealthIsGone() throws Exception {
        FightCanvas canvas = Game.play();
        fight(canvas);
        // Runs at most 500 ticks, pressing 6 on every eighth, and stops as soon as the opponent
        // drops below 278.
        for (int i = 0; i < 500 && FightCanvas.enemyFighter.health >= 278; i++) {
            if (i % 8 == 0) {
                canvas.keyPressed(KEY_6);
            }
            Game.tick(canvas);
        }
        assertTrue(FightCanvas.enemyFighter.health < 278);
        Game.tickUntil(canvas, 4, 0);
        // The fighter that reached 0 health loses, with the player checked first; if neither did,
        // the health assert below fails.
        Fighter loser = FightCanvas.playerFighter.health <= 0 ? FightCanvas.playerFighter : FightCanvas.enemyFighter;
        Fighter winner = loser == FightCanvas.playerFighter ? FightCanvas.enemyFighter : FightCanvas.playerFighter;
        assertTrue(loser.health <= 0);
        assertEquals(1, winner.wins);
        assertEquals(0, loser.wins);
    }

    @Test
    public void twoWonRoundsTakeTheStageAndTwoLostRoundsEndTheGame() throws Exception {
        FightCanvas canvas = Game.play();
        winRound(canvas);
        // After the second won round, stageIndex moves from 1 to 2, and roundNumber and the
        // player's wins reset.
        Game.tickUntil(canvas, 1, 0);
        assertEquals(1, Game.field(canvas, "stageIndex"));
        assertEquals(2, Game.field(canvas, "roundNumber"));
        winRound(canvas);
        Game.tickUntil(canvas, 1, 0);
        assertEquals(2, Game.field(canvas, "stageIndex"));
        assertEquals(1, Game.field(canvas, "roundNumber"));
        assertEquals(0, FightCanvas.playerFighter.wins);
        int score = MainClass.instance.score;
        assertTrue(score > 0);
        // Nobody presses a key: the opponent wins rounds 1 and 2 of stage 2.
        Game.tickUntil(canvas, 3, 0);
        assertEquals(1, Game.field(canvas, "stageIndex"));
        assertEquals(0, FightCanvas.enemyFighter.wins);
        assertEquals(score, MainClass.instance.score);
        // The score beats third place, so a key leaves the game-over screen for name entry.
        canvas.keyPressed(KEY_6);
        Game.tick(canvas);
        assertEquals("New Record!", Game.waitFor(InfoForm.class).getTitle());
    }

    @Test
    public void winningAllEightStagesShowsTheEnding() throws Exception {
        FightCanvas canvas = Game.play();
        // Eight stages of two won rounds each, 16 wins in all, come before phase 7.
        for (int stage = 1; stage <= 8; stage++) {
            winRound(canvas);
            winRound(canvas);
        }
        Game.tickUntil(canvas, 7, 0);
        canvas.keyPressed(KEY_6);
        Game.tick(canvas);
        assertEquals("New Record!", Game.waitFor(InfoForm.class).getTitle());
    }
}
