/*
 * Runs the game on its own thread and draws each frame into an off-screen image of the fixed game
 * size, which render centres on the canvas over a black fill. prepareGraphics must come first in a
 * frame: it keeps the device Graphics that render draws to and returns the buffer's Graphics,
 * clipped to the game area.
 */
package norneria;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the game loop and draws each frame off screen
 */
public abstract class GameCanvas extends Canvas implements Runnable, CommandListener {

  Thread gameThread;
  Image buffer = Image.createImage(GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
  Graphics screen;
  Command pauseCommand = new Command("Pause", Command.STOP, 1);

  public GameCanvas() {
    setCommandListener(this);
  }

  public void startLoop() {
    gameThread = new Thread(this);
    gameThread.start();
  }

  public void stopLoop() {
    // Only clears the reference: the thread is neither interrupted nor joined, so a caller that
    // needs it finished must join it.
    gameThread = null;
  }

  public Graphics prepareGraphics(Graphics g) {
    screen = g;
    Graphics gr = buffer.getGraphics();
    gr.setClip(0, 0, GameConstants.SCREEN_WIDTH, GameConstants.SCREEN_HEIGHT);
    return gr;
  }

  public void render(Graphics gr) {
    screen.setColor(0);
    screen.fillRect(0, 0, getWidth(), getHeight());
    screen.drawImage(buffer, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
  }

  public void addPauseCommand() {
    addCommand(pauseCommand);
  }

  public void removePauseCommand() {
    removeCommand(pauseCommand);
  }

  // the Pause command pauses like the soft key
  public void commandAction(Command c, Displayable d) {
    keyPressed(GameConstants.softKeyLeft);
  }
}
