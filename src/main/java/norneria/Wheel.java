/*
 * A car wheel sprite that cycles frames while the car moves and flies off the screen in an arc
 * after a crash. Its listener is told each time a falling wheel is painted beyond the screen.
 * Clearing enabled stops painting. reset restores the starting position and state.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.SineTable;
import de.pritavio.GameAPI.TiledImage;

public class Wheel
{
public static TiledImage wheelImage;
static int frameWidth;
static int frameHeight;
ScoreCallback listener;
int fallAngle;
int frame;
int x;
int y;
boolean falling;
int fallDx;
int homeX, homeY;
int tick;
boolean enabled;

public Wheel(int _x, int _y)
  {
  if (wheelImage == null)
    {
    try
      {
      wheelImage = new TiledImage(Image.createImage("/wheel.png"));
      // Frames are square, so the frame width is the strip's height and the frame count is width /
      // height.
      frameWidth = wheelImage.image.getHeight();
      frameHeight = frameWidth;
      } catch (IOException ex) { }
    }
  x = _x;
  y = _y;
  homeX = x;
  homeY = y;
 
  enabled = true;
  }

 public void reset()
  {
  x = homeX;
  y = homeY;
  frame = 0;
  falling = false;
  fallDx = 0;
  fallAngle = 30;
  // The first frame step comes after 5 pixels of travel.
  tick = 5;
  enabled = true;
  }

 public void setListener(ScoreCallback listen)
  {
  listener = listen;
  }

  public void setEnabled(boolean _enabled)
   {
   enabled = _enabled;
   }

 public void paint(Graphics g)
  {
  if (!enabled)
    return;
  wheelImage.drawTile(g, x, y, frame, 0, frameWidth, frameHeight);
  if (falling)
    {
    // drop off the screen, rotating
    x += fallDx;
    // The wheel rises while the sine of fallAngle is positive, up to 180 degrees, and then drops;
    // the angle stops growing at 270, so the fall keeps its last speed.
    y -= (3 * (SineTable.sin(fallAngle)) / 1000);
    if (fallAngle < 270)
      fallAngle += 10;
    // check for off screen
    if ((x < -frameWidth) || (x > GameConstants.SCREEN_WIDTH) || (y > GameConstants.SCREEN_HEIGHT))
      {
      // Called on every paint while the wheel is off screen, until the listener disables it.
      listener.onWheelStopped(this);
      }
    frame++;
    if (frame >= wheelImage.image.getWidth() / frameWidth)
      frame = (frame % (wheelImage.image.getWidth()) / frameWidth);
    }
  }

 public void roll(int dx)
  {
  // animate wheel when car moves
  if (dx == 0)
    return;
    
  // cycle through frames of wheel as car moves
  tick -= Math.abs(dx);

  if (tick <= 0)
    {
    tick = 4 /* wheel animation pace */;
    if (dx > 0)
      frame++;
    else
      frame--;
    // do not go off edge
    if (frame >= (wheelImage.image.getWidth()) / frameWidth)
      frame = (frame % (wheelImage.image.getWidth()) / frameWidth);
    else
      if (frame < 0)
        frame = wheelImage.image.getWidth() / frameWidth - (frame % (wheelImage.image.getWidth()) / frameWidth);
    }
  }

 public void startFall(int dx)
  {
  // make wheel roll off screen upon death
  falling = true;
  fallDx = dx;
  }
}
