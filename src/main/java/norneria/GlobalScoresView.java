/*
 * Shows the score table held by the online score fetcher in the same striped layout as the local
 * list. It adds a Global Scores title, plus up and down arrows at the right edge when more rows
 * lie that way.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.MenuItem;
import de.pritavio.GameAPI.Score.ScoreFetcher;
import de.pritavio.GameAPI.Score.ScoreTable;

public class GlobalScoresView extends ScoreFetcher
  {
  private boolean dirty = false;
  public int oddRowColor = LocalScoresView.oddRowColor;
  public int evenRowColor = LocalScoresView.evenRowColor;

  Image upImage;
  Image downImage;
  
  public GlobalScoresView(ScoreTable storage, String gateway)
    {
    super(storage, gateway);
    try
      {
      upImage = Image.createImage("/up.png");
      downImage = Image.createImage("/down.png");
      } catch (IOException ex) { }
    }

  public void paint(Graphics g)
    {
    int yPos;
    g.setFont(GameConstants.FONT_MEDIUM);
    MenuItem.drawShadowedString(g, "Global Scores", g.getClipWidth() /2, GameConstants.FONT_MEDIUM.getHeight(), GameConstants.COLOR_WHITE, g.TOP | g.HCENTER);
    yPos = g.getFont().getHeight() * 2;
    g.setFont(GameConstants.FONT_SMALL);
    // Rows are drawn by the shared LocalScoresView routine. It returns the last row that fit, the
    // entry count when all rows fit, or -1 when the table is empty; that value becomes endIndex.
    int newIndex = LocalScoresView.drawScores(g, yPos + 2, table, startIndex);
    setScrollOffset(newIndex);

    if ((table.entries.size() > 0) && (canMoveDown() == true))
      g.drawImage(downImage, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT / 2 + 5, g.TOP | g.RIGHT);
    if ((table.entries.size() > 0) && (canMoveUp() == true))
      g.drawImage(upImage, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT / 2 - 5, g.BOTTOM | g.RIGHT);
    }

   public void setScrollOffset(int newOffset)
     {
     endIndex = newOffset;
     }
  }
