/*
 * The canvas the game draws on: the screen's size, fixed-point and colour helpers, image helpers
 * for the highscore rows, and the screen that is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base canvas that switches to full-screen mode and records its size in static fields that layout
 * code everywhere reads. Static helpers cover 16.16 fixed-point conversion, clamped colour steps,
 * zero-padded numbers, solid-colour images and turning one colour transparent. displayScreen swaps
 * the Screen that subclasses paint and asks for a repaint.
 */
public abstract class GameCanvas extends Canvas
{
	////////////////////////////////////////////////////////////////////////////

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * One in 16.16 fixed point, 65536, so toFixed(3) gives 196608.
	 */
	public static final int fixedOne = 1 << 16;

	/**
	 * Red, green and blue of the colour Engine.getBackgroundColor last returned.
	 */
	public static int[] bgColor = new int[3];

	public Screen currentScreen;

	////////////////////////////////////////////////////////////////////////////

	public GameCanvas()
	{
		// Set before the size is read, so width and height cover the whole display.
		setFullScreenMode( true );

		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	////////////////////////////////////////////////////////////////////////////

	public static int toFixed( int value )
	{
		return value * fixedOne;
	}

	////////////////////////////////////////////////////////////////////////////

	public static int[] nextColor( int[] color, int[] delta )
	{
		int[] next = new int[3];

		for( int i = 0; i < 3; i++ )
		{
			// Each channel is clamped to 0..255: 250 + 10 gives 255 and 5 - 10 gives 0.
			next[i] = Math.max( 0, Math.min( 255, color[i] + delta[i] ) );
		}
		return next;
	}

	////////////////////////////////////////////////////////////////////////////

	public static String formatNumber( int value, int digits )
	{
		String text = String.valueOf( value );

		// Pads with leading zeros up to digits: (42, 5) gives "00042", and a number already as
		// long is left whole.
		while( text.length() < digits )
		{
			text = "0" + text;
		}
		return text;
	}

	////////////////////////////////////////////////////////////////////////////

	public static Image createImage( int width, int height, int color )
	{
		Image image = Image.createImage( width, height );
		Graphics g = image.getGraphics();

		g.setColor( color );
		g.fillRect( 0, 0, width, height );
		return image;
	}

	////////////////////////////////////////////////////////////////////////////

	public static Image applyColorKey( Image image, int[] key )
	{
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		// Packs the key into 0xRRGGBB to compare with each pixel's low 24 bits, so the pixel's
		// alpha is ignored.
		int keyColor = ( key[0] << 16 ) | ( key[1] << 8 ) | key[2];

		image.getRGB( pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );

		for( int i = 0; i < pixels.length; i++ )
		{
			if( ( pixels[i] & 0xFFFFFF ) == keyColor )
			{
				// Matching pixels become fully transparent, which createRGBImage keeps because its
				// alpha flag is true.
				pixels[i] = 0;
			}
		}
		return Image.createRGBImage( pixels, image.getWidth(), image.getHeight(), true );
	}

	////////////////////////////////////////////////////////////////////////////

	public void displayScreen( Screen screen )
	{
		currentScreen = screen;
		repaint();
	}
}
