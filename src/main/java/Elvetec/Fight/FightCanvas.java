/*
 * Runs one fight session on a full-screen Nokia canvas, driven by a java.util.Timer that ticks
 * every 16 ms. Each tick (onTick) advances a phase machine (intro screens, stage card, fight,
 * round result, game over or ending), updates both fighters, the AI controller, hit effects and
 * side-scrolling, then sets frameBusy and asks for a repaint. paintFrame draws only when frameBusy
 * is set and clears it afterwards, so a tick that comes before the previous frame was painted does
 * nothing. Key events run on the UI thread and only record requests (fighter states, pause
 * toggling, pendingBack); onTick applies them under the same lock. Almost all state lives in
 * static fields shared with the fighters and the controller.
 */
package Elvetec.Fight;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightCanvas extends FullCanvas implements FightConstants {
    /**
     * Sprite data and fighters are static: setupRound and paintFrame reach them directly, so they
     * must be created before this canvas is constructed.
     */
    public static SpriteSheet animationSet;
    public static TileSheet backgroundSprite;
    /**
     * Decoded pixels of the current stage background; loadBackground refills them whenever a round
     * is set up.
     */
    public static short[] backgroundPixels;
    public static TileSheet frameSprite;
    public static String[] phaseFolders = {"fase0/", "fase1/", "fase2/"};
    public static TileSheet cloudSprite;
    /**
     * Start positions copied into cloudOffsets at every round setup; cloudOffsets then drifts with
     * scrolling.
     */
    public static short[] initialOffsets;
    public static short[] cloudOffsets;
    public static TileSheet dustSprite;
    public static Image[] images;
    /**
     * Start positions copied into dustOffsets at every round setup.
     */
    public static short[] initialPositions;
    public static short[] dustOffsets;
    public static Fighter playerFighter;
    public static Fighter enemyFighter;
    public static TileSheet shadowSprite;
    public static TileSheet hitEffectSprite;
    public static TileSheet missEffectSprite;
    public static TileSheet healthBarSprite;
    public static TileSheet roundIconSprite;
    public static TileSheet roundNumberSprite;
    public static TileSheet hitIndicatorSprite;
    public static TileSheet imageLoader;
    public static BattleAi battleController;
    public static byte[] bufferA;
    public static byte[] bufferB;
    public static byte[] bufferC;
    public static byte[] bufferD;
    public static byte[][] frameTable;
    public static byte key7Code;
    public static byte key9Code;
    public static byte key5Code;
    public static byte key8Code;
    public static byte key1Code;
    public static byte key3Code;
    public static byte rightSoftKey;
    /**
     * Key code of a held 9 or 7 press, or -1; cleared when that key is released or when any other
     * key is pressed in a fight.
     */
    public static int heldKey;
    /**
     * Last key from the six-key group that requested fighter state 5; kept for code outside this
     * file to read.
     */
    public static int pendingKey;
    public static byte keyStarCode;
    public static byte keyHashCode;
    public static byte key2Code;
    public static byte key0Code;
    public static byte key4Code;
    public static byte key6Code;
    /**
     * True when the current press came within 3 ticks of the last key release.
     */
    public static boolean inTimingWindow;
    public static Sound introSound;
    public static Sound fanfareSound;
    public static Sound attackSound;
    public static Sound blockSound;
    public static byte enemyPalette;
    public static Timer gameTimer;
    /**
     * 0 while running, -1 while paused; phaseTicks and fight updates freeze while it is non-zero.
     */
    public static byte pauseMask;
    private int screenWidth;
    private int screenHeight;
    private int scrollOffset;
    private int drawOffsetX;
    /**
     * Floor animation frame, kept in 0..7 by updateScroll and decoded from frameSprite each fight
     * frame.
     */
    private byte frameIndex;
    /**
     * Countdown set from the controller's reply after each resolved attack and passed to
     * battleController.update; decremented once per fight tick down to 0.
     */
    private byte turnDelay;
    private int frameCounter;
    /**
     * Ticks spent in the current phase; it gates input, phase timeouts and the win time bonus.
     */
    private int phaseTicks;
    /**
     * frameCounter value at the last key release during a fight, used for the 3-tick timing
     * window.
     */
    private int lastReleaseFrame;
    private static final byte TIMER_LIMIT = 3;
    private static final byte CELL_SIZE = 10;
    private static final byte MARGIN = 16;
    private static final byte SCROLL_STEP = 4;
    /**
     * 0 idle, 1 scrolling with negative speed, 2 scrolling with positive speed; see updateScroll.
     */
    private byte scrollState;
    private int scrollSpeed;
    private boolean effectActive;
    private byte effectFrame;
    /**
     * Effect coordinates are kept in tenths of a pixel and divided by 10 when drawn.
     */
    private int effectX;
    private int effectY;
    private byte effectTimer;
    private static final byte EFFECT_FRAMES = 4;
    private boolean flashActive;
    private byte flashFrame;
    private int flashX;
    private int flashY;
    private byte flashTimer;
    private static final byte FLASH_FRAMES = 3;
    /**
     * roundNumber and stageIndex both start at 1; roundWon copies roundNumber when a round ends,
     * for the result screen.
     */
    private byte roundNumber;
    private byte roundWon;
    private byte stageIndex;
    /**
     * Set to 1 when the player wins a round with health still at 280; it shows the Perfect banner.
     */
    private byte perfectFlag;
    private byte phase;
    private Font smallFont;
    private Font hudFont;
    /**
     * Handshake between onTick and paintFrame: set after a tick's update, cleared after painting;
     * while set, further ticks are skipped.
     */
    private boolean frameBusy;
    /**
     * Set by keyPressed when a key does nothing else; the next tick consumes it by advancing the
     * phase.
     */
    private boolean pendingBack;
    
    public FightCanvas() {
        // Any exception during setup is swallowed, leaving the canvas partly initialised and
        // possibly with no timer running.
        try {
            initialize();
        }
        catch (Exception e) {}
    }
    
    /**
     * Cancels the tick timer before switching screens, so no further onTick runs against this
     * canvas.
     */
    public void endFight(final byte appState) {
        FightCanvas.gameTimer.cancel();
        MainClass.instance.showScreen(appState);
    }
    
    protected void paint(final Graphics graphics) {
        this.paintFrame(graphics);
    }
    
    protected void hideNotify() {
        // Leaving the screen during a fight pauses it; other phases keep running.
        if (this.phase == 2) {
            FightCanvas.pauseMask = -1;
        }
    }
    
    protected synchronized void keyPressed(final int keyCode) {
        // The soft key with code -7 pauses and unpauses during the stage card, the result screen,
        // or a fight more than 5 ticks old.
        if (keyCode == FightCanvas.rightSoftKey && ((this.phase == 2 && this.phaseTicks > 5) || this.phase == 1 || this.phase == 4)) {
            // toggles pause between 0 and -1
            FightCanvas.pauseMask ^= 0xFFFFFFFF;
        }
        else if (this.phase == 2 && this.phaseTicks > 20) {
            // Fight input is accepted only after the 20-tick "Get ready!" period and while
            // unpaused.
            if (FightCanvas.pauseMask != 0) {
                return;
            }
            // A press within 3 ticks of the last release counts as timed; for example, a release
            // at tick 100 and a press at tick 103 set it to true, and a press at tick 104 sets it
            // to false.
            FightCanvas.inTimingWindow = (this.frameCounter <= this.lastReleaseFrame + 3);
            // While either fighter is in state 9 or about to enter it, all fight keys are ignored.
            if (FightCanvas.playerFighter.state == 9 || FightCanvas.enemyFighter.state == 9 || FightCanvas.playerFighter.nextState == 9 || FightCanvas.enemyFighter.nextState == 9) {
                return;
            }
            FightCanvas.heldKey = -1;
            // Keys 9 and 7 are remembered in heldKey so that releasing them can be matched in
            // keyReleased.
            if (keyCode == FightCanvas.key9Code) {
                FightCanvas.playerFighter.requestState((byte)1);
                FightCanvas.heldKey = keyCode;
            }
            else if (keyCode == FightCanvas.key7Code) {
                FightCanvas.playerFighter.requestState((byte)2);
                FightCanvas.heldKey = keyCode;
            }
            else if (keyCode == FightCanvas.key5Code) {
                FightCanvas.playerFighter.requestState((byte)3);
            }
            else if (keyCode == FightCanvas.key8Code) {
                FightCanvas.playerFighter.requestState((byte)4);
            }
            else if (keyCode == FightCanvas.keyStarCode || keyCode == FightCanvas.key2Code || keyCode == FightCanvas.key0Code || keyCode == FightCanvas.keyHashCode || keyCode == FightCanvas.key4Code || keyCode == FightCanvas.key6Code) {
                FightCanvas.pendingKey = keyCode;
                FightCanvas.playerFighter.requestState((byte)5);
            }
            else if (keyCode == FightCanvas.key1Code || keyCode == FightCanvas.key3Code) {
                FightCanvas.playerFighter.requestState((byte)6);
            }
        }
        else {
            // In phases 6, 0, 3 and 7, and for non-pause keys in phases 1 and 4, any key advances
            // the phase on the next tick. In a fight this flag has no effect, because setPhase has
            // no advance step for phase 2.
            this.pendingBack = true;
        }
    }
    
    protected synchronized void keyReleased(final int keyCode) {
        // Releases use the same 20-tick gate and state-9 lock as presses, but do not check pause.
        if (this.phase == 2 && this.phaseTicks > 20) {
            if (FightCanvas.playerFighter.state == 9 || FightCanvas.enemyFighter.state == 9 || FightCanvas.playerFighter.nextState == 9 || FightCanvas.enemyFighter.nextState == 9) {
                return;
            }
            if (keyCode == FightCanvas.heldKey) {
                FightCanvas.heldKey = -1;
            }
            // Every accepted release starts a new timing window, even for keys that map to
            // nothing.
            this.lastReleaseFrame = this.frameCounter;
            // Releasing any key returns the player to state 0 from the held states 1, 2, 4 and 8.
            if (FightCanvas.playerFighter.state == 1 || FightCanvas.playerFighter.state == 2 || FightCanvas.playerFighter.state == 4 || FightCanvas.playerFighter.state == 8) {
                FightCanvas.playerFighter.requestState((byte)0);
            }
        }
    }
    
    /**
     * Sets up the key table, fonts and the first round, picks the opening phase and starts the
     * timer last, so no tick runs before the state is ready.
     */
    private void initialize() throws Exception {
        System.gc();
        this.pendingBack = false;
        FightCanvas.pauseMask = 0;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        // Face 0, style 1, size 8 are Font.FACE_SYSTEM, STYLE_BOLD and SIZE_SMALL; both fonts are
        // the same.
        this.smallFont = Font.getFont(0, 1, 8);
        this.hudFont = Font.getFont(0, 1, 8);
        // Number-key codes are the digit character values that MIDP uses for KEY_NUM0 to KEY_NUM9,
        // KEY_STAR and KEY_POUND.
        FightCanvas.key7Code = 55;
        FightCanvas.key9Code = 57;
        FightCanvas.key5Code = 53;
        FightCanvas.key8Code = 56;
        FightCanvas.rightSoftKey = -7;
        FightCanvas.keyStarCode = 42;
        FightCanvas.keyHashCode = 35;
        FightCanvas.key2Code = 50;
        FightCanvas.key0Code = 48;
        FightCanvas.key4Code = 52;
        FightCanvas.key6Code = 54;
        FightCanvas.key1Code = 49;
        FightCanvas.key3Code = 51;
        this.roundNumber = 1;
        this.stageIndex = 1;
        this.setupRound();
        // Wins are reset here once per session; setupRound does not touch them, so they carry
        // across rounds until setPhase clears them.
        FightCanvas.playerFighter.wins = 0;
        FightCanvas.enemyFighter.wins = 0;
        // score is the session total: perfect and time bonuses in checkCombat add to it,
        // and setPhase compares it with thirdScore at game over.
        MainClass.instance.score = 0;
        // When appStarted is 1 the session opens with the fanfare screen (phase 6), then the intro
        // (phase 0); otherwise it goes straight to the stage card.
        if (MainClass.instance.appStarted == 1) {
            this.setPhase((byte)6);
        }
        else {
            this.setPhase((byte)1);
        }
        this.startTimer();
    }
    
    /**
     * Resets all per-round state and places the fighters; it runs at construction and each time
     * the stage card gives way to a fight.
     */
    private void setupRound() {
        this.frameBusy = false;
        System.gc();
        this.pendingBack = false;
        this.frameCounter = 0;
        this.phaseTicks = 0;
        this.perfectFlag = 0;
        // Starting offset -95 gives drawOffsetX = -79 and fighter stageLimit = -950 through
        // setLaneOffset.
        this.scrollOffset = -95;
        this.setLaneOffset(this.scrollOffset);
        for (int i = 0; i < 4; ++i) {
            FightCanvas.cloudOffsets[i] = FightCanvas.initialOffsets[i];
        }
        for (byte b = 0; b < 2; ++b) {
            FightCanvas.dustOffsets[b] = FightCanvas.initialPositions[b];
        }
        this.frameIndex = 0;
        this.flashActive = false;
        this.effectActive = false;
        this.scrollState = 0;
        // The controller must be bound to the enemy (first) and the player before being configured
        // for the current stage and round.
        FightCanvas.battleController.bind(FightCanvas.enemyFighter, FightCanvas.playerFighter);
        FightCanvas.battleController.configure(this.stageIndex, this.roundNumber);
        // Player starts in lane 0 at x 0, enemy in lane 1 at x 51, both at y 26, each linked to
        // its opponent.
        FightCanvas.playerFighter.init((byte)0, 0, 26, FightCanvas.enemyFighter);
        FightCanvas.playerFighter.flipLane();
        FightCanvas.enemyFighter.init((byte)1, 51, 26, FightCanvas.playerFighter);
        FightCanvas.enemyFighter.flipLane();
        this.loadBackground(this.stageIndex);
    }
    
    // Byte.MAX_VALUE advances from the current phase instead of setting a new one
    private void setPhase(final byte newPhase) {
        // Byte.MAX_VALUE means advance: 6 goes to 0; 0 leaves to app screen 6; 1 goes to the
        // fight; 3 and 7 leave the canvas; 4 decides the next round. Other values are set directly
        // and reset phaseTicks. Advancing from phase 2 changes nothing.
        System.gc();
        if (newPhase != Byte.MAX_VALUE) {
            this.phase = newPhase;
            this.phaseTicks = 0;
        }
        else if (this.phase == 6) {
            // Each intro sound is stopped and dropped once its screen ends; it is not used again
            // in this session.
            FightCanvas.fanfareSound.stop();
            FightCanvas.fanfareSound = null;
            this.phase = 0;
            this.phaseTicks = 0;
        }
        else if (this.phase == 0) {
            FightCanvas.introSound.stop();
            FightCanvas.introSound = null;
            MainClass.instance.appStarted = 0;
            this.endFight((byte)6);
        }
        else if (this.phase == 1) {
            this.phase = 2;
            this.phaseTicks = 0;
            this.setupRound();
        }
        else if (this.phase == 3 || this.phase == 7) {
            this.phaseTicks = 0;
            // On game over or ending, a score at or above thirdScore goes to app screen 5,
            // otherwise to screen 6.
            if (MainClass.instance.thirdScore <= MainClass.instance.score) {
                this.endFight((byte)5);
            }
            else {
                this.endFight((byte)6);
            }
        }
        else if (this.phase == 4) {
            // A round is won by reaching 2 wins or a 2-win lead. For example, wins 1-0 go back to
            // the stage card for round 2; 2-1 advances the stage and resets round and wins; an
            // enemy on 2 sends the game back to stage 1 with the game-over screen.
            ++this.roundNumber;
            if (FightCanvas.playerFighter.wonRound == 1) {
                if (FightCanvas.playerFighter.wins - FightCanvas.enemyFighter.wins == 2 || FightCanvas.playerFighter.wins == 2) {
                    ++this.stageIndex;
                    this.roundNumber = 1;
                    FightCanvas.playerFighter.wins = 0;
                    FightCanvas.enemyFighter.wins = 0;
                }
                // Finishing stage 8 makes stageIndex 9, which shows the ending screen (phase 7)
                // instead of another stage card.
                if (this.stageIndex == 9) {
                    this.phase = 7;
                }
                else {
                    this.phase = 1;
                }
            }
            else if (FightCanvas.enemyFighter.wins - FightCanvas.playerFighter.wins == 2 || FightCanvas.enemyFighter.wins == 2) {
                this.stageIndex = 1;
                this.roundNumber = 1;
                FightCanvas.playerFighter.wins = 0;
                FightCanvas.enemyFighter.wins = 0;
                this.phase = 3;
            }
            else {
                this.phase = 1;
            }
            this.phaseTicks = 0;
        }
        // After the phase changes, the matching full-screen image and palette are loaded for
        // paintFrame. The lock keeps paintFrame from decoding imageLoader while its bytes are
        // being replaced. Phases 2 and 6 load nothing here.
        synchronized (this) {
            if (this.phase == 0) {
                FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/presentacion.bin";
                FightCanvas.imageLoader.paletteIndex = 10;
                FightCanvas.imageLoader.reloadBytes();
            }
            else if (this.phase == 1) {
                FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/stage.bin";
                FightCanvas.imageLoader.paletteIndex = 11;
                FightCanvas.imageLoader.reloadBytes();
            }
            else if (this.phase == 4) {
                if (FightCanvas.playerFighter.wonRound == 1) {
                    FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/youwin.bin";
                    FightCanvas.imageLoader.paletteIndex = 14;
                }
                else {
                    FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/youlose.bin";
                    FightCanvas.imageLoader.paletteIndex = 13;
                }
                FightCanvas.imageLoader.reloadBytes();
            }
            else if (this.phase == 3 || this.phase == 7) {
                FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/gameover.bin";
                FightCanvas.imageLoader.paletteIndex = 12;
                FightCanvas.imageLoader.reloadBytes();
            }
        }
    }
    
    private void loadBackground(final byte stage) {
        // Backgrounds cycle through three folders, for example stage 4 gives index 1 and "fase1/".
        // The enemy palette table is indexed by stage - 1, so stage must be at least 1.
        final int folder = stage % 3;
        FightCanvas.backgroundSprite.resourcePath = "/Elvetec/Fight/Images/" + FightCanvas.phaseFolders[folder] + "fondo.bin";
        FightCanvas.backgroundSprite.paletteIndex = FightConstants.BACKGROUND_PALETTES[folder];
        FightCanvas.backgroundSprite.reloadBytes();
        FightCanvas.backgroundSprite.decodeRows2(FightCanvas.backgroundPixels, (byte)0);
        FightCanvas.enemyPalette = FightConstants.ENEMY_PALETTES[stage - 1];
    }
    
    private void setLaneOffset(final int offset) {
        // The background is drawn MARGIN (16) pixels right of the offset; fighters keep the same
        // offset ten times larger, matching their tenth-of-a-pixel units.
        this.drawOffsetX = offset + MARGIN;
        FightCanvas.playerFighter.stageLimit = offset * 10;
        FightCanvas.enemyFighter.stageLimit = offset * 10;
    }
    
    private void startTimer() {
        FightCanvas.gameTimer = new Timer();
        final TimerTask task = new TimerTask() {
            // The task holds the canvas and forwards each timer tick to onTick on the timer
            // thread.
            private final FightCanvas canvas = FightCanvas.this;
            
            public void run() {
                this.canvas.onTick();
            }
        };
        final long delay = 16L;
        // schedule with a period runs at fixed delay: ticks are at least 16 ms apart and may drift
        // if onTick is slow.
        FightCanvas.gameTimer.schedule(task, delay, delay);
    }
    
    private void onTick() {
        // The backlight is set to full on every tick.
        DeviceControl.setLights(0, 100);
        // Handled under the lock, as keyPressed sets it and setPhase may end the fight.
        synchronized (this) {
            if (this.pendingBack) {
                this.setPhase(Byte.MAX_VALUE);
                this.pendingBack = false;
            }
        }
        synchronized (this) {
            if (this.frameBusy) {
                return;
            }
            ++this.frameCounter;
            // phaseTicks stops counting while paused and is capped at 2^29 - 1 so it cannot
            // overflow.
            if (FightCanvas.pauseMask == 0 && this.phaseTicks < 536870911) {
                ++this.phaseTicks;
            }
            // Timed screens: the fanfare or intro sound starts at tick 5; the fanfare advances
            // after 110 ticks, the intro after 150, the stage card after 20 and the result screen
            // after 25. Pausing holds the stage card and result timers.
            if (this.phase == 6) {
                if (this.phaseTicks == 5) {
                    this.playSound(FightCanvas.fanfareSound);
                }
                if (this.phaseTicks > 110) {
                    this.setPhase(Byte.MAX_VALUE);
                }
            }
            else if (this.phase == 0) {
                if (this.phaseTicks == 5) {
                    this.playSound(FightCanvas.introSound);
                }
                if (this.phaseTicks > 150) {
                    MainClass.instance.appStarted = 0;
                    this.setPhase(Byte.MAX_VALUE);
                }
            }
            else if (this.phase == 1 && FightCanvas.pauseMask == 0) {
                if (this.phaseTicks > 20) {
                    this.setPhase(Byte.MAX_VALUE);
                }
            }
            else if (this.phase == 4 && FightCanvas.pauseMask == 0) {
                if (this.phaseTicks > 25) {
                    this.setPhase(Byte.MAX_VALUE);
                }
            }
            else if (this.phase == 2 && FightCanvas.pauseMask == 0) {
                if (this.turnDelay > 0) {
                    --this.turnDelay;
                }
                // Both fighters must update before pushFightersApart, so that overlap is measured
                // on this tick's positions. Attacks are resolved in checkCombat only after the
                // effects have advanced, so a newly started effect is drawn at frame 0 once.
                FightCanvas.playerFighter.update();
                FightCanvas.playerFighter.flipLane();
                FightCanvas.playerFighter.faceOpponent();
                FightCanvas.enemyFighter.update();
                FightCanvas.enemyFighter.flipLane();
                FightCanvas.enemyFighter.faceOpponent();
                this.pushFightersApart();
                FightCanvas.playerFighter.tryCounter();
                // The AI controller stays idle during the 20-tick "Get ready!" period.
                if (this.phaseTicks > 20) {
                    FightCanvas.battleController.update(this.turnDelay);
                }
                this.advanceEffect();
                this.advanceFlash();
                this.checkCombat();
                this.updateScroll();
            }
            // Set even when no phase logic ran, such as while paused, so the screen still repaints
            // with the pause banner.
            this.frameBusy = true;
        }
        this.repaint();
    }
    
    /**
     * Draws the current phase with Nokia DirectGraphics. Format 4444 is TYPE_USHORT_4444_ARGB and
     * manipulation 8192 is FLIP_HORIZONTAL. Any exception skips the rest of the frame, and
     * frameBusy is still cleared so that ticks continue.
     */
    private synchronized void paintFrame(final Graphics graphics) {
        if (!this.frameBusy) {
            return;
        }
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        try {
            if (this.phase == 6 || this.phase == 0 || this.phase == 3) {
                // Full-screen phase images are decoded into a fresh array on every repaint.
                final short[] array = new short[FightCanvas.imageLoader.width * FightCanvas.imageLoader.height];
                FightCanvas.imageLoader.decodeRows2(array, (byte)0);
                directGraphics.drawPixels(array, false, 0, FightCanvas.imageLoader.width, 0, 0, FightCanvas.imageLoader.width, FightCanvas.imageLoader.height, 0, 4444);
            }
            else if (this.phase == 1) {
                final short[] array = new short[FightCanvas.imageLoader.width * FightCanvas.imageLoader.height];
                FightCanvas.imageLoader.decodeRows2(array, (byte)0);
                directGraphics.drawPixels(array, false, 0, FightCanvas.imageLoader.width, 0, 0, FightCanvas.imageLoader.width, FightCanvas.imageLoader.height, 0, 4444);
                // Stage and round digits are decoded into the same array, which must be at least
                // as large as one roundNumberSprite frame.
                FightCanvas.roundNumberSprite.decodeRows2(array, this.stageIndex);
                directGraphics.drawPixels(array, false, 0, FightCanvas.roundNumberSprite.width, 8, 9, FightCanvas.roundNumberSprite.width, FightCanvas.roundNumberSprite.height, 0, 4444);
                FightCanvas.roundNumberSprite.decodeRows2(array, this.roundNumber);
                directGraphics.drawPixels(array, false, 0, FightCanvas.roundNumberSprite.width, 8, 34, FightCanvas.roundNumberSprite.width, FightCanvas.roundNumberSprite.height, 0, 4444);
                if (FightCanvas.pauseMask != 0) {
                    this.drawBanner("Paused", graphics, 268435200);
                }
            }
            else if (this.phase == 4) {
                final short[] array = new short[FightCanvas.imageLoader.width * FightCanvas.imageLoader.height];
                FightCanvas.imageLoader.decodeRows2(array, (byte)0);
                directGraphics.drawPixels(array, false, 0, FightCanvas.imageLoader.width, 0, 0, FightCanvas.imageLoader.width, FightCanvas.imageLoader.height, 0, 4444);
                graphics.setFont(this.hudFont);
                graphics.setColor(268435455);
                // The result screen shows the finished round's number and the running score;
                // anchor 20 is TOP|LEFT.
                graphics.drawString(Integer.toString(this.roundWon), 30, 30, 0);
                graphics.setColor(268435455);
                graphics.drawString(Integer.toString(MainClass.instance.score), 2, 54, 20);
                if (FightCanvas.pauseMask != 0) {
                    this.drawBanner("Paused", graphics, 268435200);
                }
            }
            else if (this.phase == 7) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                final short[] array = new short[FightCanvas.imageLoader.width * FightCanvas.imageLoader.height];
                FightCanvas.imageLoader.decodeRows2(array, (byte)0);
                // Only the top 12 rows of the ending image are drawn, at y 50, under three centred
                // text lines (anchor 17 is TOP|HCENTER).
                directGraphics.drawPixels(array, false, 0, FightCanvas.imageLoader.width, 0, 50, FightCanvas.imageLoader.width, 12, 0, 4444);
                graphics.setFont(this.hudFont);
                graphics.setColor(-1);
                graphics.drawString("CONGRATULATIONS!", this.screenWidth / 2, 5, 17);
                graphics.drawString("Peace has returned", this.screenWidth / 2, 20, 17);
                graphics.drawString("to the Galaxy", this.screenWidth / 2, 35, 17);
            }
            else if (this.phase == 2) {
                // The background is drawn twice, the second copy mirrored and placed directly to
                // its right, so scrolling shows a continuous strip.
                directGraphics.drawPixels(FightCanvas.backgroundPixels, false, 0, FightCanvas.backgroundSprite.width, this.drawOffsetX, 0, FightCanvas.backgroundSprite.width, FightCanvas.backgroundSprite.height, 0, 4444);
                directGraphics.drawPixels(FightCanvas.backgroundPixels, false, 0, FightCanvas.backgroundSprite.width, this.drawOffsetX + FightCanvas.backgroundSprite.width, 0, FightCanvas.backgroundSprite.width, FightCanvas.backgroundSprite.height, 8192, 4444);
                // frameSprite frames are decoded into the shared MainClass.screenBuffer, which
                // hitEffectSprite and missEffectSprite reuse later in this frame.
                FightCanvas.frameSprite.decodeRows2(MainClass.screenBuffer, this.frameIndex);
                directGraphics.drawPixels(MainClass.screenBuffer, false, 0, FightCanvas.frameSprite.width, 0, 55, FightCanvas.frameSprite.width, FightCanvas.frameSprite.height, 0, 4444);
                directGraphics.drawPixels(FightCanvas.dustSprite.tiles[0], false, 0, FightCanvas.dustSprite.width, FightCanvas.dustOffsets[0], 0, FightCanvas.dustSprite.width, FightCanvas.dustSprite.height, 0, 4444);
                directGraphics.drawPixels(FightCanvas.dustSprite.tiles[0], false, 0, FightCanvas.dustSprite.width, FightCanvas.dustOffsets[1], 0, FightCanvas.dustSprite.width, FightCanvas.dustSprite.height, 8192, 4444);
                // Shadows use getHitX for their x position and a fixed floor line at y 58.
                directGraphics.drawPixels(FightCanvas.shadowSprite.tiles[0], true, 0, FightCanvas.shadowSprite.width, FightCanvas.playerFighter.getHitX(), 58, FightCanvas.shadowSprite.width, FightCanvas.shadowSprite.height, 0, 4444);
                directGraphics.drawPixels(FightCanvas.shadowSprite.tiles[0], true, 0, FightCanvas.shadowSprite.width, FightCanvas.enemyFighter.getHitX(), 58, FightCanvas.shadowSprite.width, FightCanvas.shadowSprite.height, 0, 4444);
                FightCanvas.playerFighter.draw(directGraphics);
                FightCanvas.enemyFighter.draw(directGraphics);
                if (this.effectActive) {
                    FightCanvas.hitEffectSprite.decodeRows2(MainClass.screenBuffer, this.effectFrame);
                    directGraphics.drawPixels(MainClass.screenBuffer, true, 0, FightCanvas.hitEffectSprite.width, this.effectX / 10, this.effectY / 10, FightCanvas.hitEffectSprite.width, FightCanvas.hitEffectSprite.height, 0, 4444);
                }
                if (this.flashActive) {
                    FightCanvas.missEffectSprite.decodeRows2(MainClass.screenBuffer, this.flashFrame);
                    directGraphics.drawPixels(MainClass.screenBuffer, true, 0, FightCanvas.missEffectSprite.width, this.flashX / 10, this.flashY / 10, FightCanvas.missEffectSprite.width, FightCanvas.missEffectSprite.height, 0, 4444);
                }
                // Clouds are drawn after the fighters and effects, so they pass in front of them.
                for (int i = 0; i < 4; ++i) {
                    directGraphics.drawPixels(FightCanvas.cloudSprite.tiles[0], true, 0, FightCanvas.cloudSprite.width, FightCanvas.cloudOffsets[i], 0, FightCanvas.cloudSprite.width, FightCanvas.cloudSprite.height, 0, 4444);
                }
                directGraphics.drawPixels(FightCanvas.healthBarSprite.tiles[0], true, 0, FightCanvas.healthBarSprite.width, 7, 4, FightCanvas.healthBarSprite.width, FightCanvas.healthBarSprite.height, 0, 4444);
                // Health bars are green, and red below 56 health; width is health / 10 pixels.
                graphics.setColor(-16711936);
                if (FightCanvas.playerFighter.health < 56) {
                    graphics.setColor(-65536);
                }
                graphics.fillRect(9, 6, FightCanvas.playerFighter.health / 10, 3);
                directGraphics.drawPixels(FightCanvas.healthBarSprite.tiles[0], true, 0, FightCanvas.healthBarSprite.width, 58, 4, FightCanvas.healthBarSprite.width, FightCanvas.healthBarSprite.height, 0, 4444);
                graphics.setColor(-16711936);
                if (FightCanvas.enemyFighter.health < 56) {
                    graphics.setColor(-65536);
                }
                // The enemy bar is right-aligned in a 28-pixel slot from x 60; for example, health
                // 150 gives width 15 drawn from x 73.
                graphics.fillRect(60 + (28 - FightCanvas.enemyFighter.health / 10), 6, FightCanvas.enemyFighter.health / 10, 3);
                // One round icon per round number, so roundNumber must stay within the icon tiles.
                directGraphics.drawPixels(FightCanvas.roundIconSprite.tiles[this.roundNumber - 1], true, 0, FightCanvas.roundIconSprite.width, 44, 2, FightCanvas.roundIconSprite.width, FightCanvas.roundIconSprite.height, 0, 4444);
                // Win indicator tiles: the player maps wins 0, 1, 2 to tiles 0, 1, 3 and the enemy
                // maps them to 0, 2, 3, so one win shows a different tile for each side.
                byte b = FightCanvas.playerFighter.wins;
                if (b > 1) {
                    ++b;
                }
                directGraphics.drawPixels(FightCanvas.hitIndicatorSprite.tiles[b], true, 0, FightCanvas.hitIndicatorSprite.width, 7, 12, FightCanvas.hitIndicatorSprite.width, FightCanvas.hitIndicatorSprite.height, 0, 4444);
                byte b2 = FightCanvas.enemyFighter.wins;
                if (b2 > 0) {
                    ++b2;
                }
                directGraphics.drawPixels(FightCanvas.hitIndicatorSprite.tiles[b2], true, 0, FightCanvas.hitIndicatorSprite.width, 74, 12, FightCanvas.hitIndicatorSprite.width, FightCanvas.hitIndicatorSprite.height, 0, 4444);
                // Pause replaces the other banners. "Get ready!" shows during the first 20 fight
                // ticks, the same period in which input is ignored.
                if (FightCanvas.pauseMask != 0) {
                    this.drawBanner("Paused", graphics, 268435200);
                }
                else {
                    if (this.phaseTicks < 20) {
                        this.drawBanner("Get ready!", graphics, 263127034);
                    }
                    if (this.perfectFlag == 1) {
                        this.drawBanner("Perfect!!", graphics, 268417816);
                    }
                }
            }
        }
        catch (Exception ex) {}
        this.frameBusy = false;
    }
    
    /**
     * Draws a black-bordered rounded box at a fixed place near the middle of the screen, with
     * black centred text on the given fill colour.
     */
    private void drawBanner(final String s, final Graphics graphics, final int color) {
        graphics.setColor(0);
        graphics.fillRoundRect(6, 41, 82, 13, 8, 8);
        graphics.setColor(color);
        graphics.fillRoundRect(7, 42, 80, 11, 8, 8);
        graphics.setFont(this.smallFont);
        graphics.setColor(0);
        graphics.drawString(s, this.screenWidth / 2, 43, 17);
    }
    
    /**
     * Checked in priority order: a finished state-10 fighter ends the round; a finished state-9
     * fighter gives the opponent a win. Only when neither applies are both attacks resolved this
     * tick.
     */
    private void checkCombat() {
        if (FightCanvas.playerFighter.state == 10) {
            if (FightCanvas.playerFighter.finished) {
                this.roundWon = this.roundNumber;
                this.setPhase((byte)4);
            }
        }
        else if (FightCanvas.enemyFighter.state == 10) {
            if (FightCanvas.enemyFighter.finished) {
                this.roundWon = this.roundNumber;
                this.setPhase((byte)4);
            }
        }
        else if (FightCanvas.playerFighter.state == 9) {
            if (FightCanvas.playerFighter.finished) {
                // Player state 9 finished means the enemy takes the round: the enemy goes to state
                // 10 with parameter 20 and gains a win.
                FightCanvas.enemyFighter.requestAction((byte)10, (byte)20);
                ++FightCanvas.enemyFighter.wins;
            }
        }
        else if (FightCanvas.enemyFighter.state == 9) {
            if (FightCanvas.enemyFighter.finished) {
                FightCanvas.playerFighter.requestState((byte)10);
                FightCanvas.playerFighter.wonRound = 1;
                ++FightCanvas.playerFighter.wins;
                // A win with health still at 280 is a perfect: it adds 1000 + 1000 × skillLevel,
                // for example 3000 at skill 2.
                if (FightCanvas.playerFighter.health == 280) {
                    this.perfectFlag = 1;
                    MainClass.instance.score += 1000 + 1000 * MainClass.instance.skillLevel;
                }
                // Time bonus: (1000 - ticks) × 10 plus skillLevel × 30 percent, with ticks capped
                // at 1000 so it never goes below zero. For example, 400 ticks at skill 1 gives
                // 6000 + 1800 = 7800.
                if (this.phaseTicks > 1000) {
                    this.phaseTicks = 1000;
                }
                final int timeBonus = (1000 - this.phaseTicks) * 10;
                MainClass.instance.score += timeBonus + timeBonus * (MainClass.instance.skillLevel * 30) / 100;
            }
        }
        else {
            // resolveAttack returns 1 for a hit, 2 for a blocked strike (and 3, on the enemy side,
            // for a feint). Each outcome tells the controller and resets turnDelay. When both
            // fighters produce an outcome in one tick, the enemy's reply is assigned last and
            // wins.
            final byte resolveAttack = FightCanvas.playerFighter.resolveAttack();
            if (resolveAttack == 1) {
                this.startEffect(FightCanvas.playerFighter.worldX + FightCanvas.playerFighter.hitX, FightCanvas.playerFighter.hitY);
                this.turnDelay = FightCanvas.battleController.attackNormal();
                this.playSound(FightCanvas.attackSound);
            }
            else if (resolveAttack == 2) {
                // A block flash is placed at the defender's worldX plus the attacker's hit offset,
                // unlike a hit, which uses the attacker's own worldX.
                this.startFlash(FightCanvas.enemyFighter.worldX + FightCanvas.playerFighter.hitX, FightCanvas.playerFighter.hitY);
                this.turnDelay = FightCanvas.battleController.attackStrong();
                this.playSound(FightCanvas.blockSound);
            }
            final byte resolveAttack2 = FightCanvas.enemyFighter.resolveAttack();
            if (resolveAttack2 == 1) {
                this.startEffect(FightCanvas.enemyFighter.worldX + FightCanvas.enemyFighter.hitX, FightCanvas.enemyFighter.hitY);
                this.turnDelay = FightCanvas.battleController.defend();
                this.playSound(FightCanvas.attackSound);
            }
            else if (resolveAttack2 == 2) {
                this.startFlash(FightCanvas.playerFighter.worldX + FightCanvas.enemyFighter.hitX, FightCanvas.enemyFighter.hitY);
                this.turnDelay = FightCanvas.battleController.attackRecover();
                this.playSound(FightCanvas.blockSound);
            }
            else if (resolveAttack2 == 3) {
                this.turnDelay = FightCanvas.battleController.attackFeint();
            }
        }
    }
    
    private void playSound(final Sound sound) {
        if (MainClass.instance.soundOn) {
            // Plays once, only when sound is enabled in MainClass.
            sound.play(1);
        }
    }
    
    /**
     * When either fighter reports a hit, separates overlapping bodies by the overlap of their
     * 28-pixel widths. If exactly one fighter's attack landed, the other is moved by the whole
     * overlap; otherwise each moves half. Example: overlap 7 with neither landing moves the left
     * fighter 3 and the right fighter 4 pixels apart.
     */
    private void pushFightersApart() {
        final boolean checkHit = FightCanvas.playerFighter.checkHit();
        final boolean checkHit2 = FightCanvas.enemyFighter.checkHit();
        int n = 0;
        int n2 = 0;
        byte b = 1;
        if (checkHit || checkHit2) {
            int n3;
            // b is +1 when the player is on the left and -1 when on the right, so the signs below
            // always push outward.
            if (FightCanvas.playerFighter.screenX < FightCanvas.enemyFighter.screenX) {
                n3 = FightCanvas.playerFighter.screenX + FightCanvas.playerFighter.laneOffset + 28 - (FightCanvas.enemyFighter.screenX + FightCanvas.enemyFighter.laneOffset);
            }
            else {
                n3 = FightCanvas.enemyFighter.screenX + FightCanvas.enemyFighter.laneOffset + 28 - (FightCanvas.playerFighter.screenX + FightCanvas.playerFighter.laneOffset);
                b = -1;
            }
            if ((FightCanvas.playerFighter.attackHit && FightCanvas.enemyFighter.attackHit) || (!FightCanvas.playerFighter.attackHit && !FightCanvas.enemyFighter.attackHit)) {
                final int n4 = n3 / 2;
                n = -(n4 * b);
                n2 = (n3 - n4) * b;
            }
            else if (FightCanvas.playerFighter.attackHit) {
                n2 = n3 * b;
            }
            else {
                n = -(n3 * b);
            }
            // Moves are in tenths of a pixel. If a fighter cannot move (moveBy returns false), the
            // opponent is pushed the opposite way instead, so separation still happens.
            if (!FightCanvas.playerFighter.moveBy(n * 10, 0)) {
                FightCanvas.enemyFighter.moveBy(-n * 10, 0);
            }
            if (!FightCanvas.enemyFighter.moveBy(n2 * 10, 0)) {
                FightCanvas.playerFighter.moveBy(-n2 * 10, 0);
            }
        }
    }
    
    /**
     * Scrolls the arena when the fighters crowd an edge. It uses the left and right fighters'
     * centerX in tenths of a pixel. Entry thresholds are stricter than hold thresholds (width - 10
     * to start, width - 16 to stay), which stops the scroll flickering at the edge.
     */
    private void updateScroll() {
        int worldX;
        int worldX2;
        if (FightCanvas.playerFighter.centerX < FightCanvas.enemyFighter.centerX) {
            worldX = FightCanvas.playerFighter.centerX;
            worldX2 = FightCanvas.enemyFighter.centerX;
        }
        else {
            worldX = FightCanvas.enemyFighter.centerX;
            worldX2 = FightCanvas.playerFighter.centerX;
        }
        if (this.scrollState == 0) {
            if (worldX2 > (this.screenWidth - 10) * 10 && worldX >= 160) {
                this.scrollState = 1;
            }
            else if (worldX < 100 && worldX2 <= (this.screenWidth - 16) * 10) {
                this.scrollState = 2;
            }
        }
        this.scrollSpeed = 0;
        if (this.scrollState == 1) {
            if (worldX2 >= (this.screenWidth - 16) * 10 && worldX >= 160) {
                final int n = worldX2 - (this.screenWidth - 10) * 10;
                // Speed grows by 1 for every 40 tenths past the edge. For example, 85 past gives
                // 85 / 40 + 1 = 3, applied as -3.
                this.scrollSpeed = -(((n < 0) ? 0 : n) / 40 + 1);
            }
            else {
                this.scrollState = 0;
            }
        }
        else if (this.scrollState == 2) {
            if (worldX <= 160 && worldX2 <= (this.screenWidth - 16) * 10) {
                final int n2 = 100 - worldX;
                this.scrollSpeed = ((n2 < 0) ? 0 : n2) / 40 + 1;
            }
            else {
                this.scrollState = 0;
            }
        }
        // One speed value moves every layer at its own rate: background and dust ×2, clouds ×3,
        // fighters and effects ×25 in tenths of a pixel. The floor frame moves by the speed
        // itself.
        this.scrollOffset += this.scrollSpeed * 2;
        this.setLaneOffset(this.scrollOffset);
        for (int i = 0; i < 4; ++i) {
            FightCanvas.cloudOffsets[i] += this.scrollSpeed * 3;
        }
        // moveUnchecked is used so that the scroll shift applies even where moveBy would refuse.
        FightCanvas.playerFighter.moveUnchecked(this.scrollSpeed * 25, 0);
        FightCanvas.enemyFighter.moveUnchecked(this.scrollSpeed * 25, 0);
        for (int j = 0; j < 2; ++j) {
            FightCanvas.dustOffsets[j] += this.scrollSpeed * 2;
        }
        this.moveEffect(this.scrollSpeed * 25, 0);
        this.moveFlash(this.scrollSpeed * 25, 0);
        this.frameIndex -= this.scrollSpeed;
        // The wrap resets to the far end instead of wrapping by the remainder. For example, frame
        // 6 with speed -3 gives 9, which becomes 0.
        if (this.frameIndex < 0) {
            this.frameIndex = 7;
        }
        else if (this.frameIndex > 7) {
            this.frameIndex = 0;
        }
    }
    
    /**
     * A new hit effect is ignored while one is still playing. The timer of 1 makes the frame
     * advance on the next tick.
     */
    private void startEffect(final int x, final int y) {
        if (!this.effectActive) {
            this.effectX = x;
            this.effectY = y;
            this.effectFrame = 0;
            this.effectTimer = 1;
            this.effectActive = true;
        }
    }
    
    /**
     * Advances one frame per tick and deactivates after frame 3, so each effect lasts 4 ticks.
     */
    private void advanceEffect() {
        --this.effectTimer;
        if (this.effectTimer == 0) {
            ++this.effectFrame;
            if (this.effectFrame >= EFFECT_FRAMES) {
                this.effectActive = false;
            }
            this.effectTimer = 1;
        }
    }
    
    private void moveEffect(final int dx, final int dy) {
        this.effectX += dx;
        this.effectY += dy;
    }
    
    /**
     * Block flash works like the hit effect but with 3 frames; a new flash is ignored while one is
     * active.
     */
    private void startFlash(final int x, final int y) {
        if (!this.flashActive) {
            this.flashX = x;
            this.flashY = y;
            this.flashFrame = 0;
            this.flashTimer = 1;
            this.flashActive = true;
        }
    }
    
    /**
     * Advances one frame per tick and deactivates after frame 2.
     */
    private void advanceFlash() {
        --this.flashTimer;
        if (this.flashTimer == 0) {
            ++this.flashFrame;
            if (this.flashFrame >= FLASH_FRAMES) {
                this.flashActive = false;
            }
            this.flashTimer = 1;
        }
    }
    
    /**
     * Shifts the flash with the scroll in tenths of a pixel, keeping it fixed to the arena.
     */
    private void moveFlash(final int dx, final int dy) {
        this.flashX += dx;
        this.flashY += dy;
    }
}
