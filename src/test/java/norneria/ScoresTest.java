/*
 * Drives the score screens end to end: a ranked score saved under a new player name, the local
 * list and its scrolling, and submitting and fetching through a score server run as a separate
 * Java process and reached as the HTTP proxy. States set by the fetcher's thread are waited for
 * with await.
 */
package norneria;

import static norneria.Phone.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import de.pritavio.GameAPI.Score.ScoreEntry;

public class ScoresTest {

  @Test
  public void nameEntrySavesARankedScoreAndTheName() throws Exception {
    play(4, 50);
    frames(10);
    key(GameConstants.softKeyLeft);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    // The place is taken before the name is entered, so the saved entry is looked up at rank - 1.
    int rank = NorneRia.scoreStore.rankOf(5);
    ScoreEntryForm form = (ScoreEntryForm) NorneRia.display.getCurrent();
    shown(form);
    assertEquals(NorneRia.playerName, form.nameField.getString());
    form.nameField.setString("Ann");
    form.commandAction(form.okCommand, form);

    shown(game);
    assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
    assertEquals("Ann", NorneRia.userStore.readAll().firstElement());
    ScoreEntry entry = (ScoreEntry) NorneRia.scoreStore.entries.elementAt(rank - 1);
    assertEquals("Ann", entry.playerName);
    assertEquals(5, entry.score);
  }

  @Test
  public void localScoresListAndScroll() {
    for (int i = 1; i <= 10; i++) {
      NorneRia.scoreStore.addEntry(new ScoreEntry(i * 100, "P" + i));
    }
    scoreMenu();
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_LOCAL_SCORES, GameScreen.state);
    frames(1);
    LocalScoresView view = NorneRia.localScoresView;
    assertEquals(1000, ((ScoreEntry) view.table.entries.firstElement()).score);
    assertTrue(view.canMoveDown());
    press(Canvas.DOWN);
    frames(1);
    assertEquals(1, view.startIndex);
    press(Canvas.UP);
    assertEquals(0, view.startIndex);
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_SCORE_MENU, GameScreen.state);
  }

  @Test
  public void globalScoresAndSubmitThroughTheStandIn() throws Exception {
    int port;
    // Binding port 0 finds a free port; the socket is closed again so the server process can bind
    // it.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // Runs the single-file server source with the java launcher; finally kills it even when an
    // assert fails.
    Process server = new ProcessBuilder("java", "stubs/ScoreServer.java", "" + port).start();
    try {
      submitAndFetch(server, port);
    } finally {
      server.destroy();
    }
  }

  void submitAndFetch(Process server, int port) throws Exception {
    for (int i = 0; i < 100 && !listening(port); i++) {
      Thread.sleep(200);
    }
    // With these proxy settings the game's HTTP requests to its score address go to the local
    // process.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    NorneRia.scoreStore.addEntry(new ScoreEntry(4321, "Top"));
    ScoreEntry best = (ScoreEntry) NorneRia.scoreStore.entries.firstElement();

    scoreMenu();
    press(Canvas.RIGHT);
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    await(GameScreen.STATE_RANK);
    assertEquals(1, game.rank);
    // Polled for at most 50 × 20 ms, one second.
    for (int i = 0; i < 50 && !best.sent; i++) {
      Thread.sleep(20); // marked after the place is shown
    }
    assertTrue(best.sent);

    press(Canvas.FIRE);
    press(Canvas.FIRE);
    await(GameScreen.STATE_NO_RANK);
    // Submitting the same best entry a second time gives no rank, with this message.
    assertEquals("TopScrore used", game.message);

    press(Canvas.FIRE);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    await(GameScreen.STATE_SCORES_SHOWN);
    ScoreEntry first = (ScoreEntry) NorneRia.globalScoresView.table.entries.firstElement();
    assertEquals("Top", first.playerName);
    assertEquals(4321, first.score);

    press(Canvas.FIRE);
    // waitFor makes sure the server is gone, so the next fetch fails and ends in NO_SCORE.
    server.destroy();
    server.waitFor();
    press(Canvas.FIRE);
    await(GameScreen.STATE_NO_SCORE);
    assertEquals("Failed", game.message);
    press(Canvas.FIRE);
    assertEquals(GameScreen.STATE_SCORE_MENU, GameScreen.state);
  }

  static boolean listening(int port) {
    try (Socket socket = new Socket("127.0.0.1", port)) {
      return true;
    } catch (Exception ex) {
      return false;
    }
  }
}
