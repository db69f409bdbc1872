/*
 * Runs the whole game on one canvas as a state machine: the static state field decides what
 * keyPressed does and what paint draws, and menu selections, scroller callbacks and score
 * callbacks move it between menus, play, score screens and help. During play a loop thread
 * repaints roughly every 60 ms, and each paint both advances the buggy, scroll position and enemy
 * and draws them, so game logic runs once per frame. The TileScroller reports scroll steps and the
 * level end back through onScroll and onWrap, which feed progress, enemy spawning and the
 * level-complete transition. The state, scroller, displays, enemy and images are static, so other
 * classes can reach them directly.
 */
package norneria;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.pritavio.GameAPI.ItemSelectListener;
import de.pritavio.GameAPI.Menu;
import de.pritavio.GameAPI.MenuItem;
import de.pritavio.GameAPI.ScrollEndListener;
import de.pritavio.GameAPI.ScrollText;
import de.pritavio.GameAPI.TileScrollListener;
import de.pritavio.GameAPI.TileScroller;
import de.pritavio.GameAPI.Score.ScoreListener;
import de.pritavio.GameAPI.Score.ScoreTable;

public class GameScreen extends GameCanvas implements TileScrollListener, ItemSelectListener,
        ScoreListener, ScrollEndListener {

  public static final int STATE_PLAYING = 1;
  public static final int STATE_LEVEL_COMPLETE = 2;
  public static final int STATE_FINISHED = 3;
  public static final int STATE_ATTRACT = 4;
  public static final int STATE_START_PROMPT = 5;
  public static final int STATE_MAIN_MENU = 6;
  public static final int STATE_SCORE_MENU = 7;
  public static final int STATE_LOCAL_SCORES = 8;
  public static final int STATE_GLOBAL_SCORES = 9;
  public static final int STATE_SCORES_SHOWN = 10;
  public static final int STATE_RANK = 12;
  public static final int STATE_NO_SCORE = 13;
  public static final int STATE_SUBMIT = 14;
  public static final int STATE_NO_RANK = 15;
  public static final int STATE_HELP = 16;
  public static final int STATE_LOADING = 17;
  public static final int STATE_PAUSED = 18;

  /**
   * Current screen, one of the STATE_ constants; read by keyPressed and paint and, being public
   * static, also writable from other classes.
   */
  public static int state;

  /**
   * Holds the start time of a paint and, once that paint ends, the time it took, which run
   * subtracts from its 60 ms frame.
   */
  long frameStartTime;

  static Random random = new Random();
  public static Image frameImage;
  public static Image backgroundImage;
  public static Image finishImage;
  public static TileScroller scroller;
  /**
   * Target scroll position handed to the scroller each playing frame; kept between 75 and 400 and
   * reset to 237 at each level start.
   */
  int scrollPosition = 237;
  /**
   * Player buggy created at x 20, y 84; nextLevel puts it back there.
   */
  Buggy buggy = new Buggy(20, 84);

  /**
   * Horizontal input: -2 while left is held, 2 while right is held, 0 after any key release; paint
   * scales it by 6 when moving scrollPosition.
   */
  int scrollDirection = 0;
  /**
   * Last delta reported by onScroll; in the level-complete state it keeps moving the buggy at that
   * speed.
   */
  int scrollDelta;
  /**
   * Top and bottom of the play band: paint sets them from the score display's height, while
   * addProgress and loseLife widen them back to the full screen.
   */
  static int topOffset = 0;
  static int bottomY = GameConstants.SCREEN_HEIGHT;

  public static ScoreDisplay scoreDisplay;
  public static ScoreDisplay rowScoreDisplay;
  private static ScoreDisplay livesDisplay;
  int levelIndex;
  Image background;
  /**
   * Scrollable width of the level in pixels, used as the divisor for the progress bar percentage.
   */
  int levelLength;
  /**
   * Sum of scroll deltas reported in this level.
   */
  int progress;
  Gauge progressBar;
  ScrollText helpPanel;

  public static EnemyScene enemy;

  Menu mainMenu;
  MenuItem startItem = new MenuItem("Start", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem scoresItem = new MenuItem("Scores", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem helpItem = new MenuItem("Help", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem exitMainItem = new MenuItem("Exit", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());

  Menu scoreMenu;
  MenuItem localScoresItem = new MenuItem("Local Scores", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem globalScoresItem = new MenuItem("Global Scores", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem submitItem = new MenuItem("Submit Score", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem backItem = new MenuItem("Back", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());

  Menu pauseMenu;
  MenuItem continueItem = new MenuItem("Continue", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());
  MenuItem exitPauseItem = new MenuItem("Exit", 0x474AC7, 0x666666,
      GameConstants.FONT_LARGE.getSize());

  /**
   * Values the score screens draw: the rank from showResult or showNameEntry, the status text from
   * showStatus and the transfer percentage from showProgress.
   */
  int rank;
  String message = "";
  int percent = 0;

  public GameScreen() {

    // createMenus runs first because it builds the score displays and enemy that paint uses; a
    // failure there is only printed.
    try {
      createMenus();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The scroller starts on the first level map and reports scroll steps and wraps back to this
    // screen.
    scroller = new TileScroller("/elements.png", GameConstants.SCREEN_WIDTH, 32,
        GameConstants.LEVEL_MAP[0], 1, true);
    scroller.setListener(this);

    progressBar = new Gauge(9, 110);
    loadResources();

  }

  /**
   * Returns to the main menu and reloads its background and frame images, which starting or ending
   * a game sets to null; a failed load leaves them null.
   */
  public void loadResources() {
    state = STATE_MAIN_MENU;

    try {
      backgroundImage = Image.createImage("/SECLUB.ORG");
      frameImage = Image.createImage("/frame.png");
    } catch (IOException e) {

    }
  }

  /**
   * Builds the three segment displays from one shared image, the enemy and the three menus; only
   * the main menu starts active, and every menu and the help text report back to this screen.
   */
  private void createMenus() throws Exception {

    Image segImage = Image.createImage("/segment.png");
    scoreDisplay = new ScoreDisplay(segImage, 4, 0);
    livesDisplay = new ScoreDisplay(segImage, 0, 0);
    rowScoreDisplay = new ScoreDisplay(segImage, 4, 0);
    enemy = new EnemyScene();

    mainMenu = new Menu(41);
    mainMenu.addItem(startItem);
    mainMenu.addItem(scoresItem);
    mainMenu.addItem(helpItem);
    mainMenu.addItem(exitMainItem);
    mainMenu.setSelectListener(this);
    mainMenu.setActive(true);

    scoreMenu = new Menu(41);
    scoreMenu.addItem(localScoresItem);
    scoreMenu.addItem(globalScoresItem);
    scoreMenu.addItem(submitItem);
    scoreMenu.addItem(backItem);
    scoreMenu.setSelectListener(this);
    scoreMenu.setActive(false);

    pauseMenu = new Menu(GameConstants.FONT_LARGE.getHeight() + 2, 64
        - GameConstants.FONT_LARGE.getHeight());

    pauseMenu.addItem(continueItem);
    pauseMenu.addItem(exitPauseItem);
    pauseMenu.setSelectListener(this);
    pauseMenu.setActive(false);

    helpPanel = new ScrollText(Labels.HELP_TEXT, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT, 1);
    helpPanel.setListener(this);
  }

  /**
   * Any key release stops horizontal movement, so the buggy scrolls only while a direction key is
   * held.
   */
  public void keyReleased(int keyCode) {
    scrollDirection = 0;
  }

  /**
   * Starts the current level from its beginning without touching score or lives; levelIndex wraps
   * modulo the number of maps, so index 4 with 4 maps reuses map 0.
   */
  public void startLevel() {
    progress = 0;
    buggy.reset();
    scroller.reset(GameConstants.LEVEL_MAP[levelIndex % GameConstants.LEVEL_MAP.length]);
    // For example a 100-tile map with 16-pixel tiles on a 128-pixel screen gives 1600 - 128 =
    // 1472.
    levelLength = ((GameConstants.LEVEL_MAP[levelIndex % GameConstants.LEVEL_MAP.length].length
        * scroller.tileSize) - GameConstants.SCREEN_WIDTH);
    state = STATE_PLAYING;
    enemy.reset();
    scrollPosition = 237;
  }

  /**
   * Sets up a new game with score 0, three lives and the first level, adds the pause command, then
   * hands over to startLevel.
   */
  public void initLevel() {
    try {
      background = Image.createImage("/bg.png");
    } catch (IOException e) {

    }
    scoreDisplay.value = 0;
    livesDisplay.value = 3;
    levelIndex = 0;
    addPauseCommand();
    startLevel();
  }

  /**
   * Advances to the following level keeping score and lives, and also puts the buggy back at 20,84
   * after its reset.
   */
  public void nextLevel() {
    levelIndex++;
    progress = 0;
    buggy.reset();
    buggy.x = 20;
    buggy.y = 84;
    enemy.reset();

    scrollPosition = 237;

    int levelIdx = levelIndex % GameConstants.LEVEL_MAP.length;

    scroller.reset(GameConstants.LEVEL_MAP[levelIdx]);
    levelLength = ((GameConstants.LEVEL_MAP[levelIdx].length * scroller.tileSize) - GameConstants.SCREEN_WIDTH);

    state = STATE_PLAYING;

  }

  /**
   * Dispatches a key by state: play reacts to game actions, menus move and activate their
   * selection, score lists scroll, and transient screens return to a menu.
   */
  public void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);

    if (state == STATE_PLAYING) {
      // Either soft key pauses: the pause menu becomes active, the loop stops and one frame is
      // painted at once so the menu appears.
      if (keyCode == GameConstants.softKeyLeft || keyCode == GameConstants.softKeyRight) {
        state = STATE_PAUSED;
        pauseMenu.setActive(true);
        stopLoop();
        repaint();
        serviceRepaints();

      } else if (buggy.state != Buggy.STATE_CRASHED) {
        // Reached only while the buggy is not crashed, so spin, movement and fire are ignored
        // during a crash.
        switch (action) {
          case Canvas.UP:
            buggy.startSpin();
            break;

          case Canvas.LEFT:
            scrollDirection = -2;
            break;

          case Canvas.RIGHT:
            scrollDirection = 2;
            break;

          case Canvas.FIRE:
            buggy.fireShots();
            break;
        }
      }
    } else if (state == STATE_PAUSED) {
      // The pause menu is navigated with up and down, while the main and score menus use left and
      // right.
      switch (action) {
        case Canvas.UP:
          pauseMenu.previous();
          break;

        case Canvas.DOWN:
          pauseMenu.next();
          break;

        case Canvas.FIRE:

          pauseMenu.activate();

          break;
      }

      repaint();
    } else if (state == STATE_FINISHED) {
      if (action == Canvas.FIRE) {
        nextLevel();
      }
    } else if (state == STATE_ATTRACT) {
      // Fire here ends the game: a loading frame is painted synchronously, the level background
      // dropped and the player sent on to name entry.
      if (action == Canvas.FIRE) {
        state = STATE_LOADING;
        stopLoop();
        repaint();
        serviceRepaints();
        background = null;
        GameConstants.pause();

        showNameEntry();

      }
    } else if (state == STATE_START_PROMPT) {
      if (action == Canvas.FIRE) {
        startLevel();
      }
    } else if (state == STATE_MAIN_MENU) {
      switch (action) {
        case Canvas.LEFT:
          mainMenu.previous();
          break;

        case Canvas.RIGHT:
          mainMenu.next();
          break;

        case Canvas.FIRE:
          mainMenu.activate();
          break;
      }

      repaint();
    } else if (state == STATE_SCORE_MENU) {
      switch (action) {
        case Canvas.LEFT:
          scoreMenu.previous();
          break;

        case Canvas.RIGHT:
          scoreMenu.next();
          break;

        case Canvas.FIRE:
          scoreMenu.activate();
          break;
      }

      repaint();
    } else if (state == STATE_LOCAL_SCORES) {
      switch (action) {
        case Canvas.UP:
          NorneRia.localScoresView.moveUp();
          break;

        case Canvas.DOWN:
          NorneRia.localScoresView.moveDown();
          break;

        case Canvas.FIRE:
          state = STATE_SCORE_MENU;
          break;
      }
      repaint();
    } else if (state == STATE_SCORES_SHOWN) {
      switch (action) {
        case Canvas.UP:
          NorneRia.globalScoresView.moveUp();
          break;

        case Canvas.DOWN:
          NorneRia.globalScoresView.moveDown();
          break;

        case Canvas.FIRE:
          state = STATE_SCORE_MENU;
          break;
      }
      repaint();
    } else if (state == STATE_RANK) {
      state = STATE_SCORE_MENU;
      repaint();
    } else if (state == STATE_GLOBAL_SCORES || state == STATE_SUBMIT) {
      // Any key while a fetch or submit is running aborts it and lands on the no-score screen.
      NorneRia.globalScoresView.abort();
      repaint();
      serviceRepaints();
      state = STATE_NO_SCORE;
    } else if (state == STATE_NO_SCORE || state == STATE_NO_RANK) {
      state = STATE_SCORE_MENU;
      repaint();
    } else if (state == STATE_HELP) {
      // Leaving help also stops the loop that scrolled the help text.
      state = STATE_MAIN_MENU;
      stopLoop();
      repaint();
    }

  }

  /**
   * Loop thread body that runs while gameThread still refers to this thread, so replacing or
   * clearing gameThread ends it. Each pass requests a repaint and sleeps 60 ms minus the last
   * paint's duration: a 15 ms paint gives a 45 ms sleep, and a paint of 60 ms or more skips the
   * sleep.
   */
  public void run() {
    Thread currentThread = Thread.currentThread();

    while (gameThread == currentThread) {
      repaint();

      long sleepTime = 60 - frameStartTime;

      if (sleepTime > 0) {
        try {
          Thread.sleep(sleepTime);

        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Paints the screen for the current state; in the play states it also advances the game, so each
   * repaint is one game tick.
   */
  public void paint(Graphics g) {
    Graphics gr = prepareGraphics(g);

    frameStartTime = System.currentTimeMillis();

    switch (state) {
      case STATE_PAUSED:
      case STATE_PLAYING:
        gr.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        scroller.draw(gr, 86);

        if (state == STATE_PLAYING) {
          // Only when buggy.move returns false does the scroll target change, by 6 per input unit:
          // holding right adds 12 per frame, and the result is clamped to 75..400.
          if (!buggy.move(scrollDirection)) {
            scrollPosition += 6 * scrollDirection;

            if (scrollPosition > 400) {
              scrollPosition = 400;
            }

            if (scrollPosition < 75) {
              scrollPosition = 75;
            }
          }
        }

        // The road stands still while paused or while the buggy is crashed.
        if (state == STATE_PLAYING && buggy.state != Buggy.STATE_CRASHED) {
          scroller.scroll(scrollPosition);
        }

        buggy.paint(gr);
        scoreDisplay.draw(gr, 0, 0);

        livesDisplay.draw(gr, GameConstants.SCREEN_WIDTH - livesDisplay.image.getHeight(), 0);

        enemy.paint(gr);
        // The enemy drifts by -20 per frame during play and by -25 in the other level screens.
        enemy.scroll(-20);
        // The clip is set back to the full screen so the progress bar is not cut by a clip left by
        // the drawing above.
        gr.setClip(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        // Percentage is progress * 100 / levelLength; 736 of 1472 pixels gives 50.
        progressBar.paint(gr, 0, GameConstants.SCREEN_HEIGHT - progressBar.panelImage.getHeight(), (progress * 100
            / levelLength));

        if (state == STATE_PAUSED) {
          pauseMenu.paint(gr);
        }

        break;

      case STATE_LEVEL_COMPLETE:
        gr.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        scroller.draw(gr, 86);

        // After the scroller wraps, the buggy keeps moving at the last scroll delta; once move
        // returns false the finish image is loaded, the next-level sound plays and the state
        // becomes finished, where fire calls nextLevel.
        if (!buggy.move(scrollDelta)) {
          state = STATE_FINISHED;
          try {
            finishImage = Image.createImage("/finish.png");
          } catch (IOException ex) {
          }

          SoundPlayer.playNext();
        }

        buggy.paint(gr);
        scoreDisplay.draw(gr, 0, 0);

        livesDisplay.draw(gr, GameConstants.SCREEN_WIDTH - livesDisplay.image.getHeight(), 0);

        progressBar.paint(gr, 0, GameConstants.SCREEN_HEIGHT - progressBar.panelImage.getHeight(), (progress * 100 / levelLength));
        enemy.paint(gr);
        enemy.scroll(-25);
        break;

      case STATE_FINISHED:
      case STATE_ATTRACT:
        gr.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        scroller.draw(gr, 86);
        // The finish image loaded at level end is drawn centered at 64,64 over the frozen level.
        gr.drawImage(finishImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
        buggy.paint(gr);
        scoreDisplay.draw(gr, 0, 0);
        livesDisplay.draw(gr, GameConstants.SCREEN_WIDTH - livesDisplay.image.getHeight(), 0);
        progressBar.paint(gr, 0, GameConstants.SCREEN_HEIGHT - progressBar.panelImage.getHeight(), (progress * 100 / levelLength));
        enemy.paint(gr);
        enemy.scroll(-25);
        break;

      case STATE_START_PROMPT:
        gr.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        scroller.draw(gr, 86);
        gr.setFont(GameConstants.FONT_SMALL);
        MenuItem.drawShadowedString(gr, "Press Fire (5)",
            64, 64, 0xff0000, Graphics.HCENTER | Graphics.TOP);
        buggy.paint(gr);
        scoreDisplay.draw(gr, 0, 0);
        livesDisplay.draw(gr, GameConstants.SCREEN_WIDTH - livesDisplay.image.getHeight(), 0);
        progressBar.paint(gr, 0, GameConstants.SCREEN_HEIGHT - progressBar.panelImage.getHeight(), (progress * 100 / levelLength));
        enemy.paint(gr);
        enemy.scroll(-25);
        break;

      case STATE_MAIN_MENU:
        gr.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        mainMenu.paint(gr);
        break;

      case STATE_SCORE_MENU:
        gr.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        scoreMenu.paint(gr);
        break;

      case STATE_LOCAL_SCORES:
        gr.setFont(GameConstants.FONT_SMALL);
        gr.setColor(GameConstants.COLOR_BLUE);

        // Without a frame image the whole screen is filled instead of just the frame's height.
        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        NorneRia.localScoresView.paint(gr);

        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case STATE_SCORES_SHOWN:
        gr.setFont(GameConstants.FONT_SMALL);
        gr.setColor(GameConstants.COLOR_BLUE);

        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        NorneRia.globalScoresView.paint(gr);

        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case STATE_NO_RANK:
      case STATE_GLOBAL_SCORES:
      case STATE_SUBMIT:
      case STATE_NO_SCORE:
        gr.setFont(GameConstants.FONT_SMALL);
        gr.setColor(GameConstants.COLOR_BLUE);

        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        gr.setColor(GameConstants.COLOR_WHITE);

        gr.drawString(message, 64, 64,
            Graphics.HCENTER | Graphics.TOP);

        // The percentage appears only strictly between 0 and 100, so nothing shows while it is
        // still 0 or once it reaches 100.
        if (percent > 0 && percent < 100) {
          gr.drawString("" + percent + "%", 64,
              64 + gr.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
        }

        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case STATE_RANK:
        gr.setFont(GameConstants.FONT_SMALL);
        gr.setColor(GameConstants.COLOR_BLUE);

        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        gr.setColor(GameConstants.COLOR_WHITE);

        // The label sits one font height above 64 and the rank itself is drawn at 64 below it.
        gr.drawString("You take place", 64, 64
            - gr.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
        MenuItem.drawShadowedString(gr, Integer.toString(rank), 64,
            64, GameConstants.COLOR_WHITE, Graphics.HCENTER | Graphics.TOP);
        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case STATE_HELP:
        gr.setColor(GameConstants.COLOR_BLUE);
        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        gr.setColor(GameConstants.COLOR_WHITE);

        gr.setFont(GameConstants.FONT_LARGE);
        helpPanel.paint(gr);
        gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        break;

      case STATE_LOADING:
        gr.setColor(GameConstants.COLOR_BLUE);
        if (frameImage != null) {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, frameImage.getHeight());
        } else {
          gr.fillRect(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
        }

        gr.setColor(GameConstants.COLOR_WHITE);
        gr.setFont(GameConstants.FONT_SMALL);

        gr.drawString("Loading..", 64, 64,
            Graphics.HCENTER | Graphics.TOP);

        if (frameImage != null) {
          gr.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        break;
    }

    // The score display's height sets the top offset and bottom edge after every paint.
    topOffset = scoreDisplay.image.getHeight();
    bottomY = (GameConstants.SCREEN_HEIGHT - topOffset);

    // frameStartTime now becomes this paint's duration, which run uses to shorten its sleep.
    frameStartTime = System.currentTimeMillis() - frameStartTime;
    render(gr);
  }

  /**
   * Scroller callback for each scroll step: moves the buggy by the delta, lets it react to the
   * tile under it, adds to level progress and stores the delta for the level-complete coast.
   */
  public void onScroll(int delta) {

    buggy.scroll(delta);

    buggy.handleTile(scroller);

    progress += delta;
    scrollDelta = delta;

    if (enemy.getVisible()) {
      // A visible enemy fires only while its x lies between 64 and the point where its full width
      // still fits inside the right edge, and never at a crashed buggy.
      if (enemy.x > 64 && enemy.x < GameConstants.SCREEN_WIDTH - enemy.width) {
        if (buggy.state != Buggy.STATE_CRASHED) {
          enemy.fire();
        }
      }
    } else {
      // A rate of -1 disables spawning for that level; otherwise the unsigned-shifted random
      // number is non-negative, and a rate of 200 gives about one spawn in 200 scroll steps.
      if (GameConstants.ENEMY_RATES[levelIndex % GameConstants.LEVEL_MAP.length] != -1) {
        // random spawn of the enemy at the right edge
        if (((random.nextInt() >>> 1)
            % GameConstants.ENEMY_RATES[levelIndex % GameConstants.LEVEL_MAP.length]) == 42) {
          enemy.x = GameConstants.SCREEN_WIDTH;
          enemy.setVisible(true);
        }
      }
    }

    // The enemy gets the step on every call, whether or not it is visible.
    enemy.setRoadStep(delta);

  }

  /**
   * The scroller reached its end: a running level becomes level complete, and in any other state
   * the wrap is ignored.
   */
  public void onWrap(TileScroller tiles) {
    if (state == STATE_PLAYING) {
      state = STATE_LEVEL_COMPLETE;
    }
  }

  /**
   * Adds points to the score and widens the play band to the full screen until the next paint.
   */
  public void addProgress(int amount) {
    scoreDisplay.value += amount;
    topOffset = 0;
    bottomY = GameConstants.SCREEN_HEIGHT;
  }

  /**
   * Takes one life; callers read the remaining count through getLives.
   */
  public void loseLife() {
    livesDisplay.value--;
    topOffset = 0;
    bottomY = GameConstants.SCREEN_HEIGHT;
  }

  public int getLives() {
    return livesDisplay.value;
  }

  /**
   * Menu callback that maps the chosen item to a state change and menu activation; a repaint
   * follows every choice.
   */
  public void onItemSelected(MenuItem item) {
    if (item == scoresItem) {
      state = STATE_SCORE_MENU;
      mainMenu.setActive(false);
      scoreMenu.setActive(true);
    } else if (item == backItem) {
      state = STATE_MAIN_MENU;
      mainMenu.setActive(true);
      scoreMenu.setActive(false);
    } else if (item == localScoresItem) {
      state = STATE_LOCAL_SCORES;
      scoreMenu.setActive(false);
      SoundPlayer.playFound();
    } else if (item == globalScoresItem) {
      state = STATE_GLOBAL_SCORES;
      scoreMenu.setActive(false);

      // Starts a fetch of 10 entries while the waiting screen shows; showScores is the method that
      // leaves that screen.
      NorneRia.globalScoresView.startFetch("ChristmasRallye", 10);

    } else if (item == submitItem) {
      state = STATE_SUBMIT;
      scoreMenu.setActive(false);
      NorneRia.globalScoresView.startSubmit("ChristmasRallye");
    } else if (item == helpItem) {
      state = STATE_HELP;
      helpPanel.reset();
      this.startLoop();
    } else if (item == startItem) {
      // The loading frame is painted synchronously before the menu images are dropped and the
      // level is built, then the game loop starts.
      SoundPlayer.stopMusic();
      state = STATE_LOADING;
      repaint();
      serviceRepaints();
      backgroundImage = null;
      frameImage = null;
      GameConstants.pause();
      initLevel();
      state = STATE_PLAYING;
      startLoop();
    } else if (item == continueItem) {
      // Continue resumes play, puts the pause command back and restarts the loop that pausing
      // stopped.
      state = STATE_PLAYING;
      addPauseCommand();
      startLoop();
    } else if (item == exitPauseItem) {
      // Quitting from pause follows the same end-of-game path as fire on the attract screen.
      state = STATE_LOADING;
      stopLoop();

      repaint();
      serviceRepaints();
      background = null;
      GameConstants.pause();
      showNameEntry();

    } else if (item == exitMainItem) {
      NorneRia.exitGame();
    }
    repaint();
  }

  /**
   * Ends a game: rankOf gives -1 when the score does not place, which returns to the main menu
   * with its images reloaded; otherwise a name-entry form for that rank replaces this canvas on
   * the display.
   */
  public void showNameEntry() {
    removePauseCommand();
    rank = NorneRia.scoreStore.rankOf(scoreDisplay.value);
    SoundPlayer.playTitle();
    if (rank != -1) {
      try {
        finishImage = Image.createImage("/name.png");
        ScoreEntryForm scoreForm = new ScoreEntryForm(finishImage, rank, scoreDisplay.value);
        NorneRia.display.setCurrent(scoreForm);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    } else {
      loadResources();
      state = STATE_MAIN_MENU;
      repaint();
      serviceRepaints();
    }
  }

  /**
   * Score callback: stores the transfer percentage and paints it at once.
   */
  public void showProgress(int percent) {
    this.percent = percent;
    repaint();
    serviceRepaints();
  }

  /**
   * A null table shows the no-score screen; otherwise the table goes to the global view and the
   * list is shown.
   */
  public void showScores(ScoreTable table, int mode) {
    if (table != null) {
      NorneRia.globalScoresView.setTable(table);

      state = STATE_SCORES_SHOWN;
    } else {
      state = STATE_NO_SCORE;
    }
    repaint();
    serviceRepaints();
    SoundPlayer.playFound();
  }

  /**
   * A rank of -1 shows the no-rank screen; otherwise the rank is stored and shown at once.
   */
  public void showResult(int rank) {
    if (rank != -1) {
      state = STATE_RANK;
      this.rank = rank;
      repaint();
      serviceRepaints();
    } else {
      state = STATE_NO_RANK;
    }
    SoundPlayer.playFound();
  }

  /**
   * Stores the status text drawn on the waiting screens and paints it at once.
   */
  public void showStatus(String message) {
    this.message = message;
    repaint();
    serviceRepaints();
  }

  /**
   * Called when the help text has scrolled to its end: returns to the main menu and stops the
   * loop.
   */
  public void onScrollEnd(ScrollText widget) {
    state = STATE_MAIN_MENU;
    stopLoop();
    repaint();
    serviceRepaints();
  }
}
