/*
 * Told what happens to an item; itemCommand gets a tap on it with keyCode 408033.
 */
public interface ItemListener
{
	void itemFocused( Item item );

	void imageChanged( Item item, ImageBox itemBg );

	boolean canFocus( Item item );

	boolean canLeave( Item item );

	boolean itemNavigated( Item item, int direction, int gameAction );

	void itemKeyReleased( Item item, int keyCode );

	boolean itemCommand( Item item, int keyCode, int direction, int menu );
}
