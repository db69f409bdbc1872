/*
 * Runs one score upload or download on a worker thread and reports each step to a ScoreListener,
 * which must be set before starting. startSubmit and startFetch record the game name, count and
 * mode, then start run, which dispatches once on mode. Each request goes through fetchUrl, which
 * reads the HTTP body byte by byte. parseEntries splits downloads into ScoreEntry lines, and a
 * successful upload marks the local entry as sent. The shared aborted flag, set by abort, is
 * polled between steps so work stops early and null scores are reported.
 */
package de.pritavio.GameAPI.Score;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class ScoreFetcher extends ScoreCursor implements Runnable
{
	/**
	 * Mode values select the branch in run and are passed back to showScores so the listener knows
	 * which list arrived; -1 there signals a failed request.
	 */
	public static int MODE_ADD     = 1;
	public static int MODE_GET     = 2;
	public static int MODE_GET_TODAY = 3;
	public static int MODE_GET_LAST = 4;
	
	int mode;
	
	/**
	 * Status strings handed to listener.showStatus; a rejected upload shows the raw server reply
	 * instead.
	 */
	public static String MSG_CONNECT = "Connect";
	public static String MSG_OPEN    = "Open";
	public static String MSG_CLOSE   = "Close";
	public static String MSG_ABORT   = "Abbort";
	public static String MSG_PARSE   = "Parse";
	public static String MSG_FAILED  = "Failed";
	public static String MSG_FINISHED = "Finished";
	public static String MSG_FORBIDDEN = "Forbidden";
	public static String MSG_LIST_EMPTY = "List Empty";
	public static String MSG_TOP_SCORE_USED = "TopScrore used";
	public static String MSG_RECEIVE = "Receive";
	
	String baseUrl; 
	
	ScoreTable localTable;
	
	Thread worker;
	
	ScoreListener listener;
	
	/**
	 * Set by abort or a SecurityException and cleared by each start method; polled by fetchUrl,
	 * parseEntries and the fetch methods.
	 */
	private boolean aborted = false;
	
	String gameName;
	int    num;
	
	public ScoreFetcher(ScoreTable t, String baseUrl)
	{
		this.baseUrl = baseUrl;
		localTable = t;
	}
	
	
	public void setListener(ScoreListener l)
	{
		listener = l;
	}
	
	public void startSubmit(String gameName)
	{
		this.gameName = gameName;
		mode = MODE_ADD;
		aborted = false;
		worker = new Thread(this);
		worker.start();    
	}
	
	public void startFetch(String gameName, int number)
	{
		this.gameName = gameName;
		this.num = number;
		mode = MODE_GET;
		aborted = false;
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}
	
	/**
	 * Only raises the flag; the worker notices at its next check, so further listener callbacks
	 * may still follow.
	 */
	public void abort()
	{
		aborted = true;
		listener.showStatus(MSG_ABORT);
		listener.showProgress(100);
	}
	
	public void run() 
	{
		Thread currentThread = Thread.currentThread();
		
		// The body runs at most once because worker is cleared at its end; it is skipped entirely
		// if a newer start has already replaced worker.
		while (worker == currentThread) 
		{
			if (mode == MODE_ADD)
			 try
			 { 
			    // Only the first, highest-ranked local entry is uploaded; an empty table makes
			    // firstElement throw NoSuchElementException.
			    submitEntry((ScoreEntry) localTable.entries.firstElement());
			 }
			 catch (NoSuchElementException nse)
			 {
				listener.showStatus(ScoreFetcher.MSG_LIST_EMPTY);
				listener.showResult(-1);
			 }
			else    
			  if (mode == MODE_GET)
			     fetchAll(num);
			  else if (mode == MODE_GET_TODAY)
				  fetchToday(num);
			    else if (mode == MODE_GET_LAST)
				  fetchLast(num);
			
			worker = null;
		}
	
	}
	
	
	private void fetchToday(int number)
	{
		ScoreTable table;
		String content;
		
		try 
		{
			content = fetchUrl(baseUrl + "gettoday.php?game=" + gameName + "&num=" + number + "&type=plain");
		
			// On abort the listener still gets a showScores call, with null and this mode, so it
			// can leave its waiting state.
			if (aborted)
			{
				listener.showScores(null,ScoreFetcher.MODE_GET_TODAY);
			}
			else
			{
			    listener.showStatus(ScoreFetcher.MSG_PARSE);
                table = parseEntries(content);
                listener.showScores(table,ScoreFetcher.MODE_GET_TODAY);		
			}
		}
		catch (IOException ioex)
		{
			listener.showStatus(ScoreFetcher.MSG_FAILED);
			listener.showScores(null,-1); // Does not help, if is aborted ! but also does no harm
		}
		
	}
	
	
	private void fetchLast(int number)
	{
		ScoreTable table;
		String content;
		
		try 
		{
			content = fetchUrl(baseUrl + "getlast.php?game=" + gameName + "&num=" + number + "&type=plain");
		
			if (aborted)
			{
				listener.showScores(null,ScoreFetcher.MODE_GET_LAST);
			}
			else
			{
			    listener.showStatus(ScoreFetcher.MSG_PARSE);
                table = parseEntries(content);
                listener.showScores(table,ScoreFetcher.MODE_GET_LAST);		
			}
		}
		catch (IOException ioex)
		{
			listener.showStatus(ScoreFetcher.MSG_FAILED);
			listener.showScores(null,-1); // Does not help, if is aborted ! but also does no harm
		}
		
	}
	
	
	private void fetchAll(int number) 
	{
		String content;
		ScoreTable table;
		
		try 
		{
			// Same flow as fetchToday and fetchLast, against get.php for the overall list.
			content = fetchUrl(baseUrl + "get.php?game=" + gameName + "&num=" + number + "&type=plain");
		
			if (aborted)
			{
				listener.showScores(null,ScoreFetcher.MODE_GET);
			}
			else
			{
			    listener.showStatus(ScoreFetcher.MSG_PARSE);
                table = parseEntries(content);
                listener.showScores(table,ScoreFetcher.MODE_GET);		
			}
		}
		catch (IOException ioex)
		{
			listener.showStatus(ScoreFetcher.MSG_FAILED);
			listener.showScores(null,-1); // Does not help, if is aborted ! but also does no harm
		}
	}
	
	private ScoreTable parseEntries(String content)
	{
		int anzahl=0; // Anzahl der Zeilen

		// fetchUrl returns null when the server sends no Content-Length, so showScores then
		// receives null.
		if (content == null)
		{
			return null;
		}
			
		// Lines are counted first to scale progress; the loop below runs only if a newline exists,
		// so anzahl is never zero in the division.
		for (int j=0;j<content.length();j++)
		{
			if (content.charAt(j) == '\n')
				anzahl++;
		}	
		
		ScoreTable result = new ScoreTable();

		listener.showProgress(0);
		
		int anzahl2=0;
		
		// Text after the last newline is dropped, so each entry must end with a newline; four
		// lines give progress 25, 50, 75, 100.
		while ((content.indexOf("\n") != -1 ))
		{
			
			ScoreEntry entry = new ScoreEntry(content.substring(0,content.indexOf("\n")));
			result.entries.addElement(entry);
			
			// On abort the partial table, including the entry just parsed, is discarded.
			if (aborted)
			{
				return null;
			}	
			content = content.substring(content.indexOf("\n")+1);
			anzahl2++;
			listener.showProgress((anzahl2 * 100)/ anzahl);			
		}
		listener.showProgress(100);
		listener.showStatus(ScoreFetcher.MSG_FINISHED);
		return result;
	}
	
	
	
	
	
	private void submitEntry(ScoreEntry entry)
	{
		String content;
		String url;
		
		// An entry already marked sent is not uploaded again; the listener gets MSG_TOP_SCORE_USED
		// and -1.
		if (entry.sent == false)
			try {
				
				System.out.println("Top Score:" + entry.toString());
				if (entry.location == null)
					System.out.println("Ohne LOcation !");
				
				// Name and location are percent-encoded; the location parameter is left out when
				// none is stored.
				if (entry.location != null)
				   url = baseUrl + "add.php?game=" + gameName + "&name=" + urlEncode(entry.playerName) + "&score=" + entry.score + "&location=" + urlEncode(entry.location); 
				else
				   url = baseUrl + "add.php?game=" + gameName + "&name=" + urlEncode(entry.playerName) + "&score=" + entry.score;	
				content = fetchUrl(url);
			
				try 
				{
				    // The server answers with the rank as a number; any other reply, empty or null
				    // included, raises NumberFormatException. Only a numeric reply marks and saves
				    // the entry as sent.
				    int num = Integer.parseInt(content);
					listener.showResult(num);
					localTable.markUploaded(entry);
				}
			    catch (IllegalArgumentException nfe)
			    {
			    	listener.showStatus(content);
			    	listener.showResult(-1);
			    }
			   	
			} 
		catch (IOException e) 
			{
			   listener.showStatus(ScoreFetcher.MSG_FAILED);
			   listener.showResult(-1);
			} 
		catch (NoSuchElementException nse)
			{
				listener.showStatus(ScoreFetcher.MSG_LIST_EMPTY);
				listener.showResult(-1);
			}
		else
		{
			listener.showStatus(ScoreFetcher.MSG_TOP_SCORE_USED);
			listener.showResult(-1);
		}
	}
	
	
	private String fetchUrl(String url) throws IOException
	{
		HttpConnection connection = null;
		InputStream       in = null;
		byte[] data = new byte[1];
		StringBuffer sb;
		
		System.out.println("URL >" + url + ">");
		
		sb = new StringBuffer();
		
		try 
		{
			listener.showStatus(ScoreFetcher.MSG_CONNECT);
		    connection = (HttpConnection) Connector.open(url);
		    listener.showStatus(ScoreFetcher.MSG_OPEN);
		    in = connection.openInputStream();
		    
		    connection.getType();
		    
		    if (!aborted)
		    {
			    listener.showStatus(ScoreFetcher.MSG_RECEIVE);
			    
				int ch = -1;
				int ist=0; // Ist Position fuer Prozentanzeige
				listener.showProgress(ist);
			    
			    // The first byte is read before the loop and each pass appends the byte read
			    // earlier, casting each byte to one char.
			    ch = in.read();
			    
			    System.out.println("Content-Length=" + connection.getLength());
			    
			    // Without a Content-Length, getLength returns -1, so no body is read and null is
			    // returned.
			    int anzahl = (int)connection.getLength();
			    
			    if (anzahl != -1)
			    {
			    	// Content-Länge ist bekannt, lies dann entsprechend
				    for (int j=0;j<anzahl;j++)
					{
						sb.append((char) ch);
						if (aborted)
						{
							return null;
						}	
						ch = in.read();
						// Progress uses j before the count, so for 100 bytes it ends at 99 until
						// the final 100.
						ist = (j * 100) / anzahl;
						listener.showProgress(ist);
					}
				    listener.showProgress(100);				
				    
				    System.out.println("Received <" + sb.toString() + ">");
				
				    return sb.toString();
			    }
			    else
			    {
			    	listener.showProgress(100);
			    	listener.showStatus("No Data");
			    	return null;
			    }
		    }
		    else
		    {
		    	return null;
		    }
		}
		catch (SecurityException se)
		{
			// Denied network access counts as an abort; the method then returns the empty buffer
			// and fetch callers report null scores.
			listener.showStatus(ScoreFetcher.MSG_FORBIDDEN);
			aborted = true;
		}
		finally 
		{
			// MSG_CLOSE is skipped after an abort so the abort or forbidden status stays shown;
			// streams close either way.
			if (!aborted)
		       listener.showStatus(ScoreFetcher.MSG_CLOSE);
		    
		    if (in != null) 
				in.close();
				
			if (connection != null) 
			    connection.close();
		}
		return sb.toString();
	}
	
	
	/**
	 * Keeps digits, ASCII letters, '_' and '.', maps space to '+', and writes other bytes as %XX:
	 * '-' becomes %2D, byte 10 becomes %0A via the padded hex string.
	 */
	private static String urlEncode(String s) {
		byte[] bb = s.getBytes();
		if (bb == null) return "";
		int length = bb.length;
		StringBuffer sb = new StringBuffer(3*length);
		String hex;
		for (int i=0;i<length;i++) {
		  char c = (char) (bb[i] & 0xFF);
		  if ((c>='0' && c<='9')
		  || (c>='a' && c<='z')
		  || (c>='A' && c<='Z')
		  || c=='_'
		  || c=='.') {
		    sb.append(c);
		  } else if (c==' ') {
		    sb.append('+');
		  } else {
		    hex = "00"+Integer.toString(c & 0xFF,16);
		    sb.append('%').append(hex.substring(hex.length()-2).toUpperCase());
		  }
		}
		return sb.toString();
	}      
}
