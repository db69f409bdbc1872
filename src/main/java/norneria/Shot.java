/*
 * A shot fired from the car, flying right or up, that can blow up road tiles or the enemy. Buggy
 * creates, moves and paints it, and asks it about hits through hitTest and checkTile. On a tile
 * hit it switches to STATE_HIT and plays its own explosion. When that explosion ends or the shot
 * leaves the screen, it tells its SpriteListener so the owner can drop it.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.TileScroller;
import de.pritavio.GameAPI.TiledImage;

public class Shot implements HitListener
{
 public static final int STATE_FLYING = 1;
 public static final int STATE_HIT = 2;
 public int state;

 public static final int DIR_HORIZONTAL = 0;
 public static final int DIR_VERTICAL = 1;

 public int direction;
 /**
  * Loaded once and shared; it holds two tiles, horizontal first, and halfWidth is the width of one
  * tile.
  */
 public static TiledImage shotImage;
 public Explosion explosion;
 SpriteListener listener;
 int x, y, halfWidth, height;
 boolean active;

 public Shot(int _dir)
  {
  direction = _dir;
  if (shotImage == null)
    {
    try
      {
      shotImage = new TiledImage(Image.createImage("/shot.png"));
      } catch (IOException ex) { }
    }
  explosion = new Explosion(Explosion.TYPE_NORMAL, 2); // small explosion
  explosion.setListener(this);
  halfWidth = shotImage.image.getWidth() / 2;
  height = shotImage.image.getHeight();
  state = STATE_FLYING; // flying
  }

 public void setPosition(int _x, int _y)
  {
  x = _x;
  y = _y;
  state = STATE_FLYING;
  }

 public void setActive(boolean _active)
  {
  active = _active;
  }

 public void paint(Graphics g)
  {
  if (active)
   {
   // direction doubles as the tile index.
   if (state == STATE_FLYING)
     shotImage.drawTile(g, x, y, direction, 0, halfWidth, height);
   else
     if (state == STATE_HIT)
       {
       // The clip is widened to the full screen before the explosion draws, since the explosion
       // spreads beyond the shot.
       g.setClip(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
       explosion.paint(g);
       }
    }
  }

 public void setListener(SpriteListener listen)
  {
  listener = listen;
  }

 /* returns true if we intersect with the target */
 public boolean hitTest(EnemyScene enemy)
  {
  // Tests the centre of the shot's tile against the enemy; a hit deactivates the shot so it cannot
  // score twice.
  if ((active) && (enemy.containsPoint(x + halfWidth / 2, y + height / 2)))
    {
    setActive(false);
    return true;
    }

  return false;
  }

 /* returns true if we hit a blockey thing, etc */
 public boolean checkTile(TileScroller map)
  {
  // Inactive shots, shots above y 84 and shots already exploding hit nothing.
  if (!active)
    return false;
  // ignore sky
  if (y < GameConstants.HIT_MARGIN)
    return false;

  if (state != STATE_FLYING)
    return false;

  // check for specific objects
  for (int i = 0; i < GameConstants.MINE_IDS.length; i++)
    if (GameConstants.MINE_IDS[i] == map.getTile(x - map.tileSize / 2))
      {
      // hit! explodes
      state = STATE_HIT;
      // Tiles are probed half a tile left of x; mines are checked first, give 10 progress and
      // leave a crater (2).
      explosion.start(Explosion.TYPE_HIT, x - 16, y - 8);
      map.setTile(2, x - map.tileSize / 2);
      NorneRia.game.addProgress(10);
      return true;
      }

    for (int i = 0; i < GameConstants.OBSTACLE_IDS.length; i++)
    if (GameConstants.OBSTACLE_IDS[i] == map.getTile(x - map.tileSize / 2))
      {
      // hit! explodes
      state = STATE_HIT;
      // A scored obstacle becomes road (0) and gives 5 progress.
      explosion.start(Explosion.TYPE_NORMAL, x, y + height / 2);
      map.setTile(0, x - map.tileSize / 2);
      NorneRia.game.addProgress(5);
      return true;
      }

    for (int i = 0; i < GameConstants.UNSCORED_OBSTACLE_IDS.length; i++)
    if (GameConstants.UNSCORED_OBSTACLE_IDS[i] == map.getTile(x - map.tileSize / 2))
      {
      // hit! explodes
      state = STATE_HIT;
      // Unscored obstacles are cleared without progress.
      explosion.start(Explosion.TYPE_NORMAL, x, y + height / 2);
      map.setTile(0, x - map.tileSize / 2);
      return true;
      }

  return false;
  }

 public void shift(int dx)
  {
  // Only the explosion follows the scroll; a flying shot keeps screen coordinates.
  explosion.shift(dx);
  }

 public void move(int speed)
  {
  if (state == STATE_FLYING)
    {
    if (direction == DIR_HORIZONTAL)
      {
      x += speed;
      // Leaving past the right edge or above the top notifies the listener, which removes the shot
      // from the car's list.
      if (x > GameConstants.SCREEN_WIDTH)
        {
        listener.onSpriteEvent(this);
        }
      }
    else
      {
      y -= speed;
      if (y < -height)
        {
        // off top of screen.
        listener.onSpriteEvent(this);
        }
      }
    }
  }

 public void onHit(Explosion explode)
  {
  // reset for next time
  state = STATE_FLYING;
  // The finished explosion resets the shot and asks its owner to remove it.
  active = false;
  explode.setActive(false);
  listener.onSpriteEvent(this);
  }
}
