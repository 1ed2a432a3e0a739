/*
 * Loads a packed sprite description and its images, then draws sub-images, frames and animations
 * from them onto a MIDP Graphics. loadChMData must run first: it fills static tables for
 * sub-images (image index, offset and size), frames (ranges of parts), parts and animations, and
 * it loads the images by index. A frame is a list of parts, each tagged in its top bits as a
 * sub-image, a nested frame or a nested animation; an animation is a list of entries chosen by the
 * global tick iAnimationIndex. Rendering recurses through these tables and resets the clip for
 * each part.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChM
{
  public ChM()
  {
  }

  /**
   * Indexed by the number in each image's file name; a slot stays null if its image failed to
   * load.
   */
  public static Image img[];


public static final int ANC_TOPLEFT = Graphics.TOP + Graphics.LEFT;
public static final int ANC_TOP = Graphics.TOP + Graphics.HCENTER;
public static final int ANC_TOPRIGHT = Graphics.TOP + Graphics.RIGHT;
public static final int ANC_LEFT = Graphics.VCENTER + Graphics.LEFT;
public static final int ANC_CENTER = Graphics.VCENTER + Graphics.HCENTER;
public static final int ANC_RIGHT = Graphics.VCENTER + Graphics.RIGHT;
public static final int ANC_BOTTOMLEFT = Graphics.BOTTOM + Graphics.LEFT;
public static final int ANC_BOTTOM = Graphics.BOTTOM + Graphics.HCENTER;
public static final int ANC_BOTTOMRIGHT = Graphics.BOTTOM + Graphics.RIGHT;




/**
 * The low 13 bits of subImage give the img index, and getSubImageFlip returns the bits above them.
 */
private static short subImage[];
private static byte subX[], subY[];
private static short subWidth[], subHeight[];

/**
 * The parts of frame f run from frame_start[f] up to, but not including, frame_start[f+1], so the
 * last frame needs a closing entry.
 */
public static short frame_start[];

/**
 * part_sub packs the part type above bit 13 and an id below it; part_x and part_y are offsets from
 * the frame origin.
 */
public static short part_sub[], part_x[], part_y[];

/**
 * The entries of animation a run from anim_start[a] to anim_start[a+1]; each anim_entry value is
 * packed like part_sub.
 */
public static short anim_start[];
public static short anim_entry[];




/**
 * Reads the tables in a fixed order, each preceded by a short count, so the file layout must match
 * exactly: the sub-image arrays, the frame starts, the three part arrays, the animation starts,
 * then the entries. A failure while reading the stream is rethrown unchanged, while a failure on a
 * single image is printed and skipped.
 */
public static void loadChMData(String name)
{
  try
  {
    DataInputStream is = Dev.getFile(name);

    short cnt = is.readShort();
    System.out.println("Sub cnt "+cnt);
    subImage = Dev.readShortArray(is, cnt);
    subX = Dev.readByteArray(is, cnt);
    subY = Dev.readByteArray(is, cnt);
    subWidth = Dev.readShortArray(is, cnt);
    subHeight = Dev.readShortArray(is, cnt);

    cnt = is.readShort();
    System.out.println("Frame cnt "+cnt);
    frame_start = Dev.readShortArray(is, cnt);

    cnt = is.readShort();
    part_sub = Dev.readShortArray(is, cnt);
    part_x = Dev.readShortArray(is, cnt);
    part_y = Dev.readShortArray(is, cnt);

    cnt = is.readShort();
    System.out.println("Anim cnt "+cnt);
    anim_start = Dev.readShortArray(is, cnt);
    cnt = is.readShort();
    anim_entry = Dev.readShortArray(is, cnt);

    is.close();


    // Images are loaded as /0.png, /1.png and so on, up to Data.IMG_COUNT - 1.
    img = new Image[Data.IMG_COUNT];
    for (int i = 0; i < img.length; i++)
    {
      try
      {
        img[i] = Image.createImage("/" + i + ".png");

      }
      catch (Exception ex)
      {
         System.out.println("Img f "+i);
        ex.printStackTrace();
      }
    }
  }
  catch (Throwable th)
  {
    // propagate the original failure without declaring it
    throw rethrow(th);
  }
}

/**
 * The unchecked cast to a type parameter lets any Throwable, checked or not, be thrown without a
 * throws clause; the RuntimeException return value is never produced and only lets callers write
 * throw rethrow(th).
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
{
  throw (T) thrown;
}

/**
 * Aligns the image to the anchor, intersects the soft clip with the image bounds, and draws only
 * when that intersection has area.
 */
public static void renderImage(Graphics graphics, int i, int x, int y, int anc, int[] softclip)
{
  Image image = ChM.img[i];
  Dev.setClip(graphics, softclip);
  x = x + Dev.getAnchorX(image.getWidth(), anc);
  y = y + Dev.getAnchorY(image.getHeight(), anc);
  graphics.clipRect(x, y, image.getWidth(), image.getHeight());
  if (Math.min(graphics.getClipWidth(), graphics.getClipHeight())>0) {
    graphics.drawImage(image, x, y, 0);
  }
}

/**
 * Works like the index overload but takes the image directly, returning early on null.
 */
public static void renderImage(Graphics graphics, Image image, int x, int y, int anc, int[] softclip)
{
  if (image == null) return;
  Dev.setClip(graphics, softclip);
  x = x + Dev.getAnchorX(image.getWidth(), anc);
  y = y + Dev.getAnchorY(image.getHeight(), anc);
  graphics.clipRect(x, y, image.getWidth(), image.getHeight());
  if (Math.min(graphics.getClipWidth(), graphics.getClipHeight())>0) {
    graphics.drawImage(image, x, y, 0);
  }
}

/**
 * Checks only the upper bound of i.
 */
public static boolean subCorrect(int i)
{
    if (i < subImage.length)
      return true;
    else
      return false;
}

public static short getSubImageX(int i)
{
  return Dev.fromByte(subX[i]);
}

public static short getSubImageY(int i)
{
  return Dev.fromByte(subY[i]);
}

public static short getSubImageWidth(int i)
{
  return subWidth[i];
}

public static short getSubImageHeight(int i)
{
  return subHeight[i];
}

public static final int SHIFT_PART_TYPE = 13;
/**
 * Equals 8191, which keeps the low 13 bits; for example, 8195 splits into type 1 and id 3.
 */
public static final int MASK_PART_ID = (1 << SHIFT_PART_TYPE) - 1;

public static int getSubImage(int i)
{
  return subImage[i] & MASK_PART_ID;
}

public static int getSubImageFlip(int i)
{
  return subImage[i] >> SHIFT_PART_TYPE;
}

/**
 * Clips to the ww by hh rectangle at the anchored position and draws the whole source image
 * shifted by the stored offset, so only that region shows. An isub of -1 draws nothing, and a null
 * softclip clips to the rectangle alone. When anim is true the next image index is drawn instead,
 * which the frame renderers use for flipped parts.
 */
public static void renderSubImage(Graphics graphics, int isub, int x, int y, int anc, int[] softclip, boolean anim)
{
  if (isub == -1) return;

  short xx = getSubImageX(isub);
  short yy = getSubImageY(isub);
  short ww = getSubImageWidth(isub);
  short hh = getSubImageHeight(isub);

  x = x + Dev.getAnchorX(ww, anc);
  y = y + Dev.getAnchorY(hh, anc);

  if (softclip == null)
  {
    graphics.setClip(x, y, ww, hh);
  }
  else
  {
    Dev.setClip(graphics, softclip);
    graphics.clipRect(x, y, ww, hh);
  }

  // render
  int i = getSubImage(isub) + (anim ? 1 : 0);

  if (Math.min(graphics.getClipWidth(), graphics.getClipHeight())>0) {
    graphics.drawImage(img[i], x-xx, y-yy, Graphics.LEFT | Graphics.TOP);
  }
}




//============== FRAME PART

public static void renderFrameImage(Graphics graphics, int frame, int x, int y, boolean flip, int[] softclip)
{
  // Draws each part at its offset from x,y, reading softclip as left, top, right, bottom; -1 means
  // no frame.
  if (frame == -1) return;


  int part_end = frame_start[frame + 1];
  for (int i = frame_start[frame]; i < part_end; i++)
  {
    graphics.setClip(softclip[0], softclip[1], softclip[2] - softclip[0], softclip[3] - softclip[1]);


    int xx = x + part_x[i];
    int yy = y + part_y[i];

    int val = part_sub[i] & MASK_PART_ID;
    int type = part_sub[i] >> SHIFT_PART_TYPE;
    if (type == 0) // sub-image
    {
      short ww = getSubImageWidth(val);

      // The part is mirrored around x: a part at offset 10 with width 6 lands at x-16 instead of
      // x+10.
      if (flip)
        xx = x - part_x[i] - ww;

      renderSubImage(graphics, val, xx, yy, ANC_TOPLEFT, softclip, flip);
    }
    else if (type == 1)
    {
      renderFrameImage(graphics, val, xx, yy, flip, softclip);
    }
    else if (type == 2)
    {
      renderAnimImage(graphics, val, xx, yy, 0, flip, softclip);
    }
  }
}

/**
 * Walks the parts the same way as renderFrameImage, except that sub-image parts are anchored at
 * their centre and nested frames recurse into this method.
 */
public static void renderAnimFrame(Graphics graphics, int frame, int x, int y, boolean flip, int[] softclip)
{
  if (frame == -1) return;


  int part_end = frame_start[frame + 1];
  for (int i = frame_start[frame]; i < part_end; i++)
  {
    graphics.setClip(softclip[0], softclip[1], softclip[2] - softclip[0], softclip[3] - softclip[1]);


    int xx = x + part_x[i];
    int yy = y + part_y[i];

    int val = part_sub[i] & MASK_PART_ID;
    int type = part_sub[i] >> SHIFT_PART_TYPE;
    if (type == 0) // sub-image
    {
      short ww = getSubImageWidth(val);

      if (flip)
        xx = x - part_x[i] - ww;

      renderSubImage(graphics, val, xx, yy, ANC_CENTER, softclip, flip);
    }
    else if (type == 1)
    {
      renderAnimFrame(graphics, val, xx, yy, flip, softclip);
    }
    else if (type == 2)
    {
      renderAnimImage(graphics, val, xx, yy, 0, flip, softclip);
    }
  }
}

/**
 * Returns the union of the part bounds as left, top, right, bottom relative to the frame origin,
 * recursing into nested frames; animation parts add only their offset point. A frame with no parts
 * yields all zeros, and -1 yields null.
 */
public static int[] getFrameRect(int frame)
{
  if (frame == -1) return null;


  int[] rect = new int[4];
  int part_end = frame_start[frame + 1];
  for (int i = frame_start[frame]; i < part_end; i++)
  {

    int val = part_sub[i] & MASK_PART_ID;
    int type = part_sub[i] >> SHIFT_PART_TYPE;

    int xx = part_x[i];
    int yy = part_y[i];
    int ww = 0;
    int hh = 0;
    if (type == 0)
    {
      ww = getSubImageWidth(val);
      hh = getSubImageHeight(val);
    }
    else if (type == 1)
    {
      int[] temp = getFrameRect(val);

      xx += temp[0];
      yy += temp[1];

      ww = temp[2] - temp[0];
      hh = temp[3] - temp[1];
    }

    // The first part seeds the box, so the origin is included only if some part covers it.
    if (i == frame_start[frame])
    {
      rect[0] = xx;
      rect[1] = yy;

      rect[2] = xx + ww;
      rect[3] = yy + hh;
    }
    else
    {
      if (rect[0] > xx) rect[0] = xx;
      if (rect[1] > yy) rect[1] = yy;

      if (rect[2] < xx + ww) rect[2] = xx + ww;
      if (rect[3] < yy + hh) rect[3] = yy + hh;
    }
  }

  return rect;
}



//============= ANIM PART

public final static int ANIMATION_SPEED = 1;

/**
 * The global tick counter shared by all animations; start times are stored as values of it.
 */
public static int iAnimationIndex = 0;

public static void renderAnimImage(Graphics graphics, int anim, int x, int y, int timeStart, boolean flip, int[] softclip)
{
  renderAnimImage(graphics, anim, x, y, timeStart, ANIMATION_SPEED, flip, softclip);
}

/**
 * Picks entry ((iAnimationIndex - timeStart) / prd) mod count, so the animation loops. Example:
 * tick 10, start 4 and prd 2 give step 3; with 4 entries that is entry a_start+3, and tick 12
 * wraps back to the first entry. Only frame and nested-animation entries draw, and nested
 * animations run from tick 0.
 */
public static void renderAnimImage(Graphics graphics, int anim, int x, int y, int timeStart, int prd, boolean flip, int[] softclip)
{
  int a_start = anim_start[anim];

  int cnt_in_anim = getCntInAnim(anim);

  final int id = (iAnimationIndex - timeStart) / prd;
  int entry = (a_start + (id % cnt_in_anim));


  int frame = anim_entry[entry];

  int val = frame & MASK_PART_ID;
  int type = frame >> SHIFT_PART_TYPE;
  {
    //FRAME
    if (type == 1)
    {
      renderFrameImage(graphics, val, x, y, flip, softclip);
    }
    else if (type == 2)
    {
      renderAnimImage(graphics, val, x, y, 0, flip, softclip);
    }
  }
}

public final static int getCntInAnim(int anim)
{
  int a_start = anim_start[anim];
  int a_end = anim_start[anim + 1];
  int cnt_in_anim = a_end - a_start;
  return cnt_in_anim;
}

public final static int getFirstAnimFrame(int anim)
{
  return anim_entry[anim_start[anim]] & MASK_PART_ID;
}

/**
 * An animation counts as finished once the distance from timeStart reaches count times prd ticks,
 * in either direction.
 */
public final static boolean isAnimationFinished(int anim, int timeStart, int prd)
{
  int cnt_in_anim = getCntInAnim(anim);

  if (Dev.abs(iAnimationIndex - timeStart) >= cnt_in_anim * prd)
    return true;
  else
    return false;
}

public final static boolean isAnimationFinished(int anim, int timeStart)
{
  int cnt_in_anim = getCntInAnim(anim);

  if (Dev.abs(iAnimationIndex - timeStart) >= cnt_in_anim)
    return true;
  else
    return false;
}


/**
 * Skips setting the clip and returns false when the rectangle lies wholly outside the Menu.W by
 * Menu.H screen; a rectangle that only touches an edge still counts as inside.
 */
public static boolean setClip(Graphics gr, int x, int y, int w, int h)
{
  if (x > Menu.W || y > Menu.H || x + w < 0 || y + h < 0) return false;
  gr.setClip(x, y, w, h);
  return true;
}
}
