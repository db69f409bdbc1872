/*
 * Plays the single game instance the JVM starts, through Phone's helpers. Most tests restart from
 * the main menu; play also stops the game thread, so only frames painted here move the game, and
 * sets one chosen tile on an empty road. The asserts then follow score, lives, state and road
 * tiles.
 */
package norneria;

import static norneria.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest {

  @Test
  public void startsOnMainMenuWithPlayerRecord() {
    assertSame(game, NorneRia.display.getCurrent());
    assertEquals(GameScreen.STATE_MAIN_MENU, stateAtStart);
    assertSame(game.startItem, game.mainMenu.current);
    assertEquals(NorneRia.playerName, NorneRia.userStore.readAll().firstElement());
  }

  @Test
  public void helpScrollsAndReturnsToTheMenu() {
    mainMenu();
    press(Canvas.RIGHT);
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    stopLoopAndWait();
    assertEquals(GameScreen.STATE_HELP, GameScreen.state);
    // With the loop stopped, offset falls by one each painted frame; help then returns to the menu
    // by itself.
    int start = game.helpPanel.offset;
    frames(10);
    assertEquals(start - 10, game.helpPanel.offset);
    until(GameScreen.STATE_MAIN_MENU, 2000);
    assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
  }

  @Test
  public void levelScrollsAndSpeedChangesAtTheEdges() {
    play(0, 0);
    assertEquals(GameScreen.STATE_PLAYING, GameScreen.state);
    frames(20);
    assertTrue(game.progress > 40);
    assertEquals(237, game.scrollPosition);
    // Holding RIGHT takes scrollPosition from 237 to 400; holding LEFT then brings the buggy to x
    // 0 and scrollPosition to 75.
    hold(Canvas.RIGHT);
    frames(60);
    assertEquals(400, game.scrollPosition);
    hold(Canvas.LEFT);
    frames(100);
    game.keyReleased(game.getKeyCode(Canvas.LEFT));
    assertEquals(0, game.buggy.x);
    assertEquals(75, game.scrollPosition);
  }

  @Test
  public void jumpsOverACrater() {
    play(2, 70);
    // Jumping and running 18 frames clears the crater at x 70: the buggy lands running with all 3
    // lives.
    press(Canvas.UP);
    hold(Canvas.RIGHT);
    frames(18);
    game.keyReleased(game.getKeyCode(Canvas.RIGHT));
    frames(5);
    assertEquals(Buggy.STATE_RUNNING, game.buggy.state);
    assertEquals(3, game.getLives());
  }

  @Test
  public void fireClearsAnObstacleForPoints() {
    play(3, 100);
    press(Canvas.FIRE);
    frames(8);
    assertFalse(onRoad(3));
    assertEquals(5, GameScreen.scoreDisplay.value);
    frames(40);
    assertEquals(Buggy.STATE_RUNNING, game.buggy.state);

    play(3, 70);
    Shot shot = new Shot(Shot.DIR_HORIZONTAL);
    shot.setActive(true);
    // Tiles are 32 wide, so 100 - 16 = 84 falls in the span 64 to 95, like the obstacle at 70.
    shot.setPosition(100, 100); // the obstacle lies under x - 16, the next tile under x
    assertTrue(shot.checkTile(GameScreen.scroller));
    assertFalse(onRoad(3));
  }

  @Test
  public void shotTurnsMineToCraterAndClearsOtherObstacleWithoutPoints() {
    play(5, 100);
    press(Canvas.FIRE);
    frames(8);
    assertFalse(onRoad(5));
    // A shot mine, tile 5, becomes a crater, tile 2, for 10 points; tile 7 goes for none.
    assertTrue(onRoad(2));
    assertEquals(10, GameScreen.scoreDisplay.value);

    play(7, 100);
    press(Canvas.FIRE);
    frames(8);
    assertFalse(onRoad(7));
    assertEquals(0, GameScreen.scoreDisplay.value);
  }

  @Test
  public void presentsAreCollectedForPoints() {
    play(4, 50);
    Player music = SoundPlayer.player;
    frames(10);
    assertFalse(onRoad(4));
    assertEquals(5, GameScreen.scoreDisplay.value);
    assertEquals(Player.CLOSED, music.getState()); // released for the sound of the present
    GameScreen.scroller.setTile(6, 70);
    frames(20);
    assertFalse(onRoad(6));
    // Tile 6 adds 3 to the 5 from tile 4.
    assertEquals(8, GameScreen.scoreDisplay.value);
    assertEquals(Buggy.STATE_RUNNING, game.buggy.state);
  }

  @Test
  public void crashCostsALifeAndTheLastEndsTheGame() {
    play(3, 60);
    // Each crash costs a life and FIRE restarts; tile 7 at x 60 gives the next crash, and the
    // third leaves 0 lives and the attract state.
    for (int lives = 2; lives > 0; lives--) {
      until(GameScreen.STATE_START_PROMPT, 200);
      assertEquals(Buggy.STATE_CRASHED, game.buggy.state);
      assertEquals(lives, game.getLives());
      press(Canvas.FIRE);
      assertEquals(GameScreen.STATE_PLAYING, GameScreen.state);
      assertEquals(Buggy.STATE_RUNNING, game.buggy.state);
      GameScreen.scroller.setTile(7, 60);
    }
    until(GameScreen.STATE_ATTRACT, 200);
    assertEquals(0, game.getLives());
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
  }

  @Test
  public void levelCompleteLeadsToTheNextLevel() {
    play(0, 0);
    until(GameScreen.STATE_LEVEL_COMPLETE, 1000);
    until(GameScreen.STATE_FINISHED, 200);
    assertEquals(GameScreen.STATE_FINISHED, GameScreen.state);
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_PLAYING, GameScreen.state);
    assertEquals(3, game.levelIndex);
    assertEquals(0, game.progress);
    // Level 3 starts at progress 0, its road checked at the eighth tile against LEVEL_MAP[0].
    assertEquals(GameConstants.LEVEL_MAP[0][7], GameScreen.scroller.getTile(7 * 32));
  }

  @Test
  public void enemyBombCratersTheRoad() {
    play(0, 0);
    // Level 2 has no enemy, so one is shown by hand; its bomb must leave a crater, tile 2, within
    // 60 frames.
    GameScreen.enemy.x = 128;
    GameScreen.enemy.setVisible(true);
    for (int i = 0; i < 60 && !onRoad(2); i++) {
      frames(1);
    }
    assertTrue(onRoad(2));
  }

  @Test
  public void verticalShotBringsTheEnemyDown() {
    play(0, 0);
    GameScreen.enemy.x = 128;
    GameScreen.enemy.setVisible(true);
    while (GameScreen.enemy.x > 66) {
      frames(1);
    }
    press(Canvas.FIRE);
    frames(12);
    // In EnemyScene onExpired clears active and starts the spin explosion, and onHit hides the
    // sprite later, hence two checks 30 frames apart.
    assertFalse(GameScreen.enemy.isActive());
    frames(30);
    assertFalse(GameScreen.enemy.getVisible());
  }

  @Test
  public void pauseContinueAndExit() {
    play(0, 0);
    // commandAction sends the left soft key; its repaint is served before the state is read.
    game.commandAction(game.pauseCommand, game);
    game.serviceRepaints();
    assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
    int progress = game.progress;
    frames(5);
    assertEquals(progress, game.progress);
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_PLAYING, GameScreen.state);
    stopLoopAndWait();

    key(GameConstants.softKeyLeft);
    assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
  }
}
