/*
 * Callbacks through which a fetch reports status, rank, score lists and progress.
 */
package de.pritavio.GameAPI.Score;

public interface ScoreListener 
{
	public void showStatus(String s);
	public void showResult(int r);
	public void showScores(ScoreTable st,int mode);
	public void showProgress(int p);
}
