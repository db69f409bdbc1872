package norneria;

import javax.microedition.lcdui.Font;

/**
 * It extends SoundPlayer so that new GameConstants() runs the SoundPlayer constructor, which sets
 * SoundPlayer.instance.
 */
public class GameConstants extends SoundPlayer
  {
  // SCREEN
  public static final int SCREEN_WIDTH = 128;
  public static final int SCREEN_HEIGHT = 128;

  /**
   * Soft key codes are not final, so they can be set for other handsets.
   */
  public static int softKeyLeft = -6;
  public static int softKeyRight = -7;
  
  // colours
  public static final int COLOR_BLUE = 0x515495;
  public static final int COLOR_WHITE = 0xFFFFFF;

// server location
  public static final String SCORE_URL = "http://scores.example/score/";

  // TEXT FONT
  public static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static final Font FONT_MEDIUM = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

  // BUGGY and WHEEL
  public static final int WHEEL_OFFSET_X = 41;
  public static final int WHEEL_OFFSET_Y = 75;
  public static final int ROAD_LENGTH = 400;

  // OBSTACLES AND TILES
  public static final int OBSTACLE_SPACING = 3;
  public static final int SHOT_OFFSET_X = 21;
  public static final int SHOT_OFFSET_Y = 9;
  /**
   * Shot.checkTile ignores shots whose y is above this line.
   */
  public static final int HIT_MARGIN = 84;
  public static final int EXPLOSION_X = 86;
  public static final int EXPLOSION_Y = 20;

  // GAUGE and DASHBOARD
  public static final int GAUGE_X = 16;
  public static final int GAUGE_Y = 9;
  public static final int GAUGE_WIDTH = 110;

  // MAP
  public static final int TILE_SIZE = 20;
  public static final int TILE_HALF = 7;

  public static final int BUTTON_SIZE = 9;

  // SCROLL
  public static final int SCROLL_STEP = 32;
  public static final int SCROLL_LIMIT = 33;

  // LEVELS: the road of each level and the tiles on it
  // 0, 1 road; 2 crater; 3, 7 obstacles; 4, 6 presents; 5 mine
  // one row of tiles per level
  public static final int[][] LEVEL_MAP = {
    {0, 1, 0, 1, 0, 1, 0, 4, 1, 0, 1, 0, 3, 1, 0, 1, 6, 0, 1, 0,
     4, 1, 0, 1, 0, 2, 1, 0, 1, 6, 0, 1, 0, 7, 1, 0, 4, 1, 0, 1,
     0, 5, 1, 0, 1, 6, 0, 1, 0, 3, 1, 0, 4, 1, 0, 2, 1, 0, 6, 1,
     0, 1, 0, 1},
    {0, 1, 0, 1, 0, 1, 0, 1, 4, 0, 3, 1, 0, 6, 1, 0, 5, 1, 0, 4,
     1, 0, 2, 1, 0, 7, 1, 6, 0, 1, 3, 0, 4, 1, 0, 5, 1, 0, 2, 1,
     6, 0, 1, 7, 0, 1, 4, 0, 1, 3, 0, 1, 5, 0, 6, 1, 0, 2, 1, 4,
     0, 7, 1, 0, 6, 1, 0, 3, 1, 0, 1, 0},
    {0, 1, 0, 1, 0, 1, 0, 4, 1, 3, 0, 5, 1, 6, 0, 2, 1, 7, 0, 4,
     1, 5, 0, 3, 1, 6, 0, 2, 1, 4, 0, 7, 1, 5, 0, 6, 1, 3, 0, 2,
     1, 4, 0, 5, 1, 7, 0, 6, 1, 2, 0, 3, 1, 4, 0, 5, 1, 6, 0, 7,
     1, 2, 0, 4, 1, 3, 0, 5, 1, 6, 0, 2, 1, 7, 0, 4, 1, 0, 1, 0}};

  // per level: the enemy appears when (random % value) == 42, -1 = no enemy
  public static final int[] ENEMY_RATES = {400, 200, -1};

  // tiles a horizontal shot destroys: mines leave a crater, obstacles are cleared (the unscored ones for no points)
  public static final int[] MINE_IDS = {5};
  public static final int[] OBSTACLE_IDS = {3};
  public static final int[] UNSCORED_OBSTACLE_IDS = {7};

  public static void pause()
    {
    // This blocks the calling thread for one second.
    try { Thread.sleep(1000); } catch (InterruptedException e) {}
    }
  }
