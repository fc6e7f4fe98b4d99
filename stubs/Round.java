/*
 * Stand-in for the game's rounds, which this code does not hold: the player types the round's
 * score in digits, shown on the screen, and # ends the round with it.
 */
import javax.microedition.lcdui.Canvas;

public class Round
{
	////////////////////////////////////////////////////////////////////////////

	private Engine engine;
	private int category;
	private String digits = "";

	////////////////////////////////////////////////////////////////////////////

	public Round( Engine engine, int category )
	{
		this.engine = engine;
		this.category = category;
		keyPressed( 0 );
	}

	////////////////////////////////////////////////////////////////////////////

	public void keyPressed( int code )
	{
		if( code == Canvas.KEY_POUND )
		{
			engine.endRound( category, Integer.parseInt( "0" + digits ) );
			return;
		}
		if( code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9 && digits.length() < 9 )
		{
			digits += ( char ) code;
		}

		Screen screen = new Screen( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );

		Engine.addItem( screen, "Score: " + digits + "  # ends", ( short ) 0, GameCanvas.screenHeight / 3 );
		engine.showScreen( screen );
	}
}
