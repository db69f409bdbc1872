/*
 * Checks the library's parts against fixed numbers: the tile road's lookup, wrap and drawing, the
 * three animation modes, the sine table and menu selection. All need the emulated phone running,
 * and only the static wraps counter lives outside a test.
 */
package de.pritavio.GameAPI;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import norneria.Phone;

public class GameApiRulesTest {

  @BeforeClass
  public static void phone() {
    assertNotNull(Phone.game); // images and fonts need the running MIDlet
  }

  static int wraps;

  @Test
  public void tileScrollerGetSetAndWrap() {
    TileScroller road = new TileScroller("/elements.png", 128, 32, new int[] {0, 1, 2, 3, 4}, TileScroller.HORIZONTAL, true);
    road.setListener(new TileScrollListener() {
      public void onScroll(int newOffset) {
      }

      public void onWrap(TileScroller scroller) {
        wraps++;
      }
    });
    // Tiles are 32 wide: x 40 is slot 1, and x 70 and 64 are both slot 2, which now holds 7.
    assertEquals(1, road.getTile(40));
    road.setTile(7, 70);
    assertEquals(7, road.getTile(64));

    // Each scroll(3200) moves one tile: after one, slot 1 is at x 0; after three, slot 3 is, and x
    // 64 reaches slot 5, which wraps to slot 0.
    road.scroll(3200);
    assertEquals(1, road.getTile(0));
    road.scroll(3200);
    road.scroll(3200);
    assertEquals(3, road.getTile(0));
    assertEquals(0, road.getTile(64)); // past the end: from the start again
    road.setTile(9, 64);
    road.scroll(3200);
    // setTile(9, 64) wrote slot 0 through the wrap; the fifth scroll is the first to wrap the
    // offset, firing onWrap once and showing that 9.
    assertEquals(0, wraps);
    road.scroll(3200);
    assertEquals(1, wraps);
    assertEquals(9, road.getTile(0));
    road.scroll(3200);
    assertEquals(1, road.getTile(0));
  }

  @Test
  public void tileScrollerDrawsEachTileOnceWithoutBuffer() throws Exception {
    Image sheet = Image.createImage("/elements.png"); // one plain block a tile, 33 high
    TileScroller road = new TileScroller("/elements.png", 128, 32, new int[] {0, 1, 2, 3, 4}, TileScroller.HORIZONTAL, true);
    road.scroll(3200);
    road.scroll(3200);
    road.scroll(3200);
    Image screen = Image.createImage(128, 128);
    road.draw(screen.getGraphics(), 0);
    // Tiles are solid blocks, so one pixel identifies a tile: the screen shows slots 3, 4, 0, 1,
    // and x 112 must match sheet tile 1.
    assertEquals(rgb(sheet, 1 * 32 + 16, 16), rgb(screen, 3 * 32 + 16, 16)); // 3, 4, 0, then 1

    TileScroller column = new TileScroller("/elements.png", 128, 32, new int[] {0, 1, 2, 3, 4}, TileScroller.VERTICAL, true);
    column.draw(screen.getGraphics(), 0);
    // Vertically the test expects tile 0 at y 32 and tile 2 at y 96, and getTile agrees.
    assertEquals(rgb(sheet, 16, 16), rgb(screen, 16, 32));
    assertEquals(rgb(sheet, 2 * 32 + 16, 16), rgb(screen, 16, 96));
    assertEquals(2, column.getTile(96));
  }

  static int rgb(Image image, int x, int y) {
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return pixel[0];
  }

  @Test
  public void animationModes() throws Exception {
    Image strip = Image.createImage("/explode.png"); // four frames of 16
    AnimatedSprite forward = new AnimatedSprite(strip, 16, AnimatedSprite.FORWARD, 2, 0, 0);
    for (int i = 0; i < 4; i++) {
      forward.advance();
    }
    // Two rounds of four frames: four advances come back to frame 0, four more finish and leave
    // frame at 80, outside 0 to 3.
    assertEquals(0, forward.frame);
    for (int i = 0; i < 4; i++) {
      forward.advance();
    }
    assertEquals(80, forward.frame); // finished after two rounds

    AnimatedSprite backward = new AnimatedSprite(strip, 16, AnimatedSprite.BACKWARD, 1, 0, 0);
    assertEquals(3, backward.frame);
    backward.advance();
    assertEquals(2, backward.frame);
    backward.reset();
    assertEquals(3, backward.frame);

    AnimatedSprite bounce = new AnimatedSprite(strip, 16, AnimatedSprite.PING_PONG, AnimatedSprite.INFINITE, 0, 0);
    // Ping-pong shows the top frame 3 twice at its turn but frame 0 only once.
    int[] frames = {1, 2, 3, 3, 2, 1, 0, 1, 2};
    for (int i = 0; i < frames.length; i++) {
      bounce.advance();
      assertEquals(frames[i], bounce.frame);
    }
  }

  @Test
  public void sineQuadrants() {
    // Degrees in, sine × 1000 out; angles below 0 or past 360 are folded in, so -390 acts as -30.
    assertEquals(500, SineTable.sin(30));
    assertEquals(1000, SineTable.sin(90));
    assertEquals(500, SineTable.sin(150));
    assertEquals(-500, SineTable.sin(210));
    assertEquals(-1000, SineTable.sin(270));
    assertEquals(-500, SineTable.sin(330));
    assertEquals(-500, SineTable.sin(-30));
    assertEquals(500, SineTable.sin(390));
    assertEquals(-500, SineTable.sin(-390));
  }

  @Test
  public void menuStopsAtItsEnds() {
    Menu menu = new Menu(10, 0);
    MenuItem first = new MenuItem("A", 0, 0, 0);
    MenuItem last = new MenuItem("B", 0, 0, 0);
    menu.addItem(first);
    menu.addItem(last);
    // previous on the first item and next on the last change nothing; selected follows current.
    menu.previous();
    assertSame(first, menu.current);
    assertTrue(first.selected);
    menu.next();
    menu.next();
    assertSame(last, menu.current);
    assertFalse(first.selected);
    assertTrue(last.selected);
    menu.selectIndex(0);
    assertSame(first, menu.current);
    assertFalse(last.selected);
  }
}
