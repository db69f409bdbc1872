/*
 * Draws a panel image and centres a marker image halfway down it, at panelWidth + range * percent
 * / 100 pixels right of x; with range 100 and 25 percent, the marker sits 25 pixels past
 * panelWidth.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Panel with a marker placed by a percentage
 */
public class Gauge
{
Image panelImage;
Image nippleImage;
int panelWidth;
int range;

public Gauge(int _panelWidth, int _range)
  {
  panelWidth = _panelWidth;
  range = _range;
  try
    {
    panelImage = Image.createImage("/weg_panel.png");
    nippleImage = Image.createImage("/weg_nippel.png");
    } catch (IOException ex) { }
  }

public void paint(Graphics g, int x, int y, int percent)
  {
  // draw container
  g.drawImage(panelImage, x, y, g.LEFT | g.TOP);
  // draw movable part..
  int offset = range * percent / 100;
  g.drawImage(nippleImage, x + panelWidth + offset, y +panelImage.getHeight() / 2, g.VCENTER | g.HCENTER);
  }
}
