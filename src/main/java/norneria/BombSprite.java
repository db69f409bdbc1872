/*
 * Falling bomb sprite that hands over to an Explosion when it passes ground level; while the
 * explosion is active it neither moves nor paints itself, and the explosion's hit callback hides
 * it at 0,0.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.pritavio.GameAPI.Sprite;

public class BombSprite extends Sprite implements HitListener {

  Explosion explosion;

  public BombSprite() {
    try {
      image = Image.createImage("/bomb.png");
      setImage(image);
    } catch (IOException ex) {
    }

    explosion = new Explosion(Explosion.TYPE_HIT, 2);
    explosion.setListener(this);
  }

  public void move(int dx, int dy) {

    if (!explosion.active) {
      super.move(dx, dy);

      // Fires once y minus height exceeds 84; the explosion and the tile change both use the
      // horizontal center x + width / 2.
      if (y - height > 84) {
        explosion.start(Explosion.TYPE_HIT, x + width / 2, y);
        SoundPlayer.playExplosion();
        GameScreen.scroller.setTile(2, x + width / 2);

      }
    }
  }

  public void paint(Graphics g) {
    if (!explosion.active) {
      super.paint(g);
    } else {

      explosion.paint(g);
    }
  }

  public void reset() {
    visible = false;
    x = 0;
    y = 0;
  }

  public void shift(int dx) {
    if (explosion.active) {
      explosion.shift(dx);
    }
  }

  public void onHit(Explosion explosion) {
    setVisible(false);
    setPosition(0, 0);
  }

}
