/*
 * The game: the menu with one entry per highscore category, a round in the chosen category, the
 * name entry for a score that beats a row, and that category's table. Also the game's texts, its
 * font and its records.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Runs the game as a small state machine over the menu, a round, the name entry and a highscore
 * table, switched by setState and rebuilt by rebuildMenu, endRound and closeNameEntry. keyPressed
 * routes each key by state, taps on menu items come back through Screen to itemCommand, and a tap
 * on the table is turned into a key press. Static helpers build centred text items, look texts up
 * in a key/value table and read or write record 1 of a record store. The effect field holds one
 * overlay at a time, painted over the current screen until its paint reports it has ended.
 */
public class Engine extends GameCanvas implements ItemListener
{
	////////////////////////////////////////////////////////////////////////////

	public static boolean showKeyHints;

	/**
	 * Sizes the menu, the highscore screen and the range of number keys that start a round.
	 */
	private static final int CATEGORIES = 2;

	/**
	 * Flat key/value pairs: an even index holds a key and the next index its text, which
	 * getTextOrDefault relies on when it steps by two.
	 */
	private static final String[] TEXTS = { "M_ENTER_NAME", "Enter your name", "M_DONE", "Done", "M_CANCEL", "Cancel",
		"M_HIGHSCORES", "Highscores", "M_CATEGORY0", "Easy", "M_CATEGORY1", "Hard" };

	/**
	 * Shared by every item addPaddedItem builds, so all menu and table text uses one font and one
	 * style, white and left-aligned.
	 */
	private static BitmapFont font = new BitmapFont();
	private static TextStyle textStyle = new TextStyle( 0xFFFFFF, 1, 0, 0 );

	////////////////////////////////////////////////////////////////////////////

	/**
	 * 3 the menu, 4 a round, 2 name entry, 1 a table.
	 */
	private byte state;
	/**
	 * Category of the round that last ended, kept so closeNameEntry can show that category's table
	 * after the name entry.
	 */
	private int category;

	private HighscoreScreen highscores;
	private Round round;
	/**
	 * Overlay drawn over the current screen; paint sets it to null once its paint returns false.
	 */
	private Effect effect;

	////////////////////////////////////////////////////////////////////////////

	public Engine()
	{
		// The number before each menu entry is shown only on devices without pointer events.
		showKeyHints = !hasPointerEvents();
		// Built before the menu because rebuildMenu reads each category's first score from it.
		highscores = new HighscoreScreen( this, CATEGORIES, 5 );

		setState( ( byte ) 3 );
		rebuildMenu();
	}

	////////////////////////////////////////////////////////////////////////////

	public static BitmapFont getFont()
	{
		return font;
	}

	////////////////////////////////////////////////////////////////////////////

	public static Item addItem( Screen screen, String text, short id, int top )
	{
		// Zero padding on all four sides, so the item is exactly the size of its text.
		return addPaddedItem( screen, text, id, top, new int[4] );
	}

	////////////////////////////////////////////////////////////////////////////

	public static Item addPaddedItem( Screen screen, String text, short id, int top, int[] padding )
	{
		Item item = new Item();

		item.label = new TextLabel( font, textStyle, text, null );
		item.padding = padding;
		item.id = id;

		// Only the width and height slots of measure's result are used here.
		int[] box = item.label.measure();

		// Padding is left, top, right, bottom: text 40 wide with padding {4, 2, 4, 2} gives an
		// item 48 wide.
		item.width = padding[0] + box[2] + padding[2];
		item.height = padding[1] + box[3] + padding[3];
		// Centred across the screen; setTop must come after height is set, since it places the
		// centre half the height below the given top.
		item.position[0] = screenWidth / 2;
		item.setTop( top );

		screen.add( item );
		return item;
	}

	////////////////////////////////////////////////////////////////////////////

	public static DataInputStream openRecord( String name ) throws Exception
	{
		// With create false a missing store throws, so callers get an exception instead of an
		// empty stream.
		RecordStore store = RecordStore.openRecordStore( name, false );
		byte[] data = store.getRecord( 1 );

		// The store can be closed before the stream is returned because getRecord has already
		// handed back the bytes.
		store.closeRecordStore();
		return new DataInputStream( new ByteArrayInputStream( data ) );
	}

	////////////////////////////////////////////////////////////////////////////

	public static void writeRecord( String name, byte[] data ) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore( name, true );

		// A new store has no records, so the first write adds record 1 and later writes overwrite
		// it in place.
		if( store.getNumRecords() == 0 )
		{
			store.addRecord( data, 0, data.length );
		}
		else
		{
			store.setRecord( 1, data, 0, data.length );
		}
		store.closeRecordStore();
	}

	////////////////////////////////////////////////////////////////////////////

	public int getMinScore( int category )
	{
		// Category 0 gives 100 and category 1 gives 200.
		return 100 * ( category + 1 );
	}

	////////////////////////////////////////////////////////////////////////////

	public int getScoreStep( int category )
	{
		// Category 0 gives 50 and category 1 gives 100; the tests' default rows run 300 down to
		// 100 and 600 down to 200.
		return 50 * ( category + 1 );
	}

	////////////////////////////////////////////////////////////////////////////

	public String getText( String key )
	{
		// A key missing from TEXTS is returned as is, so it shows on screen as its own key.
		return getTextOrDefault( key, key );
	}

	////////////////////////////////////////////////////////////////////////////

	public String getTextOrDefault( String key, String text )
	{
		// The first matching key wins; if none matches, the given text comes back.
		for( int i = 0; i < TEXTS.length; i += 2 )
		{
			if( TEXTS[i].equals( key ) )
			{
				return TEXTS[i + 1];
			}
		}
		return text;
	}

	////////////////////////////////////////////////////////////////////////////

	public int getBackgroundColor()
	{
		int color = 0x203060;

		// bgColor holds the split components only after this has run: 0x203060 gives {32, 48, 96}.
		bgColor = new int[]{ color >> 16, ( color >> 8 ) & 0xFF, color & 0xFF };
		return color;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setState( byte state )
	{
		this.state = state;
	}

	////////////////////////////////////////////////////////////////////////////

	public void rebuildMenu()
	{
		// A new full-screen screen every time, so each entry shows the category's current first
		// score.
		Screen screen = new Screen( 0, 0, screenWidth, screenHeight );

		for( int i = 0; i < CATEGORIES; i++ )
		{
			String text = getText( "M_CATEGORY" + i ) + " " + highscores.getFirstScore( i );

			// With key hints "Easy 0" becomes "1 Easy 0", matching KEY_NUM1 + i in keyPressed; the
			// item id is the category index that itemCommand reads back.
			addItem( screen, showKeyHints ? ( i + 1 ) + " " + text : text, ( short ) i, screenHeight / 3 + i * 30 ).listener = this;
		}
		showScreen( screen );
		// Rebuilding the menu always starts a fresh overlay.
		effect = new TrailAnimation();
	}

	////////////////////////////////////////////////////////////////////////////

	public void showScreen( Screen screen )
	{
		displayScreen( screen );
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Called by the round with its category and score: one that beats a row opens the name entry,
	 * any other shows the category's table.
	 */
	public void endRound( int category, int score )
	{
		this.category = category;

		if( highscores.hasLowerScore( category, score ) )
		{
			setState( ( byte ) 2 );
			highscores.showNameEntry( category, score );
		}
		else
		{
			closeNameEntry();
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void closeNameEntry()
	{
		// Also the path for a score that beats no row, so a round always ends on its category's
		// table.
		setState( ( byte ) 1 );
		highscores.buildScreen( category );
	}

	////////////////////////////////////////////////////////////////////////////

	public void refreshScreen()
	{
		repaint();
	}

	////////////////////////////////////////////////////////////////////////////

	private void startRound( int category )
	{
		// The round's overlay gets 10 where the menu's gets no argument.
		effect = new TrailAnimation( 10 );

		setState( ( byte ) 4 );
		round = new Round( this, category );
	}

	////////////////////////////////////////////////////////////////////////////

	protected void paint( Graphics g )
	{
		// Clears to black each frame, then draws the screen and the overlay on top of it.
		g.setColor( 0 );
		g.fillRect( 0, 0, screenWidth, screenHeight );

		currentScreen.paint( g );

		// Drawn at the screen's centre; once its paint returns false the overlay is dropped, so
		// later frames skip it.
		if( effect != null && !effect.paint( g, screenWidth / 2, screenHeight / 2 ) )
		{
			effect = null;
		}
	}

	////////////////////////////////////////////////////////////////////////////

	protected void keyPressed( int code )
	{
		switch( state )
		{
			case 1 :
			{
				// On the table any key returns to the menu.
				setState( ( byte ) 3 );
				rebuildMenu();

				break;
			}
			case 2 :
			{
				// Pound is passed on as 17 and star as 15; the tests confirm a name with 17 and
				// cancel with star.
				highscores.handleKey( code == KEY_POUND ? 17 : code == KEY_STAR ? 15 : code );

				break;
			}
			case 3 :
			{
				// Only keys 1 up to CATEGORIES start a round, so KEY_NUM2 gives category 1; any
				// other key is ignored in the menu.
				if( code >= KEY_NUM1 && code < KEY_NUM1 + CATEGORIES )
				{
					startRound( code - KEY_NUM1 );
				}
				break;
			}
			case 4 :
			{
				round.keyPressed( code );

				break;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////

	protected void pointerPressed( int x, int y )
	{
		if( state == 1 )
		{
			// A tap anywhere on the table leaves it the same way a key does.
			keyPressed( 0 );
		}
		else
		{
			currentScreen.pointerPressed( x, y );
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean itemCommand( Item item, int keyCode, int direction, int menu )
	{
		// Only the tap code Screen sends starts a round, in the category stored as the item's id.
		if( keyCode == 408033 )
		{
			startRound( item.getId() );
		}
		return true;
	}

	////////////////////////////////////////////////////////////////////////////

	public void itemFocused( Item item )
	{
	}

	/**
	 * The remaining callbacks do nothing and allow every focus, leave and navigation; the engine
	 * acts only on taps.
	 */
	public void imageChanged( Item item, ImageBox itemBg )
	{
	}

	public boolean canFocus( Item item )
	{
		return true;
	}

	public boolean canLeave( Item item )
	{
		return true;
	}

	public boolean itemNavigated( Item item, int direction, int gameAction )
	{
		return true;
	}

	public void itemKeyReleased( Item item, int keyCode )
	{
	}
}
