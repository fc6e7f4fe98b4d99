/*
 * Moves an item by property 3 on each update until its top reaches property 1, then leaves it there.
 */
public class SlideAnimator extends Animator
{
	private int targetTop;
	private int step;

	////////////////////////////////////////////////////////////////////////////

	public SlideAnimator( Item item, int unused )
	{
		super( item );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setProperty( int key, int value )
	{
		if( key == 1 )
		{
			targetTop = value;
		}
		else if( key == 3 )
		{
			step = value;
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void update()
	{
		item.setTop( Math.max( targetTop, item.getTop() + step ) );
	}
}
