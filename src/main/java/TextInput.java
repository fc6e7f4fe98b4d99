/*
 * A one-line text field: typed characters append up to maxLength, the clear key (-8) deletes the
 * last one. Drawn on its background colour with the text aligned in the style's width.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Item that keeps the typed text in value and mirrors it into its label, so Item.paint draws it.
 * Its width comes from the style and its height from the font, and paint fills that box with its
 * own colour before the label goes on top.
 */
public class TextInput extends Item
{
	////////////////////////////////////////////////////////////////////////////

	private String value = "";
	private int color;
	private int maxLength;

	////////////////////////////////////////////////////////////////////////////

	public TextInput( ItemListener listener, BitmapFont font, TextStyle style, int color, int maxLength, Object unused )
	{
		this.listener = listener;
		this.color = color;
		this.maxLength = maxLength;

		label = new TextLabel( font, style, value, null );
		// Fixed by the style, not the text, so the field does not grow as characters are typed.
		width = style.width;
		height = label.measure()[3];
	}

	////////////////////////////////////////////////////////////////////////////

	public void setValue( String value )
	{
		this.value = value;
		label.setText( value );
	}

	////////////////////////////////////////////////////////////////////////////

	public String getValue()
	{
		return value;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setColors( int color )
	{
		this.color = color;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setPositionY( int y )
	{
		position[1] = y;
	}

	////////////////////////////////////////////////////////////////////////////

	public void keyPressed( int code )
	{
		// The clear key on an empty field does nothing; any other code below 32, negative key
		// codes included, is ignored.
		if( code == -8 && value.length() > 0 )
		{
			setValue( value.substring( 0, value.length() - 1 ) );
		}
		else if( code >= 32 && value.length() < maxLength )
		{
			// Characters past maxLength are dropped: with a limit of 7, typing "abcdefgh" keeps
			// "abcdefg".
			setValue( value + ( char ) code );
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void paint( Graphics g )
	{
		g.setColor( color );
		g.fillRect( position[0] - width / 2, getTop(), width, height );
		super.paint( g );
	}
}
