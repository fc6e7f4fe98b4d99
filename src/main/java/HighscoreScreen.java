/*
 * Keeps a table of top scores with player names for each category and saves it as the record
 * "highscore_agent". The constructor loads the record, or fills default scores if loading fails.
 * showNameEntry builds a name-entry screen. Keys reach it through handleKey, and buttons through
 * itemCommand; both end in saveName (insert the score, persist, return control to the game) or
 * cancelEntry. saveName leaves the inserted row index in insertIndex, and the next buildScreen
 * highlights that row once before clearing it.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighscoreScreen implements ItemListener
{
	////////////////////////////////////////////////////////////////////////////

	public BitmapFont font = Engine.getFont();
	public TextStyle scoreStyle = new TextStyle( 0xFFFFFFFF, 1, 32, GameCanvas.screenWidth );
	public TextStyle nameStyle = new TextStyle( 0xFFFFFFFF, 1, 33, GameCanvas.screenWidth );

	/**
	 * Static, so the last entered name outlives each instance; it is prefilled into the name field
	 * and written first in the saved record.
	 */
	private static String playerName = "";

	public TextInput nameField;

	////////////////////////////////////////////////////////////////////////////

	private int state;

	private int entryCount;
	private int categoryCount;

	private Engine game;

	/**
	 * Each category's row runs from highest to lowest score: initScores builds it that way and
	 * insertScore keeps the order.
	 */
	private int[][] scores;
	private String[][] names;
	private String widestName;

	/**
	 * -1 means no row to highlight; saveName sets it and buildScreen clears it after highlighting.
	 */
	private int insertIndex;

	/**
	 * Held from showNameEntry until saveName inserts them; cancelEntry drops them.
	 */
	private int pendingCategory;
	private int pendingScore;

	////////////////////////////////////////////////////////////////////////////

	public HighscoreScreen( Engine game, int categoryCount, int entryCount )
	{
		this.entryCount = entryCount;
		this.categoryCount = categoryCount;
		this.game = game;

		insertIndex = -1;

		scores = new int[categoryCount][entryCount];
		names = new String[categoryCount][entryCount];

		for( int category = 0; category < categoryCount; category++ )
		{
			for( int entry = 0; entry < entryCount; entry++ )
			{
				// Rows still holding this name count as unclaimed, so getFirstScore skips them.
				names[category][entry] = "maturus";
			}
		}

		{
			// creating the widest name

			StringBuffer widest = new StringBuffer();
			// Seven "M" characters are only measured, to size the name field and each score row.
			for( int i = 0; i < 7; i++ )
			{
				widest.append( "M" );
			}
			widestName = widest.toString();
		}

		// A failed load can leave values already read in place; initScores then rewrites every
		// score but no names.
		try
		{
			load();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			initScores();
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public int getFirstScore( int category )
	{
		// Returns the highest score whose name is not the placeholder, or 0 when every row is
		// unclaimed.
		for( int i = 0; i < scores[category].length; i++ )
		{
			if( !names[category][i].equals( "maturus" ) )
			{
				return scores[category][i];
			}
		}
		return 0;
	}

	////////////////////////////////////////////////////////////////////////////

	private final void initScores()
	{
		for( int category = 0; category < categoryCount; category++ )
		{
			int score = game.getMinScore( category );

			// Filled from the bottom up: with min 100, step 50 and 3 entries the row becomes [200,
			// 150, 100].
			for( int entry = entryCount - 1; entry >= 0; entry-- )
			{
				scores[category][entry] = score;

				score += game.getScoreStep( category );
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public final void handleKey( int code )
	{
		// Keys act only in state 2 (name entry); state 1, set by buildScreen, and the initial 0
		// ignore them.
		switch( state )
		{
			case 2 : // entering name
			{
				// Codes 17 and 15 confirm and cancel; every other code goes to the text field.
				if( code == 17 )
				{
					saveName();
				}
				else if( code == 15 )
				{
					cancelEntry();
				}
				else
				{
					nameField.keyPressed( code );
				}

				break;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public final void showNameEntry( int category, int score )
	{
		pendingCategory = category;
		pendingScore = score;

		state = 2;

		Screen screen = new Screen( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );

		final int[] textBox = new TextLabel( Engine.getFont(), nameStyle, widestName, null ).measure();

		// The same width formula buildScreen uses for rows: a 40 px measure gives 83 px.
		final int width = textBox[ 2 ] * 2 + 3;
		final int height = textBox[ 3 ];

		final TextStyle style = new TextStyle( 0xFFFFFFFF, 1, 34, width );

		final Item itemTitle = Engine.addPaddedItem( screen, game.getText( "M_ENTER_NAME" ), ( short ) 0, 0, new int[]{ 4,4, 4, 36 } );

		nameField = new TextInput( this, Engine.getFont(), style, game.getBackgroundColor(), 7, null );

		nameField.setValue( playerName );
		nameField.setColors( game.getBackgroundColor() );

		nameField.position[ 0 ] = GameCanvas.screenWidth / 2;
		// Overlaps the title by 12 px, measured from the title's bottom edge.
		nameField.setPositionY( itemTitle.getBottom() - 12 );

		screen.add( nameField );

		Item doneItem = Engine.addItem( screen, (Engine.showKeyHints ? "# " + game.getText( "M_DONE" ) : game.getTextOrDefault( "M_DONE", "done" )), ( short ) 1, 0 );
		doneItem.setBottom( GameCanvas.screenHeight );
		doneItem.setRight( GameCanvas.screenWidth );
		doneItem.listener = this;

		Item cancelItem = Engine.addItem( screen, (Engine.showKeyHints ? "* " + game.getText( "M_CANCEL" ) : game.getTextOrDefault( "M_CANCEL", "cancel" )), ( short ) 2, 0 );
		cancelItem.setBottom( GameCanvas.screenHeight );
		cancelItem.setLeft( 0 );
		cancelItem.listener = this;

		game.displayScreen( screen );
		// Recorded so saveName and cancelEntry can close it through game.currentScreen.
		game.currentScreen = screen;
	}

	private final void saveName()
	{
		String name = nameField.getValue();

		playerName = name;

		game.currentScreen.close();

		// -1 when the score is too low for the table; buildScreen reads this value on its next
		// call.
		insertIndex = insertScore( name, pendingCategory, pendingScore );

		// A failed save is only printed; the updated table stays in memory for this session.
		try
		{
			save();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		game.closeNameEntry();
		game.refreshScreen();
	}

	////////////////////////////////////////////////////////////////////////////

	private final void cancelEntry()
	{
		game.currentScreen.close();
		// The pending score is discarded without being inserted.
		game.setState( ( byte ) 3 );

		game.rebuildMenu();
	}

	////////////////////////////////////////////////////////////////////////////

	private final int insertScore( String name, int category, int score )
	{
		insertIndex = -1;

		// Takes the first row whose score is at most the new one, so ties go above older equal
		// scores: [300, 200, 100] plus 200 gives index 1.
		for( int i = 0; i < entryCount; i++ )
		{
			if( scores[category][i] <= score )
			{
				insertIndex = i;

				break;
			}
		}

		// score not big enough to enter list, do nothing
		if( insertIndex == -1 )
		{
			return -1;
		}

		// Moves lower rows down one place from the bottom up; the last row falls off the table.
		for( int i = entryCount - 1; i > insertIndex; i-- )
		{
			scores[category][i] = scores[category][i - 1];
			names[category][i] = names[category][i - 1];
		}

		scores[category][insertIndex] = score;
		names[category][insertIndex] = name;

		return insertIndex;
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean hasLowerScore( int category, int score )
	{
		// The test is strict: with rows [300, 200, 100], a score of 100 returns false.
		for( int i = 0; i < entryCount; i++ )
		{
			if( scores[category][i] < score )
			{
				return true;
			}
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////////////

	public final Screen buildScreen( int category )
	{
		// State 1 makes handleKey ignore keys while the table is shown.
		state = 1;

		Screen screen = new Screen( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );

		screen.setBackground( game.getBackgroundColor() );

		game.showScreen( screen );

		// Rows are placed from the bottom edge of the screen downwards; targetTop tracks the same
		// spacing, starting at 12, and is where each row's animator stops the row.
		int y = GameCanvas.screenHeight;
		int targetTop = 12; // where the first row's slide ends
		int rowGap = 2;

		final TextLabel textScore = new TextLabel( font, scoreStyle, "0000000", null );
		final TextLabel textName = new TextLabel( font, nameStyle, widestName, null );

		int[] textBox = textName.measure();

		final int width = textBox[ 2 ] * 2 + 3;
		final int rowHeight = textBox[ 3 ];

		// Runs entryCount + 1 times: row 0 is the title and row i shows entry i - 1.
		for( int i = 0; i <= entryCount; i++ )
		{
			if( i > 0 )
			{
				textScore.setText( GameCanvas.formatNumber( scores[category][i - 1], 7 ) );

				textName.setText( names[category][i - 1] );
			}
			else
			{
				textScore.setText( game.getText( "M_HIGHSCORES" ) );
			}

			final Image rowBg = GameCanvas.createImage( width, rowHeight, 0 );
			{
				Graphics g = rowBg.getGraphics();

				game.getBackgroundColor();
				// The fill colour is the same one later passed to applyColorKey for the finished
				// row image.
				final int[] drawColor = GameCanvas.bgColor;

				g.setColor( drawColor[ 0 ], drawColor[ 1 ], drawColor[ 2 ] );

				g.fillRect( 0, 0, width, rowHeight );

				if( i > 0 )
				{
					// Score and name sit 1 px either side of the row's centre; the width of twice
					// the name measure plus 3 leaves room for both.
					textScore.drawAt( g, rowBg.getWidth() / 2 + 1, 0 );
					textName.drawAt( g, rowBg.getWidth() / 2 - 1, 0 );
				}
				else
				{
					// The title row is centred from its own measured width.
					textScore.drawAt( g, rowBg.getWidth() / 2 - textScore.measure()[ 2 ] / 2, 0 );

				}
			}

			final Image rowImage = GameCanvas.applyColorKey( rowBg, GameCanvas.bgColor );

			final Item item = new Item( new ImageBox( rowImage ) );

			item.position[ 0 ] = GameCanvas.screenWidth / 2;

			item.setTop( y );

			if( insertIndex >= 0 )
			{
				if( i - 1 == insertIndex )
				{
					item.setMode( 6 );

					// Cleared at once, so rebuilding the table later shows no highlight.
					insertIndex = -1;
				}
			}

			Animator ani = new SlideAnimator( item, 16 );

			ani.setProperty( 1, targetTop );
			ani.setProperty( 4, 9 );

			ani.setProperty( 10220222, 0 );
			ani.setProperty( 3, -6 );

			item.setAnimator( ani );

			screen.add( item );

			// Steps by the row height plus a gap of 8 after the title and 2 after entries; y also
			// gets 4 more. A 10 px title moves y by 22 and targetTop by 18.
			y += ( rowImage.getHeight() + ( i == 0 ? rowGap * 4 : rowGap ) );
			targetTop += ( rowImage.getHeight() + ( i == 0 ? rowGap * 4 : rowGap ) );

			y += 4;
		}

		return screen;
	}

	////////////////////////////////////////////////////////////////////////////

	private final void load() throws Exception
	{
		// The layout is the player name, then score and name for each entry of each category. It
		// must match save exactly and the constructor's counts.
		DataInputStream in = Engine.openRecord( "highscore_agent" );

		playerName = in.readUTF();

		for( int category = 0; category < categoryCount; category++ )
		{
			for( int entry = 0; entry < entryCount; entry++ )
			{
				scores[category][entry] = in.readInt();
				names[category][entry] = in.readUTF();

			}
		}

		in.close();
	}

	////////////////////////////////////////////////////////////////////////////

	private final void save() throws Exception
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream( bytes );

		out.writeUTF( playerName );
		for( int category = 0; category < categoryCount; category++ )
		{
			for( int entry = 0; entry < entryCount; entry++ )
			{
				out.writeInt( scores[category][entry] );
				out.writeUTF( names[category][entry] );

			}
		}

		// Closing flushes the data stream before toByteArray reads the bytes.
		out.close();
		Engine.writeRecord( "highscore_agent", bytes.toByteArray() );
	}

	////////////////////////////////////////////////////////////////////////////

	public void itemFocused( Item item )
	{
	}

	////////////////////////////////////////////////////////////////////////////

	public void imageChanged( Item item, ImageBox itemBg )
	{
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean canFocus( Item item )
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean canLeave( Item item )
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean itemNavigated( Item item, int direction, int gameAction )
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////////

	public void itemKeyReleased( Item item, int keyCode )
	{
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean itemCommand( Item item, int keyCode, int direction, int menu )
	{
		// Only key code 408033 runs the button actions; any call still returns true.
		if( keyCode == 408033 )
		{
			switch( item.getId() )
			{
				case 1 :
				{
					saveName();

					break;
				}
				case 2 :
				{
					cancelEntry();

					break;
				}
			}
		}

		return true;
	}
}
