/*
 * Pins the score rules: ranking and inserting into a table capped at MAX_ENTRIES, reloading from a
 * named record store, an entry's text form, the cursor's limits and three submits that end with
 * -1. Each test uses its own table name, since a named table reads back what was saved under that
 * name earlier.
 */
package de.pritavio.GameAPI.Score;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import norneria.Phone;

public class ScoreRulesTest {

  @BeforeClass
  public static void phone() {
    assertNotNull(Phone.game); // record stores need the running MIDlet
  }

  static ScoreTable table(String name, int count) {
    ScoreTable table = new ScoreTable(name);
    for (int i = 1; i <= count; i++) {
      table.addEntry(new ScoreEntry(i * 100, "P" + i));
    }
    return table;
  }

  @Test
  public void rankOfZeroEmptyAndFullTable() {
    // A zero score gets no rank even in an empty table; any positive score ranks first there.
    assertEquals(-1, new ScoreTable("rank-empty").rankOf(0));
    assertEquals(1, new ScoreTable("rank-empty").rankOf(5));
    ScoreTable full = table("rank-full", ScoreTable.MAX_ENTRIES);
    // Rank is one more than the number of higher scores: 1000, equal to the best, is still first,
    // 550 is sixth, below a full table gives -1, and 50 below four entries gets 5.
    assertEquals(1, full.rankOf(1000));
    assertEquals(6, full.rankOf(550));
    assertEquals(-1, full.rankOf(50));
    assertEquals(5, table("rank-part", 4).rankOf(50));
  }

  @Test
  public void addEntryInsertsAppendsAndDropsPastMax() {
    ScoreTable table = table("add", 3);
    // addEntry returns the place and keeps best first: 250 goes second behind 300, and 10 is
    // appended as fifth.
    assertEquals(2, table.addEntry(new ScoreEntry(250, "Mid")));
    assertEquals(5, table.addEntry(new ScoreEntry(10, "Low")));
    assertEquals("Mid", ((ScoreEntry) table.entries.elementAt(1)).playerName);

    ScoreTable full = table("add-full", ScoreTable.MAX_ENTRIES);
    assertEquals(-1, full.addEntry(new ScoreEntry(50, "Out")));
    // A better score enters a full table by pushing out the lowest, 100, so the size holds and 200
    // is last.
    assertEquals(1, full.addEntry(new ScoreEntry(5000, "In")));
    assertEquals(ScoreTable.MAX_ENTRIES, full.entries.size());
    assertEquals(200, ((ScoreEntry) full.entries.lastElement()).score);
  }

  @Test
  public void reloadsFromItsRecordStoreAlsoAfterADeletedRecord() throws Exception {
    ScoreTable table = table("reload", 1);
    table.addEntry(new ScoreEntry(300, "B"));
    ScoreEntry middle = new ScoreEntry(200, "C");
    table.addEntry(middle);
    // Order is B 300, C 200, P1 100; the table reloaded below must see B's sent flag, so
    // markUploaded has to save it.
    table.markUploaded((ScoreEntry) table.entries.firstElement());

    ScoreTable again = new ScoreTable("reload");
    assertEquals(3, again.entries.size());
    assertEquals("B", ((ScoreEntry) again.entries.elementAt(0)).playerName);
    assertTrue(((ScoreEntry) again.entries.elementAt(0)).sent);
    assertEquals(200, ((ScoreEntry) again.entries.elementAt(1)).score);
    assertEquals(100, ((ScoreEntry) again.entries.elementAt(2)).score);

    RecordStore store = RecordStore.openRecordStore("reload", false);
    // Deleting the middle record leaves its id unused, and loading still returns the other two in
    // score order.
    store.deleteRecord(middle.recordId);
    store.closeRecordStore();
    Vector left = new ScoreTable("reload").entries;
    assertEquals(2, left.size());
    assertEquals(100, ((ScoreEntry) left.elementAt(1)).score);
  }

  @Test
  public void entryStringForms() {
    // The form is flag;name;location;score; with s for sent and - for not; the word null gives a
    // null location, and a line without the flag counts as sent.
    ScoreEntry sent = new ScoreEntry("s;Ann;Oslo;120;");
    assertTrue(sent.sent);
    assertEquals("Ann", sent.playerName);
    assertEquals("Oslo", sent.location);
    assertEquals(120, sent.score);

    ScoreEntry open = new ScoreEntry("-;Bob;null;5;");
    assertFalse(open.sent);
    assertNull(open.location);

    ScoreEntry old = new ScoreEntry("Carl;Bergen;77;");
    assertTrue(old.sent);
    assertEquals("Carl", old.playerName);
    assertEquals(77, old.score);

    ScoreEntry copy = new ScoreEntry(new ScoreEntry(42, "Dora").toString());
    assertEquals("-;Dora;null;42;", copy.toString());
  }

  @Test
  public void cursorStopsAtBothEnds() {
    ScoreCursor cursor = new ScoreCursor(table("cursor", 3)) {};
    cursor.moveUp();
    assertEquals(0, cursor.startIndex);
    assertFalse(cursor.canMoveUp());
    // endIndex is set by hand; moving down is allowed only while it is below the table size, 3.
    cursor.endIndex = 2; // rows shown up to the third
    assertTrue(cursor.canMoveDown());
    cursor.moveDown();
    assertEquals(1, cursor.startIndex);
    assertTrue(cursor.canMoveUp());
    cursor.endIndex = 3;
    cursor.moveDown();
    assertEquals(1, cursor.startIndex);
    assertFalse(cursor.canMoveDown());
  }

  static class Results implements ScoreListener {
    Vector statuses = new Vector();
    volatile int result;

    public void showStatus(String s) {
      statuses.addElement(s);
    }

    public void showResult(int r) {
      result = r;
    }

    public void showScores(ScoreTable st, int mode) {
    }

    public void showProgress(int p) {
    }
  }

  static Results submit(ScoreTable table, String url) throws InterruptedException {
    ScoreFetcher fetcher = new ScoreFetcher(table, url) {};
    Results results = new Results();
    fetcher.setListener(results);
    fetcher.startSubmit("ChristmasRallye");
    // At most 100 × 50 ms, five seconds, while result is 0; if no result comes, the caller's
    // asserts fail.
    for (int i = 0; i < 100 && results.result == 0; i++) {
      Thread.sleep(50);
    }
    return results;
  }

  @Test
  public void submitErrorPaths() throws Exception {
    // Both cases fail on the table alone, empty and then with its best entry already sent; nothing
    // in the test listens on loopback port 1.
    Results empty = submit(new ScoreTable(), "http://127.0.0.1:1/");
    assertEquals(-1, empty.result);
    assertEquals(ScoreFetcher.MSG_LIST_EMPTY, empty.statuses.lastElement());

    ScoreTable table = new ScoreTable();
    ScoreEntry entry = new ScoreEntry(10, "Eve");
    table.entries.addElement(entry);
    entry.sent = true;
    Results used = submit(table, "http://127.0.0.1:1/");
    assertEquals(-1, used.result);
    assertEquals(ScoreFetcher.MSG_TOP_SCORE_USED, used.statuses.lastElement());

    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Replies 200 with text in place of a place number; the fetcher must give -1, show that text
    // as a status and leave the entry unsent.
    server.createContext("/", exchange -> {
      byte[] answer = "Name taken".getBytes();
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    server.start();
    entry.sent = false;
    Results text = submit(table, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    server.stop(0);
    assertEquals(-1, text.result);
    assertTrue(text.statuses.contains("Name taken"));
    assertFalse(entry.sent);
  }
}
