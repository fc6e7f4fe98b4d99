/*
 * One line of text in a font and style: measures it and draws it aligned as the style says.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One line of text with its font and style: measure reports its size from the device font, and
 * drawAt draws it in the style's colour. The style's low two bits pick the anchor: 0 puts the left
 * edge at x, 1 the right edge, 2 centres on x plus half the style's width, and 3 centres on x.
 */
public class TextLabel
{
	////////////////////////////////////////////////////////////////////////////

	private BitmapFont font;
	private TextStyle style;
	String text;

	////////////////////////////////////////////////////////////////////////////

	public TextLabel( BitmapFont font, TextStyle style, String text, Object unused )
	{
		this.font = font;
		this.style = style;
		this.text = text;
	}

	////////////////////////////////////////////////////////////////////////////

	public int[] measure()
	{
		// x and y are always 0; width is the string's width in the font and height the font's line
		// height.
		return new int[]{ 0, 0, font.font.stringWidth( text ), font.font.getHeight() };
	}

	////////////////////////////////////////////////////////////////////////////

	public void setText( String text )
	{
		this.text = text;
	}

	////////////////////////////////////////////////////////////////////////////

	public void drawAt( Graphics g, int x, int y )
	{
		int align = style.flags & 3;

		g.setColor( style.color );
		g.setFont( font.font );
		g.drawString( text, align == 2 ? x + style.width / 2 : x, y, Graphics.TOP | ( align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER ) );
	}
}
