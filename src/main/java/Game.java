/*
 * The MIDlet: shows the game's canvas and repaints it each frame until it is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Builds the Engine on the first startApp, shows it and starts a thread that repaints it about
 * every 50 ms. destroyApp clears engine, which ends the loop in run, since it keeps going only
 * while the field still names the Engine it started with.
 */
public class Game extends MIDlet implements Runnable
{
	private Engine engine;

	////////////////////////////////////////////////////////////////////////////

	protected void startApp()
	{
		// A later startApp after a pause finds the engine built and starts no second thread.
		if( engine == null )
		{
			engine = new Engine();
			Display.getDisplay( this ).setCurrent( engine );
			new Thread( this ).start();
		}
	}

	////////////////////////////////////////////////////////////////////////////

	protected void pauseApp()
	{
	}

	////////////////////////////////////////////////////////////////////////////

	protected void destroyApp( boolean unconditional )
	{
		engine = null;
	}

	////////////////////////////////////////////////////////////////////////////

	public void run()
	{
		for( Engine shown = engine; shown == engine; )
		{
			shown.repaint();

			try
			{
				Thread.sleep( 50 );
			}
			catch( InterruptedException e )
			{
			}
		}
	}
}
