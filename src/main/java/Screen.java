/*
 * A screen of items: fills its background, updates and paints its items, and hands a tap to the
 * listener of the item under it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds one screen's items in the order they were added. paint fills the area when a background
 * colour is set, then updates each item and paints it, so animators advance one step per painted
 * frame. pointerPressed passes a tap to the first item, in add order, that has a listener and
 * whose box holds the point.
 */
public class Screen
{
	////////////////////////////////////////////////////////////////////////////

	private int[] area;
	/**
	 * -1 means no fill; any colour of 0 or more is painted.
	 */
	private int background = -1;
	Vector items = new Vector();

	////////////////////////////////////////////////////////////////////////////

	public Screen( int x, int y, int width, int height )
	{
		area = new int[]{ x, y, width, height };
	}

	////////////////////////////////////////////////////////////////////////////

	public void add( Item item )
	{
		items.addElement( item );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setBackground( int color )
	{
		background = color;
	}

	////////////////////////////////////////////////////////////////////////////

	public void close()
	{
		items.removeAllElements();
	}

	////////////////////////////////////////////////////////////////////////////

	public void paint( Graphics g )
	{
		if( background >= 0 )
		{
			g.setColor( background );
			g.fillRect( area[0], area[1], area[2], area[3] );
		}

		for( int i = 0; i < items.size(); i++ )
		{
			Item item = ( Item ) items.elementAt( i );

			// Updating inside paint ties animation speed to how often the screen is painted.
			item.update( ( byte )0 );
			item.paint( g );
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void pointerPressed( int x, int y )
	{
		for( int i = 0; i < items.size(); i++ )
		{
			Item item = ( Item ) items.elementAt( i );

			// Twice the distance from the centre is compared with the width to avoid halving it;
			// the top edge is inside and the bottom edge outside.
			if( item.listener != null && Math.abs( x - item.position[0] ) * 2 <= item.width && y >= item.getTop() && y < item.getBottom() )
			{
				// The tap code 408033; only the first matching item gets the tap.
				item.listener.itemCommand( item, 408033, 0, 0 );
				return;
			}
		}
	}
}
