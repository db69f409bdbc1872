package norneria;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts NorneRia once per test JVM in MicroEmulator's headless host (record stores in memory)
 * and plays it as a player would: keys, and frames painted off screen.
 */
public class Phone {

  public static final GameScreen game;
  static final Image screen;
  static final int stateAtStart;

  static {
    // Runs once per JVM, so all tests share one game and its state; the system class loader makes
    // NorneRia.game here the running instance.
    Headless.main(new String[] {"--usesystemclassloader", "norneria.NorneRia"});
    game = NorneRia.game;
    // Read before any test moves the game on.
    stateAtStart = GameScreen.state;
    screen = Image.createImage(game.getWidth(), game.getHeight());
  }

  /** A key press, and the repaint it asks for done before the next frame */
  static void key(int keyCode) {
    game.keyPressed(keyCode);
    game.serviceRepaints();
  }

  static void press(int action) {
    key(game.getKeyCode(action));
    // Released at once; hold leaves the key down until keyReleased.
    game.keyReleased(game.getKeyCode(action));
  }

  static void hold(int action) {
    key(game.getKeyCode(action));
  }

  static void frames(int count) {
    for (int i = 0; i < count; i++) {
      // Each paint advances the game one frame, so tests step it without the loop thread.
      game.paint(screen.getGraphics());
    }
  }

  /** Stop the game loop so that no frame comes after it: its thread ended, its last repaint done */
  static void stopLoopAndWait() {
    // Taken before stopLoop clears the field.
    Thread loop = game.gameThread;
    game.stopLoop();
    if (loop != null) {
      try {
        loop.join();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    game.serviceRepaints();
  }

  static void mainMenu() {
    stopLoopAndWait();
    SoundPlayer.playTitle(); // as on each way back to the menu
    game.loadResources();
    NorneRia.display.setCurrent(game);
    // Menus start on the first item, whatever an earlier test left selected.
    game.mainMenu.selectIndex(0);
    game.scoreMenu.selectIndex(0);
  }

  /** Main menu, then Scores */
  static void scoreMenu() {
    mainMenu();
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
  }

  /** Wait for the display to show the screen */
  static void shown(Displayable screen) throws InterruptedException {
    // setCurrent takes effect later; this waits up to 2.5 seconds.
    for (int i = 0; i < 50 && NorneRia.display.getCurrent() != screen; i++) {
      Thread.sleep(50);
    }
    assertSame(screen, NorneRia.display.getCurrent());
  }

  /** Wait for the score fetcher's thread to bring the game to the state */
  static void await(int state) throws InterruptedException {
    // Does not assert; the caller checks the state. Waits up to 20 seconds.
    for (int i = 0; i < 200 && GameScreen.state != state; i++) {
      Thread.sleep(100);
    }
  }

  /** Start from the main menu, on a plain road with the given tile at screen x, if any */
  static void play(int tile, int screenX) {
    mainMenu();
    press(Canvas.FIRE);
    stopLoopAndWait();
    game.levelIndex = 2; // the level without the enemy
    GameScreen.scroller.reset(new int[40]);
    if (tile > 0) {
      GameScreen.scroller.setTile(tile, screenX);
    }
  }

  /** Is the tile anywhere on the visible road */
  static boolean onRoad(int tile) {
    // Checks every 8 pixels, so no 32-pixel tile is skipped.
    for (int x = 0; x < GameConstants.SCREEN_WIDTH; x += 8) {
      if (GameScreen.scroller.getTile(x) == tile) {
        return true;
      }
    }
    return false;
  }

  /** Paint frames until the game reaches the state, at most limit frames */
  static void until(int state, int limit) {
    for (int i = 0; i < limit && GameScreen.state != state; i++) {
      frames(1);
    }
  }
}
