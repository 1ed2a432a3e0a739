/*
 * Holds one board square (a ball colour, 0 for empty, plus a bonus kind and flags for selection,
 * refresh, a queued next ball and a blink effect) and draws it through ChM's sprite and animation
 * renderers. draw picks a sprite by bonus, then by selection and colour, and overlays the blink
 * started by animate until ChM reports it finished. death plays the colour's explosion and reports
 * whether it is still running. Compare, Replace, MoveTo and swap test or move contents between
 * cells; a preview ball set by setNext stays in next until swap promotes it.
 */
import javax.microedition.lcdui.Graphics;

public final class Cell
{
  /**
   * 0 means no ball; draw and death map the values 1 to 6 onto per-colour sprites.
   */
  public short         color;
  /**
   * Holds one of the BONUS_ constants; draw and Compare branch on it.
   */
  public short         bonus;
  /**
   * Replace sets this on the source cell, and Replace, MoveTo and swap clear it on the target;
   * while it is set, Compare leaves a BONUS_ANY cell's colour unchanged.
   */
  public boolean      refresh;
  /**
   * True from setNext until swap; while it is set, an empty-bonus cell draws the preview sprite
   * for next's colour before its own ball.
   */
  public boolean       ifNext;
  public boolean     selected;
  public boolean    activated;
  /**
   * Starts at WAVE_EMPTY; nothing in this class sets any other value.
   */
  public short            wave;

  public final static short WAVE_PATH        = -42;
  public final static short WAVE_EMPTY       = -1;
  public final static short WAVE_UNREACHABLE = -66;

  public final static short BONUS_HOR      = 1;
  public final static short BONUS_DIAG     = 2;
  public final static short BONUS_ANY      = 3;
  public final static short BONUS_PAINT    = 4;
  public final static short BONUS_RAINBOW  = 5;
  public final static short BONUS_EMPTY    = 0;

  /**
   * A shared full-screen clip; renderFrameImage reads it as left, top, right, bottom, and with a
   * zero origin the right and bottom edges equal the width and height.
   */
  private static int clip[] = {0, 0, Menu.W, Menu.H};

  /**
   * The value of ChM.iAnimationIndex when animate ran; blink frames are counted from this tick.
   */
  private         int animStart = 0;
  private     boolean  animating = false;

  /**
   * Starts the blink overlay, which draw plays once at one step per two ticks; BONUS_ANY cells are
   * skipped, and calling this again restarts the blink from the current tick.
   */
  public final void animate()
  {
    if (bonus != BONUS_ANY)
    {
      animating = true;
      animStart = ChM.iAnimationIndex;
    }
  }
 /**
  * Draws with the preview of a queued next ball shown.
  */
 public final void draw(Graphics g, int x, int y)
  {
    draw(g, x, y, false);
  }

  /**
   * invisible only suppresses the next-ball preview; the cell's own ball and bonus are drawn
   * either way.
   */
  public final void draw(Graphics g, int x, int y, boolean invisible)
  {
    // sub-image and animation ids in the ChM data; unknown colours keep the previous id
    int sprite = 5;

    switch (bonus)
    {
    case Cell.BONUS_EMPTY:
      // The preview is drawn first, so the ball drawn below lands on top of it at the same centre.
      if (!invisible && ifNext)
      {
        switch (next.color)
        {
        case 1:
          sprite = Data.SUB_INTERFACE_26;
          break;
        case 2:
          sprite = Data.SUB_INTERFACE_11;
          break;
        case 3:
          sprite = Data.SUB_INTERFACE_14;
          break;
        case 4:
          sprite = Data.SUB_INTERFACE_20;
          break;
        case 5:
          sprite = Data.SUB_INTERFACE_17;
          break;
        case 6:
          sprite = Data.SUB_INTERFACE_23;
          break;
        default:
          break;
        }

        ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);
      }

      // A selected ball uses an animation timed from tick 0, so all selected cells animate in
      // step; an unselected ball gets a static sub-image.
      if (selected)
      {
        switch (color)
        {
        case 1:
          sprite = Data.ANI_BALL_BLUE_SELECT;
          break;
        case 2:
          sprite = Data.ANI_BALL_GREEN_SELECT;
          break;
        case 3:
          sprite = Data.ANI_BALL_ORANGE_SELECT;
          break;
        case 4:
          sprite = Data.ANI_BALL_PURPLE_SELECT;
          break;
        case 5:
          sprite = Data.ANI_BALL_RED_SELECT;
          break;
        case 6:
          sprite = Data.ANI_BALL_YELLOW_SELECT;
          break;
        default:
          break;
        }

        ChM.renderAnimImage(g, sprite, x, y, 0, false, clip);
      } else
      {
        switch (color)
        {
        case 1:
          sprite = Data.SUB_INTERFACE_28;
          break;
        case 2:
          sprite = Data.SUB_INTERFACE_13;
          break;
        case 3:
          sprite = Data.SUB_INTERFACE_16;
          break;
        case 4:
          sprite = Data.SUB_INTERFACE_22;
          break;
        case 5:
          sprite = Data.SUB_INTERFACE_19;
          break;
        case 6:
          sprite = Data.SUB_INTERFACE_25;
          break;
        default:
          break;
        }

        ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);
      }
      break;

    case Cell.BONUS_HOR:
      if (selected)
      {
        switch (color)
        {
        case 1:
          sprite = Data.ANI_BALL_BLUE_SELECT;
          break;
        case 2:
          sprite = Data.ANI_BALL_GREEN_SELECT;
          break;
        case 3:
          sprite = Data.ANI_BALL_ORANGE_SELECT;
          break;
        case 4:
          sprite = Data.ANI_BALL_PURPLE_SELECT;
          break;
        case 5:
          sprite = Data.ANI_BALL_RED_SELECT;
          break;
        case 6:
          sprite = Data.ANI_BALL_YELLOW_SELECT;
          break;
        default:
          break;
        }

        ChM.renderAnimImage(g, sprite, x, y, 0, false, clip);
      } else
      {
        switch (color)
        {
        case 1:
          sprite = Data.SUB_INTERFACE_28;
          break;
        case 2:
          sprite = Data.SUB_INTERFACE_13;
          break;
        case 3:
          sprite = Data.SUB_INTERFACE_16;
          break;
        case 4:
          sprite = Data.SUB_INTERFACE_22;
          break;
        case 5:
          sprite = Data.SUB_INTERFACE_19;
          break;
        case 6:
          sprite = Data.SUB_INTERFACE_25;
          break;
        default:
          break;
        }

        ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);
      }

      // The line marker is drawn over the ball, one pixel above its centre.
      ChM.renderAnimImage(g, Data.ANI_B_LINE_VH, x, y-1, 0, false, clip);
      break;

    case Cell.BONUS_DIAG:
      if (selected)
      {
        switch (color)
        {
        case 1:
          sprite = Data.ANI_BALL_BLUE_SELECT;
          break;
        case 2:
          sprite = Data.ANI_BALL_GREEN_SELECT;
          break;
        case 3:
          sprite = Data.ANI_BALL_ORANGE_SELECT;
          break;
        case 4:
          sprite = Data.ANI_BALL_PURPLE_SELECT;
          break;
        case 5:
          sprite = Data.ANI_BALL_RED_SELECT;
          break;
        case 6:
          sprite = Data.ANI_BALL_YELLOW_SELECT;
          break;
        default:
          break;
        }

        ChM.renderAnimImage(g, sprite, x, y, 0, false, clip);
      } else
      {
        switch (color)
        {
        case 1:
          sprite = Data.SUB_INTERFACE_28;
          break;
        case 2:
          sprite = Data.SUB_INTERFACE_13;
          break;
        case 3:
          sprite = Data.SUB_INTERFACE_16;
          break;
        case 4:
          sprite = Data.SUB_INTERFACE_22;
          break;
        case 5:
          sprite = Data.SUB_INTERFACE_19;
          break;
        case 6:
          sprite = Data.SUB_INTERFACE_25;
          break;
        default:
          break;
        }

        ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);
      }

      ChM.renderAnimImage(g, Data.ANI_B_LINE_DIAGONAL, x, y-1, 0, false, clip);
      break;

    // A selected wildcard ball is replaced by the rainbow-bomb animation, and no colour is shown.
    case Cell.BONUS_ANY:
      if (selected)
      {
        ChM.renderAnimImage(g, Data.ANI_B_RAINBOW_BOMB, x, y, 0, false, clip);
      } else
      {
        switch (color)
        {
        case 1:
          sprite = Data.SUB_BONUS_32;
          break;
        case 2:
          sprite = Data.SUB_BONUS_35;
          break;
        case 3:
          sprite = Data.SUB_BONUS_33;
          break;
        case 4:
          sprite = Data.SUB_BONUS_37;
          break;
        case 5:
          sprite = Data.SUB_BONUS_36;
          break;
        case 6:
          sprite = Data.SUB_BONUS_34;
          break;
        default:
          break;
        }

        ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);
      }

      break;

    // The colour sprite is always drawn, and a selected cell adds a blink at period 2 timed from
    // tick 0 on top.
    case Cell.BONUS_PAINT:
      switch (color)
      {
      case 1:
        sprite = Data.SUB_BONUS_10;
        break;

      case 2:
        sprite = Data.SUB_BONUS_11;
        break;

      case 3:
        sprite = Data.SUB_BONUS_9;
        break;

      case 4:
        sprite = Data.SUB_BONUS_14;
        break;

      case 5:
        sprite = Data.SUB_BONUS_12;
        break;

      case 6:
        sprite = Data.SUB_BONUS_13;
        break;

      default:
        break;
      }

      ChM.renderSubImage(g, sprite, x, y, ChM.ANC_CENTER, clip, false);

      if (selected)
        ChM.renderAnimImage(g, Data.ANI_BLIK, x, y, 0, 2, false, clip);
      break;

    case Cell.BONUS_RAINBOW:
      // Colour and selection are ignored here; the colour-bomb animation simply loops.
      ChM.renderAnimImage(g, Data.ANI_B_COLOR_BOMB, x, y, 0, false, clip);
      break;
    }

    // With a period of 2, an animation of, say, 4 entries shows for 8 ticks after animStart;
    // animating is then cleared so later draws skip the overlay.
    if (animating)
    {
      if (ChM.isAnimationFinished(Data.ANI_BLIK, animStart, 2))
        animating = false;
      else
        ChM.renderAnimImage(g, Data.ANI_BLIK, x, y, animStart, 2, false, clip);
    }
  }


  /**
   * Draws the current frame of this colour's explosion and returns true while it plays, and false
   * once it has finished; BONUS_RAINBOW returns false at once and draws nothing. Time is counted
   * from tick 0, so the explosion spans only the first N values of ChM.iAnimationIndex, where N is
   * the animation's entry count.
   */
  public final boolean death(Graphics g, int x, int y)
  {
    boolean ret = false;
    int anim;

    switch (bonus)
    {
    case Cell.BONUS_RAINBOW:
      return false;

    default:
      switch (color)
      {
      case 1:
        anim = Data.ANI_BALL_BLUE_EXPL;
        break;
      case 2:
        anim = Data.ANI_BALL_GREEN_EXPL;
        break;
      case 3:
        anim = Data.ANI_BALL_ORANGE_EXPL;
        break;
      case 4:
        anim = Data.ANI_BALL_PURPLE_EXPL;
        break;
      case 5:
        anim = Data.ANI_BALL_RED_EXPL;
        break;
      case 6:
        anim = Data.ANI_BALL_YELLOW_EXPL;
        break;
      default:
        anim = 0;
        break;
      }

      if (!ChM.isAnimationFinished(anim, 0))
      {
        ChM.renderAnimImage(g, anim, x, y, 0, false, clip);
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Tests whether this cell matches color: an empty cell and a rainbow bonus never match, and a
   * BONUS_ANY cell always matches and, unless refresh is set, adopts the given colour. Example: a
   * BONUS_ANY cell of colour 2 compared with 5 returns true and becomes colour 5.
   */
  public final boolean Compare(short color)
  {
    if (this.color == 0)
    {
      return false;
    }

    if (this.bonus == Cell.BONUS_ANY)
    {
      if (!refresh)
        this.color = color;

      return true;
    }

    if (this.bonus == Cell.BONUS_RAINBOW)
    {
      return false;
    }

    if (this.color == color)
    {
      return true;
    }

    return false;
  }

  /**
   * next stays null until setNext runs, so getNextColor and getNextBonus return 0 before then.
   */
  public Cell(short color, short bonus)
  {
    this.color = color;
    this.bonus = bonus;
    refresh    = false;
    ifNext     = false;
    wave       = WAVE_EMPTY;
  }

  /**
   * The preview cell built by setNext; swap copies from it but does not clear it.
   */
  private Cell next;

  public final void setNext(short color, short bonus)
  {
    next   = new Cell(color, bonus);
    ifNext = true;
  }

  /**
   * Needs setNext to have run first, because next is read without a null check; selection and
   * blink state are kept.
   */
  public final void swap()
  {
    color   = next.color;
    bonus   = next.bonus;
    ifNext  = false;
    refresh = false;
  }

  /**
   * Copies colour and bonus from other, which keeps its own contents but is flagged refresh; this
   * cell's refresh flag is cleared.
   */
  public final void Replace(Cell other)
  {
    color          = other.color;
    bonus          = other.bonus;
    refresh        = false;
    other.refresh  = true;
  }

  /**
   * Moves the ball to other and leaves this cell empty, with colour and bonus 0; only this cell's
   * selection and blink are cleared, and other's flags stay as they were.
   */
  public final void MoveTo(Cell other)
  {
    other.color    = color;
    color          = 0;
    other.bonus    = bonus;
    bonus          = 0;
    selected       = false;
    animating      = false;
    refresh        = false;
  }

  /**
   * Returns 0, the empty colour, when no preview was ever queued; after swap it still returns the
   * last preview.
   */
  public final short getNextColor()
  {
    if (next == null)
      return 0;
    else
      return next.color;
  }

  public final short getNextBonus()
  {
    if (next == null)
      return 0;
    else
      return next.bonus;
  }
}
