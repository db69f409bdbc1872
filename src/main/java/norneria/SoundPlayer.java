/*
 * Plays one sound resource at a time through a single static MMAPI Player. Each play call closes
 * the previous player and stream first, so a new sound cuts off whatever was playing. The static
 * methods go through instance, so a SoundPlayer must be constructed before any of them is called.
 */
package norneria;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer
{
static Player player;
static InputStream stream;
static SoundPlayer instance;
  
public SoundPlayer()
  {
  instance = this;
  }
  
public static void playExplosion()
  {
  instance.play("/explo.amr", "audio/amr", 1);
  }

public static void playFound()
  {
  instance.play("/found.mid", "audio/midi", 1);
  }

public static void playCrash()
  {
  instance.play("/crashed.amr", "audio/amr", 1);
  }

public static void playBomb()
  {
  instance.play("/bomb.mid", "audio/midi", 1);
  }
  
public static void playTitle()
  {
  // The title tune loops 100 times.
  instance.play("/titel.mid", "audio/midi", 100);
  }

public static void stopMusic()
  {
  try
    {
    player.stop();
    } catch (MediaException ex) { }
  }
  
public static void playNext()
  {
  instance.play("/next.mid", "audio/midi", 1);
  }
  
public static void playGameOver()
  {
  instance.play("/over.midi", "audio/midi", 1);
  }

  private void play(String fileName, String mime, int repeat)
  {
  try
    {
    if (player != null)
      player.close();
    if (stream != null)
      stream.close();
    stream = getClass().getResourceAsStream(fileName);

    player = Manager.createPlayer(stream, mime);
    player.setLoopCount(repeat);

    player.start();
    } catch (Exception ex)
    {
    // Failures are printed and otherwise ignored, which leaves the game silent.
    ex.printStackTrace();
    }
  }
}
