package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.pritavio.GameAPI.Sprite;

/**
 * The enemy: flies in along the top of the screen and drops bombs on the road
 */
public class EnemyScene extends Sprite implements HitListener {

  BombSprite bomb = new BombSprite();
  Explosion explosion = new Explosion(Explosion.TYPE_SPIN, 2);
  boolean active;
  int roadStep;

  public EnemyScene() {
    try {
      setImage(Image.createImage("/enemy.png"));
    } catch (IOException ex) {
    }

    explosion.setListener(this);
    y = 12;
    reset();
  }

  public void reset() {
    setVisible(false);
    bomb.reset();
    // Both explosions are stopped too, so no blast from an earlier run is still drawn after reset.
    bomb.explosion.setActive(false);
    explosion.setActive(false);
  }

  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // Keeps active equal to visibility; only onExpired clears active while the sprite stays
    // visible.
    active = visible;
  }

  public boolean isActive() {
    return active;
  }

  public void paint(Graphics g) {
    if (active) {
      super.paint(g);
    }
    explosion.paint(g);
    bomb.paint(g);
  }

  /**
   * Drifts left by the frame's speed and the road's last step
   */
  public void scroll(int speed) {
    if (visible) {
      // Example: speed -200 and a road step of 1 move x by -300.
      move(speed - roadStep * 100, 0);
      if (x < -width) {
        setVisible(false);
      }
    }
    // Cleared each frame, even while hidden, so a road step counts once.
    roadStep = 0;

    if (bomb.getVisible()) {
      bomb.move(0, 300);
    }
  }

  public void setRoadStep(int delta) {
    roadStep = delta;
    bomb.shift(delta);
    explosion.shift(delta);
  }

  /**
   * Drops a bomb, one at a time
   */
  public void fire() {
    // Also waits out the bomb's explosion, so there is one bomb or blast at a time.
    if (active && !bomb.getVisible() && !bomb.explosion.active) {
      bomb.setPosition(x + width / 2, y + height);
      bomb.setVisible(true);
      SoundPlayer.playBomb();
    }
  }

  // hit by a shot
  public void onExpired() {
    // Stops drawing and firing; visible stays set, so it drifts on until onHit.
    active = false;
    explosion.start(Explosion.TYPE_SPIN, x + width / 2, y);
  }

  // spin explosion is over
  public void onHit(Explosion explode) {
    setVisible(false);
  }
}
