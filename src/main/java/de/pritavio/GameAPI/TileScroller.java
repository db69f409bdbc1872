/*
 * Scrolls an endless, repeating row or column of tiles, where each tiles entry picks a column of a
 * one-row sheet. index is the leading tile and offset the strip's pixel shift. scroll moves offset
 * by a speed in hundredths of a pixel, and each whole tile passed resets offset and steps index
 * cyclically. A buffer holds the pre-rendered strip, redrawn once per step; without one, draw
 * paints each tile every call.
 */
package de.pritavio.GameAPI;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileScroller {

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	
	public int orientation;
	int[] tiles;
	TiledImage tileSheet;
	public int tileSize;
	int tileHeight;
	Image buffer;
	int offset, index, remainder, length;
	TileScrollListener listener;
	
	public TileScroller(String tileSheet, int length, int tileSize, int[] tiles, int orientation, boolean noBuffer) {
		this.tileSize = tileSize;
		this.orientation = orientation;
		
		this.length = length;
		
		try {
			this.tileSheet = new TiledImage(Image.createImage(tileSheet));
			// Tiles are as tall as the sheet; vertical scrolling steps by this height.
			tileHeight = this.tileSheet.image.getHeight();
			
			if(!noBuffer) {
				if(this.orientation == HORIZONTAL) {
					// One tile longer than the view so the strip can shift by up to a tile without
					// a gap.
					buffer = Image.createImage(length+this.tileSize, tileHeight);
				} else {
					buffer = Image.createImage(this.tileSize, length+tileHeight);
				}
				
				
			}
			
			// If the sheet fails to load, this is skipped and tiles stays null.
			reset(tiles);
		
			// Speed 0 keeps index at 0, so the buffer starts with the first tile.
			if(buffer != null) index = renderBuffer(buffer.getGraphics(),index,0);
			else index = nextIndex(index,0);
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void setListener(TileScrollListener listener) {
		this.listener = listener;
	}
	
	public void setTiles(int[] tiles) {
		// Copies the array, so later changes by the caller have no effect.
		this.tiles = new int[tiles.length];
		for(int x=0;x<tiles.length;x++) this.tiles[x] = tiles[x];
	}
	
	public void draw(Graphics g, int position) {
		if(buffer != null) {
			if(orientation == HORIZONTAL) g.drawImage(buffer,offset,position,Graphics.TOP|Graphics.LEFT);
			else g.drawImage(buffer,position,offset,Graphics.TOP|Graphics.LEFT);
		}
		else {
			int thisIndex = index;
			
			for(int i=offset; i<length; i+=tileStep()) {
				try {
					if(orientation == HORIZONTAL) tileSheet.drawTile(g,i,position,tiles[thisIndex],0,tileSize,tileHeight);
					else tileSheet.drawTile(g,position,i,tiles[thisIndex],0,tileSize,tileHeight);
				} catch(ArrayIndexOutOfBoundsException ex) {
					// Past the array end, drawing restarts at tile 0 and reports a wrap, on every
					// draw whose visible run crosses the end.
					thisIndex = 0;
					if(orientation == HORIZONTAL) tileSheet.drawTile(g,i,position,tiles[thisIndex],0,tileSize,tileHeight);
					else tileSheet.drawTile(g,position,i,tiles[thisIndex],0,tileSize,tileHeight);
					if(listener != null) listener.onWrap(this);
				}
				thisIndex++;
			}
		}
	}
	
	public int getTile(int position) {
		try {
			// position is a pixel on the scroll axis. E.g. tileSize 16, offset -4, index 5 and
			// position 30 give 34/16 = 2, which is tile 7.
			return tiles[index+(position-offset)/tileStep()];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return tiles[index+(position-offset)/tileStep()-tiles.length];
		}
	}
	
	public void setTile(int newTile, int position) {
		// With a buffer, the change shows only after the next renderBuffer.
		tiles[(index+(position-offset)/tileStep()) % tiles.length] = newTile;
	}
	
	public void scroll(int speed) {
		// E.g. speed 150 moves 1 pixel and stores 50, and the next call reaches 100 and moves 2.
		// Negative speeds move the other way and report a negative count.
		int integer = speed/100;
		remainder += Math.abs(speed % 100);
		
		if(speed > 0) {
			offset-=integer + (remainder/100);
			if(listener != null && (integer + (remainder/100) > 0)) listener.onScroll(integer + (remainder/100));
		} else {
			offset+=-integer + (remainder/100);
			if(listener != null && (-integer + (remainder/100) > 0)) listener.onScroll(integer - (remainder/100));
		}

		if(remainder/100 > 0) remainder-=100;

		if(orientation == HORIZONTAL) {
			// Forward, a full tile resets offset to 0 and steps index on; backward, reaching 0
			// jumps back one tile and steps index back.
			if(speed > 0 && -offset >= tileSize) {
				offset=0;
				if(buffer != null) index = renderBuffer(buffer.getGraphics(),index,speed);
				else index = nextIndex(index,speed);
			} else if(speed < 0 && offset >= 0) {
				offset=-tileSize;
				if(buffer != null) index = renderBuffer(buffer.getGraphics(),index,speed);
				else index = nextIndex(index,speed);
			}
		} else {
			if(speed > 0 && -offset >= tileHeight) {
				offset=0;
				if(buffer != null) index = renderBuffer(buffer.getGraphics(),index,speed);
				else index = nextIndex(index,speed);
			} else if(speed < 0 && offset >= 0) {
				offset=-tileHeight;
				if(buffer != null) index = renderBuffer(buffer.getGraphics(),index,speed);
				else index = nextIndex(index,speed);
			}
		}
	}
	
	public void reset(int[] tiles) {
		// The buffer is not redrawn here; the constructor renders it right after.
		offset=0;
		index=0;
		remainder=0;
		setTiles(tiles);
	}
	
	private int renderBuffer(Graphics g, int startIndex, int speed) {
		// Steps index first (not at speed 0), then fills the buffer from it, wrapping to 0 without
		// onWrap, and returns it.
		int thisIndex = nextIndex(startIndex,speed);
		
		int initialIndex = thisIndex;
		
		if(orientation == HORIZONTAL) {
			for(int i=0; i<= buffer.getWidth(); i+=tileSize) {
				try {
					tileSheet.drawTile(g,i,0,tiles[thisIndex],0,tileSize,tileHeight);
				} catch(ArrayIndexOutOfBoundsException ex) {
					thisIndex= 0;
					tileSheet.drawTile(g,i,0,tiles[thisIndex],0,tileSize,tileHeight);
				}
			
				thisIndex++;
			}
		} else {
			for(int i=0; i<= buffer.getHeight(); i+=tileHeight) {
				try {
					tileSheet.drawTile(g,0,i,tiles[thisIndex],0,tileSize,tileHeight);
				} catch(ArrayIndexOutOfBoundsException ex) {
					thisIndex=0;
					tileSheet.drawTile(g,0,i,tiles[thisIndex],0,tileSize,tileHeight);
				}
			
				thisIndex++;
			}
		}		
		return initialIndex;
	}
	
	private int tileStep() {
		return orientation == HORIZONTAL ? tileSize : tileHeight;
	}
	
	/**
	 * Speed 0 returns the index unchanged.
	 */
	private int nextIndex(int currentIndex, int speed) {
		if(speed > 0) {
			currentIndex++;
			if(currentIndex >= tiles.length) {
				currentIndex=0;
				if(listener != null) listener.onWrap(this);
			}
		} else if(speed < 0) {
			currentIndex--;
			if(currentIndex < 0) {
				currentIndex = tiles.length-1;
				if(listener != null) listener.onWrap(this);
			}
		}
		return currentIndex;
	}
}
