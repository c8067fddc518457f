/*
 * Drives a computer-controlled fighter and rolls the outcome of its exchanges. bind must come
 * before configure, because configure reads the opponent's wonRound, and configure derives power,
 * defenseBonus and strikeThreshold from the skill level. Each tick, update tries approach, grapple
 * and counter in that order and falls back to reposition. The first step that issues an action
 * ends the tick. The energy field is shared by all paths: the attack methods drain it, while
 * attackRecover and reposition refill it. The mode field keeps the current tactic between ticks.
 */
package Elvetec.Fight;

import java.util.Random;

public class BattleAi
  implements FightConstants
{
  private Fighter player;
  private Fighter opponent;
  private Random random;
  private Math mathUtil;
  private int distance;
  private int idleTicks;

  private int xOffset;
  private int defenseBonus;
  private int strikeThreshold;

  private byte lockedOut;
  private int energy;
  private int power;
  private byte mode;
  private int healthDiff;
  private int healthGap;
  private int approachLimit;
  private int evadeFactor;
  private byte guardMultiplier;

  public void bind(Fighter player, Fighter opponent) {
    this.player = player;
    this.opponent = opponent;
    random = new Random();
    idleTicks = 0;
    // Mode 4 is also the mode that tryGrapple and tryCounter set after they act.
    mode = 4;
  }

  /**
   * Example: stage = 3, round = 2 at skill 1 with a nonzero wonRound gives power 45 + 10 = 55,
   * defenseBonus (45 * 2) / 100 = 0 and strikeThreshold 70 * 55 / 100 = 38.
   */
  public void configure(byte stage, byte round) {
    guardMultiplier = 2;
    evadeFactor = 60;
    int stageWeight = 15;
    if (MainClass.instance.skillLevel == 2) stageWeight = 10;
    power = stage * stageWeight + round * 5;
    if (opponent.wonRound == 0) power -= 15;
    if (MainClass.instance.skillLevel == 0) {
      power -= 30;
      evadeFactor = 70;
      guardMultiplier = 3;
    }
    else if (MainClass.instance.skillLevel == 2) {
      power += 40;
      guardMultiplier = 1;
      evadeFactor = 40;
    }
    if (power < 0) power = 0;
    if (power > 100) power = 100;
    energy = 100;
    defenseBonus = (100 - power) * guardMultiplier / 100;
    strikeThreshold = 70 * power / 100;
    if (strikeThreshold < 30) strikeThreshold = 30;
  }

  public byte attackNormal()
  {
    drainEnergy(10, 10);
    return rollAttack();
  }

  public byte attackStrong()
  {
    drainEnergy(20, 20);
    return rollAttack();
  }

  /**
   * Subtracts base plus percent % of any energy above 100. For attackStrong at energy 150 that is
   * 20 + 20 * 50 / 100 = 30, which leaves 120.
   */
  private void drainEnergy(int base, int percent) {
    int surplus = energy - 100;
    if (surplus < 0) surplus = 0;
    energy -= base + percent * surplus / 100;
  }

  private byte rollAttack()
  {
    // The chance in percent is 10 + 60% of power. With power 55 that is 10 + 55 - 22 = 43.
    if (rollScaled(100) < 10 + (power - 40 * power / 100)) {
      player.comboStep = 1;
      return 1;
    }
    player.comboStep = 0;
    if (energy < 0) energy = 0;
    // The roll grows with the energy deficit. At energy 40 the deficit is 60, which adds 3 *
    // 60 / 100 = 1 to defenseBonus before the base 5.
    int deficit = 100 - energy;
    if (energy >= 100) deficit = 0;
    return (byte)(rollScaled(3 * deficit / 100 + defenseBonus) + 5);
  }

  public byte attackFeint()
  {
    drainEnergy(10, 20);
    return rollCounter();
  }

  public byte defend()
  {
    return rollCounter();
  }

  public byte attackRecover()
  {
    energy += 20 + 10 * power / 100;
    return rollCounter();
  }

  private byte rollCounter()
  {
    // The chance works out to about power * (100 - evadeFactor) / 100. With power 55 and
    // evadeFactor 60 it is 55 - 33 = 22.
    if (rollScaled(100) < power - evadeFactor * power / 100) {
      player.comboStep = 1;
      return 1;
    }
    player.comboStep = 0;
    if (energy > 200) energy = 200;
    if (energy < 0) energy = 0;
    // Energy is clamped to 0..200. The roll range then uses the headroom to 200, but never less
    // than 100 while energy is below 100.
    int headroom = 200 - energy;
    if (energy < 100) headroom = 100;
    return (byte)(rollScaled(guardMultiplier * headroom / 100 + defenseBonus) + 4);
  }

  public void update(int turnDelay)
  {
    if ((player.state == 9) || (opponent.state == 9)) return;
    // healthGap is the health gap as a percent of 280, so a gap of -70 gives 25. approachLimit is
    // 10 while the player leads, otherwise it is healthGap.
    healthDiff = (player.health - opponent.health);
    healthGap = Math.abs(healthDiff) * 100 / 280;
    if (healthDiff > 0) approachLimit = 10; else
      approachLimit = healthGap;
    xOffset = (player.centerX - opponent.centerX);
    distance = Math.abs(xOffset);
    lockedOut = 0;
    // Set when both fighters are in state 5 and the player's frame is further along. This skips
    // the whole decision chain for the tick.
    if ((player.state == 5) && (opponent.state == 5) && 
      (player.frameIndex > opponent.frameIndex)) {
      lockedOut = 1;
    }
    if ((lockedOut != 0) || 
      (tryApproach() != 0) || 
      (tryGrapple(turnDelay) != 0) || 
      (tryCounter() != 0)) return;
    reposition();
  }

  private byte tryApproach()
  {
    int jump;
    int acted = 0;

    // Runs only when energy has fallen below approachLimit within 460 units. Near either stage
    // edge, the checks below can switch the choice to action 3 instead of moving.
    if ((energy < approachLimit) && (distance <= 460))
    {
      jump = 0; int walk = 1;

      if (player.worldX - player.stageLimit > 2180) {
        if (player.facing == 0) { jump = 0; walk = 1; } else { jump = 1; walk = 0; } 
      }
      if (player.worldX - player.stageLimit < 400) { 
        if (player.facing == 1) { jump = 0; walk = 1; } else { jump = 1; walk = 0; }
      }
      if (jump == 1)
      {
        player.requestAction((byte)3, (byte)4);

        acted = 1;
      } else {
        int unit = 16;

        // Values 61..99 give a 39% chance of the faster step. Raising energy to approachLimit + 10
        // stops this branch from firing again until energy drops.
        if ((rollScaled(100) > 60) && (healthGap < 40)) {
          unit = 4;
          energy = approachLimit + 10;
        }

        if ((xOffset < 0) && (walk == 1))
          player.requestAction((byte)1, (byte)unit);
        else {
          player.requestAction((byte)2, (byte)unit);
        }
        acted = 1;
      }

      // Mode 3 marks an approach. When the approach stops, a new mode is drawn from the health
      // lead and a roll. Example: trailing by 140 gives healthGap 50, and a roll of 30 picks mode
      // 1.
      mode = 3; } else { if (mode == 3)
      {
        idleTicks = 0;

        int roll = rollScaled(100);

        if (healthDiff > 0)
        {
          if (healthGap >= 60) mode = 0; else
            if (healthGap >= 40) {
              if (roll <= 10) mode = 2; else
                if (roll <= 20) mode = 1; else
                  mode = 0; 
            }
            else {
              if (roll <= 10) mode = 2; else
                if (roll <= 30) mode = 1; else mode = 0;
            }
        }
        else
        {
          if (healthGap >= 60) mode = 2; else
            if (healthGap >= 40) {
              if (roll <= 20) mode = 0; else
                if (roll <= 35) mode = 1; else mode = 2; 
            }
            else {
              if (roll <= 30) mode = 0; else
                if (roll <= 45) mode = 1; else mode = 2; 
            }
        }
      }
    }
    // An idleTicks of 30 makes the next increment in reposition pass 30, which triggers action 3.
    if ((mode == 0) && 
      (rollScaled(100) > 60)) { idleTicks = 30; }
    return (byte)acted;
  }

  private byte tryGrapple(int turnDelay)
  {
    int acted = 0;

    // Acts only when the update argument is 0, the player is not in state 5 and the opponent is
    // within 310.
    if ((player.state != 5) && (turnDelay == 0) && (distance <= 310))
    {
      idleTicks = 0;

      // rollScaled(99) yields 0..98, so power works roughly as a percent. If the roll succeeds but
      // the unitType matches none of the listed values, nothing is requested.
      if ((opponent.state == 5) && (rollScaled(99) < power))
      {
        if ((opponent.unitType == 3) || (opponent.unitType == 19)) {
          player.requestAction((byte)5, (byte)7);
          acted = 1;
          lockedOut = 1;
        } else if (opponent.unitType == 7) {
          player.requestAction((byte)5, (byte)19);
          acted = 1;
          lockedOut = 1;
        }
      }
      else {
        // A roll of 0..4 doubled selects the even entries 0 through 8 of PAIR_TABLE_A.
        int roll = rollScaled(5);
        player.requestAction((byte)5, PAIR_TABLE_A[(roll * 2)]);
        acted = 1;
      }

    }

    if (acted == 1) {
      mode = 4;
    }

    return (byte)acted;
  }

  private byte tryCounter()
  {
    int acted = 0;

    if ((player.state != 6) && (opponent.state == 5) && (lockedOut == 0) && (distance <= 430))
    {
      idleTicks = 0;

      for (int row = 0; row < 5; row++) {
        if (opponent.unitType == PAIR_TABLE_A[(row * 2)]) {
          if (opponent.currentFrame() > 1) {
            // The threshold rises with repeatCount. With strikeThreshold 38 and repeatCount 2 it
            // is 38 + 62 * 2 / 5 = 62, and counterFlag lowers it to 46. A roll above it picks a
            // random odd entry (1, 3, 5 or 7) instead of the matching one.
            int threshold = strikeThreshold + (100 - strikeThreshold) * opponent.repeatCount / 5;

            if (opponent.counterFlag == 1) threshold = threshold * 3 / 4;

            if (rollScaled(100) > threshold) player.requestAction((byte)6, PAIR_TABLE_A[(rollScaled(4) * 2 + 1)]); else {
              player.requestAction((byte)6, PAIR_TABLE_A[(row * 2 + 1)]);
            }
            acted = 1;
          }
          // The scan stops at the first matching unitType even when its frame is too early to
          // counter.
          break;
        }
      }
    }

    if (acted == 1) {
      mode = 4;
    }

    return (byte)acted;
  }

  private void reposition()
  {
    idleTicks += 1;

    // Outside modes 4 and 5, energy regains 8 + 20% of power while below 100 + 50% of power. For
    // power 55 that is a gain of 19 up to a cap of 127.
    if ((mode != 5) && (mode != 4) && (energy < 100 + 50 * power / 100))
      energy += 8 + 20 * power / 100;
    if ((mode == 0) || ((mode == 4) && (distance > 300)))
    {
      if ((mode == 4) && (idleTicks > 10) && (energy > 100)) {
        energy -= 3;
      }
      // Walks toward the opponent unless already in that walking state. After more than 30 idle
      // ticks it issues action 3 instead and restarts the count.
      if (idleTicks > 30) { player.requestAction((byte)3, (byte)4); idleTicks = 0; } else
        if (xOffset < 0) { if (player.state != 1) player.requestAction((byte)1, (byte)1);  }
        else if (player.state != 2) player.requestAction((byte)2, (byte)1); 
    }
    else if (mode == 4) {
      if (distance < 300) player.requestAction((byte)0, (byte)0);
    } else if (mode == 2) {
      // Moves away, using directions opposite to the approach branch. Near the stage edges it
      // switches to mode 1. Beyond 660 units it stops, and between 560 and 660 it requests
      // nothing.
      if (distance <= 560) {
        if ((player.worldX - player.stageLimit > 2300) || (player.worldX - player.stageLimit < 80))
          mode = 1;
        if (xOffset > 0) { if (player.state != 1) player.requestAction((byte)1, (byte)2);  }
        else if (player.state != 2) player.requestAction((byte)2, (byte)2); 
      } else if (distance >= 660) {
        player.requestAction((byte)0, (byte)0);
      }
    } else if (mode == 1) {
      player.requestAction((byte)0, (byte)0);
    }
  }

  // Random value scaled from the range 0..99 down to 0..range.
  private int rollScaled(int range)
  {
    // With range = 5 and a base of 87, the result is 435 / 100 = 4, so it stays below range.
    return Math.abs(random.nextInt()) % 100 * range / 100;
  }
}
