package norneria;

import static norneria.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

  @Test
  public void startsOnMainMenuWithPlayerRecord() {
    assertSame(game, NorneRia.display.getCurrent());
    assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    assertSame(game.startItem, game.mainMenu.current);
    assertEquals("noname", NorneRia.userStore.readAll().firstElement());
  }

  @Test
  public void levelScrollsAndSpeedChangesAtTheEdges() {
    play(0, 0);
    assertEquals(GameScreen.STATE_PLAYING, GameScreen.state);
    frames(20);
    assertTrue(game.progress > 40);
    assertEquals(237, game.scrollPosition);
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
  public void jumpsOverAnObstacle() {
    play(3, 70);
    press(Canvas.UP);
    hold(Canvas.RIGHT);
    frames(18);
    game.keyReleased(game.getKeyCode(Canvas.RIGHT));
    frames(5);
    assertEquals(Buggy.STATE_RUNNING, game.buggy.state);
    assertEquals(3, game.getLives());
  }
}
