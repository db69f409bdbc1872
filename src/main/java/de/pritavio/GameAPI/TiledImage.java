/*
 * Holds a sheet image and draws one grid cell of it by clipping to the destination rectangle.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledImage {

	public Image image;
	
	public TiledImage(Image image) {
		this.image = image;
	}
	
	public void drawTile(Graphics g, int destX, int destY, int column, int row,
		int tileWidth, int tileHeight) {
		drawTile(g,destX,destY,column,row,tileWidth,tileHeight,Graphics.TOP|Graphics.LEFT);
	}
	
	public void drawTile(Graphics g, int destX, int destY, int column, int row,
		int tileWidth, int tileHeight, int anchor) {
			
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
			
		g.setClip(destX,destY,tileWidth,tileHeight);
			
		// E.g. column 2 of 16-pixel tiles draws the image 32 pixels left of destX. setClip
		// replaces the old clip, which is restored afterwards.
		g.drawImage(image,destX-column*tileWidth,destY-row*tileHeight,
			anchor);
			
		g.setClip(clipX,clipY,clipWidth,clipHeight);
	}
	
	
}
