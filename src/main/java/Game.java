/*
 * Runs a ball-matching game on a D×D board: the player chooses a ball, the ball walks along a
 * route found by hasPath, and lines of BallsInRow matching balls in rows, columns or diagonals are
 * scored and removed. gameLoop handles one frame: soft keys and the end-of-game check first, then
 * cursor and fire keys in DM_PEACE, then drawing by drawingmode, whose DM_MOVE, DM_BOOM and
 * DM_APPEAR branches also advance the game. checkMatches marks cells to remove through their
 * refresh flags, DM_BOOM clears them, and DM_APPEAR turns planned balls into real ones.
 * newGame(int) must run before gameLoop, since it allocates the board.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Game extends Menu {

    //<editor-fold defaultstate="collapsed" desc="cells">
    private static short colorCount=6; // Количество используемых цветов
    /**
     * Indexed as cells[x][y], with x the column and y the row; newGame allocates the array and
     * fillBoard puts a Cell in every slot, so gameLoop must not run before newGame.
     */
    public static Cell[][] cells;
    /**
     * Grows by comboScore on every checkMatches call and is reset only by newGame; with scoreTotal
     * set, the game is won once it reaches scoreTotal.
     */
    public static long score=0;
    /**
     * Number of cell markings made during one checkMatches call; it is reset at the start of that
     * call and turned into comboScore at its end.
     */
    private short matchCount; 
    /**
     * Points of the last checkMatches call, the triangular number of matchCount.
     */
    private int comboScore=0;
    /**
     * Rises by one for each planned ball that appears in DM_APPEAR and falls by one for each cell
     * cleared in DM_BOOM; at D*D the game is lost, and near that value fewer new balls are
     * planned.
     */
    public static int ballsOnField;
    public static long startGameTime=0; // System Time Milliseconds
    /**
     * Single generator behind rnd, shared by board setup, new ball placement and the idle
     * animation.
     */
    private static Random random=new Random();
//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="setings">
    
    public static final short D=10; // размер поля
    public static final short DM_PEACE=0; // обычный режим, когда можно выбрать шарик
    public static final short DM_MOVE=1; // анимация перемещения шарика на новое место
    public static final short DM_BOOM=2; // анимация взрыва шариков
    public static final short DM_APPEAR=4; // мигание появления новых шариков
    /**
     * Selects the branch of the drawing switch in gameLoop; keys other than the soft keys are read
     * only while it is DM_PEACE, so player input waits until each animation returns to that mode.
     */
    public static short drawingmode = 0; // текущий режим для вывода картинки на экран

    /**
     * Pixel offset of the moving ball from its current cell: set to 0 when a step is chosen and
     * raised by BALL_SPEED per frame; once it reaches BALL_SPEED the ball is moved into the next
     * cell. With BALL_SPEED equal to CellSize (10), each step takes one frame.
     */
    public static int anim_tact; // этот счетчик увеличивается только в режиме DM_MOVE !!!
    
    /**
     * Wraps around: moving left from column 0 goes to column D-1. During DM_MOVE this pair also
     * holds the target cell that ends the walk.
     */
    public static short selectionX; // позиция курсора на поле по горизонтали
    public static short selectionY; // позиция курсора на поле по вертикали
    
    /**
     * -1 means no ball is chosen; during DM_MOVE the pair follows the moving ball cell by cell,
     * and it goes back to -1 when the walk ends.
     */
    public static short chosenX=-1; // выбранная ячейка по горизонтали
    public static short chosenY=-1; // выбранная ячейка по вертикали
    /**
     * 1 up, 2 down, 3 left, 4 right; 0 means no step chosen yet, so the first DM_MOVE frame moves
     * nothing and only picks a direction.
     */
    public static short direction=0; // направление следующего шага движущегося шара
    public static boolean playing=false; // находимся ли мы в режиме ИГРЫ, если нет - значит в PAUSE

    /**
     * Set by checkMatches when a marked BONUS_PAINT cell has recolored its neighbours; DM_BOOM
     * then runs checkMatches again, since the recolored balls may now form lines.
     */
    private boolean splashBonus=false; // сработал ли бонус перекрашивания соседей (4)
    /**
     * Color of the first non-joker cell met while a match starts from BONUS_ANY cells; those joker
     * cells take this color once the line is confirmed.
     */
    private short carriedColor=1; // цвет, которым окрашивается бонус-джокер (3) в линии
    
    // Параметры генерации нового уровня
    public static int BallsInRow=5; // сколько подряд надо выстроить, чтобы образовалась линия
    /**
     * 0 means no time limit and the clock counts up; otherwise the clock counts down and the game
     * is lost once elapsed milliseconds divided by 1100 exceed this value.
     */
    public static int timeTotal=0; // время прохождения в секундах
    /**
     * 0 means no score target; otherwise the score display shows the points still missing, and
     * reaching the target wins.
     */
    public static int scoreTotal=0; // очки, необходимые для результата "WIN"
    /**
     * A nonzero value becomes the bonus of every generated bonus ball, still passing through the
     * rainbow filter in addNewBalls and fillBoard.
     */
    public static int uniqBonus=0; // запрещает генерировать какие то другие бонусы, кроме нужного; а в случае 5 тоже случайно;
    /**
     * gameLoop treats level 24 as the last one: winning it shows SCENE_FINAL and does not raise
     * maxVisitedLevel.
     */
    public static int gameLevel=-42 ;// текущий уровень; -42 = игра без уровня
    /**
     * Time of the last step of ChM.iAnimationIndex, which gameLoop advances at most once every 90
     * ms.
     */
    private static long lastAnimTime = 0;
    /**
     * Set when the chosen ball carries a bonus other than BONUS_EMPTY or BONUS_ANY. In this mode
     * clicking the chosen ball again starts DM_MOVE without a path, the walk ends at once, and the
     * ball is marked so its bonus fires; unless a paint bonus fired, new balls then appear after
     * DM_BOOM.
     */
    public static boolean BonusMode=false;//движется шарик в режиме бонуса;
/**
 * Animation id for the color of the planned ball drawn in DM_APPEAR; used only when nextColorValid
 * is true.
 */
private int nextColorAnim; 
private boolean nextColorValid = false;
/**
 * Shared by two modes: in DM_BOOM it stays true only on a frame where no marked cell's death call
 * returned true, and in DM_APPEAR it turns true once an appear animation has started and animId
 * holds its id.
 */
private boolean animating = false;
    // </editor-fold>
    //<editor-fold defaultstate="collapsed" desc="const">
   
   
    public static final short fLeft=13;
    public static final short fTop=9;
      
    final static public short bTailTop=5;
    final static public short fTail=bTailTop;
    final static public short CellSize=10;

    public static final int tBonus=124;  // позиция счёта
    final static public int tBall=46;
    final static public int tClock=4;// изображение часиков в меню
    final static public int tTime=46;//данные о времени
    final public static short tTop=1; //Высота текста в меню
    
    /**
     * Pixels the moving ball advances per frame; because it equals CellSize, anim_tact reaches a
     * full cell after a single frame.
     */
    public static final short BALL_SPEED=CellSize;
//</editor-fold>    
    public final static int SOFT_TOP=102, SOFT_LEFT=-2, SOFT_RIGHT=120;
    //<editor-fold defaultstate="collapsed" desc="drawingmode">
    
    // <editor-fold defaultstate="collapsed" desc="DM_APPEAR">
   
    // Переменные анимации
    private static int animId=5;
    public static final int ANIM_FADE=5000;// задержка после последнего нажатия до анимации шарика в простое
    public static final int ANIM_DIST=2000; // интервал между анимациями шариков в простое
    /**
     * An idle animation plays on a random ball only when ANIM_FADE ms have passed since prevClick
     * and ANIM_DIST ms since prevAnim; after a key press the first comes 5000 ms later and the
     * next ones every 2000 ms.
     */
    public static long prevAnim; 
    public static long prevClick; 
    
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="DM_MOVE">
    private static boolean hasPath(short fromX,short fromY,short toX,short toY)
    {
      // Finds a route with a breadth-first wave and returns false when the target cannot be
      // reached, otherwise marks the route with WAVE_PATH for DM_MOVE to follow. Empty cells start
      // as WAVE_EMPTY and occupied ones as WAVE_UNREACHABLE; the start then gets distance 0 even
      // though it holds the moving ball.
      for (short x=0;x<D;x++)
        for (short y=0;y<D;y++)
          {
          if (cells[x][y].color==0) cells[x][y].wave = Cell.WAVE_EMPTY;
          else cells[x][y].wave = Cell.WAVE_UNREACHABLE;
          }
      cells[fromX][fromY].wave = 0;
      // Each pass spreads distance iterator+1 to every WAVE_EMPTY neighbour of the cells at
      // distance iterator, so each reached cell keeps the length of its shortest route from the
      // start.
      int iterator = 0;
      boolean valid;
      do
      {
        // valid stays false unless some cell had distance iterator, so the loop ends when the wave
        // stops growing without reaching the target.
        valid = false;
        for (short x=0;x<D;x++)
          for (short y=0;y<D;y++)
            if (cells[x][y].wave == iterator)
            {
              valid = true;
              if (x>0 && cells[x-1][y].wave==Cell.WAVE_EMPTY)  cells[x-1][y].wave=(short)(iterator+1);
              if (y>0 && cells[x][y-1].wave==Cell.WAVE_EMPTY)  cells[x][y-1].wave=(short)(iterator+1);
              if (x<D-1 && cells[x+1][y].wave==Cell.WAVE_EMPTY)  cells[x+1][y].wave=(short)(iterator+1);
              if (y<D-1 && cells[x][y+1].wave==Cell.WAVE_EMPTY)  cells[x][y+1].wave=(short)(iterator+1);
            }
        iterator++;
        // Stops as soon as the target's wave is no longer -1, so the rest of the board is not
        // flooded once the target has been reached.
        if(cells[toX][toY].wave != -1) valid = false; // цель достигнута
      }
      while (valid == true);
      if(cells[toX][toY].wave == Cell.WAVE_EMPTY) return false; // путь не найден
      // Walks back from the target, each time to a neighbour whose distance is one smaller, tried
      // left, up, right, down; a target at distance 3 marks three cells, the target and the two
      // cells between it and the start.
      iterator = cells[toX][toY].wave;
      short x=toX,y=toY;
      while (iterator>0)
      {
        // The start cell, at distance 0, is never marked. DM_MOVE looks for WAVE_PATH neighbours around
        // the ball's current cell, so the start cell does not need the mark.
        cells[x][y].wave = Cell.WAVE_PATH; // путь следующего шага
        if (x>0&&cells[x-1][y].wave==iterator-1)  x--;
        else if (y>0&&cells[x][y-1].wave==iterator-1)  y--;
        else if (x<D-1&&cells[x+1][y].wave==iterator-1)  x++;
        else if (y<D-1&&cells[x][y+1].wave==iterator-1)  y++;
        iterator--;
      }
      
      return true;
    }
    
   
   //</editor-fold>
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Methods">
    public static short rnd(int max)
    {
      // Clears the sign bit before the modulo so the result is never negative; rnd(10) gives 0 to
      // 9. max must be positive, since 0 throws ArithmeticException.
      return (short)((random.nextInt()&0x7fffffff) % max);
    }

    
    
    
    /**
     * Recursively checks a horizontal run starting at (x,y); inBall counts this cell, starting
     * from 1. A run needs BallsInRow cells that match color; when it has them, each of its cells,
     * plus any matching cells right after it, gets refresh set and adds to matchCount as the
     * recursion unwinds. With Extend the run began on BONUS_ANY cells and its color comes from the
     * first other cell. With lines of 5 and red cells at x=0..5, six cells are marked.
     */
    private boolean matchAlongX(short color,short x,short y,short inBall,boolean Extend)
  {
    // Below BallsInRow a cell is marked only if the rest of the run succeeds; from BallsInRow on,
    // the else branch marks each further matching cell regardless of what follows.
    if (inBall < BallsInRow)
    {
      // Reaching the right edge before BallsInRow cells means the run is too short.
      if (x < D)
      {
        if (Extend==true)
        {
          // An empty cell ends a joker-led run, since nothing in it can supply the run's color.
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            if (matchAlongX(color,(short)(x + 1),y, (short)(inBall + 1),true)==true)
            {
              matchCount++;
              cells[x][y].refresh=true;
              // The joker takes the color of the line it completes.
              cells[x][y].color=carriedColor;
              return true;
            }
            return false;
          }
          else
          {
            // The first real color fixes the run's color; the cells after it are compared against
            // it with Extend off.
            carriedColor=cells[x][y].color;
            if (matchAlongX(cells[x][y].color,(short)(x + 1),y, (short)(inBall + 1),false)==true)
            {
              matchCount++;
              cells[x][y].refresh=true;
              return true;
            }
            return false;
          }

        }
        // Compare decides whether this cell fits color; the cell is marked only after the cells
        // beyond it have confirmed the line.
        if (cells[x][y].Compare(color) == true)
        {
          if (matchAlongX(color,(short)(x + 1),y, (short)(inBall + 1),false)==true)
          {
            matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    else
    {
      if (x < D)
      {
        if (Extend==true)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            // The result is not needed: the line is already long enough, and the call only extends
            // the marking to further matching cells.
            matchAlongX(color,(short)(x + 1),y, (short)(inBall + 1),true);
            matchCount++;
            cells[x][y].refresh=true;
            cells[x][y].color=carriedColor;
            return true;
          }
          else
          {
            carriedColor=cells[x][y].color;
            matchAlongX(cells[x][y].color,(short)(x + 1),y, (short)(inBall + 1),false);
            matchCount++;
          cells[x][y].refresh=true;
          return true;
          }
        }
        if (cells[x][y].Compare(color) == true)
        {
          matchAlongX(color,(short)(x + 1),y, (short)(inBall + 1),false);
          matchCount++;
          cells[x][y].refresh=true;
          return true;
        }
        return false;
      }
      return false;
    }
  }
      /**
       * Same recursion as matchAlongX, walking down a column by increasing y; the bottom edge ends
       * a short run.
       */
      private boolean matchAlongY(short color,short x,short y,short inBall,boolean Extend)
  {

    if (inBall < BallsInRow)
    {
      if (y < D)
      {
        if (Extend==true)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            if (matchAlongY(color,x,(short)(y + 1), (short)(inBall + 1),true)==true)
            {
              matchCount++;
              cells[x][y].refresh=true;
              cells[x][y].color=carriedColor;
              return true;
            }
            return false;
          }
          else
          {
            carriedColor=cells[x][y].color;
            if (matchAlongY(cells[x][y].color,x,(short)(y + 1), (short)(inBall + 1),false)==true)
            {
              matchCount++;
              cells[x][y].refresh=true;
              return true;
            }
            return false;
          }

        }
        if (cells[x][y].Compare(color) == true)
        {
          if (matchAlongY(color,x,(short)(y + 1), (short)(inBall + 1),false)==true)
          {
            matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    else
    {
      if (y < D)
      {
        if (Extend==true)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            matchAlongY(color,x,(short)(y + 1), (short)(inBall + 1),true);
            matchCount++;
            cells[x][y].color=carriedColor;
            cells[x][y].refresh=true;
            return true;
          }
          else
          {
            carriedColor=cells[x][y].color;
            matchAlongY(cells[x][y].color,x,(short)(y + 1), (short)(inBall + 1),false);
            matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
        }
        if (cells[x][y].Compare(color) == true)
        {
          matchAlongY(color,x,(short)(y + 1), (short)(inBall + 1),false);
          matchCount++;
          cells[x][y].refresh=true;
          return true;
        }
        return false;
      }
      return false;
    }
  }
  /**
   * Same recursion along the diagonal toward larger x and y. Unlike the row and column versions, a
   * cell already marked is not counted again in matchCount, since the diagonal scans in
   * checkMatches start afresh from every cell and revisit cells of the same line.
   */
  private boolean matchDiagonalDown(short color,short x,short y,short inBall,boolean Extend)
  {
    if (inBall < BallsInRow)
    {
      if (x < D &&
          y < D)
      {
        if (Extend)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            if (matchDiagonalDown(color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),true))
            {
              if (!cells[x][y].refresh) matchCount++;
              cells[x][y].refresh=true;
              cells[x][y].color=carriedColor;
              return true;
            }
            return false;
          }
          else
          {
            carriedColor=cells[x][y].color;
            if (matchDiagonalDown(cells[x][y].color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),false))
            {
              if (!cells[x][y].refresh) matchCount++;
              cells[x][y].refresh=true;
              return true;
            }
            return false;
          }
        }
        if (cells[x][y].Compare(color))
        {
          if (matchDiagonalDown(color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),false))
          {
            if (!cells[x][y].refresh) matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    else
    {
      if (x < D &&
          y < D)
      {
        if (Extend)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            matchDiagonalDown(color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),true);
            if (!cells[x][y].refresh) matchCount++;
            cells[x][y].refresh=true;
            cells[x][y].color=carriedColor;
            return true;
          }
          else
          {
            carriedColor=cells[x][y].color;
            matchDiagonalDown(cells[x][y].color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),false);
            if (!cells[x][y].refresh) matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
        }
        if (cells[x][y].Compare(color))
        {
          matchDiagonalDown(color,(short)(x + 1),(short)(y + 1),(short)(inBall + 1),false);
          if (!cells[x][y].refresh) matchCount++;
          cells[x][y].refresh=true;
          return true;
        }
        return false;
      }
      return false;
    }
  }
  /**
   * Same as matchDiagonalDown but steps to x-1, y+1, so the bounds test is x >= 0 and y < D.
   */
  private boolean matchDiagonalUp(short color,short x,short y,short inBall,boolean Extend)
  {
    if (inBall < BallsInRow)
    {
      if (x >= 0 &&
          y < D)
      {
        if (Extend)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            if (matchDiagonalUp(color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),true))
            {
              if (!cells[x][y].refresh) matchCount++;
              cells[x][y].refresh=true;
              cells[x][y].color=carriedColor;
              return true;
            }
            return false;
          }
          else
          {
            carriedColor=cells[x][y].color;
            if (matchDiagonalUp(cells[x][y].color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),false))
            {
              if (!cells[x][y].refresh) matchCount++;
              cells[x][y].refresh=true;
              return true;
            }
            return false;
          }
        }
        if (cells[x][y].Compare(color))
        {
          if (matchDiagonalUp(color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),false))
          {
            if (cells[x][y].refresh==false) matchCount++;
            cells[x][y].refresh=true;
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    else
    {
      if (x >= 0 &&
          y < D)
      {
        if (Extend)
        {
          if(cells[x][y].color==0) return false;
          if(cells[x][y].bonus==Cell.BONUS_ANY)
          {
            matchDiagonalUp(color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),true);
            if (!cells[x][y].refresh) matchCount++;
            cells[x][y].refresh=true;
                        cells[x][y].color=carriedColor;
            return true;
          }
          else
          {
            carriedColor=cells[x][y].color;
            matchDiagonalUp(cells[x][y].color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),false);
            if (!cells[x][y].refresh) matchCount++;
            cells[x][y].refresh=true;

            return true;
          }
        }
        if (cells[x][y].Compare(color))
        {
          matchDiagonalUp(color,(short)(x - 1),(short)(y + 1),(short)(inBall + 1),false);
          if (!cells[x][y].refresh) matchCount++;
          cells[x][y].refresh = true;
          return true;
        }
        return false;
      }
      return false;
    }
  }
    /**
     * Marks every cell that disappears this turn and scores it: lines in four directions first,
     * then cells added by marked bonus cells, then comboScore as the triangular number of
     * matchCount, added to score. Returns true when anything scored, which callers use to enter
     * DM_BOOM, where the marked cells are cleared.
     */
    private boolean checkMatches()
    {
      short x;
      short y;
      comboScore=0;
      matchCount=0;
      short col;
      for (y=0; y<D; y++)
      {
        // Horizontal starts stop at D-BallsInRow because a run from further right cannot fit; with
        // D=10 and 5 in a row, x runs 0 to 5.
        for (x=0; x<D-BallsInRow+1; x++)
        {
          if (cells[x][y].color!=0)
          { 

            col=cells[x][y].color; 
            // A joker start lets the matcher take its color from later cells. After the call x
            // advances over the run just marked, so the loop's x++ moves past it and its inner
            // cells are not used as new starts and counted again.
            if(cells[x][y].bonus==Cell.BONUS_ANY) matchAlongX(col,x,y, (short)1,true);
            else matchAlongX(col,x,y, (short)1,false);
            while(x<D-BallsInRow && cells[x][y].refresh==true && cells[x+1][y].refresh==true) x++;
          }
        }

      }
      for (x=0; x<D; x++)
      {
        for (y=0; y<D-BallsInRow+1; y++)
        {
          if (cells[x][y].color!=0)
          { 

            // Columns use the same scheme with y in place of x.
            col=cells[x][y].color; 
            if(cells[x][y].bonus==Cell.BONUS_ANY) matchAlongY(col,x,y, (short)1,true);
            else matchAlongY(col,x,y, (short)1,false);
            while(y<D-BallsInRow && cells[x][y].refresh==true && cells[x][y+1].refresh==true) y++;
          }
        }
      }
      // Down-right diagonals need room in both directions, so both x and y start at most at
      // D-BallsInRow.
      for (x=0; x<D-BallsInRow+1; x++)
      {
        for (y=0; y<D-BallsInRow+1; y++)
        {

          if (cells[x][y].color!=0)
          { 

            col=cells[x][y].color; 
            if(cells[x][y].bonus==Cell.BONUS_ANY) matchDiagonalDown(col,x,y, (short)1,true);
            else matchDiagonalDown(col,x,y, (short)1,false);
          }
        }
      }
      // Up-right diagonals step to x-1, so their start x runs from BallsInRow-1 to D-1; with 5 in
      // a row that is 4 to 9.
      for (x=(short)(BallsInRow-1); x<D; x++)
      {
        for (y=0; y<D-BallsInRow+1; y++)
        {
          if (cells[x][y].color!=0)
          { 

            col=cells[x][y].color; 
            if(cells[x][y].bonus==Cell.BONUS_ANY) matchDiagonalUp(col,x,y, (short)1,true);
            else matchDiagonalUp(col,x,y, (short)1,false);
          }
        }
      }
      boolean first_cycle=true;
      // activated records which bonus cells already fired in this call, so each fires once even
      // though the scan repeats.
      for (x=0; x<D; x++)
        {
          for (y=0; y<D; y++)
          {
            cells[x][y].activated = false;
          }
        }
      // Repeats while any bonus fired, because a bonus can mark another bonus cell, which then
      // fires in the next pass.
      while(first_cycle)
      {
        first_cycle=false;
        short col1;
        for (x=0; x<D; x++)
        {
          for (y=0; y<D; y++)
          {
            if (cells[x][y].refresh==true && cells[x][y].activated==false)
            {
              
              // BONUS_HOR marks every unmarked cell that Compare matches with its color in both
              // its column (cells[x][xx]) and its row (cells[xx][y]).
              if(cells[x][y].bonus==Cell.BONUS_HOR)
              {
                first_cycle=true;
                cells[x][y].activated = true;
                          col1=cells[x][y].color;
                matchCount++;// мы же будем исчезать когда нибудь
                for (short xx=0;xx<D;xx++)
                  {
                    if (cells[x][xx].refresh == false &&
                        cells[x][xx].Compare(col1) == true)
                    {
                      cells[x][xx].refresh=true;
                      matchCount++;
                    }
                    if (cells[xx][y].refresh == false &&
                        cells[xx][y].Compare(col1) == true)
                    {
                      cells[xx][y].refresh=true;
                      matchCount++;
                    }
                  }
                
                
              }
              else if(cells[x][y].bonus==Cell.BONUS_DIAG)
              {
                first_cycle=true;
                cells[x][y].activated = true;
                          col1=cells[x][y].color;
                matchCount++;// мы же будем исчезать когда нибудь
                          // BONUS_DIAG does the same along the two diagonals through it: cells
                          // with the same x+y and cells with the same x-y; for a bonus at (2,5)
                          // these are sums of 7 and differences of -3.
                          int addCheck = x+y;
                          int subCheck = x-y;
                          short xxx,yyy;
                            for (xxx=0;xxx<D;xxx++)
                              {
                                for (yyy=0;yyy<D;yyy++)
                                  {
                    if (xxx+yyy == addCheck && cells[xxx][yyy].refresh == false &&
                        cells[xxx][yyy].Compare(col1) == true)
                    {
                      cells[xxx][yyy].refresh=true;
                      matchCount++;
                    }
                    if (xxx-yyy == subCheck && cells[xxx][yyy].refresh == false &&
                        cells[xxx][yyy].Compare(col1) == true)
                    {
                      cells[xxx][yyy].refresh=true;
                      matchCount++;
                    }
                                  }
                              }
              }
            }
          }
        }
      }  
      // Paint bonuses run once, after the chain above and before the rainbow pass, so a paint cell
      // marked only by a rainbow does not recolor its neighbours.
      splashBonus=false;
      for (x = 0; x < D; x++)
      {
        for (y = 0; y < D; y++)
        {
          // A marked paint cell gives its color to each of its up to eight non-empty, unmarked
          // neighbours; the edge tests keep indices in range. The recolored balls stay on the
          // board.
          if (cells[x][y].bonus == Cell.BONUS_PAINT && cells[x][y].refresh)
          {
            splashBonus=true;
            matchCount++;
            if (x>0)
            {
              if (y>0)
              {
                if(cells[x-1][y-1].refresh == false && cells[x-1][y-1].color!=0) 
                    cells[x-1][y-1].color = cells[x][y].color;
              }
              if(cells[x-1][y].refresh == false && cells[x-1][y].color!=0) 
                    cells[x-1][y].color = cells[x][y].color;
              
              if (y<D-1)
              {
                if(cells[x-1][y+1].refresh == false && cells[x-1][y+1].color!=0) 
                    cells[x-1][y+1].color = cells[x][y].color;
              }
            }
            if (y>0)
            {
              if(cells[x][y-1].refresh == false && cells[x][y-1].color!=0) 
                    cells[x][y-1].color = cells[x][y].color;
            }
            
            if (y<D-1)
            {
              if(cells[x][y+1].refresh == false && cells[x][y+1].color!=0) 
                    cells[x][y+1].color = cells[x][y].color;
            }
            
            if (x<D-1)
            {
              if (y>0)
              {
                if(cells[x+1][y-1].refresh == false && cells[x+1][y-1].color!=0) 
                    cells[x+1][y-1].color = cells[x][y].color;
              }
              if(cells[x+1][y].refresh == false && cells[x+1][y].color!=0) 
                    cells[x+1][y].color = cells[x][y].color;
              
              if (y<D-1)
              {
                if(cells[x+1][y+1].refresh == false && cells[x+1][y+1].color!=0) 
                    cells[x+1][y+1].color = cells[x][y].color;
              }
            }
          }
        }
      }
        
      // A marked rainbow cell marks every unmarked cell on the board that Compare matches with its
      // color; these new marks do not set off other bonuses.
      for (x = 0; x < D; x++)
      {
        for (y = 0; y < D; y++)
        {
          if (cells[x][y].bonus == Cell.BONUS_RAINBOW && cells[x][y].refresh )
          {
            col = cells[x][y].color;
            matchCount++;
            for (short xx = 0; xx < D; xx++)
            {
              for (short yy = 0; yy < D; yy++)
              {
                 if(cells[xx][yy].refresh == false && cells[xx][yy].Compare(col) == true)
                 {
                   cells[xx][yy].refresh = true;
                   matchCount++;
                 }
              }
            }
          }
        }
      }
      // 5 marks give 15 points and 6 give 21, so longer or chained lines pay more per ball.
      comboScore=(matchCount+1)*matchCount/2;
      score+=comboScore;
      
      
      // Clears every selection highlight, whatever the outcome.
      for (x=0; x<D; x++) for (y=0; y<D; y++) cells[x][y].selected=false;
      
      // matchCount is never negative here, so this is true exactly when at least one mark was
      // made.
      return comboScore!=0;
    }
   
    /**
     * Plans count new balls with setNext on random cells that are empty and not already planned;
     * they become real balls in DM_APPEAR. The random search ends only if at least count such
     * cells exist, and DM_APPEAR lowers count as ballsOnField nears D*D.
     */
    private static void addNewBalls(short count)
    {
      short x,y;
      short color,bonus;
      for (short c = 0; c < count; c++)
      {
          for (int i=0; i<1; i++)
          {
            x=rnd(D);
            y=rnd(D);
            while ((cells[x][y].color!=0) || (cells[x][y].ifNext==true))
            {
              x=rnd(D);
              y=rnd(D);
            }
              // Bonus chance is gameVariant percent: with 20, rnd(100) < 20 holds for 20 of the
              // 100 values. A nonzero uniqBonus fixes which bonus; otherwise one of 1 to 5 is
              // drawn.
              if(rnd(100) < gameVariant)
              {
                if (uniqBonus!=0) bonus = (short)uniqBonus;
                else bonus = (short)(rnd(5)+1);
                // A rainbow survives only when rnd(100) is at most 25, that is 26 of 100 draws;
                // otherwise the ball gets no bonus.
                if (bonus == Cell.BONUS_RAINBOW&&(rnd(100))>25 ) bonus = Cell.BONUS_EMPTY;
              }
              else bonus = Cell.BONUS_EMPTY;
                color = (short)(rnd(colorCount)+1);
            cells[x][y].setNext(color,bonus);
          }
      }
    }
  //</editor-fold>
    
    public Game()
    {
        setloadCnt(4);
    }
        /**
         * Runs one frame: soft keys and the end-of-game check, then cursor and fire input in
         * DM_PEACE, then the drawing switch, whose DM_MOVE, DM_BOOM and DM_APPEAR branches also
         * advance the game, so mode changes happen only while frames are drawn.
         */
        public final void gameLoop(Graphics g) 
    {
      // Any Throwable raised during the frame is caught and dropped, so the rest of that frame is
      // not drawn.
      try {    
      // The condition assigns before testing: it flips playing, then calls loadGame when resuming
      // or saveGame when pausing. The key is cleared so one press toggles once.
      if(keys[SOFT_R]) 
      { // КЛАВИША ПАУЗА
       // ИЗМЕНЕНИЕ СОСТОЯНИЯ НА ОБРАТНОЕ
        if (playing = !playing) loadGame(); else saveGame();
        keys[SOFT_R] = false;
      }
      else
      {
      // Skipped in DM_BOOM because ballsOnField still counts the marked balls until that mode
      // clears them, so a full board that is about to empty is not judged lost.
      if(playing && drawingmode != DM_BOOM )
              // проверка окончания игры
        {
          // Yields 1 for a win, 2 for a loss, 0 to go on; the tests run in order, so a finished
          // cheatPos or a reached score wins even on a full board. With timeTotal 120, the loss
          // comes once elapsed/1100 reaches 121, that is after 133100 ms.
          switch ( (cheatPos == cheatCode.length) ? 1:
              (scoreTotal !=0 && score >= scoreTotal) ? 1:// набрано нужное количество очков -> ПОБЕДА
              (ballsOnField >= D * D) ? 2: // поле переполнено -> ПРОИГРЫШ
              (timeTotal != 0 && timeTotal < (System.currentTimeMillis() - startGameTime)/1100) ? 2:// время вышло -> ПРОИГРЫШ
            0)
          {
            case 1:
            delRS(RS_GAME);
              // The next level is unlocked only when the highest reached level is won, and never
              // past 24.
              if (gameLevel==maxVisitedLevel && maxVisitedLevel!=24)
              {
                maxVisitedLevel++;
                saveOpt(); // Сохраняем
              }

              if (gameLevel==-42) { setNextScene(SCENE_LEVEL_END); }
              else if (gameLevel == 24) { setNextScene(SCENE_FINAL); }
              else { setNextScene(SCENE_LEVEL_DONE); }
              break;
            case 2:
            delRS(RS_GAME);
              // Free play ends with SCENE_LEVEL_END for both outcomes; a failed numbered level
              // also copies gameLevel into level.
              if (gameLevel==-42) { setNextScene(SCENE_LEVEL_END); }
              else 
             {
                setNextScene(SCENE_LEVEL_FAIL); level=gameLevel;
            }
             break;
            default:
              break;
          }
        }
        // ================================================================
            long currentTime=System.currentTimeMillis();
            // Advances the shared animation counter at most every 90 ms, wrapping at 1000; the
            // rainbow bonus also reads it as its color source.
            if(lastAnimTime + 90l < currentTime)
            {
              ChM.iAnimationIndex = (ChM.iAnimationIndex + 1) % 1000;
              lastAnimTime = currentTime;
            }
            if (keys[SOFT_L]) 
              {if (playing)saveGame();// если игра еще запущена, то сохраняем её
              keys[SOFT_L] = false; // игнорируем повторное нажатие
              setNextScene(SCENE_MAIN);
              }
            else if (drawingmode != DM_MOVE)
             {
                // Any held key counts as activity and pushes back the idle ball animation.
                for(int t =0; t < keys.length;t++)
                { // запоминаем время последнего действия игрока
                  if (keys[t]==true)
                  {
                    prevClick=currentTime;
                    break;
                  }
                }
                if (drawingmode == DM_PEACE)
                 {
                  // Only one direction key is handled per frame, and each is cleared after use so
                  // one press moves the cursor one cell.
                  if(keys[LEFT])
                  {
                    if (selectionX>0) selectionX--;
                    else selectionX=D-1;
                    keys[LEFT] = false;
                  }
                  else if(keys[RIGHT])
                  {
                    if (selectionX<D-1) selectionX++;
                    else selectionX=0;
                    keys[RIGHT] = false;
                  }
                  else if(keys[UP])
                  {
                    if (selectionY>0) selectionY--;
                    else selectionY=D-1;
                    keys[UP] = false;
                  }
                  else if(keys[DOWN])
                  {
                    if (selectionY<D-1) selectionY++;
                    else selectionY=0;
                    keys[DOWN] = false;
                  }
                  else if(keys[FIRE])
                    {
                      // Outside BonusMode, fire chooses a ball, sends the chosen ball to an empty
                      // cell along a path, or switches to another ball.
                      if (BonusMode==false)
                      {
                        // The first click on a ball chooses it; a click on an empty cell with
                        // nothing chosen does nothing.
                        if (chosenX==-1 && cells[selectionX][selectionY].color!=0)
                        {
                          chosenX=selectionX;   // отмечаем цвет выбранной клетки и сохраняем координаты
                          chosenY=selectionY;
                          cells[chosenX][chosenY].selected=true;
                          // A ball with a real bonus switches to BonusMode; BONUS_ANY jokers move
                          // like plain balls.
                          if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY)  // кликнул на бонус
                          {
                            BonusMode=true;
                            if(cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW)
                            {
                              Snd.sndPlay(1); // звук бонуса 5
                              // A rainbow ball is used at once, and the counter picks its color:
                              // ran%18 turns 0 into 18, then (ran-1)/3 gives a group 0..5 of three
                              // counter values each; counter 7 gives group 2 and color 3, counter
                              // 18 gives ran 18, group 5 and color 1.
                              int ran=ChM.iAnimationIndex%18;
                              if(ran==0) ran = 18;
                              switch((ran-1)/3)
                              {
                                case 0: { cells[chosenX][chosenY].color=4; break;}
                                case 1: { cells[chosenX][chosenY].color=5; break;}
                                case 2: { cells[chosenX][chosenY].color=3; break;}
                                case 3: { cells[chosenX][chosenY].color=6; break;}
                                case 4: { cells[chosenX][chosenY].color=2; break;}
                                case 5: { cells[chosenX][chosenY].color=1; break;}
                              }
                              // Marking the rainbow cell makes checkMatches run its rainbow pass,
                              // which marks every ball of the new color, so that whole color
                              // leaves the board in DM_BOOM.
                              cells[chosenX][chosenY].refresh=true;
                              chosenX=-1;
                              chosenY=-1;
                              if (checkMatches()==true) // что-то поменялось
                              {
                                animating=false;
                                ChM.iAnimationIndex=0;
                                drawingmode=DM_BOOM;
                              }
                            }
                          }
                          else BonusMode=false;

                        }  // обработка повторного клика по другой клетке - выбор другого шарика
                        else 
                          if(chosenX!=-1)
                        {

                          if(cells[selectionX][selectionY].color==0)
                          { // клик по пустой клетке - пробуем сделать ход
                            // With no path nothing changes and the ball stays chosen. With a path,
                            // anim_tact starts at BALL_SPEED and direction at 0, so the first
                            // DM_MOVE frame only picks a step.
                            if (hasPath(chosenX,chosenY,selectionX,selectionY)==true)
                            {
                              cells[chosenX][chosenY].selected=false;
                              drawingmode=DM_MOVE; // переход в режим анимации передвижения
                              anim_tact=BALL_SPEED;
                              direction=0;

                            }
                          }
                          else
                          { // повторный клик по другому шарику
                              // Clicking another ball moves the choice to it, with the same bonus
                              // handling as a first click.
                              cells[chosenX][chosenY].selected=false;
                              chosenX=selectionX;   // отмечаем цвет выбранной клетки и сохраняем координаты
                              chosenY=selectionY;
                              cells[chosenX][chosenY].selected=true;
                            if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY)  // кликнул на бонус
                            {
                              BonusMode=true;
                              if(cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW)
                              {
                                Snd.sndPlay(1); // звук бонуса 5
                                int ran=ChM.iAnimationIndex%18;
                                if(ran==0) ran = 18;
                                switch((ran-1)/3)
                                {
                                  case 0: { cells[chosenX][chosenY].color=4; break;}
                                  case 1: { cells[chosenX][chosenY].color=5; break;}
                                  case 2: { cells[chosenX][chosenY].color=3; break;}
                                  case 3: { cells[chosenX][chosenY].color=6; break;}
                                  case 4: { cells[chosenX][chosenY].color=2; break;}
                                  case 5: { cells[chosenX][chosenY].color=1; break;}
                                }
                                cells[chosenX][chosenY].refresh=true;
                                chosenX=-1;
                                chosenY=-1;
                                if (checkMatches()==true) // что-то поменялось
                                {
                                  animating=false;
                                  ChM.iAnimationIndex=0;
                                  drawingmode=DM_BOOM;
                                }
                              }
                            }
                            else BonusMode=false;                          
                          }
                        }
                      }
                      else
                      {

                      // In BonusMode, choosing and switching balls works as outside it.
                      if (chosenX==-1 && cells[selectionX][selectionY].color!=0)
                        {
                          chosenX=selectionX;   // отмечаем цвет выбранной клетки и сохраняем координаты
                          chosenY=selectionY;
                          cells[chosenX][chosenY].selected=true;
                          if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY)  // кликнул на бонус
                          {
                            BonusMode=true;
                            if(cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW)
                            {
                              Snd.sndPlay(1); // звук бонуса 5
                              int ran=ChM.iAnimationIndex%18;
                              if(ran==0) ran = 18;
                              switch((ran-1)/3)
                              {
                                case 0: { cells[chosenX][chosenY].color=4; break;}
                                case 1: { cells[chosenX][chosenY].color=5; break;}
                                case 2: { cells[chosenX][chosenY].color=3; break;}
                                case 3: { cells[chosenX][chosenY].color=6; break;}
                                case 4: { cells[chosenX][chosenY].color=2; break;}
                                case 5: { cells[chosenX][chosenY].color=1; break;}
                              }
                              cells[chosenX][chosenY].refresh=true;
                              chosenX=-1;
                              chosenY=-1;
                              if (checkMatches()==true) // что-то поменялось
                              {
                                animating=false;
                                ChM.iAnimationIndex=0;
                                drawingmode=DM_BOOM;
                              }
                            }
                          }
                          else BonusMode=false;

                        }  // обработка повторного клика по другой клетке - выбор другого шарика
                        else 
                          if(chosenX!=-1)
                        {
                          // Clicking the chosen bonus ball again starts DM_MOVE with the ball
                          // already at its target, so the first DM_MOVE frame ends the walk and
                          // fires the bonus in place.
                          if(selectionX==chosenX && selectionY==chosenY)
                          {
                              cells[chosenX][chosenY].selected=false;
                              drawingmode=DM_MOVE; // переход в режим анимации передвижения
                              direction=0;
                              anim_tact=BALL_SPEED;
                          }
                          else 
                          if(cells[selectionX][selectionY].color==0)
                          { // клик по пустой клетке - пробуем сделать ход
                            if (hasPath(chosenX,chosenY,selectionX,selectionY)==true)
                            {
                              cells[chosenX][chosenY].selected=false;
                              drawingmode=DM_MOVE; // переход в режим анимации передвижения
                              direction=0;
                              anim_tact=BALL_SPEED;
                            }
                          }
                          else
                          { // повторный клик по другому шарику
                              cells[chosenX][chosenY].selected=false;
                              chosenX=selectionX;   // отмечаем цвет выбранной клетки и сохраняем координаты
                              chosenY=selectionY;
                              cells[chosenX][chosenY].selected=true;
                            if(cells[chosenX][chosenY].bonus!=Cell.BONUS_EMPTY  && cells[chosenX][chosenY].bonus!=Cell.BONUS_ANY) // кликнул на бонус
                            {
                              BonusMode=true;
                              if(cells[chosenX][chosenY].bonus==Cell.BONUS_RAINBOW)
                              {
                                Snd.sndPlay(1); // звук бонуса 5
                                int ran=ChM.iAnimationIndex%18;
                                if(ran==0) ran = 18;
                                switch((ran-1)/3)
                                {
                                  case 0: { cells[chosenX][chosenY].color=4; break;}
                                  case 1: { cells[chosenX][chosenY].color=5; break;}
                                  case 2: { cells[chosenX][chosenY].color=3; break;}
                                  case 3: { cells[chosenX][chosenY].color=6; break;}
                                  case 4: { cells[chosenX][chosenY].color=2; break;}
                                  case 5: { cells[chosenX][chosenY].color=1; break;}
                                }
                                cells[chosenX][chosenY].refresh=true;
                                chosenX=-1;
                                chosenY=-1;
                                if (checkMatches()==true) // что-то поменялось
                                {
                                  animating=false;
                                  ChM.iAnimationIndex=0;
                                  drawingmode=DM_BOOM;
                                }
                              }
                            }
                            else BonusMode=false;

                          }
                        }

                      }
                        keys[FIRE] = false; // игнорируем повторное нажатие
                    }
                  }
             }
      }
            
            
            

            
      // A paused game shows only the pause text and one soft key; the field is not drawn and no
      // animation advances.
      if (!playing)// завершен или на паузе?
      {
        FontText.renderText(g,Data.T_PAUSE, W/2, H/2,5);
        ChM.renderSubImage(g, Data.SUB_SOFTKEY_2, SOFT_RIGHT, SOFT_TOP, ChM.ANC_TOPLEFT, mapBounds, false);
        return;
      }
      
      // рисуем игровое поле: 
      ChM.renderFrameImage(g, Data.FR_INTERFACE, 0, 0, false, new int[]{0, 0, W, H});
      // Without a time limit the clock counts up, otherwise it shows time left with the second
      // digit set. Elapsed units are milliseconds divided by 1100; 125 units show 2 minutes and 05
      // seconds, with the seconds padded to two digits and a separator image between.
      if(timeTotal == 0)
      {
        long tempTime = (System.currentTimeMillis() - startGameTime) / 1100;
        ChM.renderSubImage(g, Data.SUB_2CLOCKS_1, tClock, tTop, ChM.ANC_TOPLEFT, mapBounds, false); 
        drawDigits1(g,tempTime % 60,tTime,2);
        ChM.renderSubImage(g, Data.SUB_DIGIT1_D, tTime - 12, tTop, ChM.ANC_TOPRIGHT, mapBounds, false);
        drawDigits1(g,tempTime / 60,tTime - 15,1);
      }
      else
      {
        long tempTime = timeTotal - (System.currentTimeMillis() - startGameTime) / 1100;
        ChM.renderSubImage(g, Data.SUB_2CLOCKS_1, tClock, tTop, ChM.ANC_TOPLEFT, mapBounds, false); 
        drawDigits2(g,tempTime % 60,tTime,2);
        ChM.renderSubImage(g, Data.SUB_DIGIT1_D, tTime - 12, tTop, ChM.ANC_TOPRIGHT, mapBounds, false);
        drawDigits2(g,tempTime / 60,tTime - 15,1);
      }
      
      // With a score target the display shows the points still missing, never below 0; score 40 of
      // 100 shows 60.
      if(scoreTotal == 0) drawDigits1(g,score,tBonus,1);
      else
      {
          drawDigits2(g,score < scoreTotal ? scoreTotal - score : 0,tBonus,1);
      }
      switch (drawingmode)
       {
      case DM_PEACE:
           {
            // Cells holding a ball or a planned ball are drawn; empty, unplanned ones are skipped.
            for (short xx=0; xx<D; xx++)
              for (short yy=0; yy<D; yy++)
              {
                if (cells[xx][yy].ifNext == true || cells[xx][yy].color!=0)
                cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);
              }
            ChM.renderAnimImage(g, Data.ANI_RAMKA, fLeft+fTail+CellSize*selectionX+1, fTop+bTailTop+CellSize*selectionY, 0,1,false, mapBounds);
            final long curr = System.currentTimeMillis();
               // Requires at least one ball on the board, since the random search below would
               // otherwise never find one.
               if (ballsOnField > 0 && prevClick + ANIM_FADE <= curr && prevAnim+ANIM_DIST <= curr )
           {
               prevAnim=curr;// анимируем случайный шарик
               short xxx = rnd(D);
               short yyy = rnd(D);
               while (cells[xxx][yyy].color == 0)
               {
                   xxx = rnd(D);
                   yyy = rnd(D);
               }
               cells[xxx][yyy].animate();  
           }
           break;
        }
      case DM_MOVE:
          {
            // Once the offset reaches a full cell, MoveTo is applied toward the neighbour given by
            // direction and chosenX/chosenY step to it; the mark of the cell being left is set
            // back to WAVE_EMPTY, so the direction search cannot send the ball back.
            if(anim_tact >= BALL_SPEED ) // шарик дошёл до следующей клетки - выбираем новое направление
            {
               switch(direction) 
               {
                 case 1:
                 {
                   cells[chosenX][chosenY].MoveTo(cells[chosenX][chosenY-1]);
                   cells[chosenX][chosenY].wave = Cell.WAVE_EMPTY;
                   chosenY--;
                   break;
                 }
                 case 2:
                 {
                   cells[chosenX][chosenY].MoveTo(cells[chosenX][chosenY+1]);
                   cells[chosenX][chosenY].wave = Cell.WAVE_EMPTY;
                   chosenY++;
                   break;
                 }
                 case 3:
                 {
                   cells[chosenX][chosenY].MoveTo(cells[chosenX-1][chosenY]);
                   cells[chosenX][chosenY].wave = Cell.WAVE_EMPTY;
                   chosenX--;
                   break;
                 }
                 case 4:
                 {
                   cells[chosenX][chosenY].MoveTo(cells[chosenX+1][chosenY]);
                   cells[chosenX][chosenY].wave = Cell.WAVE_EMPTY;
                   chosenX++;
                   break;
                 }
               }
               cells[chosenX][chosenY].draw(g, fLeft+fTail+chosenX*CellSize,fTop+bTailTop+chosenY*CellSize, true);
              // теперь проверим не дошли ли мы до цели
                if (chosenX==selectionX && chosenY==selectionY)
              {
                  // In BonusMode the moved ball is marked itself, so its bonus fires even if no
                  // line formed.
                  if (BonusMode == true)
                  {
                           cells[chosenX][chosenY].refresh=true;
                          if (checkMatches()==true) // что-то поменялось
                          {
                            animating=false;
                            ChM.iAnimationIndex=0;
                            Snd.sndPlay(3);
                            drawingmode=DM_BOOM;
                          }
                  }
                else if (checkMatches()==true) // что-то поменялось
                {
                  animating=false;
                  ChM.iAnimationIndex=0;
                  Snd.sndPlay(3);
                  drawingmode=DM_BOOM;
                }
            else // линий нет - появляются новые шарики
            { if(cells[chosenX][chosenY].ifNext) // на месте шарика был запланирован новый - переносим его
              { 
                // The ball landed where a new ball was planned: the plan is cleared here so
                // DM_APPEAR does not swap it in over the ball, and it moves to another random
                // empty, unplanned cell with the same color and bonus.
                cells[chosenX][chosenY].ifNext = false;
              
                short cx, cy; 
                do
                {
                  cx = rnd(D); cy = rnd(D);
                } while (cells[cx][cy].color != 0 || cells[cx][cy].ifNext);
                cells[cx][cy].setNext(cells[chosenX][chosenY].getNextColor(), cells[chosenX][chosenY].getNextBonus());
              }
              drawingmode=DM_APPEAR; // переход в режим появления новых шариков
              ChM.iAnimationIndex=0;
              animating=false;
            }
                  // The walk is over; clearing the choice lets the next fire press start afresh.
                  chosenX=-1;
                  chosenY=-1;
                for (short xx=0; xx<D; xx++)
                  for (short yy=0; yy<D; yy++)
                  {
                    if (cells[xx][yy].ifNext == true || cells[xx][yy].color!=0)
                    cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);
                  }
            // Leaves the switch so the per-step drawing below is skipped for this frame; the board
            // was drawn just above.
            break;
              }
              else
              { // выбираем следующий шаг по найденному пути
                 // The next step is the neighbour marked WAVE_PATH by hasPath, checked in the order up,
                 // down, left, right.
                 if(chosenY>0 && cells[chosenX][chosenY-1].wave == Cell.WAVE_PATH) direction=1;
              else if(chosenY<D-1 && cells[chosenX][chosenY+1].wave == Cell.WAVE_PATH) direction=2;
                 else if(chosenX>0 && cells[chosenX-1][chosenY].wave == Cell.WAVE_PATH) direction=3;
                 else if (chosenX<D-1 && cells[chosenX+1][chosenY].wave == Cell.WAVE_PATH) direction=4;
                }
                 // anim_tact restarts at 0, so the ball is first drawn at its cell and advances
                 // from there.
                 anim_tact=0;
            }
          //попадаем сюда при каждом кадре анимации движения шарика
          for (short xx=0; xx<D; xx++)
          for (short yy=0; yy<D; yy++)
             if (xx!=chosenX || yy!=chosenY) 
               if (cells[xx][yy].ifNext == true || cells[xx][yy].color!=0)
                cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);

              // The moving ball is drawn last, shifted by anim_tact toward direction, so it
              // appears over the other balls.
              switch(direction) 
               {
                 case 1:
                 {
                   cells[chosenX][chosenY].draw(g, fLeft+fTail+chosenX*CellSize,fTop+bTailTop+chosenY*CellSize-anim_tact,true);
                   break;
                 }
                 case 2:
                 {
                   cells[chosenX][chosenY].draw(g, fLeft+fTail+chosenX*CellSize,fTop+bTailTop+chosenY*CellSize+anim_tact,true);
                   break;
                 }
                 case 3:
                 {
                   cells[chosenX][chosenY].draw(g, fLeft+fTail+chosenX*CellSize-anim_tact,fTop+bTailTop+chosenY*CellSize, true);
                   break;
                 }
                 case 4:
                 {
                   cells[chosenX][chosenY].draw(g, fLeft+fTail+chosenX*CellSize+anim_tact,fTop+bTailTop+chosenY*CellSize, true);
                   break;
                 }
               }
            anim_tact+=BALL_SPEED; 
            break;
          }
      case DM_BOOM:
          {
             // DM_BOOM has two stages: frames with animating false play the death animations, and
             // the frame after they finish removes the marked balls.
             if(animating==true) 
            {
              // Resetting both idle timers delays the idle animation after an explosion.
              prevClick=prevAnim=System.currentTimeMillis();
              anim_tact=0;
              for (short xx=0; xx<D; xx++)
                for (short yy=0; yy<D; yy++)
                  if(cells[xx][yy].refresh==true)
                  {
                    // Each marked cell loses its ball and bonus and leaves the ball count.
                    cells[xx][yy].refresh=false;
                    cells[xx][yy].color=0; 
                    cells[xx][yy].bonus=Cell.BONUS_EMPTY;
                    ballsOnField--; 
                  }
              drawingmode=DM_PEACE;
              // After a paint bonus the recolored balls are checked for new lines; after a bonus
              // move new balls appear; after an ordinary line the game returns to DM_PEACE without
              // new balls.
              if(splashBonus==true)
              {
                if (checkMatches()==true) // что-то поменялось
                {
                  animating=false;
                  ChM.iAnimationIndex=0;
                  Snd.sndPlay(3);
                  drawingmode=DM_BOOM;
                }
                splashBonus = false;
                }
              else 
              if(BonusMode==true)
              {
                drawingmode=DM_APPEAR; // переход в режим появления новых шариков
                ChM.iAnimationIndex=0;
                animating=false;
              }
              for (short xx=0; xx<D; xx++)
                  for (short yy=0; yy<D; yy++)
                    if (cells[xx][yy].ifNext == true || cells[xx][yy].color!=0)
                    cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);
              break;
            }
            // Assume the animations are done; any death call returning true sets animating back to
            // false and keeps this stage for another frame.
            animating=true;
            for (short xx=0; xx<D; xx++)
              for (short yy=0; yy<D; yy++)
              {
                if (cells[xx][yy].refresh == false)
                {
                  if (cells[xx][yy].color != 0 || cells[xx][yy].ifNext==true)
                      cells[xx][yy].draw(g, fLeft + fTail + xx * CellSize,  fTop + bTailTop + yy * CellSize);
                  
                }
                else
                if (cells[xx][yy].color != 0 && cells[xx][yy].death(g,fLeft + fTail + xx * CellSize,fTop + bTailTop + yy * CellSize)) animating=false;
              }
             break;
            }
      case DM_APPEAR: // появление новых шариков, затем возврат в обычный режим
      {
          // Once the appear animation tracked by animId has finished, planned balls become real,
          // new ones are planned, and the board is checked, since the new balls can complete
          // lines.
          if(animating==true && ChM.isAnimationFinished(animId,0)) // анимация появления закончилась
          {
            for (short xx=0; xx<D; xx++)
              for (short yy=0; yy<D; yy++)
              {
                if (cells[xx][yy].ifNext)
                {
                  cells[xx][yy].swap();
                  ballsOnField++;
                }              
              }
            // Plans 3 balls while ballsOnField is below D*D-2 (98), then 2 at 98, 1 at 99 and none
            // on a full board, so addNewBalls has enough free cells to fill.
            switch (ballsOnField)
            {
              default:
                if(ballsOnField < D*D-2)addNewBalls((short)3);
                break;
              case D*D-2:
                addNewBalls((short)2);
                break;
              case D*D-1:
                addNewBalls((short)1);
                break;
            }
            if (checkMatches()==true) // что-то поменялось
            {
              animating=false;
              ChM.iAnimationIndex=0;
              Snd.sndPlay(3);
              drawingmode=DM_BOOM;
            }
                else drawingmode=DM_PEACE;
              for (short xx=0; xx<D; xx++)
                    for (short yy=0; yy<D; yy++)
                      if (cells[xx][yy].ifNext == true || cells[xx][yy].color!=0)
                      cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);
            break;
          }
          // Until then, planned cells are drawn with their color animation and other balls
          // normally; the first planned cell with a known color starts the animation and sets
          // animId.
          for (short xx=0; xx<D; xx++)
            for (short yy=0; yy<D; yy++)
              if(cells[xx][yy].ifNext==true)
              {
               nextColorValid = true;
                // Colors 1 to 6 map to their ball animations; any other value draws nothing for
                // that cell.
                switch(cells[xx][yy].getNextColor())
                {
                        case 1:
                          {
				nextColorAnim = Data.ANI_BALL_BLUE;
                              break;
			  }
          			case 2:
                            {
                              nextColorAnim = Data.ANI_BALL_GREEN;
                              break;
                            }
                          case 3:
                            {
                              nextColorAnim = Data.ANI_BALL_ORANGE;
                              break;
                            }
                          case 4:
                            {
                              nextColorAnim = Data.ANI_BALL_PURPLE;
                              break;
                            }
                          case 5:
                            {
                              nextColorAnim = Data.ANI_BALL_RED;
                              break;
                            }
                          case 6:
                            {
                              nextColorAnim = Data.ANI_BALL_YELLOW;
                              break;
                            }
					default:
                            nextColorValid = false;
				}

               if (nextColorValid == true)
               {
                   ChM.renderAnimImage(g, nextColorAnim, fLeft+fTail+xx*CellSize, fTop+bTailTop+yy*CellSize-1, 0, false, mapBounds);
                   if (animating == false)
                   {
                     animating=true;
                     animId=nextColorAnim;
                   }
               }
              }
              else 
                if (cells[xx][yy].color!=0)
                  cells[xx][yy].draw(g, fLeft+fTail+xx*CellSize,fTop+bTailTop+yy*CellSize);
              break;
        }
    }
    // Soft key images are drawn over the field on every frame that is not paused.
    ChM.renderSubImage(g, Data.SUB_SOFTKEY_1, SOFT_RIGHT, SOFT_TOP, ChM.ANC_TOPLEFT, mapBounds, false);
    
    ChM.renderSubImage(g, Data.SUB_SOFTKEY_3, SOFT_LEFT, SOFT_TOP, ChM.ANC_TOPLEFT, mapBounds, false);
      } catch(Throwable l) {}
}

    /**
     * Loads resources in steps: phase 1 reads the ChM data named "ch", phase 2 loads sounds, and
     * phase 0 or any other phase does nothing. A failure in phase 1 only prints its stack trace,
     * so loading goes on.
     */
    public final void nextLoadPhase(int loadPhase)
    {
        switch(loadPhase)
        {
            case 0:
                break;
            case 1:
                try
                {
                    ChM.loadChMData("ch");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 2:
                Snd.load_sounds();
                break;
        }
    }

    /**
     * Level -42 is free play, where the settings come from difficulty. For example, difficulty = 1
     * gives gameVariant 40/2 = 20 and lines of 5. A gameVariant of -1 is left unchanged. Other levels
     * read line length, bonus chance, the only allowed bonus, the time limit and the score target
     * from levelData[newLevel].
     */
    public final void newGame(int newLevel)
    {
        carriedColor = 2;
        // Both idle timers start at the game start, so the first idle animation waits ANIM_FADE
        // ms.
        startGameTime = System.currentTimeMillis();
        prevClick=startGameTime;
        prevAnim=prevClick;
        score=0;
        // A fresh array for each game; fillBoard then creates a Cell in every slot.
        cells = new Cell[D][D];
        selectionX=0;
        selectionY=0;
        ballsOnField = 0;
        gameLevel=newLevel;
        switch(newLevel)
        {
          case -42:
            uniqBonus=0;
            if (gameVariant!=-1) gameVariant=40/(difficulty+1);
            BallsInRow=difficulty+4;
            timeTotal=0;
            scoreTotal=0;
            break;
        default:
            BallsInRow=levelData[newLevel][0];
            gameVariant=levelData[newLevel][1];
            uniqBonus=levelData[newLevel][2];
            timeTotal=levelData[newLevel][3];
            scoreTotal=levelData[newLevel][4];
            break;
        }
        fillBoard();
    }

    public final void newGame()
    {
    }
    public final void startGame()
    {
    }
    // заполняет поле начальными шариками и планирует следующие
    private void fillBoard()
    {
        // Resets the cursor and mode, empties the board, places five starting balls on distinct
        // random cells with the same color and bonus rules as addNewBalls, plans three more, and
        // sets playing.
        selectionX=0;
        selectionY=0;
        drawingmode=DM_PEACE;
        short count = 5;
          for(int i=0;i<D;i++)
          for(int j=0;j<D;j++)
              cells[i][j] = new Cell((short)0, (short)0);
        short x,y;
        short color,bonus;
        for (int i=0; i<count; i++)
          {
            x=rnd(D);
            y=rnd(D);
            while (cells[x][y].color!=0)
            {
              x=rnd(D);
              y=rnd(D);
            }
                color = (short)(rnd(colorCount) + 1);
              cells[x][y].color = color;
              if(rnd(100) < gameVariant)
              {
                if (uniqBonus!=0) bonus = (short)uniqBonus;
                else bonus = (short)(rnd(5)+1);
                if (bonus == Cell.BONUS_RAINBOW&&(rnd(100))>25 ) bonus = Cell.BONUS_EMPTY;
              }
            else bonus = Cell.BONUS_EMPTY;
              cells[x][y].bonus = bonus;
        // Set on every pass but ends at 5, the number of starting balls.
        ballsOnField=5;
          }
        addNewBalls((short)3);
        drawingmode=DM_PEACE;
        playing=true;
    }
    public final void pauseGame()
    {
      // Pausing only saves; playing is left unchanged here.
      saveGame();
    }
    public final void resumeGame()
    {
      // Resets both idle timers so no idle animation plays right after resuming, then reloads the
      // saved game.
      prevAnim=prevClick= System.currentTimeMillis();
      playing=true;
      loadGame();
    }
    /**
     * Draws number's digits from right to left, moving 6 px left per digit. minDigits is the
     * minimum number of digits, padded with zeros. For example, 7 with minDigits 2 shows "07", and
     * 0 with minDigits 1 shows "0". This version uses the first digit set, drawDigits2 the second.
     */
    private void drawDigits1(Graphics g, long number, int x, int minDigits)
    {
      // Runs while digits remain or minDigits is not yet met, so 0 with minDigits 0 draws nothing.
      // For 125 with minDigits 1 it draws 5 at x, 2 at x-6 and 1 at x-12, each anchored at its
      // right edge.
      while(number != 0 || minDigits >0)
    { 
        switch ((int)(number % 10))
      {
            case 0:    ChM.renderSubImage(g,Data.SUB_DIGIT1_0, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 1:    ChM.renderSubImage(g,Data.SUB_DIGIT1_1, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 2:    ChM.renderSubImage(g,Data.SUB_DIGIT1_2, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 3:    ChM.renderSubImage(g,Data.SUB_DIGIT1_3, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 4:    ChM.renderSubImage(g,Data.SUB_DIGIT1_4, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 5:    ChM.renderSubImage(g,Data.SUB_DIGIT1_5, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 6:    ChM.renderSubImage(g,Data.SUB_DIGIT1_6, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 7:    ChM.renderSubImage(g,Data.SUB_DIGIT1_7, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 8:    ChM.renderSubImage(g,Data.SUB_DIGIT1_8, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 9:    ChM.renderSubImage(g,Data.SUB_DIGIT1_9, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
                // Reached only for negative numbers, whose remainder is negative in Java; nothing
                // is drawn but x still moves left.
                default:
                    break;
                 }
       minDigits--;
        number /=10;
        x-=6;
      }
    }
        /**
         * Same digit loop as drawDigits1 with the SUB_DIGIT2 images; gameLoop uses it for the
         * countdown clock and the points still missing.
         */
        private void drawDigits2(Graphics g, long number, int x, int minDigits)
    {

    while(number != 0 || minDigits >0)
    { 
      switch ((int)(number % 10))
      {
            case 0:    ChM.renderSubImage(g,Data.SUB_DIGIT2_0, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 1:    ChM.renderSubImage(g,Data.SUB_DIGIT2_1, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 2:    ChM.renderSubImage(g,Data.SUB_DIGIT2_2, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 3:    ChM.renderSubImage(g,Data.SUB_DIGIT2_3, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 4:    ChM.renderSubImage(g,Data.SUB_DIGIT2_4, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 5:    ChM.renderSubImage(g,Data.SUB_DIGIT2_5, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 6:    ChM.renderSubImage(g,Data.SUB_DIGIT2_6, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 7:    ChM.renderSubImage(g,Data.SUB_DIGIT2_7, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 8:    ChM.renderSubImage(g,Data.SUB_DIGIT2_8, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
            case 9:    ChM.renderSubImage(g,Data.SUB_DIGIT2_9, x, tTop, ChM.ANC_TOPRIGHT, mapBounds,false); break;
                default:
                    break;
                 }
       minDigits--;
        number /=10;
        x-=6;
    }
    }

    //</editor-fold>
}
