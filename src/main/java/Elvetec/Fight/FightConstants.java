/*
 * Shared constants that Fighter reads by implementing this interface: state and action codes, lane
 * and side codes, and flat lookup tables keyed by animation unit number. The row tables hold
 * fixed-width rows whose first entry is a unit number. Fighter scans them by stride until that
 * entry matches its current or its opponent's unit, then reads the rest of the row. The row counts
 * HEAVY_COUNT, LIGHT_COUNT, MAX_COMBO and MAX_STATE must match the table lengths, or the scans
 * read past the end.
 */
package Elvetec.Fight;

public interface FightConstants {
     byte ANIM_HIT = 4;
     byte ANIM_IDLE = 0;
     byte ANIM_WALK = 1;
     byte ANIM_JUMP = 2;
     byte ANIM_GUARD = 3;
     byte ANIM_CROUCH = 4;
     byte ANIM_PUNCH = 5;
     byte ANIM_KICK = 6;
     byte ANIM_SPECIAL = 7;
     byte ANIM_THROW = 8;
     byte ANIM_BLOCK = 9;
     byte ANIM_DEFEND = 10;
     byte ACT_NONE= 0;
     byte ACT_RIGHT = 1;
     byte ACT_LEFT  = 2;
     byte ACT_UP    = 3;
     byte ACT_DOWN  = 4;
     byte ACT_PUNCH   = 5;
     byte ACT_DEFEND  = 6;
     byte ACT_GRAB = 7;
     byte ACT_SPECIAL  = 8;
     byte ACT_BLOCK  = 9;
     byte ACT_JUMP  = 10;
     byte ACT_DASH  = 11;
     byte ACT_HIT    = 12;
     byte ACT_FALL   = 13;
     byte ACT_STUN    = 14;
     byte ACT_WIN   = 15;
     byte ACT_LOSE   = 16;
     byte ACT_RISE  = 17;
     byte ACT_TAUNT  = 18;
     byte ACT_ROLL   = 19;
     byte ACT_CHARGE  = 20;
     byte ACT_DODGE   = 21;
     byte ACT_SLIDE  = 22;
     byte ACT_RECOVER  = 23;
     byte SIDE_FRONT = 0;
     byte SIDE_BACK = 1;
     byte SIDE_ANGLE = 2;
     byte LANE_NEAR  = 0;
     byte LANE_FAR  = 1;
     /**
      * Sentinel byte for no pending follow-up action, no looping frame, or an empty slot in
      * PAIR_TABLE_B.
      */
     byte NO_TARGET    = 127;
     byte HIT_FRAMES  = 5;
     /**
      * Pairs of (attack unit, partner unit) over HEAVY_COUNT rows; approachOpponent starts the
      * partner of the opponent's unit as its reply, and resolveAttack checks the opponent against
      * it.
      */
     byte[] PAIR_TABLE_A = { 3,10, 19,10, 7,12, 5,8, 17,8 };
     /**
      * Row-aligned with PAIR_TABLE_A: two earlier units that turn the row's attack into a quick
      * follow-up when it starts within 6 ticks of one of them.
      */
     byte[] PAIR_TABLE_B = { 5,17, NO_TARGET,NO_TARGET,NO_TARGET,NO_TARGET, 3,17, 5,3 };
     byte ENEMY_WAIT    = 4;
     /**
      * Pairs of (unit, follow-up unit) for walkToward; a follow-up unit starts without the
      * previous unit's offsetX and offsetY.
      */
     byte[] LOOKUP_FRAMES = { 14,15, 8,9, 10,11, 12,13 };
     byte CLOSE_RANGE     = 3;
     /**
      * Units whose frame slots alternate between two sets on each flipLane call.
      */
     byte[] RETREAT_IDS   = { 0,1,2 };
     byte MAX_COMBO       = 5;
     /**
      * Rows of four: unit, hitX when facing 0, hitX when facing 1, hitY.
      */
     short[] SPECIAL_DATA = { 3,20,-250,240, 19,160,-250,240, 7,140,-200,380, 5,80,-170,300, 17,140,-230,320 };
     byte HEAVY_COUNT     = 5;
     /**
      * Rows of six: unit, hitX facing 0, hitX facing 1, hitY, base damage scaled by power percent,
      * and the opponent's vibration length.
      */
     short[] HIT_DATA     = { 3,0,0,200,20,80, 19,0,0,140,25,150, 7,0,0,380,30,110, 5,0,0,240,10,40, 17,0,0,320,28,150 };
     byte LIGHT_COUNT     = 5;
     /**
      * Pairs of (unit, action) requested on the opponent with state 9 once its health drops to 0
      * or below.
      */
     byte[] GRAB_DATA     = { 3,23, 19,21, 7,23, 5,22, 17,22 };
     byte MAX_STATE           = 11;
     /**
      * Holds MAX_STATE entries; applyStepMove moves only the units listed here.
      */
     byte[] ATTACK_IDS   = { 3,5,7,8,10,12,14,4,17,6,19 };
     byte[] ENEMY_PALETTES     = { 20,21,22,26,23,24,25,27 };
     byte[] BACKGROUND_PALETTES       = { 4,2,3 };
     byte PHASE_NONE        = 0;
     byte PHASE_ONE         = 1;
     byte PHASE_TWO         = 1;
     byte PHASE_THREE       = 2;
     byte PHASE_FOUR        = 3;
     byte DIR_NONE          = 0;
     byte DIR_UP_A          = 1;
     byte DIR_UP_B          = 2;
     byte DIR_DOWN_A        = 3;
     byte DIR_DOWN_B        = 4;
     byte DIR_SIDE_A        = 5;
     byte DIR_SIDE_B        = 6;
     byte DIR_SIDE_C        = 7;
     byte STEP_ONE        = 1;
     byte STEP_FOUR        = 4;
     byte STEP_FIVE        = 5;
     byte MODE_NORMAL        = 0;
     byte MODE_ALT      = 1;
     byte MODE_THIRD        = 2;
     byte MODE_NEW       = 3;
     byte MODE_BYTE        = 4;
     byte MODE_LAST        = 5;
     byte RIGHT        = 0;
     byte LEFT        = 1;
     int MAX_TICKS           = 100000;
     byte MAX_SPEED        = 127;
     byte MAX_HP      = 127;
     byte MAX_RANGE  = 127;
     short STAGE_WIDTH  = 280;
     int STAGE_MID     = 260;
     int STAGE_RIGHT     = 330;
     int STAGE_HEIGHT    = 26;
     byte SIDE_LEFT_ALT  = 0;
     byte SIDE_RIGHT_ALT  = 1;
     byte SIDE_MID        = 2;
     byte SIDE_FAR  = 3;
     byte SIDE_EXTRA_A       = 4;
     byte SIDE_EXTRA_B      = 5;
     byte SIDE_EXTRA_C    = 6;
}
