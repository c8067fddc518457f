/*
 * Runs one fighter: its position in tenths of a pixel, a small state machine, and the
 * frame-by-frame playback of animation units from the shared sprite sheet. Callers ask for a state
 * with requestState or requestAction, and canEnter decides whether the current animation is cut
 * short; otherwise update() switches when the animation ends. Each switch goes through resetAction
 * to dispatchAction for the human (playerId 0, reading FightCanvas key fields) or to
 * chooseAiAction, and both end in startAction, which loads the unit's frame rows and applies their
 * movement. loadLevel and init must run first, since playback reads level and every move measures
 * its distance to the opponent.
 */
package Elvetec.Fight;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

public class Fighter implements FightConstants {

	public static final byte BODY_HEIGHT = 14;
	public static final byte HEAD_OFFSET = 6;
	/**
	 * Pixel distance between the two fighters' lane-adjusted screen X values below which
	 * overlapsOpponent reports contact.
	 */
	public static final byte COLLISION_RANGE = 28;

	// Current state and desired next state.
	public byte state;
	public byte previousState;
	public byte nextState;

	/**
	 * Unit number started when the player's nextState is 8 or 9, or when the AI's nextState is
	 * anything but 0; chaseTarget also starts it.
	 */
	public byte actionParam;
	/**
	 * Pixel shift of the body inside the sprite, 6 on lane side 0 and 14 on side 1; it enters
	 * centerX scaled by 10 and the overlap test unscaled.
	 */
	public byte laneOffset;
	public boolean attackHit;
	public boolean finished; // Whether the current animation sequence ended.
	public byte frameIndex;
	/**
	 * Pixel copies of worldX and worldY divided by 10; every position setter refreshes both
	 * together.
	 */
	public int screenX, screenY;
	public int worldY;
	public int worldX;
	/**
	 * In tenths of a pixel: worldX + laneOffset*10 + 140, so worldX 1000 with laneOffset 14 gives
	 * 1280; used for facing and range checks.
	 */
	public int centerX;
	/**
	 * moveBy accepts a new worldX only when it lies strictly between stageLimit+20 and
	 * stageLimit+2480.
	 */
	public int stageLimit;
	public byte facing;
	/**
	 * Index into level.frames of the animation unit being played.
	 */
	public int unitType;
	public SpriteSheet level;
	/**
	 * Four bytes per frame: [0] sprite slot, [1] dx, [2] dy, [3] horizontal hit offset.
	 */
	public byte[] frameData;
	public byte laneSide;
	public short health; // Current hit points.
	/**
	 * Must be 0 for resolveAttack to act; it then holds the hit power, or 1 on a miss, so each
	 * attack resolves once, and a non-zero value lengthens recovery in updateFrame.
	 */
	public byte cooldown;

	/**
	 * Subtracted from 2 to give the AI's recovery stun after an attack or approach.
	 */
	public byte comboStep;
	public byte repeatCount;
	/**
	 * Set by startAction for a quick follow-up; damage doubling for units 3 and 17 applies only
	 * while it is 0.
	 */
	public byte counterFlag;

	/**
	 * Offsets taken from SPECIAL_DATA or HIT_DATA when an attack lands, the X value chosen by
	 * facing.
	 */
	public short hitX,  hitY;
	public byte wonRound;
	public byte wins;
	private Fighter opponent;

	private int frameSlot; // Current frame index resolved from the animation table.
	private byte flagA;

	// Animation scheduling.
	private byte frameTimer; // Ticks until animation advances.
	private byte savedFrame; // Frame preserved while in state 7.
	private Math unused; // Remaining unused placeholder instance field.
	private byte nextFrame; // NO_TARGET means the animation does not loop.
	private int stunCounter; // Ticks spent in state 7.
	/**
	 * Number of update ticks that state 7 lasts.
	 */
	private int stunDuration;
	private byte playerId; // 0 = player, 1 = computer opponent.
	private byte laneToggle;
	private byte pendingAction; // Action started once the current animation finishes.
	/**
	 * Last attack unit the player started; compared with PAIR_TABLE_B to detect follow-ups.
	 */
	private byte lastUnitType;
	private byte idleTicks; // Ticks since the last attack started.
	/**
	 * Set to 1 when approachOpponent had to skip frames; tryCounter only acts while it is 0.
	 */
	private byte counterReady;
	private int shakeTicks; // Vibration duration used on the next hit reaction.

	// Maximum X distance to the opponent.
	private static final short MAX_X = 740;
	private static final byte STATE_A = 0;
	private static final byte STATE_B = 1;
	private static final byte STATE_C = 1;
	private static final byte STATE_D = 2;
	private static final byte STATE_E = 4;

	public Fighter(byte playerId) {
		this.playerId = playerId;
	}
	
	/**
	 * While stunned, the frame shown when the stun began is reported, so hit, movement and lookup
	 * code keep using that pose.
	 */
	public byte currentFrame() {
		if (state == 7) {
			return savedFrame;
		}
		return frameIndex;
	}

	/**
	 * Must run before init, because canEnter and startAction index level.frames.
	 */
	public void loadLevel() {
		level = FightCanvas.animationSet;
	}
	
	/**
	 * When canEnter refuses, the request stays in nextState and update() takes it once the
	 * animation finishes.
	 */
	public void requestState(byte newState) {
		nextState = newState;
		if (canEnter(newState)) {
			resetAction();
		}
	}

	/**
	 * actionParam is stored before resetAction runs, because the dispatch methods read it to
	 * choose the unit.
	 */
	public void requestAction(byte newState, byte action) {
		nextState = newState;
		actionParam = action;
		if (canEnter(newState)) {
			resetAction();
		}
	}

	// Handle transitions that require additional cancel logic.
	public boolean canEnter(byte target) {
		// State 9 always interrupts; the unplayed movement is applied first, so the fighter ends
		// where the full animation would have put it.
		if (target == 9) {
			applyStepMove();
			return true;
		}

		// State 8 interrupts anything except states 8, 3 and 4.
		if (target == 8) {
			if (state != 8 && state != 3
					&& state != 4) {
				applyStepMove();
				return true;
			}

			return false;
		}

		// From state 5, state 6 cuts in except during unit 19.
		if (target == 6 && state == 5) {
			if (unitType == 19) {
				return false;
			}

			applyStepMove();
			return true;
		}

		if (target == 6 && (state == 3 || state == 4)) {
			return false;
		}

		// From state 8, targets 1 and 2 interrupt at once, and target 0 does so only when the
		// state before 8 was 1 or 2; states other than 0 to 2 and 8 refuse these targets.
		if (target == 2 || target == 1 || target == 0) {
			if (state == 8) {
				if (target == 2 || target == 1 || target == 0
						&& (previousState == 2 || previousState == 1)) {
					applyStepMove();
					return true;
				}

			} else if (state != 2 && state != STATE_C
					&& state != 0) {
				return false;
			}
		}

		if (frameIndex < level.frames[unitType].frameCount) {
			return true;
		}

		return false;
	}

	// Applies the remaining movement of the current animation at once.
	private void applyStepMove() {
		// Units missing from ATTACK_IDS leave the loop without moving. Remaining dx values 3, 2
		// and -1 while facing 1 move worldX by -40.
		int i = 0;
		while (i < MAX_STATE) {
			if (unitType != ATTACK_IDS[i]) {
				i++;
				continue;
			}

			int sumX = 0;
			int sumY = 0;

			for (int step = currentFrame() + 1; step < level.frames[unitType].frameCount; step++) {
				sumX += level.frames[unitType].frames[step * STEP_FOUR + STEP_ONE];
				sumY += level.frames[unitType].frames[step * STEP_FOUR + 2];
			}

			if (facing == 1) {
				sumX = -sumX;
			}

			moveBy(sumX * 10, sumY * 10);
			break;
		}
	}

	/**
	 * previousState keeps the interrupted state, so resolveAttack can still resolve a punch during
	 * the stun; update() leaves state 7 once stunCounter reaches duration.
	 */
	public void startHitstun(int duration) {
		previousState = state;
		state = 7;
		nextState = 7;
		stunCounter = 0;
		stunDuration = duration;
		savedFrame = frameIndex;
	}

	/**
	 * Contact needs neither fighter in state 3 and this one outside states 9 and 10; attackHit
	 * also needs state 1 facing 0, state 2 facing 1, or state 5.
	 */
	public boolean checkHit() {
		boolean hit = false;
		attackHit = false;

		if (state != 3 && opponent.state != 3
				&& state != 9 && state != 10) {
			if (overlapsOpponent()) {
				hit = true;

				if (facing == 0 && state == STATE_C
						|| facing == 1 && state == STATE_D
						|| state == ACT_PUNCH) {
					attackHit = true;
				}
			}
		}

		return hit;
	}

	// Place the fighter using 1/10 pixel stored positions.
	public void init(byte facing, int x, int y, Fighter opponent) {
		// x and y arrive in pixels and are stored times 10. opponent is assigned before
		// resetAction, because startAction's moveBy measures the distance to it.
		state = 0;
		nextState = 0;
		previousState = 0;
		this.facing = facing;
		this.opponent = opponent;
		laneToggle = 0;
		cooldown = 0;
		pendingAction = NO_TARGET;
		laneSide = 1;
		health = 280; // Restore full health at round start.
		wonRound = 0;
		repeatCount = 0;
		idleTicks = 0;
		counterReady = 1;
		shakeTicks = 0;
		setPosition(x * 10, y * 10);
		resetAction();
		attackHit = false;
	}

	// Apply X/Y movement; X only changes while staying within range of the opponent and the stage.
	public boolean moveBy(int dx, int dy) {
		boolean moved = false;

		// All three tests use the proposed X. With stageLimit 0, worldX 2470 and dx 20 the result
		// 2490 fails, so X stays and false is returned, while Y still changes.
		if (Math.abs(worldX + dx - opponent.worldX) < MAX_X && worldX + dx - stageLimit < 2480
				&& worldX + dx - stageLimit > 20) {
            worldX += dx;
            screenX = worldX / 10;
            centerX = worldX + laneOffset * 10 + 140;
			moved = true;
		}

        worldY += dy;
        screenY = worldY / 10;

		return moved;
	}

	// Write scaled display position.
	public void moveUnchecked(int dx, int dy) {
        // Same updates as moveBy but without the opponent-distance and stage checks.
        worldX += dx;
        screenX = worldX / 10;
        centerX = worldX + laneOffset * 10 + 140;
        worldY += dy;
        screenY = worldY / 10;
	}

	// Write the screen-pixel position used by draw().
	public void setPosition(int worldX, int worldY) {
		// Absolute placement in tenths of a pixel, refreshing the same derived fields.
		this.worldX = worldX;
		screenX = this.worldX / 10;
		centerX = this.worldX + laneOffset * 10 + 140;
		this.worldY = worldY;
		screenY = this.worldY / 10;
	}

	public int getHitX() {
		// frameData[frame*4+3] = horizontal offset of the current frame
		int offset = frameData[currentFrame() * STEP_FOUR + 3];

        if (facing == 1) {
            offset = -offset;
        }

		// The result is in pixels; screenX 100, offset 5, facing 1 and lane side 0 give 100 - 5 +
		// 4 = 99.
		int base = 12;

        if (laneSide == 0) {
            base = 4;
        }

		return screenX + offset + base;
	}

	public void update() {

        // Capped so the byte cannot overflow; startAction compares it with 6 to detect quick
        // follow-ups.
        if (idleTicks < 100) {
            idleTicks++;
        }

		// Vibrate on the first frame of a hit reaction.
        if (state == 8 && frameIndex == 1) {
            vibrate(shakeTicks);
        }

        if (state == 7) {
			stunCounter++;

			// The AI always returns to state 0. The player's held 9 or 7 key picks state 1 or 2;
			// otherwise state 0 is chosen unless another state was already requested.
			if (stunCounter >= stunDuration) {
                if (playerId == 1) {
                    nextState = 0;
                } else if (FightCanvas.heldKey == FightCanvas.key9Code) {
                    nextState = 1;
                } else if (FightCanvas.heldKey == FightCanvas.key7Code) {
                    nextState = 2;
                } else if (state == nextState) {
                    nextState = 0;
                }

				resetAction();
			}
		} else if (nextFrame != NO_TARGET) {
			// startAction sets the timer to 1, so the first frame advances on the next tick.
			frameTimer--;

            if (frameTimer == 0) {
				frameIndex++;
				updateFrame();

                // checkLedge may already have switched to another unit, in which case the rest of
                // this tick is skipped.
                if (!checkLedge()) {
                    // Hand-over order: a requested state change wins, then a pending follow-up via
                    // returnToIdle, and otherwise the next frame's displacement is applied.
                    if (finished && state != nextState) {
						resetAction();
                    } else if (finished && pendingAction != NO_TARGET) {
						returnToIdle();
                    } else if (nextFrame != NO_TARGET) {
						// Frames last one tick each, two in state 9.
						frameTimer = STEP_ONE;

                        if (state == 9) {
							frameTimer = 2;
						}

						int dx = frameData[frameIndex * STEP_FOUR + STEP_ONE];

                        if (facing != 0) {
                            dx = -dx;
                        }

						moveBy(dx * 10, frameData[frameIndex * STEP_FOUR + 2] * 10);
					}
				}
			}
		} else if (state != nextState) {
			resetAction();
		}
	}

	public void flipLane() {
		int i = 0;
		int offset = 0;

		while (i < 3) {
			if (unitType == RETREAT_IDS[i]) {
				// Alternate between two sets of frames.
				laneToggle = (byte) (~laneToggle & STEP_ONE);
				offset = laneToggle * STEP_FOUR;

				break;
			}

			i++;
		}

		byte previousSide = laneSide;
		laneSide = SIDE_LEFT_ALT;
		// Slots at or above level.firstCount belong to lane side 1, and the others to side 0.
		frameSlot = frameData[currentFrame() * STEP_FOUR] + offset;

        if (frameSlot >= level.firstCount) {
            laneSide = SIDE_RIGHT_ALT;
        }

        if (laneSide == 0) {
			laneOffset = HEAD_OFFSET;

            if (previousSide != laneSide) {
				// Switching sides moves the fighter by (+80, -130) tenths one way and (-80, +130)
				// the other.
				moveBy(80, -130);
			}
		} else if (laneSide == 1) {
			laneOffset = 14;

            if (previousSide != laneSide) {
				moveBy(-80, 130);
			}
		}
	}

	public void faceOpponent() {
		int margin = 100;

        // Turning waits outside states 3 and 4, or until the animation finishes. It needs the
        // centers 100 tenths past each other, so small overlaps don't flip facing back and forth.
        if (finished || state != 3 && state != 4) {
            if (facing == 0) {
                if (centerX > opponent.centerX + margin) {
                    // A walk on unit 1 restarts as unit 2 when the fighter turns.
                    if (state == STATE_C && unitType == 1) {
						startAction(2, (byte) 0, (byte) 0);
					}

					facing = 1;
                }
            } else if (centerX < opponent.centerX - margin) {
                if (state == STATE_D && unitType == 1) {
					startAction(2, (byte) 0, (byte) 0);
				}

				facing = 0;
			}
		}

        if (currentFrame() == 0 && screenY != 18) {
			setPosition(worldX, 180);
		}
	}

	/**
	 * Returns 0 when nothing resolves, 1 for power NO_TARGET against the partner unit (2 damage,
	 * SPECIAL_DATA offsets), 2 for a hit (opponent forced into state 8 with action 18, HIT_DATA
	 * damage) and 3 for a miss.
	 */
	public byte resolveAttack() {
		int result = 0;
		byte power = 0;
		int index = 0;

		// Acts only from frame 4 of a state-5 attack, or while stunned out of one, and only while
		// cooldown is 0.
		if (cooldown == 0 && (state == ACT_PUNCH || state == 7 && previousState == ACT_PUNCH)
				&& currentFrame() >= 4) {
			int i;

            // index stays 0 when the unit is not in PAIR_TABLE_A, so row 0 of frameTable is used.
            for (i = 0; i < HEAVY_COUNT; i++) {
                if (unitType == PAIR_TABLE_A[i * 2]) {
					index = i;

					break;
				}
			}

            // Power comes from frameTable by attack row and the opponent's current sprite slot,
            // and only within 330 tenths of center distance; farther away it stays 0 and counts as
            // a miss.
            if (Math.abs(centerX - opponent.centerX) <= STAGE_RIGHT) {
				power = FightCanvas.frameTable[index][opponent.frameData[opponent.currentFrame() * STEP_FOUR]];
			}

            if (power == 0) {
				result = 3;
				cooldown = 1;
			}
		}

        if (power != 0) {
			cooldown = power;

			if (power == NO_TARGET && opponent.unitType == PAIR_TABLE_A[index * 2 + 1]) {
				opponent.health -= 2;

				int i = 0;

                while (i < LIGHT_COUNT) {
                    if (unitType == SPECIAL_DATA[i * 4]) {
						hitX = SPECIAL_DATA[i * 4 + STEP_ONE];

                        if (facing == 1) {
							hitX = SPECIAL_DATA[i * 4 + 2];
						}

						hitY = SPECIAL_DATA[i * 4 + 3];
						result = 1;

						break;
					}

					i++;
				}
			} else {
				opponent.requestAction((byte)8, (byte)18);

				int i = 0;

                while (i < MAX_COMBO) {
                    if (unitType == HIT_DATA[i * 6]) {
						hitX = HIT_DATA[i * 6 + STEP_ONE];

                        if (facing == 1) {
							hitX = HIT_DATA[i * 6 + 2];
						}

						hitY = HIT_DATA[i * 6 + 3];
						result = 2;

						// Power acts as a percentage with integer division: base 20 at power 50
						// gives 10, doubled to 20 for units 3 and 17 while counterFlag is 0.
						int damage = HIT_DATA[i * 6 + 4] * power / 100;

                        if (unitType == 3 || unitType == 17) {
                            if (counterFlag == 0) {
                                damage *= 2;
                            }
                        }

						opponent.health -= damage;
						// Stored on the opponent and used as the vibration length when its state-8
						// animation reaches frame 1.
						opponent.shakeTicks = HIT_DATA[i * 6 + 5];

						break;
					}

					i++;
				}
			}

            // On a knockout each matching GRAB_DATA row requests state 9 on the opponent, and a
            // knocked-out human player gets a 300 ms vibration.
            if (opponent.health <= 0) {
				for (int i = 0; i < LIGHT_COUNT; i++) {
					if (unitType == GRAB_DATA[i * 2]) {
						opponent.requestAction((byte)9, GRAB_DATA[i * 2 + STEP_ONE]);
					}
				}

                if (opponent.playerId == 0) {
                    opponent.vibrate(300);
                }
			}
		}

		return (byte) result;
	}

	public void draw(DirectGraphics graphics) {
		byte palette = 127;

        if (playerId == 1) {
            palette = FightCanvas.enemyPalette;
        }

		// The AI passes FightCanvas.enemyPalette where the player uses 127.
		level.writeFrameRows(laneSide, frameSlot, palette);

        // Blits the 4444 ARGB buffer at 32x43 pixels for lane side 0 or 48x30 for side 1;
        // manipulation 8192 mirrors it horizontally when facing 1.
        if (laneSide == 0) {
            if (facing == 0) {
                graphics.drawPixels(MainClass.screenBuffer, true, 0, 32, screenX, screenY, 32, 43, 0, 4444);
            } else {
                graphics.drawPixels(MainClass.screenBuffer, true, 0, 32, screenX, screenY, 32, 43, 8192, 4444);
            }
        } else if (laneSide == 1) {
            if (facing == 0) {
                graphics.drawPixels(MainClass.screenBuffer, true, 0, 48, screenX, screenY, 48, 30, 0, 4444);
            } else {
                graphics.drawPixels(MainClass.screenBuffer, true, 0, 48, screenX, screenY, 48, 30, 8192, 4444);
            }
        }
	}

	// Vibrates the device for the player's fighter when enabled.
	private void vibrate(int duration) {
        if (MainClass.instance.vibrationOn && playerId == 0) {
            try {
				DeviceControl.startVibra(1, duration);
            } catch (IllegalStateException ex) {
				DeviceControl.stopVibra();
			}
		}
	}

	// Whether both fighters are within collision range of each other.
	private boolean overlapsOpponent() {
		boolean overlaps = false;
		int mine = screenX + laneOffset;
		int theirs = opponent.screenX + opponent.laneOffset;

        // Gaps under 28 pixels either way count: 100 against 127 overlaps, 100 against 128 does
        // not.
        if (mine > theirs) {
            if (mine < theirs + COLLISION_RANGE) {
                overlaps = true;
            }
        } else if (theirs < mine + COLLISION_RANGE) {
			overlaps = true;
		}
		
		return overlaps;
	}

	private void startAction(int unit, byte startFrame, byte extra) {
		int previousUnit = unitType;
		unitType = unit;
		counterFlag = 0;
		int i = 0;

        // A PAIR_TABLE_A attack started within 6 ticks of a unit from its PAIR_TABLE_B row skips
        // two frames and sets counterFlag; cooldown and idleTicks reset so the attack can resolve
        // again.
        while (i < HEAVY_COUNT) {
            if (unitType != PAIR_TABLE_A[i * 2]) {
				i++;

                continue;
			}

            if (idleTicks <= 6) {
                if (PAIR_TABLE_B[i * 2] == lastUnitType || PAIR_TABLE_B[i * 2 + 1] == lastUnitType) {
					extra = 2;
					counterFlag = 1;
				}
			}

			cooldown = 0;
			idleTicks = 0;

			break;
		}

		frameData = level.frames[unitType].frames;
		// update() only steps frames while nextFrame differs from NO_TARGET, so storing startFrame
		// here re-enables stepping.
		frameIndex = (byte)(startFrame + extra);
		nextFrame = startFrame;
		frameTimer = STEP_ONE;
		int sumX = 0;
		int sumY = 0;
		int i4 = 0;

		// Skipped frames still move the fighter: startFrame 0 with extra 2 sums the dx and dy of
		// frames 0, 1 and 2.
		while (i4 < extra + 1) {
			sumX += frameData[(startFrame + i4) * STEP_FOUR + STEP_ONE];
			sumY += frameData[(startFrame + i4) * STEP_FOUR + 2];
			i4++;
		}

		i4 = 0;
		byte offsetX = level.frames[previousUnit].offsetX;
		byte offsetY = level.frames[previousUnit].flags;

		// Follow-up units from LOOKUP_FRAMES skip the previous unit's offsetX and offsetY.
		while (i4 < 4) {
			if (unitType == LOOKUP_FRAMES[i4 * 2 + STEP_ONE]) {
				offsetX = 0;
				offsetY = 0;

				break;
			}

			i4++;
		}

		int dx = sumX + offsetX;
		int dy = sumY + offsetY;

        if (facing != 0) {
            dx = -dx;
        }

		moveBy(dx * 10, dy * 10);
		finished = false;
	}

	private void resetAction() {
		// Clearing first means a stale follow-up cannot fire after the new action.
		pendingAction = NO_TARGET;

        if (playerId == 0) {
			dispatchAction();
        } else {
			chooseAiAction();
        }
	}

	private void dispatchAction() {
		byte frame = frameIndex;

		// Each case picks the unit for the requested state; the state itself is committed after
		// the switch.
		switch (nextState) {
		case ACT_NONE:
			walkToward();

			break;

		case ACT_RIGHT:
            // Repeating the same walk direction keeps frames below 4, so the step cycle continues
            // instead of restarting.
            if (previousState != nextState || frame >= 4) {
				frame = 0;
			}

            if (facing == 0) {
				startAction(1, frame, (byte) 0);
            } else {
				startAction(2, frame, (byte) 0);
            }

			break;

		case ACT_LEFT:
            if (previousState != nextState || frame >= 4) {
				frame = 0;
			}

            if (facing == 1) {
				startAction(1, frame, (byte) 0);
            } else {
				startAction(2, frame, (byte) 0);
            }

			break;

		case ACT_UP:
            // Within a walk, or just after one inside inTimingWindow, state 1 with facing 0 or
            // state 2 with facing 1 starts unit 4, and the other pairing starts 16; otherwise unit
            // 6 starts unless it is already playing.
            if (state == STATE_C || previousState == STATE_C && FightCanvas.inTimingWindow) {
                if (facing == 0) {
					startAction(4, (byte) 0, (byte) 0);
                } else {
					startAction(16, (byte) 0, (byte) 0);
				}
            } else if (state == STATE_D || previousState == STATE_D && FightCanvas.inTimingWindow) {
                if (facing == 1) {
					startAction(4, (byte) 0, (byte) 0);
                } else {
					startAction(16, (byte) 0, (byte) 0);
				}
            } else if (unitType != 6) {
				startAction(6, (byte) 0, (byte) 0);
			}

			break;

		case ACT_DOWN:
			startAction(14, (byte) 0, (byte) 0);

			break;

		case ACT_PUNCH: {
			if (finished) {
				frame = 0;
			}

			if (frame > 3) {
				frame = 3;
			}

            // The frame reached in state 3 or 4 (reset when finished, capped at 3) continues one
            // frame later in unit 19 or 7; after a walk, unit 17 or 3 follows from walk direction
            // and facing; otherwise the pending key picks the unit.
            if (state == 3 || previousState == 3 && FightCanvas.inTimingWindow) {
				startAction(19, (byte) (frame + 1), (byte) 0);
            } else if (state == ACT_DOWN || previousState == ACT_DOWN && FightCanvas.inTimingWindow) {
				startAction(7, (byte) (frame + 1), (byte) 0);
            } else if (state == ACT_RIGHT || previousState == ACT_RIGHT && FightCanvas.inTimingWindow) {
                if (facing == 1) {
					startAction(17, (byte) 0, (byte) 0);
                } else {
					startAction(3, (byte) 0, (byte) 0);
				}
            } else if (state == ACT_LEFT || previousState == ACT_LEFT && FightCanvas.inTimingWindow) {
                if (facing == 0) {
					startAction(17, (byte) 0, (byte) 0);
                } else {
					startAction(3, (byte) 0, (byte) 0);
				}
            } else if (FightCanvas.pendingKey == FightCanvas.keyStarCode || FightCanvas.pendingKey == FightCanvas.keyHashCode) {
				startAction(ACT_PUNCH, (byte) 0, (byte) 0);
            } else if (FightCanvas.pendingKey == FightCanvas.key2Code) {
				startAction(ACT_ROLL, (byte) 0, (byte) 0);
            } else if (FightCanvas.pendingKey == FightCanvas.key0Code) {
				startAction(7, (byte) 0, (byte) 0);
            } else if (FightCanvas.pendingKey == FightCanvas.key4Code) {
                if (facing == 0) {
					startAction(17, (byte) 0, (byte) 0);
				} else {
					startAction(3, (byte) 0, (byte) 0);
				}
            } else if (FightCanvas.pendingKey == FightCanvas.key6Code) {
                if (facing == 1) {
					startAction(17, (byte) 0, (byte) 0);
				} else {
					startAction(3, (byte) 0, (byte) 0);
				}
			}

            // Counts repeats of the same unit up to 5, restarting at 0 on a new unit.
            if (unitType == lastUnitType) {
                if (repeatCount < 5) {
                    repeatCount++;
                }
            } else {
                repeatCount = 0;
				lastUnitType = (byte)unitType;
            }

			break;
        }

		case ACT_DEFEND:
			approachOpponent();

			break;

		case 8:
			startAction(actionParam, (byte) 0, (byte) 0);

			break;

		case 9:
			startAction(actionParam, (byte) 0, (byte) 0);

			break;

		case 10:
			startAction(20, (byte) 0, (byte) 0);

			break;
		}

		// When state 8 interrupts a walk, nextState becomes that walk state, so the walk resumes
		// once the reaction ends.
		if (nextState == 8 && (state == 1 || state == 2)) {
			previousState = state;
			state = nextState;
			nextState = previousState;
		} else {
			previousState = state;
			state = nextState;
		}
	}

	private void approachOpponent() {
		// Falls back to PAIR_TABLE_A[1] when the opponent's unit has no row.
		byte target = PAIR_TABLE_A[STEP_ONE];
		byte extra = 0;
		counterReady = 0;

		int i = 0;

        while (i < HEAVY_COUNT) {
            if (opponent.unitType != PAIR_TABLE_A[i * 2]) {
				i++;

                continue;
			}

			target = PAIR_TABLE_A[i * 2 + 1];

			int remaining = opponent.level.frames[opponent.unitType].frameCount - (opponent.currentFrame() + STEP_ONE);
			byte targetFrames = level.frames[target].frameCount;

            // If the reply is longer than the opponent's remaining frames, it starts later: 8
            // frames against 5 remaining gives extra 2.
            if (targetFrames > remaining) {
				extra = (byte)(targetFrames - remaining - STEP_ONE);
				counterReady = 1;
			}

			break;
		}

		startAction(target, (byte) 0, extra);
	}

	public void tryCounter() {
		// Acts only in state 6 before any frame skip and while the opponent is in state 5; it
		// finishes the current movement and re-syncs the approach to the opponent's current frame.
		if (state == 6 && counterReady == 0 && opponent.state == ACT_PUNCH) {
			applyStepMove();
			approachOpponent();
		}
	}

	private void chaseTarget() {
		byte extra = 0;

		int remaining = opponent.level.frames[opponent.unitType].frameCount - (opponent.currentFrame() + STEP_ONE);
		byte targetFrames = level.frames[actionParam].frameCount;

        // When the opponent is on its last frame, remaining is 0 and no frames are skipped; 6
        // frames against 4 remaining give extra 2.
        if (targetFrames >= remaining && remaining != 0) {
			extra = (byte)(targetFrames - remaining);
		}

		startAction(actionParam, (byte)0, extra);
	}

	private void chooseAiAction() {
        // State 0 plays a follow-up, state 6 a timed reply, and any other state starts actionParam
        // directly.
        if (nextState == 0) {
			walkToward();
        } else if (nextState == 6) {
			chaseTarget();
        } else {
			startAction(actionParam, (byte)0, (byte)0);
        }

		previousState = state;
		state = nextState;
	}

	private void walkToward() {
		byte action = 0;
		int i = 0;

		while (i < 4) {
			if (unitType == LOOKUP_FRAMES[i * 2]) {
				action = LOOKUP_FRAMES[i * 2 + STEP_ONE];
				// pendingAction 0 makes update() start unit 0 through returnToIdle once this
				// follow-up finishes.
				pendingAction = 0;

				break;
			}

			i++;
		}

		startAction(action, (byte)0, (byte)0);
	}

	private void returnToIdle() {
		state = 0;
		nextState = 0;
		// pendingAction is read before it is cleared; clearing first would start unit NO_TARGET.
		startAction(pendingAction, (byte)0, (byte)0);
		pendingAction = NO_TARGET;
	}

    private boolean checkLedge() {
        boolean moved = false;

        // When unit 4 reaches frame 5 with state 5 requested, it steps back a frame, applies the
        // leftover movement, starts unit 19 three frames in and commits state 5.
        if (unitType == 4 && frameIndex == 5 && nextState == 5) {
			frameIndex--;
			applyStepMove();
			startAction(19, (byte)0, (byte)3);
			previousState = state;
			state = nextState;
			moved = true;
		}

		return moved;
	}

	private void updateFrame() {
		finished = false;

        // Past the last frame, frameIndex stays on that frame, nextFrame takes the unit's
        // priority (its loop frame, or NO_TARGET) and finished is set; a looping unit then restarts at frame 0.
        if (frameIndex >= level.frames[unitType].frameCount) {
			nextFrame = level.frames[unitType].priority;
			frameIndex--;
			finished = true;

            // AI attacks and approaches recover through 2 - comboStep ticks of stun, an unlanded
            // attack through 1; non-looping animations return to state 0 except in states 9 and
            // 10.
            if (playerId == 1) {
                if (state == ACT_PUNCH) {
					byte bonus = 1;

                    if (cooldown != 0) {
						bonus = (byte)(2 - comboStep);
					}

					startHitstun(bonus);
                } else if (state == 6) {
					startHitstun(2 - comboStep);
                } else if (state != 9 && state != 10 && nextFrame == NO_TARGET) {
					nextState = 0;
				}
            } else if (state == ACT_PUNCH) {
				// The player's attack recovery is 1 tick, or 2 when the hit connected; the
				// approach state always takes 2 and re-arms counterReady.
				int stun = 1;

                if (cooldown != 0) {
					stun = 2;
				}

				startHitstun(stun);
            } else if (state == 6) {
				startHitstun(2);
				counterReady = 0;
            } else if (unitType != 14 && state != 9 && state != 10 && nextFrame == NO_TARGET
                    && state == nextState) {
                nextState = 0;
            } else if (unitType == 6 && nextState == ACT_PUNCH) {
				nextState = 0;
			}

            if (nextFrame != NO_TARGET) {
				frameIndex = 0;
			}
		}
	}
}
