/*
 * Starts the game, saves scores and settings in a record store, and loads the shared assets into
 * static fields before the first screen appears. startApp calls loadRecord, which reads or creates
 * the saved record, then loads sounds, palettes, tile sheets, animations and damage tables into FightCanvas;
 * only after that does showScreen build screen 0. Screens are created by reflection from a table
 * of class names, so a screen number is an index into that table. The palettes must be loaded
 * before any TileSheet, because tile loading and decoding look colours up in them.
 */
package Elvetec.Fight;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MainClass extends MIDlet implements FightConstants {
   /**
    * Set by the constructor so static code, such as exit and the menu screen, can reach the
    * running MIDlet; exit clears it.
    */
   public static MainClass instance;
   private Displayable currentScreen;
   public int skillLevel;
   /**
    * Holds the last number passed to showScreen; it is set before the screen object is created.
    */
   public byte screenIndex;
   public int score;
   public byte appStarted;
   /**
    * Shared by saveRecord and loadRecord, each of which opens the store, uses it and closes it
    * again.
    */
   public static RecordStore recordStore;
   /**
    * Saved and restored together with name1 to name3; a new empty store gets 4000, 2000 and 1000.
    */
   public int topScore;
   public int secondScore;
   public int thirdScore;
   public boolean vibrationOn;
   public boolean soundOn;
   public String name1;
   public String name2;
   public String name3;
   /**
    * Filled once by loadRecord with 28 palettes of 8 colours each; TileSheet indexes it as
    * palettes[paletteIndex][colour].
    */
   public static short[][] palettes;
   public static short[] screenBuffer;
   // Screen classes are instantiated by name, indexed by screen number
   private static final String[] screenClasses;

   static {
      System.gc();
      // Index 0 is Elvetec.Fight.FightCanvas, which startApp opens; 1 to 5 all name Elvetec.Fight.InfoForm, and 6
      // is the b menu. Each class needs a public no-argument constructor for newInstance.
      screenClasses = new String[]{
         "Elvetec.Fight.FightCanvas", "Elvetec.Fight.InfoForm", "Elvetec.Fight.InfoForm", "Elvetec.Fight.InfoForm", "Elvetec.Fight.InfoForm", "Elvetec.Fight.InfoForm", "Elvetec.Fight.b"
      };
   }

   /**
    * Publishes this object through the static instance field before the platform calls startApp.
    */
   public MainClass() {
      instance = this;
   }

   public void startApp() {
      // Nokia DeviceControl backlight, light 0, at level 100, the top of its range; destroyApp
      // sets it back to 0.
      DeviceControl.setLights(0, 100);
      // Must run before showScreen, because screen 0 is an instance of FightCanvas and loadRecord fills its
      // static fields first.
      this.loadRecord();
      System.gc();
      // Set to 1 only after loadRecord has returned.
      this.appStarted = 1;
      this.showScreen((byte)0);
   }

   /**
    * Shows a new instance of screenClasses[screen]. The old reference is dropped and the collector
    * runs first, so the old screen can be reclaimed before the new one is allocated. Any
    * exception, including an index outside 0 to 6 or a failed instantiation, is caught, and the
    * display keeps the old screen.
    */
   public void showScreen(byte screen) {
      try {
         this.currentScreen = null;
         System.gc();
         this.screenIndex = screen;
         this.currentScreen = (Displayable)Class.forName(screenClasses[screen]).newInstance();
         Display.getDisplay(instance).setCurrent(this.currentScreen);
      } catch (Exception e) {
      }
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
      DeviceControl.setLights(0, 0);
   }

   /**
    * Called from the menu's Exit command: turns the backlight off through destroyApp, tells the
    * platform the MIDlet is done, then drops the static reference.
    */
   public static void exit() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
   }

   /**
    * Writes the names, scores, skill level and both sound flags in the order loadRecord reads
    * them; the two orders must change together. Mode 1 appends a record, which in a new store gets
    * ID 1; any other mode overwrites record 1. With the defaults, each "***" name takes 2 length
    * bytes plus 3, so the record is 3×5 + 4×4 + 2 = 33 bytes.
    */
   public void saveRecord(byte mode) {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(byteStream);

      try {
         output.writeUTF(this.name1);
         output.writeUTF(this.name2);
         output.writeUTF(this.name3);
         output.writeInt(this.topScore);
         output.writeInt(this.secondScore);
         output.writeInt(this.thirdScore);
         output.writeInt(this.skillLevel);
         output.writeBoolean(this.soundOn);
         output.writeBoolean(this.vibrationOn);
         // Closing flushes the data stream into byteStream before its bytes are taken.
         output.close();
         byte[] data = byteStream.toByteArray();
         // Created if missing, so the first save works on a new install.
         recordStore = RecordStore.openRecordStore("HighScore", true);
         if (mode == 1) {
            recordStore.addRecord(data, 0, data.length);
         } else {
            recordStore.setRecord(1, data, 0, data.length);
         }

         recordStore.closeRecordStore();
      } catch (Exception e) {
         try {
            recordStore.closeRecordStore();
         } catch (Exception closeError) {
         }
      }
   }

   /**
    * Loads all startup state in a fixed order: the saved record, sound clips, palettes, tile
    * sheets, animations and damage tables. Each try block stands alone, so if one step throws, its
    * fields stay partly set and the later steps still run.
    */
   private void loadRecord() {
      try {
         recordStore = RecordStore.openRecordStore("HighScore", true);
         // An empty store means no saved data yet: defaults are set in memory and saveRecord then
         // adds them as record 1.
         if (recordStore.getNumRecords() == 0) {
            this.topScore = 4000;
            this.secondScore = 2000;
            this.thirdScore = 1000;
            this.name1 = "***";
            this.name2 = "***";
            this.name3 = "***";
            this.skillLevel = 0;
            this.soundOn = true;
            this.vibrationOn = true;
            // Closed here because saveRecord opens and closes the store on its own.
            recordStore.closeRecordStore();
            this.saveRecord((byte)1);
         } else {
            // Reads record 1 in the order saveRecord writes; if the data ends early, a read throws
            // and the fields after it are not assigned.
            byte[] record = recordStore.getRecord(1);
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
            this.name1 = input.readUTF();
            this.name2 = input.readUTF();
            this.name3 = input.readUTF();
            this.topScore = input.readInt();
            this.secondScore = input.readInt();
            this.thirdScore = input.readInt();
            this.skillLevel = input.readInt();
            this.soundOn = input.readBoolean();
            this.vibrationOn = input.readBoolean();
            input.close();
            recordStore.closeRecordStore();
         }
      } catch (Exception e) {
         try {
            recordStore.closeRecordStore();
         } catch (Exception closeError) {
         }
      }

      // sound.bin holds four clips back to back, read in order through one stream: 22, 115, 81 and
      // 22 bytes, 240 in all. Each new array is sized to the next clip, so the reads must stay in
      // this order.
      byte[] soundData = new byte[22];

      try {
         DataInputStream soundStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/sound/sound.bin"));
         soundStream.readFully(soundData);
         FightCanvas.attackSound = new Sound(soundData, 1);
         // 255 is the top of the Nokia Sound gain range of 0 to 255.
         FightCanvas.attackSound.setGain(255);
         soundData = new byte[115];
         soundStream.readFully(soundData);
         FightCanvas.introSound = new Sound(soundData, 1);
         FightCanvas.introSound.setGain(255);
         soundData = new byte[81];
         soundStream.readFully(soundData);
         FightCanvas.fanfareSound = new Sound(soundData, 1);
         FightCanvas.fanfareSound.setGain(255);
         soundData = new byte[22];
         soundStream.readFully(soundData);
         FightCanvas.blockSound = new Sound(soundData, 1);
         FightCanvas.blockSound.setGain(255);
         soundStream.close();
      } catch (IOException e) {
      }

      DataInputStream paletteStream = null;

      try {
         // 28 palettes of 8 big-endian shorts each, 448 bytes read in palette order. This must
         // come before every TileSheet load below, because loadTiles turns pixels into colours as
         // it reads.
         int paletteCount = 28;
         paletteStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/paletas.bin"));
         palettes = new short[paletteCount][];

         for(int palette = 0; palette < paletteCount; ++palette) {
            palettes[palette] = new short[8];

            for(int color = 0; color < 8; ++color) {
               palettes[palette][color] = paletteStream.readShort();
            }
         }

         paletteStream.close();
         paletteStream = null;
      } catch (Exception e) {
      }

      // Created before initAnimations, which sets its paths and counts and fills in its frames.
      FightCanvas.animationSet = new SpriteSheet();
      this.initAnimations();
      screenBuffer = new short[1440];
      FightCanvas.backgroundSprite = new TileSheet();
      FightCanvas.backgroundSprite.resourcePath = "/Elvetec/Fight/Images/fase0/fondo.bin";
      FightCanvas.backgroundSprite.paletteIndex = 1;
      FightCanvas.backgroundSprite.width = 128;
      FightCanvas.backgroundSprite.height = 55;
      FightCanvas.backgroundSprite.rowCount = 1;
      // Packed at 2 bits per pixel: 128×55 = 7040 pixels, so 7040 >> 2 = 1760 bytes for its one
      // row, kept undecoded.
      FightCanvas.backgroundSprite.loadPacked4();
      // Sized to the full 7040 pixels so TileSheet.decodeRows2 can expand the packed row into it.
      FightCanvas.backgroundPixels = new short[FightCanvas.backgroundSprite.width * FightCanvas.backgroundSprite.height];
      FightCanvas.frameSprite = new TileSheet();
      FightCanvas.frameSprite.resourcePath = "/Elvetec/Fight/Images/fase0/suelo.bin";
      FightCanvas.frameSprite.paletteIndex = 5;
      FightCanvas.frameSprite.width = 104;
      FightCanvas.frameSprite.height = 10;
      FightCanvas.frameSprite.rowCount = 8;
      // Eight rows of 104×10 = 1040 pixels, 260 packed bytes each, read back to back from one
      // file.
      FightCanvas.frameSprite.loadPacked4();
      FightCanvas.dustSprite = new TileSheet();
      FightCanvas.dustSprite.resourcePath = "/Elvetec/Fight/Images/fase0/final.bin";
      FightCanvas.dustSprite.paletteIndex = 7;
      FightCanvas.dustSprite.width = 16;
      FightCanvas.dustSprite.height = 65;
      FightCanvas.dustSprite.rowCount = 1;
      // loadTiles decodes straight to colours through palette 7, so this sheet keeps tiles and no
      // packed bytes.
      FightCanvas.dustSprite.loadTiles();
      FightCanvas.initialPositions = new short[]{-94, 175};
      // Allocated with the same length as initialPositions, two entries.
      FightCanvas.dustOffsets = new short[2];
      FightCanvas.shadowSprite = new TileSheet();
      FightCanvas.shadowSprite.resourcePath = "/Elvetec/Fight/Images/sombra.bin";
      FightCanvas.shadowSprite.paletteIndex = 8;
      FightCanvas.shadowSprite.width = 24;
      FightCanvas.shadowSprite.height = 5;
      FightCanvas.shadowSprite.rowCount = 1;
      FightCanvas.shadowSprite.loadTiles();
      FightCanvas.playerFighter = new Fighter((byte)0);
      FightCanvas.enemyFighter = new Fighter((byte)1);
      FightCanvas.enemyFighter.loadLevel();
      FightCanvas.playerFighter.loadLevel();
      FightCanvas.hitEffectSprite = new TileSheet();
      FightCanvas.hitEffectSprite.resourcePath = "/Elvetec/Fight/Images/flash.bin";
      FightCanvas.hitEffectSprite.paletteIndex = 15;
      FightCanvas.hitEffectSprite.width = 56;
      FightCanvas.hitEffectSprite.height = 18;
      FightCanvas.hitEffectSprite.rowCount = 4;
      FightCanvas.hitEffectSprite.loadPacked4();
      FightCanvas.missEffectSprite = new TileSheet();
      FightCanvas.missEffectSprite.resourcePath = "/Elvetec/Fight/Images/Sangre.bin";
      FightCanvas.missEffectSprite.paletteIndex = 9;
      FightCanvas.missEffectSprite.width = 32;
      FightCanvas.missEffectSprite.height = 32;
      FightCanvas.missEffectSprite.rowCount = 3;
      FightCanvas.missEffectSprite.loadPacked4();
      FightCanvas.cloudSprite = new TileSheet();
      FightCanvas.cloudSprite.resourcePath = "/Elvetec/Fight/Images/fase0/columna.bin";
      FightCanvas.cloudSprite.paletteIndex = 6;
      FightCanvas.cloudSprite.width = 16;
      FightCanvas.cloudSprite.height = 64;
      FightCanvas.cloudSprite.rowCount = 1;
      FightCanvas.cloudSprite.loadTiles();
      FightCanvas.initialOffsets = new short[]{-83, 1, 85, 169};
      // Four entries, matching initialOffsets.
      FightCanvas.cloudOffsets = new short[4];
      FightCanvas.healthBarSprite = new TileSheet();
      FightCanvas.healthBarSprite.resourcePath = "/Elvetec/Fight/Images/marcador.bin";
      FightCanvas.healthBarSprite.paletteIndex = 17;
      FightCanvas.healthBarSprite.width = 32;
      FightCanvas.healthBarSprite.height = 7;
      FightCanvas.healthBarSprite.rowCount = 1;
      FightCanvas.healthBarSprite.loadTiles();
      FightCanvas.roundIconSprite = new TileSheet();
      FightCanvas.roundIconSprite.resourcePath = "/Elvetec/Fight/Images/numeritos.bin";
      FightCanvas.roundIconSprite.paletteIndex = 19;
      FightCanvas.roundIconSprite.width = 8;
      FightCanvas.roundIconSprite.height = 10;
      FightCanvas.roundIconSprite.rowCount = 3;
      FightCanvas.roundIconSprite.loadTiles();
      FightCanvas.hitIndicatorSprite = new TileSheet();
      FightCanvas.hitIndicatorSprite.resourcePath = "/Elvetec/Fight/Images/bolas.bin";
      FightCanvas.hitIndicatorSprite.paletteIndex = 16;
      FightCanvas.hitIndicatorSprite.width = 16;
      FightCanvas.hitIndicatorSprite.height = 6;
      FightCanvas.hitIndicatorSprite.rowCount = 4;
      FightCanvas.hitIndicatorSprite.loadTiles();
      FightCanvas.battleController = new BattleAi();
      FightCanvas.imageLoader = new TileSheet();
      FightCanvas.imageLoader.resourcePath = "/Elvetec/Fight/Images/InterPhase/topgam.bin";
      FightCanvas.imageLoader.width = 96;
      FightCanvas.imageLoader.height = 65;
      // 96×65 = 6240 pixels gives 1560 packed bytes for the single row.
      FightCanvas.imageLoader.paletteIndex = 0;
      FightCanvas.imageLoader.rowCount = 1;
      FightCanvas.imageLoader.loadPacked4();
      FightCanvas.roundNumberSprite = new TileSheet();
      FightCanvas.roundNumberSprite.resourcePath = "/Elvetec/Fight/Images/numeros.bin";
      FightCanvas.roundNumberSprite.paletteIndex = 18;
      FightCanvas.roundNumberSprite.width = 16;
      FightCanvas.roundNumberSprite.height = 14;
      FightCanvas.roundNumberSprite.rowCount = 10;
      // Ten rows of 16×14 = 224 pixels, 56 packed bytes each.
      FightCanvas.roundNumberSprite.loadPacked4();

      try {
         // Four 83-byte tables, each from its own resource. If one read throws, the buffers after
         // it are not assigned, and frameTable below takes whatever values they hold.
         DataInputStream damageStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackBack.bin"));
         FightCanvas.bufferA = new byte[83];
         damageStream.readFully(FightCanvas.bufferA);
         damageStream.close();
         damageStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackDown.bin"));
         FightCanvas.bufferC = new byte[83];
         damageStream.readFully(FightCanvas.bufferC);
         damageStream.close();
         damageStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackUp.bin"));
         FightCanvas.bufferB = new byte[83];
         damageStream.readFully(FightCanvas.bufferB);
         damageStream.close();
         damageStream = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackJump.bin"));
         FightCanvas.bufferD = new byte[83];
         damageStream.readFully(FightCanvas.bufferD);
         damageStream.close();
      } catch (Exception e) {
      }

      // Slot 0 is attackUp, 1 attackJump and 2 attackDown, while slots 3 and 4 both point at the
      // one attackBack array, so a change made through one of them shows through the other.
      FightCanvas.frameTable = new byte[5][];
      FightCanvas.frameTable[0] = FightCanvas.bufferB;
      FightCanvas.frameTable[1] = FightCanvas.bufferD;
      FightCanvas.frameTable[2] = FightCanvas.bufferC;
      FightCanvas.frameTable[3] = FightCanvas.bufferA;
      FightCanvas.frameTable[4] = FightCanvas.bufferA;
   }

   /**
    * Gives animationSet its two frame resources, with 57 and 21 frames, and calls loadFrames. It
    * then stores 24 Animation records in animationSet.frames, where each animation's position in
    * the array is its index. Each frames array holds frameCount groups of four bytes, so its
    * length must stay four times frameCount.
    */
   private void initAnimations() {
      FightCanvas.animationSet.resourcePath = "/Elvetec/Fight/Images/Anim_estrecha.bin";
      FightCanvas.animationSet.firstCount = 57;
      FightCanvas.animationSet.secondResourcePath = "/Elvetec/Fight/Images/Anim_Ancha.bin";
      FightCanvas.animationSet.secondCount = 21;
      FightCanvas.animationSet.paletteIndex = 1;
      FightCanvas.animationSet.loadFrames();
      // frameData is given a new array before each animation, so no two animations share a frames
      // array.
      Animation animation0 = new Animation();
      byte[] frameData = new byte[]{0, 0, 0, 0};
      animation0.frameCount = 1;
      animation0.speed = 1;
      animation0.priority = 0;
      animation0.offsetX = 0;
      animation0.flags = 0;
      animation0.frames = frameData;
      frameData = new byte[]{1, 3, 0, 0, 2, 2, 0, 0, 3, 3, 0, 0, 0, 2, 0, 0};
      Animation animation1 = new Animation();
      animation1.frameCount = 4;
      animation1.speed = 4;
      animation1.priority = 0;
      animation1.offsetX = 0;
      animation1.flags = 0;
      animation1.frames = frameData;
      frameData = new byte[]{3, -2, 0, 0, 2, -3, 0, 0, 1, -2, 0, 0, 0, -3, 0, 0};
      Animation animation2 = new Animation();
      animation2.frameCount = 4;
      animation2.speed = 4;
      animation2.priority = 0;
      animation2.offsetX = 0;
      animation2.flags = 0;
      animation2.frames = frameData;
      // Five groups, 20 bytes, for frameCount 5; speed -1 and priority 127 recur in most of the
      // animations below.
      frameData = new byte[]{17, 0, 0, 0, 8, -3, 0, 6, 9, 3, 0, -2, 10, 2, 0, 0, 11, 12, 0, -9};
      Animation animation3 = new Animation();
      animation3.frameCount = 5;
      animation3.speed = -1;
      animation3.priority = 127;
      animation3.offsetX = -14;
      animation3.flags = 0;
      animation3.frames = frameData;
      frameData = new byte[]{
         17, 0, 0, 0, 12, 10, 0, -7, 13, 0, -6, 7, 14, 4, -9, 5, 15, 17, 2, -4, 16, 12, 13, -3, 0, 6, 0, 0
      };
      Animation animation4 = new Animation();
      animation4.frameCount = 7;
      animation4.speed = 1;
      animation4.priority = 127;
      animation4.offsetX = 0;
      animation4.flags = 0;
      animation4.frames = frameData;
      frameData = new byte[]{30, 0, 0, 0, 31, -2, 0, 0, 32, -1, 0, 0, 33, 0, 0, 0, 57, 12, 0, -9};
      Animation animation5 = new Animation();
      animation5.frameCount = 5;
      animation5.speed = -1;
      animation5.priority = 127;
      animation5.offsetX = -9;
      animation5.flags = 0;
      animation5.frames = frameData;
      frameData = new byte[]{17, 0, 0, 0, 18, 0, -3, 0, 19, 0, -12, 0, 20, 0, -6, 0, 20, 0, 0, 0, 21, 0, 13, 0, 0, 0, 8, 0};
      Animation animation6 = new Animation();
      animation6.frameCount = 7;
      animation6.speed = 4;
      animation6.priority = 127;
      animation6.offsetX = 0;
      animation6.flags = 0;
      animation6.frames = frameData;
      frameData = new byte[]{55, 0, 0, 0, 58, 0, 0, 0, 59, -6, 0, 4, 60, 4, 0, -2, 61, 6, 0, -6};
      Animation animation7 = new Animation();
      animation7.frameCount = 5;
      animation7.speed = -1;
      animation7.priority = 127;
      animation7.offsetX = -4;
      animation7.flags = 0;
      animation7.frames = frameData;
      frameData = new byte[]{22, -1, 0, 0, 23, -2, 0, 0, 24, -2, 0, 0};
      Animation animation8 = new Animation();
      animation8.frameCount = 3;
      animation8.speed = -1;
      animation8.priority = 127;
      animation8.offsetX = 5;
      animation8.flags = 0;
      animation8.frames = frameData;
      frameData = new byte[]{22, 4, 0, 0};
      Animation animation9 = new Animation();
      animation9.frameCount = 1;
      animation9.speed = -1;
      animation9.priority = 127;
      animation9.offsetX = 1;
      animation9.flags = 0;
      animation9.frames = frameData;
      frameData = new byte[]{17, 0, 0, 0, 25, -2, 0, 0, 26, -1, 0, 0};
      Animation animation10 = new Animation();
      animation10.frameCount = 3;
      animation10.speed = -1;
      animation10.priority = 127;
      animation10.offsetX = 3;
      animation10.flags = 0;
      animation10.frames = frameData;
      frameData = new byte[]{25, 1, 0, 0};
      Animation animation11 = new Animation();
      animation11.frameCount = 1;
      animation11.speed = -1;
      animation11.priority = 127;
      animation11.offsetX = 2;
      animation11.flags = 0;
      animation11.frames = frameData;
      frameData = new byte[]{55, 0, 0, 0, 27, -3, 0, 0, 28, -2, 0, 0};
      Animation animation12 = new Animation();
      animation12.frameCount = 3;
      animation12.speed = -1;
      animation12.priority = 127;
      animation12.offsetX = 5;
      animation12.flags = 0;
      animation12.frames = frameData;
      frameData = new byte[]{27, 2, 0, 0};
      Animation animation13 = new Animation();
      animation13.frameCount = 1;
      animation13.speed = -1;
      animation13.priority = 127;
      animation13.offsetX = 3;
      animation13.flags = 0;
      animation13.frames = frameData;
      frameData = new byte[]{55, 0, 0, 0, 29, 0, 0, 0, 29, 0, 0, 0};
      Animation animation14 = new Animation();
      animation14.frameCount = 3;
      animation14.speed = 2;
      animation14.priority = 127;
      animation14.offsetX = 0;
      animation14.flags = 0;
      animation14.frames = frameData;
      frameData = new byte[]{55, 0, 0, 0};
      Animation animation15 = new Animation();
      animation15.frameCount = 1;
      animation15.speed = -1;
      animation15.priority = 127;
      animation15.offsetX = 0;
      animation15.flags = 0;
      animation15.frames = frameData;
      frameData = new byte[]{
         55, 0, 0, 0, 43, -15, 0, 5, 44, -1, 0, 0, 45, -11, 0, 0, 46, -3, 0, -4, 71, -8, 0, 0, 0, -7, 0, 0
      };
      Animation animation16 = new Animation();
      animation16.frameCount = 7;
      animation16.speed = -1;
      animation16.priority = 127;
      animation16.offsetX = 0;
      animation16.flags = 0;
      animation16.frames = frameData;
      frameData = new byte[]{39, -3, 0, 2, 40, 1, 0, 1, 41, -2, 0, 6, 42, 3, 0, 2, 70, 2, 0, -6};
      Animation animation17 = new Animation();
      animation17.frameCount = 5;
      animation17.speed = -1;
      animation17.priority = 127;
      animation17.offsetX = -1;
      animation17.flags = 0;
      animation17.frames = frameData;
      frameData = new byte[]{47, -2, 0, 0, 48, 0, 0, 0, 47, 0, 0, 0, 0, 2, 0, 0};
      Animation animation18 = new Animation();
      animation18.frameCount = 4;
      animation18.speed = -1;
      animation18.priority = 127;
      animation18.offsetX = 0;
      animation18.flags = 0;
      animation18.frames = frameData;
      frameData = new byte[]{17, 0, 0, 0, 18, 0, -3, 0, 19, 0, -12, 0, 72, 0, -6, 0, 73, 3, 10, -3};
      Animation animation19 = new Animation();
      animation19.frameCount = 5;
      animation19.speed = -1;
      animation19.priority = 127;
      animation19.offsetX = -3;
      // The only animation here with non-zero flags.
      animation19.flags = 11;
      animation19.frames = frameData;
      // Nineteen groups of four bytes, 76 in all, for frameCount 19.
      frameData = new byte[]{
         0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 49, 0, 0, 0, 50, 0, 0, 0, 51, 0, 0, 0, 52, 0, 0, 0, 53, 0, 0, 0, 54, 0, 0, 0, 54, 0, 0, 0, 54, 0, 0, 0, 54, 0, 0, 0, 54, 0, 0, 0, 54, 0, 0, 0
      };
      Animation animation20 = new Animation();
      animation20.frameCount = 19;
      animation20.speed = -1;
      animation20.priority = 127;
      animation20.offsetX = 0;
      animation20.flags = 0;
      animation20.frames = frameData;
      frameData = new byte[]{34, 0, 0, 0, 35, -2, 0, 0, 62, 0, 1, 0, 63, 0, 1, 0, 64, 3, 3, 0, 65, 2, 1, 0};
      Animation animation21 = new Animation();
      animation21.frameCount = 6;
      animation21.speed = -1;
      animation21.priority = 127;
      animation21.offsetX = 0;
      animation21.flags = 0;
      animation21.frames = frameData;
      frameData = new byte[]{36, 0, 0, 0, 37, 2, 0, -2, 38, -1, 0, -4, 66, -1, 0, -5, 67, 0, 0, -1, 68, 0, 0, 0, 69, 0, 3, 0};
      Animation animation22 = new Animation();
      animation22.frameCount = 7;
      animation22.speed = -1;
      animation22.priority = 127;
      animation22.offsetX = 0;
      animation22.flags = 0;
      animation22.frames = frameData;
      frameData = new byte[]{56, -11, 0, 0, 74, -17, 0, 0, 75, -4, 0, 0, 76, 1, 2, 0, 77, 3, 7, 0};
      Animation animation23 = new Animation();
      animation23.frameCount = 5;
      animation23.speed = -1;
      animation23.priority = 127;
      animation23.offsetX = 0;
      animation23.flags = 0;
      animation23.frames = frameData;
      // The order sets each index: animationN sits at position N, from 0 to 23.
      Animation[] animations = new Animation[]{
         animation0,
         animation1,
         animation2,
         animation3,
         animation4,
         animation5,
         animation6,
         animation7,
         animation8,
         animation9,
         animation10,
         animation11,
         animation12,
         animation13,
         animation14,
         animation15,
         animation16,
         animation17,
         animation18,
         animation19,
         animation20,
         animation21,
         animation22,
         animation23
      };
      FightCanvas.animationSet.frames = animations;
   }
}
