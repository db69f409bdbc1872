package de.pritavio.GameAPI.Score;

public class ScoreEntry {

	public long score=0;
	public String playerName="noName";
	public String location=null;
	
	public boolean sent =false;
	
	public int recordId=0;
	
	/**
	 * Erzeugen eines neuen Eintrages mit Score und Name
	 * @param score Score
	 * @param name Spielername
	 */
	public ScoreEntry(long score, String name)
	{
		this.score = score;
		this.playerName = name;
	}
	
	/**
	 * Erzeugen einer Highscore Entry aus einem String 
	 * @param eintrag String
	 */
	public ScoreEntry(String eintrag)
	{
		String name ="";
		String localsent="";
		String s="";
		int i =0;
		
		// Format is "flag;name;location;score;", for example "s;P1;null;1200;" gives a sent entry
		// with no location and score 1200. Every field must end with ';', otherwise indexOf gives
		// -1 and substring throws.
		i = eintrag.indexOf(";");
		localsent = eintrag.substring(0,i);
		eintrag = eintrag.substring(i+1,eintrag.length());	
		
		// A first field not exactly one character long, including an empty one, is read as the old
		// layout without a flag. That entry counts as sent.
		if (localsent.length() !=1)
		{
			// Alter Eintrag, der am Anfang den Spielernamen statt dem Sent 
			// Vermerk hat
			name = localsent;
			sent = true;
		}
		else
		{
		   	if (localsent.compareTo("s") == 0)
		   	{
		   		sent = true;
		   	}
		   	else
		   	{
				sent = false;
		   	}
		   	i = eintrag.indexOf(";");
		   	name = eintrag.substring(0,i);		   	
		   	eintrag = eintrag.substring(i+1,eintrag.length());
		}
		
		i = eintrag.indexOf(";");
		location = eintrag.substring(0,i);	
		
		// toString writes a null location as "null", so it is mapped back here.
		if (location.compareTo("null") == 0)
		{
			location = null;
		}
		
		eintrag = eintrag.substring(i+1,eintrag.length());	
		
		i = eintrag.indexOf(";");
		s = eintrag.substring(0,i);	
			
		eintrag = eintrag.substring(i+1,eintrag.length());
		
		playerName = name;
		
		try 
		{
		   // An unparseable score leaves score at 0.
		   score = Long.parseLong(s);
		}
		catch (NumberFormatException nfe)
		{
		
		}
	}
	
	/**
	 * Linearisieren der Inhalte des Eintrages in einen String
	 */
	public String toString()
	{
		// Must stay the exact inverse of the String constructor, because stored records are read
		// back through it.
		if (sent)
		{
		    return "s" + ";" + playerName + ";" + location + ";" + score + ";";
		}
		else
		{
		    return "-" + ";"+ playerName + ";" + location + ";" + score + ";";
		}
	}
	
}
