/*
 * Drives the player's car. It moves the car along the road and paints its body, its two wheels and
 * its shots. It also reads the tile under each wheel to collect presents or crash. Shots start
 * from the screenY that paint last computed. A crash sets STATE_CRASHED, starts the crash
 * explosion and sends both wheels falling. Once both wheels report leaving the screen, the game
 * goes to the start prompt unless it is already over. reset brings back a running car at its home
 * position.
 */
package norneria;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.SineTable;
import de.pritavio.GameAPI.TileScroller;
import de.pritavio.GameAPI.TiledImage;

public class Buggy implements ScoreCallback, SpriteListener, HitListener
 {
 public static final int STATE_RUNNING = 1;
 public static final int STATE_CRASHED = 2;
 public static final int STATE_SPINNING = 3;

 /**
  * Moves from RUNNING to SPINNING through startSpin and back after the jump, and to CRASHED
  * through endRound; only reset leaves CRASHED.
  */
 int state = STATE_RUNNING;

 Wheel rearWheel;
 Wheel frontWheel;
 TiledImage image;
 int x;
 int homeX;
 int y;
 /**
  * halfWidth is the width of one tile: buggy.png holds two frames side by side, the running car at
  * tile 0 and the wreck at tile 1.
  */
 int halfWidth;
 int height;

 /**
  * Vertical shake of -1, 0 or 1 pixels, chosen in scroll and added to the body's y in paint.
  */
 int bump;
 int spinTime;
 /**
  * Top edge where the body was last drawn; fireShots starts both shots from it.
  */
 int screenY;

 Vector shots; // shots fired from car
 /**
  * Scratch reference reused by several methods; it carries no state between calls.
  */
 Shot shot;
 static Random random = new Random();

 Explosion explosion;

 public Buggy(int xStart, int yStart)
  {
  // x, bottom of buggy
  x = xStart;
  homeX = x;
  y = yStart;
  shots = new Vector();
  try
    {
    image = new TiledImage(Image.createImage("/buggy.png"));
    halfWidth = image.image.getWidth() / 2;
    height = image.image.getHeight();
    } catch (IOException ex) { }

  // place wheels
  rearWheel = new Wheel(xStart, yStart + height);
  // Wheels start at the bottom edge of the body; paint moves them with the body as long as they
  // are not falling.
  frontWheel = new Wheel(xStart + halfWidth, yStart + height);

  rearWheel.setListener(this);
  frontWheel.setListener(this);

  explosion = new Explosion(Explosion.TYPE_HIT, 2); // crash explosion
  explosion.setListener(this);
  }

 /**
  * Fire guns of car
  */
 public void fireShots()
  {
  // limited number of shots possible for norneria
  if ((shots.size() > 4) || (state == STATE_CRASHED)		)
    return;

  // Shots come in pairs, so the size check lets the list reach six: with four in flight another
  // pair is added, with five or six none. The horizontal shot starts at the right edge of the
  // tile, halfway down the body.
  shot = new Shot(Shot.DIR_HORIZONTAL);
  shot.setPosition(x + halfWidth, screenY  + height / 2);
  shot.setActive(true);
  shot.setListener(this);
  shots.addElement(shot);

  // second shot from upper gun
  shot = new Shot(Shot.DIR_VERTICAL);
  // The vertical shot leaves from the middle of the body's top edge.
  shot.setPosition(x + halfWidth / 2, screenY);
  shot.setActive(true);
  shot.setListener(this);
  shots.addElement(shot);
  }

 /**
  * Moves car on screen
  */
 public boolean move(int dx)
  {
  // A crashed car ignores movement and returns true without moving.
  if (state == STATE_CRASHED)
    return true;
    
  x += dx;


  // Returns false whenever the car is held at an edge or has run off the screen.
  if (x < 0)
    {
    x = 0;
    return false;
    }

  if (GameScreen.state == GameScreen.STATE_PLAYING) // running
    {
    // Right limit: x may go no further than 128 - 2 * halfWidth; with 20-pixel tiles x stops at
    // 88.
    if (x + halfWidth > GameConstants.SCREEN_WIDTH - halfWidth)
      {
      x = GameConstants.SCREEN_WIDTH - 2 * halfWidth;
      return false;
      }

    // if moving, turn wheels
    rearWheel.roll(dx);
    frontWheel.roll(dx);
    return true;
    }
  else
   // otherwise let it run off screen
   if (x > GameConstants.SCREEN_WIDTH)
     return false;
  return true;
  }

 public void reset()
  {
  state = STATE_RUNNING;
  rearWheel.reset();
  frontWheel.reset();
  // A fresh vector drops any shots still in flight from the last round.
  shots = new Vector();
  x = homeX;
  }

 /**
  * Draws buggy on screen
  */
 public void paint(Graphics g)
   {
   // Base line plus shake; the crashed and spinning cases below overwrite it.
   screenY = y + bump;
   switch (state)
     {
     case STATE_RUNNING:
       image.drawTile(g, x, screenY, 0, 0, halfWidth, height);
       break;

     case STATE_CRASHED:
       // The wreck sits a third of the body height lower and half a tile to the right.
       screenY = y + height / 3;
       image.drawTile(g, x + halfWidth / 2, screenY, 1, 0, halfWidth, height);
       explosion.paint(g);
       break;

     case STATE_SPINNING:
       // draw jumping buggy
       screenY = y - (height * SineTable.sin(spinTime) / 1000);

       // spinTime climbs 10 degrees per paint, so a jump lasts 18 paints; at 180 the arc is back
       // on the base line and the car runs again.
       image.drawTile(g, x, screenY, 0, 0, halfWidth, height);
       spinTime += 10;
       if (spinTime >= 180)
         state = STATE_RUNNING;
       break;
    }

   // While running, the wheels' y subtracts bump, which cancels the shake, so only the body
   // bounces; bump also spreads or pinches the wheels by one pixel horizontally.
   if (rearWheel.falling == false)
     {
     rearWheel.x = x - bump + 3;
     rearWheel.y = screenY - bump + 9;
     }
   if (frontWheel.falling == false)
     {
     frontWheel.x = x + bump + 21;
     frontWheel.y = screenY - bump + 9;
     }

   rearWheel.paint(g);
   frontWheel.paint(g);

   // check for shot hits
   for (int i = 0; i < shots.size(); i++)
     {
     // Each shot is painted, tested against the active enemy, then advanced SCROLL_STEP / 4 = 8
     // pixels.
     shot = (Shot)shots.elementAt(i);
     shot.paint(g);
     // check for impact
     if ((GameScreen.enemy.isActive()) && (shot.hitTest(GameScreen.enemy)))
       {
       GameScreen.enemy.onExpired();
       }

     shot.move(GameConstants.SCROLL_STEP / 4);
     }
  }

 /**
  * Checks for hit on map tile
  * If so, act accordingly --> explode, etc.
  */
 public boolean handleTile(TileScroller map)
   {
   // check for hits on obstacles
   for (int i = 0; i < shots.size(); i++)
     {
     shot = (Shot)shots.elementAt(i);
     // Only horizontal shots can clear road tiles; the first hit returns true and skips the wheel
     // tests for this call.
     if (shot.direction == Shot.DIR_HORIZONTAL)
       {
       if (shot.checkTile(map))
         {
         SoundPlayer.playExplosion();
         return true;
         }
       }
     }

   // Tile tests run only while RUNNING, so a spinning car passes over everything and a crashed one
   // returns false.
   if (state == STATE_RUNNING)
     {
     // check front wheel
     switch (map.getTile(x + 21))
       {
       // Front wheel probes the tile under x + 21: craters (2) and obstacles (3, 7) crash the car.
       case 2:
       case 3:
       case 7:
         // crash
         endRound();
         return true;

       // A present (4 or 6) is replaced by plain road so it is collected once; 4 gives 5 progress,
       // 6 gives 3.
       case 4:
         // collect item
         map.setTile(0, x + 21);
         NorneRia.game.addProgress(5);
         SoundPlayer.playFound();
         break;

       // A mine under the front wheel becomes a crater before the crash.
       case 5:
         map.setTile(2, x + 21);
         endRound();
         return true;

       case 6:
         // collect item
         map.setTile(1, x + 21);
         NorneRia.game.addProgress(3);
         SoundPlayer.playFound();
         break;
       }

     // rear wheel
     switch (map.getTile(x + 3 + Wheel.frameWidth))
       {
       // Rear wheel probes one wheel width past x + 3; it rolls over road and presents without
       // collecting them.
       case 0:
       case 1:
       case 4:
         break;
       // A mine here also becomes a crater, then falls through into the crash case.
       case 5:
         // bombs, kill us
         map.setTile(2, x + 3 + Wheel.frameWidth);
       case 2:
       case 3:
       case 7:
         // crash
         endRound();
         return true;
       }
      }
    else
      {
      return false;
      }
    return false;
  }

 /**
  * Makes car jump
  */
 public void startSpin()
   {
   if (state == STATE_RUNNING)
    {
    state = STATE_SPINNING;
    spinTime = 0;
    }
  }

 /**
  * Moves car in scroll direction
  */
 public void scroll(int dx)
   {
   for (int i = 0; i < shots.size(); i++)
     {
     shot = (Shot)shots.elementAt(i);
     shot.shift(dx);
     }
   rearWheel.roll(dx);
   frontWheel.roll(dx);
   // vibrate car
   int  value = (random.nextInt()>>>1) % 100;
   // After the unsigned shift value is 0..99: 0..9 gives +1, 10..19 gives -1 and the rest 0, so
   // each call shakes with 20 percent odds.
   if (value < 10)
     bump = 1;
   else
    if (value < 20)
      bump = -1;
    else
      bump = 0;
      }

 /**
  * Ends road challenge.
  */
 public void endRound()
   {
   // Wheels are set at the offsets paint uses and thrown off in opposite directions; their
   // onWheelStopped callbacks finish the round.
   state = STATE_CRASHED;
   rearWheel.startFall(-1);
   frontWheel.startFall(1);
   rearWheel.x = x + 3;
   frontWheel.x = x + 21;
   rearWheel.y = y + 9;
   frontWheel.y = y + 9;

   explosion.start(Explosion.TYPE_HIT, x + halfWidth / 2, y + height / 2);
   // On the last life the game switches to attract mode at once and loads the game-over picture;
   // otherwise only the crash sound plays.
   NorneRia.game.loseLife();
   if (NorneRia.game.getLives() == 0)
     {
     GameScreen.state = GameScreen.STATE_ATTRACT; // game over
     SoundPlayer.playGameOver();
     try
       {
       GameScreen.finishImage = Image.createImage("/gameover.png");
       } catch (IOException ex) { }
     }
   else
     SoundPlayer.playCrash();
     }

 // gets callback after wheel lands - off screen!
 public void onWheelStopped(Wheel which)
  {
  which.setEnabled(false);
  // The attract check keeps a game over from being replaced by the start prompt.
  if ((!rearWheel.enabled) && (!frontWheel.enabled) // both wheels off
      && (GameScreen.state != GameScreen.STATE_ATTRACT))
    GameScreen.state = GameScreen.STATE_START_PROMPT;
   }

 // callback from explosion animation
 public void onHit(Explosion explode)
  {
  // Hides the crash explosion once it reports that it is done.
  explosion.setActive(false);
  }

 /**
  * Callback from shot
  */
 // shot has hit something, remove from screen
 public void onSpriteEvent(Shot which)
  {
  shots.removeElement(which);
  }
 }
