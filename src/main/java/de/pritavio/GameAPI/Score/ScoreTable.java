/*
 * Holds up to MAX_ENTRIES scores in descending order, mirrored in a record store keyed by game
 * name when built with one. The named constructor loads and sorts stored lines. addEntry inserts
 * by rank and rewrites or appends records, while markUploaded writes one entry back by recordId.
 * The no-argument constructor gives a storeless table that the fetcher fills.
 */
package de.pritavio.GameAPI.Score;

import de.pritavio.GameAPI.RecordStoreHelper;

import java.util.Vector;

public class ScoreTable 
{
	public String gameName;
	public Vector entries = new Vector();

	private RecordStoreHelper store;
	
    public static final int MAX_ENTRIES = 10;
	
	/**
	 * Herstellen einer Highscore Liste mit Unterstützung der Persistenz
	 * @param gameName Name des Spiels
	 */
    public ScoreTable(String gameName)
    {
    	Vector lines;
    	
    	this.gameName = gameName;
        
    	store = new RecordStoreHelper(gameName);
        lines = store.readAll();
        for (int i=0;i<lines.size();i++)
        {
        	ScoreEntry entry = new ScoreEntry((String) lines.elementAt(i));
        	// Relies on getIds listing ids in the same order as the lines from readAll.
        	entry.recordId = ((Integer)store.getIds().elementAt(i)).intValue();
        	entries.addElement(entry);
        }
        sortEntries();    	
    }	
    
    public ScoreTable()
    {
    	
    }

    /**
     * Returns the 1-based rank a score would take, ahead of equal scores: with 500 and 300 stored,
     * 300 gives 2; zero never ranks.
     */
    public int rankOf(int punkte)
    {
    	if (punkte == 0)
    		return -1;
    	
    	if (entries.size() == 0)
    		return 1;
    		
    	for (int i=0; i<entries.size();i++)
		{
			if (((ScoreEntry) entries.elementAt(i)).score <= punkte )
			{
				return i + 1;
			}
		}
    	if (entries.size() < ScoreTable.MAX_ENTRIES)
    		return entries.size() + 1;
    	else
    	    return -1;
	}

    
    public void sortEntries()
    {
    	// Bubble sort, descending by score; on equal scores the higher recordId comes first.
    	for (int i=0;i<=entries.size();i++)
    	{
	    	for (int j=0;j<entries.size()-1;j++)
	    	{
		    	ScoreEntry entryA = (ScoreEntry) entries.elementAt(j);
		    	ScoreEntry entryB = (ScoreEntry) entries.elementAt(j+1);
		    	if ((entryB.score > entryA.score) ||
		    		((entryB.score == entryA.score) && (entryB.recordId > entryA.recordId)))
		    	{
		    		entries.setElementAt(entryB, j);
		    		entries.setElementAt(entryA, j+1);
		    	}
	    	}
    	}	
	}
    
    public int addEntry(ScoreEntry entry)
	{
		for (int i=0; i<entries.size();i++)
		{
			if (((ScoreEntry) entries.elementAt(i)).score <= entry.score)
			{
				entries.insertElementAt(entry, i);
				
				// Insertion can push past MAX_ENTRIES, so the lowest entry is dropped and the
				// whole store is rewritten, giving each entry a fresh recordId in the new order.
				if (entries.size() > MAX_ENTRIES)
				{
					entries.removeElementAt(entries.size()-1);
				}
				
				if (store != null)
				{
					reloadStore(entries);
				}
					
				return i+1;
			}
		}
		if (entries.size()<MAX_ENTRIES )
		{
			entries.addElement(entry);
			if (store != null)
			   entry.recordId = store.addTrackedRecord(entry.toString());
			return entries.size();
		}
		return -1;
	}
    public void markUploaded(ScoreEntry entry)
    {
    	entry.sent = true;
    	saveEntry(entry);
    }
    
    private void reloadStore(Vector elem)
	{
		ScoreEntry tmp;
		
		store.delete();
					
		store = new RecordStoreHelper(gameName);
		
		for (int i=0;i<elem.size();i++)
		{
			tmp = (ScoreEntry) elem.elementAt(i);
			tmp.recordId = store.addRecord(tmp.toString());
		}
	}
	
    public void saveEntry(ScoreEntry e)
    {
    	store.updateRecord(e.recordId, e.toString());
    }
}
