/*
 * Shows a picture, the rank and a name field; when the command fires it stores the name, adds the
 * score under it to the score store, then reloads the game's resources and puts the game back on
 * screen.
 */
package norneria;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import de.pritavio.GameAPI.Score.ScoreEntry;

/**
 * Asks for the player's name after a game whose score takes a place
 */
public class ScoreEntryForm extends Form implements CommandListener {

  /**
   * Prefilled with the current player name and limited to 16 characters.
   */
  TextField nameField = new TextField("Name", NorneRia.playerName, 16, TextField.ANY);
  Command okCommand = new Command(Labels.LABEL_CONTINUE, Command.OK, 1);
  int score;

  public ScoreEntryForm(Image picture, int rank, int score) {
    super(Labels.LABEL_LOCAL_SCORES);
    this.score = score;

    append(picture);
    append(new StringItem("Place", Integer.toString(rank)));
    append(nameField);
    addCommand(okCommand);
    setCommandListener(this);
  }

  /**
   * The command is not checked, so every command on this form saves the entry.
   */
  public void commandAction(Command c, Displayable d) {
    NorneRia.setPlayerName(nameField.getString());
    NorneRia.scoreStore.addEntry(new ScoreEntry(score, NorneRia.playerName));

    // Resources are loaded before the game is shown again.
    NorneRia.game.loadResources();
    NorneRia.display.setCurrent(NorneRia.game);
  }
}
