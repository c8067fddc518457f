/*
 * Calls Fighter and BattleAi directly on the two fighters the started MIDlet created, with no
 * ticks or screens, so each result comes from method calls on positions set by place.
 */
package Elvetec.Fight;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
    private static Fighter attacker;
    private static Fighter defender;

    @BeforeClass
    public static void startGame() throws Exception {
        Game.start();
        attacker = FightCanvas.playerFighter;
        defender = FightCanvas.enemyFighter;
    }

    /**
     * Re-inits the two fighters as each other's opponent at y 26 and sets both stage limits to
     * -950; worldX holds ten times the x given, as the -920 check for x -92 shows.
     */
    private static void place(int attackerX, int defenderX) {
        attacker.init((byte)0, attackerX, 26, defender);
        defender.init((byte)1, defenderX, 26, attacker);
        attacker.stageLimit = defender.stageLimit = -950;
    }

    /** The attacker is at frame 4 of unit 3; the defender shows the given frame of unit. */
    private static byte strike(int unit, int frame) {
        attacker.state = 5;
        attacker.unitType = 3;
        attacker.frameIndex = 4;
        defender.unitType = unit;
        defender.frameData = FightCanvas.animationSet.frames[unit].frames;
        defender.frameIndex = (byte)frame;
        return attacker.resolveAttack();
    }

    @Test
    public void anAttackHitsIsBlockedByItsGuardOrMissesOutOfReach() {
        // At distance 20, unit 10 frame 1 gives 1 and costs 2 health, while unit 0 frame 0 gives
        // 2, costs 40 and sets nextState 8; at distance 80 the result is 3, health stays 280 and
        // cooldown becomes 1.
        place(0, 20);
        assertEquals(1, strike(10, 1));
        assertEquals(278, defender.health);

        place(0, 20);
        assertEquals(2, strike(0, 0));
        assertEquals(240, defender.health);
        assertEquals(8, defender.nextState);

        place(0, 80);
        assertEquals(3, strike(0, 0));
        assertEquals(280, defender.health);
        assertEquals(1, attacker.cooldown);
    }

    @Test
    public void fightersStopAtTheStageEdgesAndNearTheirOpponent() {
        place(-92, -70);
        // A -20 step from x -92 is refused and leaves worldX at -920, while the step back is
        // allowed.
        assertFalse(attacker.moveBy(-20, 0));
        assertEquals(-920, attacker.worldX);
        assertTrue(attacker.moveBy(20, 0));

        place(152, 130);
        assertFalse(attacker.moveBy(20, 0));
        assertTrue(attacker.moveBy(-20, 0));

        place(0, 70);
        assertFalse(attacker.moveBy(-50, 0));
        assertEquals(0, attacker.worldX);
    }

    @Test
    public void theComputerWalksUpToThePlayerAndAttacks() {
        // The AI drives the defender against an attacker 51 away. The loop stops once the defender
        // enters state 5, the state strike() gives an attacker, and by then the defender's centerX
        // must have dropped.
        place(0, 51);
        BattleAi ai = FightCanvas.battleController;
        ai.bind(defender, attacker);
        ai.configure((byte)1, (byte)1);
        int start = defender.centerX;
        boolean attacked = false;
        for (int i = 0; i < 300 && !attacked; i++) {
            attacker.update();
            defender.update();
            ai.update(0);
            attacked = defender.state == 5;
        }
        assertTrue(defender.centerX < start);
        assertTrue(attacked);
    }
}
