package norneria;

/**
 * Level data: the road of each level and the tiles on it
 * 0, 1 road; 2 crater; 3, 7 obstacles; 4, 6 presents; 5 mine
 */
public class GameConstants2
  {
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
  public static final int[] SCORE_VALUES = {400, 200, -1};

  // tiles a horizontal shot destroys: mines leave a crater, obstacles are cleared
  public static final int[] BONUS_IDS = {5};
  public static final int[] ALT_IDS = {3};
  public static final int[] PAIR_IDS = {7};
  }
