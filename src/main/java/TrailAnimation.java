/*
 * Draws a coloured trail of lines between two points, each moved along a path by a PathAnimator on
 * a hidden Item. Every paint advances both animators by speed and shifts the position history. It
 * then records the newest positions, or an empty marker once they leave the allowed area, and
 * draws each recorded line mirrored into all four quadrants around (x, y). paint returns false
 * once liveCount reaches zero. The int constructor pre-moves the panels to a finish point and
 * switches to direction 2, which reverses the out-of-area test.
 */
import javax.microedition.lcdui.Graphics;

public class TrailAnimation implements Effect
{
	private Item leftPanel;
	private Item rightPanel;

	private int[] bounds;

	/**
	 * Starts at trailLength and drops by one on each step that records an empty marker; at zero,
	 * paint stops drawing.
	 */
	private int liveCount;

	private int trailLength;
	private int stepInterval;
	private int stepCounter;

	/**
	 * Slot trailLength - 1 is the newest position and slot 0 the oldest; Integer.MAX_VALUE marks
	 * an empty slot.
	 */
	private int leftHistory[][];
	private int rightHistory[][];
	private int trailColors[][];

	public int startColor[] = {60,255,217};
	public int colorDelta[] = {20,40,0};

	/**
	 * On a 240 px wide screen this is 48.
	 */
	public int threshold = GameCanvas.screenWidth/5;
	public int limit = 8;
	public int speed = GameCanvas.fixedOne / 3;

	public int offset;

	private PathAnimator leftAnimator;
	private PathAnimator rightAnimator;

	private int direction;

	////////////////////////////////////////////////////////////////////////////

    public TrailAnimation()
	{
        bounds = new int[4];

		trailLength = 4;
		stepInterval = 1;
		stepCounter = 0;

		leftPanel = new Item();
		rightPanel = new Item();

		offset = GameCanvas.fixedOne * 4;

		direction = 1;

		// Must come before advance, because the history and colour arrays are allocated here.
		setTrailLength( trailLength );

		leftAnimator = new PathAnimator( leftPanel );
		{
			leftAnimator.setValue( 4, 10 );

			leftAnimator.setValue( 10220212, GameCanvas.toFixed( -50 ) );
			leftAnimator.setValue( 10220213, GameCanvas.toFixed( 10 ) );

			leftAnimator.setValue( 10220220, offset );

			leftPanel.addAnimator( leftAnimator );
		}

		rightAnimator = new PathAnimator( rightPanel );
		{
			rightAnimator.setValue( 4, 10 );

			rightAnimator.setValue( 10220212, GameCanvas.toFixed( -10 ) );
			rightAnimator.setValue( 10220213, GameCanvas.toFixed( 50 ) );

			rightAnimator.setValue( 10220220, offset );

			rightPanel.addAnimator( rightAnimator );
		}

		// Two updates move the panels before advance records their first position.
		for( int i = 0; i < 2; i++ )
		{
			leftPanel.update( ( byte )0 );
			rightPanel.update( ( byte )0 );
		}

		advance();
	}

	public TrailAnimation( int xfinish )
	{
		this();

		// One update at the xfinish offset moves both panels there. The offset and the other two
		// values are then reset so the next updates continue from that point.
		leftAnimator.setValue( 10220220, GameCanvas.toFixed( xfinish ) );
		rightAnimator.setValue( 10220220, GameCanvas.toFixed( xfinish ) );

		leftPanel.update( ( byte )0 );
		rightPanel.update( ( byte )0 );

		leftAnimator.setValue( 10220220, offset );
		leftAnimator.setValue( 10220212, 0 );
		leftAnimator.setValue( 10220213, 0 );

		rightAnimator.setValue( 10220220, offset );
		rightAnimator.setValue( 10220212, 0 );
		rightAnimator.setValue( 10220213, 0 );

		// Changes which bounds advance treats as outside the trail area.
		direction = 2;
	}

	////////////////////////////////////////////////////////////////////////////

	private final void advance()
	{
		// Drops the oldest slot by moving each entry one place towards index 0.
		for( int trail = 0; trail < trailLength - 1; trail++ )
		{
			// shift previous sprites back

			leftHistory[trail][0] = leftHistory[trail + 1][0];
			leftHistory[trail][1] = leftHistory[trail + 1][1];

			rightHistory[trail][0] = rightHistory[trail + 1][0];
			rightHistory[trail][1] = rightHistory[trail + 1][1];
		}

		// Direction 1 is out when the left x falls below -threshold or the right y rises above
		// threshold. Direction 2 is out when the left x is above -limit or the right y is below
		// limit.
		if ( direction == 1 && (( leftPanel.position[0] < ( 0 - threshold ) ) || ( rightPanel.position[1] > threshold )) || 
			 direction == 2 && (( leftPanel.position[0] > ( 0 - limit ) ) || ( rightPanel.position[1] < limit ))
		   )
		{
			// sprite is outside of trail area, invalidate its position

			leftHistory[trailLength - 1][0] = Integer.MAX_VALUE;
			leftHistory[trailLength - 1][1] = Integer.MAX_VALUE;

			rightHistory[trailLength - 1][0] = Integer.MAX_VALUE;
			rightHistory[trailLength - 1][1] = Integer.MAX_VALUE;

			liveCount--;
		}
		else
		{
			leftHistory[trailLength - 1][0] = leftPanel.position[0];
			leftHistory[trailLength - 1][1] = leftPanel.position[1];

			rightHistory[trailLength - 1][0] = rightPanel.position[0];
			rightHistory[trailLength - 1][1] = rightPanel.position[1];
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public final void setTrailLength( int length )
	{
		trailLength = length;
		liveCount = trailLength;

		leftHistory = new int[trailLength][2];
		rightHistory = new int[trailLength][2];
		trailColors = new int[trailLength][3];

		// Slot 0 holds startColor itself; each later slot holds nextColor applied to the slot
		// before it with colorDelta.
		int[] color = startColor;

		for( int i = 0; i < trailLength; i++ )
		{
			leftHistory[i][0] = Integer.MAX_VALUE;
			leftHistory[i][1] = Integer.MAX_VALUE;

			rightHistory[i][0] = Integer.MAX_VALUE;
			rightHistory[i][1] = Integer.MAX_VALUE;

			trailColors[ i ] = color;
			color = GameCanvas.nextColor( color, colorDelta );
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean paint( Graphics g, int x, int y )
	{
		// No animator update or drawing once all steps have run out.
		if( liveCount == 0 )
		{
			return false;
		}

		leftPanel.update( ( byte )0 );
		rightPanel.update( ( byte )0 );
		offset += speed;

		leftAnimator.setValue( 10220220, offset );
		rightAnimator.setValue( 10220220, offset );

		stepCounter++;

		// With stepInterval 1, advance runs on every paint.
		if( stepCounter == stepInterval )
		{
			stepCounter = 0;

			advance();
		}

		for( int i = 0; i < trailLength; i++ )
		{
			g.setColor( trailColors[ i ][0], trailColors[ i ][1], trailColors[ i ][2] );

			// Only the left x is checked, because advance always writes both sides' slots
			// together.
			if( leftHistory[i][0] < Integer.MAX_VALUE )
			{
				// draw the trail mirrored into all four quadrants
				g.drawLine( x + leftHistory[i][0], y + leftHistory[i][1],
							x + rightHistory[i][0], y + rightHistory[i][1] );

				g.drawLine( x - leftHistory[i][0], y + leftHistory[i][1],
							x - rightHistory[i][0], y + rightHistory[i][1] );

				g.drawLine( x + leftHistory[i][0], y - leftHistory[i][1],
							x + rightHistory[i][0], y - rightHistory[i][1] );

				g.drawLine( x - leftHistory[i][0], y - leftHistory[i][1],
							x - rightHistory[i][0], y - rightHistory[i][1] );
			}
		}

		return true;
	}

   ////////////////////////////////////////////////////////////////////////////

    public int[] getBounds()
	{
		return bounds;
   }
}
