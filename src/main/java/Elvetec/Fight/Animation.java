/*
 * One animation unit of a fighter, built by MainClass.initAnimations and stored in
 * SpriteSheet.frames at its unit number. frames holds frameCount groups of four bytes: sprite slot,
 * dx, dy and horizontal hit offset. priority is the frame a looping unit restarts from, or
 * NO_TARGET when it does not loop; offsetX and flags are the x and y shift carried into the next
 * unit that starts.
 */
package Elvetec.Fight;

public class Animation {
   public byte frameCount;
   public byte speed;
   public byte priority;
   public byte offsetX;
   public byte flags;
   public byte[] frames;
}
