/*
 * Plays an explosion sprite strip at a point, in one of three styles. TYPE_NORMAL is a single
 * burst. TYPE_HIT adds two pieces flung sideways along a sine arc. TYPE_SPIN has three pieces that
 * dip and then sink. start places every piece at the impact point. Each paint spreads the side
 * pieces 2 pixels further apart, steps the arc angle and advances the sprite once every frameDelay
 * paints. The owner learns that the effect is over through HitListener.onHit.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.AnimatedSprite;
import de.pritavio.GameAPI.AnimationListener;
import de.pritavio.GameAPI.SineTable;

public class Explosion implements AnimationListener
{
public static final int TYPE_NORMAL = 1;
public static final int TYPE_HIT = 2;
public static final int TYPE_SPIN = 3;

int type;
boolean active;
HitListener listener;
/**
 * Shared by all explosions and loaded by the first one; frames are 16 pixels wide.
 */
static Image explosionImage;
public AnimatedSprite animation;
int angle;
int startX;
int curX, endX, baseY, curY, endY;
/**
 * Static, so shared by every explosion; start recomputes it for its own type. A 160-pixel strip
 * has 10 frames, giving 18 degrees per paint for a 180-degree arc.
 */
static int angleStep;
int frameDelay;
int frameCounter;

public Explosion(int _type, int _delay)
 {
 type = _type;
 frameDelay = _delay;
 frameCounter = 0;
 if (explosionImage == null)
   {
   try
     {
     explosionImage = Image.createImage("/explode.png");
     } catch (IOException ex) { }
    }
  animation = new AnimatedSprite(explosionImage, 16, 1, 1, 10, 10);
  angleStep = 180 / (explosionImage.getWidth() / 16);
  animation.setListener(this);
  active = false;
  }

 public void start(int _type, int x, int y)
  {
  type = _type;
  animation.reset();
  startX = x;
  curX = x;
  endX = x;
  baseY = y;
  curY = y;
  endY = y;
  if (type == TYPE_SPIN)
    {
    angle = 0;
    angleStep = 90 / (explosionImage.getWidth() / 16);
    }
  else
    {
    angle = 0;
    angleStep = 180 / (explosionImage.getWidth() / 16);
    }
  active = true;
  // The first sprite frame holds for frameDelay paints.
  frameCounter = frameDelay;
  }

 public void setListener(HitListener newListener)
  {
  listener = newListener;
  }

 public void setActive(boolean _active)
  {
  active = _active;
  }

 public void shift(int dx)
  {
  // Keeps the effect fixed to the road as the map scrolls; y is unaffected.
  startX -= dx;
  curX -= dx;
  endX -= dx;
  }

 public void paint(Graphics g)
  {
  if (active == false)
    return;

  angle += angleStep;
  curX -= 2;
  endX += 2;
  if (type == TYPE_SPIN)
    {
    if (angle > 90)
      angle = 90;
    }
  else
    if (angle >= 180)
      angle = 180;

  switch (type)
    {
    case TYPE_HIT:
      animation.x = curX;
      animation.y = curY - (SineTable.sin(angle) * 16 / 1000);
      animation.paint(g);
      animation.x = endX;
      animation.y = endY - (SineTable.sin(angle) * 16 / 1000);
      animation.paint(g);
      // Fires on every paint once the arc is complete, until the listener deactivates the
      // explosion.
      if ((angle >= 180) && (listener != null))
        listener.onHit(this);
      // falls through
    case TYPE_NORMAL:
      animation.x = startX;
      animation.y = baseY;
      animation.paint(g);
      break;

    case TYPE_SPIN:
      // Once the quarter arc is done, all pieces sink: the centre 2 pixels per paint, the side
      // ones 1.
      if (angle >= 90)
        {
        baseY += 2;
        curY++;
        endY++;
        }
      animation.x = curX;
      animation.y = curY + (SineTable.sin(angle) * 2 * 16 / 1000);
      animation.paint(g);
      animation.x = endX;
      animation.y = endY + (SineTable.sin(angle) * 2 * 16 / 1000);
      animation.paint(g);
      animation.x = startX;
      animation.y = baseY + (SineTable.sin(angle) * 16 / 1000);
      animation.paint(g);
      break;
      }

    // With a delay of 2 the sprite advances on every second paint.
    frameCounter--;
    if (frameCounter <= 0)
      {
      frameCounter = frameDelay;
      animation.advance();
      }
    }

  // callback from animation
  public void onOutOfView(AnimatedSprite sprite)
    {
    if (listener != null)
      listener.onHit(this);
    active = false;
    }

  // callback from animation
  public void onAnimationEnd(AnimatedSprite sprite)
    {
    setActive(false);
    if (listener != null)
      listener.onHit(this);
    active = false;
    }
  }
