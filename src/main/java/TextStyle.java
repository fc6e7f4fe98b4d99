/*
 * How a line of text is drawn: its colour, and in the low bits of flags its alignment (0 from the
 * left edge, 1 from the right edge, 2 centred in width).
 */
public class TextStyle
{
	public int color;
	public int flags;
	public int width;

	////////////////////////////////////////////////////////////////////////////

	public TextStyle( int color, int unused, int flags, int width )
	{
		this.color = color;
		this.flags = flags;
		this.width = width;
	}
}
