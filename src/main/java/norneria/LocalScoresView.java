/*
 * Lists the stored scores as alternating coloured rows of score and player name, under a Local
 * Scores title, with scroll arrows. Its static drawScores draws the rows for this view and for
 * GlobalScoresView. It reports how far it got, and paint stores that as endIndex.
 */
package norneria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import de.pritavio.GameAPI.MenuItem;
import de.pritavio.GameAPI.Score.ScoreCursor;
import de.pritavio.GameAPI.Score.ScoreEntry;
import de.pritavio.GameAPI.Score.ScoreTable;

public class LocalScoresView extends ScoreCursor
  {
  private boolean highlighted = false;
  /**
   * Static, so GlobalScoresView copies the same stripe colours when it is created.
   */
  public static int oddRowColor = 0x7d81b9;
  public static int evenRowColor = 0x3b3e6b;

  /**
   * Static images are reloaded by each new instance.
   */
  static Image upImage;
  static Image downImage;
  
  public LocalScoresView(ScoreTable storage)
    {
    super(storage);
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
    MenuItem.drawShadowedString(g, "Local Scores", g.getClipWidth() /2, GameConstants.FONT_MEDIUM.getHeight(), GameConstants.COLOR_WHITE, g.TOP | g.HCENTER);
    yPos = g.getFont().getHeight() * 2;
    // draw scores
    g.setFont(GameConstants.FONT_SMALL);
    int newIndex = drawScores(g, yPos + 2, table, startIndex);
    setScrollOffset(newIndex);

    if ((table.entries.size() > 0) && (canMoveDown() == true))
      g.drawImage(downImage, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT / 2 + 5, g.TOP | g.RIGHT);
    if ((table.entries.size() > 0) && (canMoveUp() == true))
      g.drawImage(upImage, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT / 2 - 5, g.BOTTOM | g.RIGHT);
    }

  public static int drawScores(Graphics g, int yPos, ScoreTable data, int startRow)
    {
    // Parity counts from row 0 so a row keeps its colour as the list scrolls: startRow 3 begins on
    // the odd colour.
    boolean oddRow = false;
    // row colour parity of the first visible row
    for (int i = 0; i < startRow; i++)
      oddRow = !oddRow;
    
    // An empty table shows a placeholder and returns -1.
    if (data.entries.size() == 0)
      {
      g.drawString("- empty -", (GameConstants.SCREEN_WIDTH / 2), (GameConstants.SCREEN_HEIGHT / 2), Graphics.TOP | Graphics.HCENTER);
      return -1;
      }
    else
      {
      int index;
      int xPlayer = GameScreen.rowScoreDisplay.digitWidth * 6;
      for (index = startRow; index < data.entries.size(); index++)
        {
        ScoreEntry entry = (ScoreEntry)data.entries.elementAt(index);
        if (oddRow == true)
          g.setColor(oddRowColor);
        else
          g.setColor(evenRowColor);
        
        // The stripe is filled before the fit test, so the first row that does not fit still gets
        // its band but no text.
        g.fillRect(g.getClipX(), yPos, g.getClipWidth(), g.getFont().getHeight() + 2);
        g.setColor(GameConstants.COLOR_WHITE);
        oddRow = !oddRow;
        // With a 128-pixel clip and a 12-pixel font, a row starting at y 107 or later ends the
        // list, and index - 1, the last row drawn, is returned.
        if (yPos - 2 > (g.getClipHeight() - 2 * g.getFont().getHeight()))
          return (index - 1);

        // Scores print as four digits at the left; names start six digit widths in, with a
        // trailing * on entries already sent.
        GameScreen.rowScoreDisplay.digits = 4;
        GameScreen.rowScoreDisplay.value = (int)entry.score;
        GameScreen.rowScoreDisplay.draw(g, 0, yPos);
        if (entry.sent)
          g.drawString(entry.playerName + "*", xPlayer, yPos, Graphics.TOP | Graphics.LEFT);
        else
          g.drawString(entry.playerName, xPlayer, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += (g.getFont().getHeight() + 2);
        }
      // Reached only when every remaining row fit; index then equals the entry count.
      return index;
      }
    }

   public void setScrollOffset(int newOffset)
   {
   endIndex = newOffset;
   }
  }
