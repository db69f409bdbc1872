package norneria;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import de.pritavio.GameAPI.TiledImage;

/**
 * Seven-segment number, digits 0 to 9 side by side on one square tile each
 */
public class ScoreDisplay extends TiledImage {

  int value;
  int digits; // 0 = as many as the value needs
  int digitWidth;

  public ScoreDisplay(Image image, int digits, int value) {
    super(image);
    this.digits = digits;
    this.value = value;
    digitWidth = image.getHeight();
  }

  public void draw(Graphics g, int x, int y) {
    String text = Integer.toString(value);
    while (text.length() < digits) {
      text = "0" + text;
    }

    for (int i = 0; i < text.length(); i++) {
      drawTile(g, x + i * digitWidth, y, text.charAt(i) - '0', 0, digitWidth, digitWidth);
    }
  }
}
