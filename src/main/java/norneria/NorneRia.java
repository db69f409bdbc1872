/*
 * Starts the game as a MIDlet. The constructor creates the game screen, the score table and the
 * player-name store. startApp loads or seeds the player name, builds both score views and shows
 * the game screen with title music. Other classes reach the game, stores and views through its
 * static fields.
 */
package norneria;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import de.pritavio.GameAPI.RecordStoreHelper;
import de.pritavio.GameAPI.Score.ScoreTable;

public class NorneRia extends MIDlet
{
  static NorneRia instance;
  static GameScreen game;
  static Display display;

  public static ScoreTable scoreStore;
  public static LocalScoresView localScoresView;
  public static GlobalScoresView globalScoresView;

  static RecordStoreHelper userStore;
  public static String playerName = "noname";
  GameConstants sound;

  public NorneRia()
  {
    instance = this;
    game = new GameScreen(); // images load once the MIDlet exists

    scoreStore = new ScoreTable("cr3");
    userStore = new RecordStoreHelper("cruser");

    // Constructing it runs the SoundPlayer constructor, which sets the instance that every static
    // SoundPlayer call uses.
    sound = new GameConstants(); // to init the class
    }

  public void startApp()
  {
    // The first record holds the player name; on first run the default name is stored instead.
    Vector players = userStore.readAll();
    if (players.size() == 0)
      {
      userStore.addRecord(playerName);
      }
    else
      {
      playerName = (String)players.firstElement();
      }

    localScoresView = new LocalScoresView(scoreStore);
    globalScoresView = new GlobalScoresView(scoreStore, GameConstants.SCORE_URL);
    globalScoresView.setListener(game);

    display = Display.getDisplay(this);
    display.setCurrent(game);
    game.mainMenu.selectIndex(0);
    // start music .....
    SoundPlayer.playTitle();
    }

  public static void setPlayerName(String aName)
    {
    playerName = aName;
    userStore.updateRecord(1, playerName);
    }

  public void pauseApp()
    {
    }

  public void destroyApp(boolean unconditional)
    {
    SoundPlayer.stopMusic();
    }

  public static void exitGame()
    {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
    }
}
