/*
 * Moves an item a step on each of the item's updates, as its properties say.
 */
public abstract class Animator
{
	protected Item item;

	////////////////////////////////////////////////////////////////////////////

	public Animator( Item item )
	{
		this.item = item;
	}

	////////////////////////////////////////////////////////////////////////////

	public abstract void setProperty( int key, int value );

	public abstract void update();
}
