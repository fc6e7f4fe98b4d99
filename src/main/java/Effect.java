/*
 * Drawn by the canvas over the screen each frame, at the screen's centre, until paint returns false.
 */
import javax.microedition.lcdui.Graphics;

public interface Effect
{
	boolean paint( Graphics g, int x, int y );

	int[] getBounds();
}
