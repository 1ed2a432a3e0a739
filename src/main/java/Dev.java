/*
 * Static helpers for opening jar resources as data streams, reading fixed-count arrays, unsigned
 * bytes, corner-based clips and anchor offsets.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Helpers for ChM and FontText: resource files, array reads, clips and anchors.
 */
public final class Dev
{
  public static DataInputStream getFile(String name)
  {
    // The leading slash makes the name absolute from the jar root; a missing resource gives a null
    // stream, so the first read fails.
    return new DataInputStream(Dev.class.getResourceAsStream("/" + name));
  }

  public static short[] readShortArray(DataInputStream is, int count) throws IOException
  {
    short arr[] = new short[count];
    for (int i = 0; i < count; i++)
      arr[i] = is.readShort();
    return arr;
  }

  public static byte[] readByteArray(DataInputStream is, int count) throws IOException
  {
    byte arr[] = new byte[count];
    // readFully fills all count bytes or throws EOFException, where read could stop short.
    is.readFully(arr);
    return arr;
  }

  public static short fromByte(byte b)
  {
    // Masking keeps the unsigned value: byte -1 gives 255.
    return (short) (b & 0xFF);
  }

  /**
   * Softclip is held as corners x1, y1, x2, y2.
   */
  public static void setClip(Graphics graphics, int[] softclip)
  {
    graphics.setClip(softclip[0], softclip[1], softclip[2] - softclip[0], softclip[3] - softclip[1]);
  }

  public static int getAnchorX(int w, int anc)
  {
    // HCENTER is checked first, so it wins over RIGHT; width 30 centred gives -15.
    if ((anc & Graphics.HCENTER) != 0)
      return -w / 2;
    if ((anc & Graphics.RIGHT) != 0)
      return -w;
    return 0;
  }

  public static int getAnchorY(int h, int anc)
  {
    if ((anc & Graphics.VCENTER) != 0)
      return -h / 2;
    if ((anc & Graphics.BOTTOM) != 0)
      return -h;
    return 0;
  }

  public static int abs(int i)
  {
    return i < 0 ? -i : i;
  }
}
