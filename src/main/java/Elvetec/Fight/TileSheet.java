/*
 * Loads image resources in one of two forms: packed 2- or 3-bit palette indices kept as bytes and
 * expanded later into a caller's buffer, or tiles turned into 16-bit colours as they are read. A
 * sheet holds rowCount frames of width×height pixels, stored back to back in one resource. Callers
 * set resourcePath, paletteIndex, width, height and rowCount before loading, and
 * MainClass.palettes must already be filled.
 */
package Elvetec.Fight;

import java.io.DataInputStream;
import java.io.InputStream;

public class TileSheet {
   public String resourcePath;
   public short[][] tiles;
   public byte[][] packedData;
   public int rowCount;
   public int paletteIndex;
   public int width;
   public int height;

   // Unpacks four 2-bit palette indices per byte
   public void decodeRows2(short[] pixels, byte frame) {
      // Each byte's top two bits give the first of its four pixels: 0xE4, binary 11100100, gives
      // indices 3, 2, 1, 0. The byte's sign does not matter, since each index is masked to two
      // bits. pixels needs width×height entries, rounded up to a multiple of 4.
      int pixel = 0;
      int offset = 0;

      while(pixel < this.width * this.height) {
         byte packed = this.packedData[frame][offset];
         pixels[pixel + 3] = MainClass.palettes[this.paletteIndex][packed & 3];
         packed >>= 2;
         pixels[pixel + 2] = MainClass.palettes[this.paletteIndex][packed & 3];
         packed >>= 2;
         pixels[pixel + 1] = MainClass.palettes[this.paletteIndex][packed & 3];
         packed >>= 2;
         pixels[pixel] = MainClass.palettes[this.paletteIndex][packed & 3];
         pixel += 4;
         ++offset;
      }

   }

   // Unpacks eight 3-bit palette indices from every three bytes
   public void decodeRows3(short[] pixels, byte frame) {
      // The three bytes form one 24-bit value read from the top. Pixel 5 joins bit 0 of second, as
      // its high bit, with the top two bits of third. Pixel 2 joins the low two bits of first with
      // bit 7 of second.
      int pixel = 0;
      int offset = 0;

      while(pixel < this.width * this.height) {
         byte first = this.packedData[frame][offset];
         byte second = this.packedData[frame][offset + 1];
         byte third = this.packedData[frame][offset + 2];
         pixels[pixel + 7] = MainClass.palettes[this.paletteIndex][third & 7];
         third >>= 3;
         pixels[pixel + 6] = MainClass.palettes[this.paletteIndex][third & 7];
         third >>= 3;
         pixels[pixel + 5] = MainClass.palettes[this.paletteIndex][third & 3 | second << 2 & 4];
         second >>= 1;
         pixels[pixel + 4] = MainClass.palettes[this.paletteIndex][second & 7];
         second >>= 3;
         pixels[pixel + 3] = MainClass.palettes[this.paletteIndex][second & 7];
         second >>= 3;
         pixels[pixel + 2] = MainClass.palettes[this.paletteIndex][second & 1 | first << 1 & 6];
         first >>= 2;
         pixels[pixel + 1] = MainClass.palettes[this.paletteIndex][first & 7];
         first >>= 3;
         pixels[pixel] = MainClass.palettes[this.paletteIndex][first & 7];
         pixel += 8;
         offset += 3;
      }

   }

   public void loadPacked4() {
      this.packedData = new byte[this.rowCount][];

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

         for(int row = 0; row < this.rowCount; ++row) {
            // A quarter byte per pixel: 224 pixels need 56 bytes; this form pairs with
            // decodeRows2.
            this.packedData[row] = new byte[this.width * this.height >> 2];
            stream.readFully(this.packedData[row]);
         }

         stream.close();
         stream = null;
      } catch (Exception e) {
      }

   }

   public void loadPacked3() {
      this.packedData = new byte[this.rowCount][];

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

         for(int row = 0; row < this.rowCount; ++row) {
            // Three bytes per eight pixels: 224 pixels need 28×3 = 84 bytes; this form pairs with
            // decodeRows3.
            this.packedData[row] = new byte[(this.width * this.height >> 3) * 3];
            stream.readFully(this.packedData[row]);
         }

         stream.close();
         stream = null;
      } catch (Exception e) {
      }

   }

   /**
    * Refills the existing packedData arrays from the start of the resource without allocating, so
    * a packed load with the same rowCount must have run first.
    */
   public void reloadBytes() {
      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePath));

         for(int row = 0; row < this.rowCount; ++row) {
            stream.readFully(this.packedData[row]);
         }

         stream.close();
         stream = null;
      } catch (Exception e) {
      }

   }

   /**
    * One byte per four pixels, top bits first as in decodeRows2, with the palette applied now, so
    * a later change to paletteIndex does not alter tiles already loaded.
    */
   public void loadTiles() {
      this.tiles = new short[this.rowCount][];

      try {
         InputStream stream = this.getClass().getResourceAsStream(this.resourcePath);

         for(int row = 0; row < this.rowCount; ++row) {
            this.tiles[row] = new short[this.width * this.height];

            for(int pixel = 0; pixel < this.width * this.height; pixel += 4) {
               int packed = stream.read();
               this.tiles[row][pixel + 3] = MainClass.palettes[this.paletteIndex][packed & 3];
               packed >>= 2;
               this.tiles[row][pixel + 2] = MainClass.palettes[this.paletteIndex][packed & 3];
               packed >>= 2;
               this.tiles[row][pixel + 1] = MainClass.palettes[this.paletteIndex][packed & 3];
               packed >>= 2;
               this.tiles[row][pixel] = MainClass.palettes[this.paletteIndex][packed & 3];
            }
         }

         stream.close();
         stream = null;
      } catch (Exception e) {
      }

   }
}
