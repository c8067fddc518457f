/*
 * Holds a fighter's frames as packed 2-bit pixel records. loadFrames reads firstCount records of
 * 344 bytes from one resource and then secondCount records of 360 bytes from another.
 * writeFrameRows later expands one record into MainClass.screenBuffer through a palette row.
 */
package Elvetec.Fight;

import java.io.DataInputStream;

public class SpriteSheet
{
  public String resourcePath;
  public String secondResourcePath;
  public byte[][] frameData;
  public int paletteIndex;
  public byte firstCount;
  public byte secondCount;
  public static final byte ANIM_BASE_A = 32;
  public static final byte ANIM_BASE_B = 43;
  public static final byte ANIM_BASE_C = 48;
  public static final byte ANIM_BASE_D = 30;
  public Animation[] frames;

  public void clear()
  {
  }

  // Unpacks 2-bit pixels (four per byte) through the palette into the screen buffer.
  public void writeFrameRows(byte side, int slot, byte overridePalette)
  {
    int palette = paletteIndex;
    // The value 127 keeps the sheet's own paletteIndex.
    if (overridePalette != 127) palette = overridePalette;

    // A value of 1376 equals 344 bytes times four pixels, and 1440 equals 360 times four, so side
    // must match the size of the record.
    int pixelCount = (side == 0)?1376:1440;
    int pixel = 0;

    for (int offset = 0; pixel < pixelCount; offset++) {
      int packed = frameData[slot][offset];
      MainClass.screenBuffer[pixel + 3] = MainClass.palettes[palette][(packed & 0x3)];
      packed >>= 2;
      MainClass.screenBuffer[pixel + 2] = MainClass.palettes[palette][(packed & 0x3)];
      packed >>= 2;
      MainClass.screenBuffer[pixel + 1] = MainClass.palettes[palette][(packed & 0x3)];
      // The lowest two bits land at the highest offset, so each byte's pixels appear from the top
      // bits down.
      MainClass.screenBuffer[pixel] = MainClass.palettes[palette][(packed >> 2 & 0x3)];

      pixel += 4;
    }
  }

  public void loadFrames()
  {
    // Records from the first resource fill indices 0..firstCount-1, and records from the second
    // follow them.
    frameData = new byte[this.firstCount + this.secondCount][];
    try
    {
      DataInputStream sheet1 = new DataInputStream(getClass().getResourceAsStream(resourcePath));

      for (int i = 0; i < firstCount; i++) {
        frameData[i] = new byte[344];
        sheet1.readFully(frameData[i]);
      }

      sheet1.close();
      sheet1 = null;

      DataInputStream sheet2 = new DataInputStream(getClass().getResourceAsStream(secondResourcePath));

      for (int i = 0; i < secondCount; i++) {
        frameData[(firstCount + i)] = new byte[360];
        sheet2.readFully(frameData[(firstCount + i)]);
      }

      sheet2.close();
      sheet2 = null;
    } catch (Exception e) {
    }
  }
}
