/*
 * Keeps a scroll start index over a ScoreTable's entries, clamped at zero going up; going down is
 * bounded by endIndex, which this class never advances.
 */
package de.pritavio.GameAPI.Score;

public abstract class ScoreCursor 
{
	public ScoreTable table;
	
	public int startIndex;
	public int endIndex=0;
	
	public ScoreCursor(ScoreTable table)
	{
		setTable(table);
	}
	
	public ScoreCursor()
	{
		
	}

	public void moveUp()
	{
		startIndex--;
		if (startIndex < 0)
			startIndex = 0;
		System.out.println("UP: StartIndex=" + startIndex);
	}
	
	public void moveDown()
	{	
		startIndex++;
		// Undoes the increment when endIndex already covers all entries.
		if (endIndex >= table.entries.size())
			startIndex--;
		System.out.println("Down: StartIndex=" + startIndex);
	}	
	
	public void setTable(ScoreTable table)
	{
		this.table = table;
		startIndex = 0;
	}
	
	public boolean canMoveUp()
	{
		if (startIndex > 0)
			return true;
		else
			return false;
	}
	
	public boolean canMoveDown()
	{
		if (endIndex < table.entries.size())
			return true;
		else
			return false;
	}
}
