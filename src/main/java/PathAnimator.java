/*
 * Places an item on the straight path from where it stood when the target point (values 10220212
 * and 10220213, fixed-point) was last set towards that point, at the share offset (value 10220220)
 * / ( value 4 * fixedOne ) of the way.
 */
public class PathAnimator extends Animator
{
	private int[] start = new int[2];
	private int[] target = new int[2];
	private int steps;
	private int offset;

	////////////////////////////////////////////////////////////////////////////

	public PathAnimator( Item item )
	{
		super( item );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setValue( int key, int value )
	{
		setProperty( key, value );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setProperty( int key, int value )
	{
		if( key == 4 )
		{
			steps = value;
		}
		else if( key == 10220220 )
		{
			offset = value;
		}
		else
		{
			start[0] = item.position[0];
			start[1] = item.position[1];
			target[key - 10220212] = value / GameCanvas.fixedOne;
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void update()
	{
		for( int i = 0; i < 2; i++ )
		{
			item.position[i] = start[i] + ( target[i] - start[i] ) * offset / ( steps * GameCanvas.fixedOne );
		}
	}
}
