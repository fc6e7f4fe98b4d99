/*
 * The jobs, played on the MIDlet started in MicroEmulator: keys and taps reach the Engine on the
 * emulator's event thread, and the checks read what it shows, the record it writes and
 * HighscoreScreen's public calls.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet headless in MicroEmulator with records kept in memory, then drives the one
 * shared Engine through menu, round, name entry and table. Every Engine call goes through run,
 * which queues it with callSerially and waits, so test code and the emulator's own event handling
 * never run at once. Checks read item labels and positions, pixel counts of offscreen paints and
 * the highscore_agent record. The tests share that Engine and record, so most begin with toMenu
 * and take a fresh score from nextScore.
 */
public class GameTest
{
	/**
	 * Pixel value that the tests count as trail, compared under the mask 0xFFFF.
	 */
	private static final int TRAIL = 0xFFD9;
	private static final int HIGHLIGHT = 0x806000;

	private static Display display;
	private static Engine engine;
	private static String startShown;
	/**
	 * Rises by one per use and starts far above every minimum score, so each new score is above
	 * every score saved before it in a run.
	 */
	private static int nextScore = 1000000;

	////////////////////////////////////////////////////////////////////////////

	@BeforeClass
	public static void start() throws Exception
	{
		// Records live in memory, so the store starts with no records; Game is the MIDlet class to
		// launch.
		Headless.main( new String[]{ "--rms", "memory", "--appclassloader", "system", "Game" } );
		display = Display.getDisplay( MIDletBridge.getCurrentMIDlet() );
		// Captures the menu text as first shown, before other tests rebuild it.
		run( () -> { engine = ( Engine ) display.getCurrent(); startShown = shown(); } );
	}

	////////////////////////////////////////////////////////////////////////////

	private static void run( Runnable action ) throws Exception
	{
		// With FutureTask, a failed assertion inside the action comes back out of get, wrapped in
		// an ExecutionException, and a stuck action fails after 10 seconds instead of hanging.
		FutureTask<Object> task = new FutureTask<Object>( action, null );

		display.callSerially( task );
		task.get( 10, TimeUnit.SECONDS );
	}

	private static void keys( String keys ) throws Exception
	{
		for( char key : keys.toCharArray() )
		{
			// '<' stands for the clear key -8; any other character is sent as its own code, so '1'
			// is KEY_NUM1, '#' KEY_POUND and '*' KEY_STAR.
			run( () -> engine.keyPressed( key == '<' ? -8 : key ) );
		}
	}

	private static void tap( Item item ) throws Exception
	{
		// Taps the item's centre, which falls inside its box for any item with a nonzero width and
		// height.
		run( () -> engine.pointerPressed( item.position[0], item.position[1] ) );
	}

	private static void toMenu() throws Exception
	{
		// Same steps as the key that leaves the table.
		run( () -> { engine.setState( ( byte ) 3 ); engine.rebuildMenu(); } );
	}

	private static Item item( int index )
	{
		return ( Item ) engine.currentScreen.items.elementAt( index );
	}

	private static String shown()
	{
		String shown = "";

		for( int i = 0; i < engine.currentScreen.items.size(); i++ )
		{
			// Items without a label add nothing, so the start menu reads "|Easy 0|Hard 0".
			shown += item( i ).label == null ? "" : "|" + item( i ).label.text;
		}
		return shown;
	}

	private static int count( Image image, int mask, int color, int quadrant )
	{
		int width = image.getWidth();
		int[] pixels = new int[width * image.getHeight()];
		int count = 0;

		image.getRGB( pixels, 0, width, 0, 0, width, image.getHeight() );
		for( int i = 0; i < pixels.length; i++ )
		{
			// The factor is 1 or 2 for the left or right half, times 1 or 3 for the top or bottom
			// half: 1 top-left, 2 top-right, 3 bottom-left, 6 bottom-right; quadrant 0 counts the
			// whole image.
			int inQuadrant = ( i % width < width / 2 ? 1 : 2 ) * ( i / width < image.getHeight() / 2 ? 1 : 3 );

			count += ( pixels[i] & mask ) == color && ( quadrant == 0 || quadrant == inQuadrant ) ? 1 : 0;
		}
		return count;
	}

	private static int frame( Runnable action, int paints, int mask, int color ) throws Exception
	{
		Image image = Image.createImage( GameCanvas.screenWidth, GameCanvas.screenHeight );

		// The action and all its paints run in one serial task, so overlays and animators advance
		// exactly paints steps before the pixels are counted.
		run( () -> { action.run(); for( int i = 0; i < paints; i++ ) engine.paint( image.getGraphics() ); } );
		return count( image, mask, color, 0 );
	}

	private static DataInputStream record() throws Exception
	{
		return Engine.openRecord( "highscore_agent" );
	}

	private static void deleteRecord()
	{
		try
		{
			// Failure is ignored, since the store may not exist yet.
			RecordStore.deleteRecordStore( "highscore_agent" );
		}
		catch( Exception e )
		{
		}
	}

	private static void save( HighscoreScreen table, int category, int score, String name ) throws Exception
	{
		// Fills the name entry directly and confirms it with 17, the code Engine sends for the
		// pound key.
		run( () -> { table.showNameEntry( category, score ); table.nameField.setValue( name ); table.handleKey( 17 ); } );
	}

	////////////////////////////////////////////////////////////////////////////

	@Test
	public void startOpensMenuWithTrail() throws Exception
	{
		assertEquals( "|Easy 0|Hard 0", startShown );
		// After 100 frames the start trail has ended, and rebuilding the menu starts a new one.
		assertEquals( 0, frame( () -> {}, 100, 0xFFFF, TRAIL ) );
		assertTrue( frame( () -> { engine.setState( ( byte ) 3 ); engine.rebuildMenu(); }, 1, 0xFFFF, TRAIL ) > 0 );
	}

	@Test
	public void menuEntryStartsRoundInItsCategoryWithTrail() throws Exception
	{
		toMenu();
		assertEquals( 0, frame( () -> {}, 100, 0xFFFF, TRAIL ) );
		// Key '1' starts a round in category 0, which brings its own trail.
		assertTrue( frame( () -> engine.keyPressed( '1' ), 1, 0xFFFF, TRAIL ) > 0 );
		assertTrue( shown().startsWith( "|Score:" ) );

		int score = nextScore++;

		toMenu();
		// Tapping the second entry starts category 1; the score's digits and two '#' then end the
		// round and confirm the name, and the menu shows that score for Hard.
		tap( item( 1 ) );
		keys( score + "##" );
		toMenu();
		assertEquals( "Hard " + score, item( 1 ).label.text );
	}

	@Test
	public void roundEndsInNameEntryOnlyWhenItBeatsARow() throws Exception
	{
		toMenu();
		// Score 0 in category 1 beats no row, so the round ends straight on the table: six items,
		// none with a label.
		keys( "20#" );
		assertEquals( 6, engine.currentScreen.items.size() );
		assertEquals( "", shown() );

		toMenu();
		keys( "2" + nextScore++ + "#" );
		assertTrue( shown().startsWith( "|Enter your name|" ) );
	}

	@Test
	public void nameEntryIsPrefilledWithButtonsAtBottomCorners() throws Exception
	{
		toMenu();
		// Seven clears empty the prefilled name before "Bo" is saved; 'x' leaves the table and the
		// next round's name entry comes up prefilled with "Bo".
		keys( "1" + nextScore++ + "#<<<<<<<Bo#x1" + nextScore++ + "#" );
		assertEquals( "|Enter your name|Bo|Done|Cancel", shown() );
		assertEquals( GameCanvas.screenHeight, item( 2 ).getBottom() );
		assertEquals( GameCanvas.screenHeight, item( 3 ).getBottom() );
		// Done's right edge is the screen's right edge, and Cancel's left edge is 0.
		assertEquals( GameCanvas.screenWidth, item( 2 ).position[0] - item( 2 ).width / 2 + item( 2 ).width );
		assertEquals( 0, item( 3 ).position[0] - item( 3 ).width / 2 );
	}

	@Test
	public void typingAppendsUpToSevenAndClearDeletes() throws Exception
	{
		toMenu();
		keys( "1" + nextScore++ + "#<<<<<<<abcdefgh" );
		assertEquals( "abcdefg", item( 1 ).label.text );
		keys( "<" );
		assertEquals( "abcdef", item( 1 ).label.text );
	}

	@Test
	public void confirmSavesTheScoreAndHighlightsItsRowOnce() throws Exception
	{
		int score = nextScore++;

		toMenu();
		keys( "1" + score + "#<<<<<<<Ann#" );

		DataInputStream record = record();

		// The record starts with the last name used, then each row as a score followed by a name.
		assertEquals( "Ann", record.readUTF() );
		assertEquals( score, record.readInt() );
		assertEquals( "Ann", record.readUTF() );
		assertTrue( frame( () -> {}, 80, 0xFFFFFF, HIGHLIGHT ) > 0 );
		// Rebuilding the same table through closeNameEntry paints no highlight, so it shows only
		// right after a save.
		assertEquals( 0, frame( () -> engine.closeNameEntry(), 80, 0xFFFFFF, HIGHLIGHT ) );

		score = nextScore++;
		toMenu();
		keys( "1" + score + "#" );
		// Tapping Done saves just as the pound key does.
		tap( item( 2 ) );
		record = record();
		record.readUTF();
		assertEquals( score, record.readInt() );
	}

	@Test
	public void cancelDropsTheScoreAndShowsTheMenu() throws Exception
	{
		toMenu();

		String menu = shown();

		// Star cancels, and the menu comes back with the same text.
		keys( "1" + nextScore++ + "#*" );
		assertEquals( menu, shown() );

		keys( "1" + nextScore++ + "#" );
		tap( item( 3 ) );
		assertEquals( menu, shown() );
	}

	@Test
	public void tableRowsSlideUpToTheirPlacesAndAnyInputLeaves() throws Exception
	{
		toMenu();
		// Checked in the same task, before any paint, that the first row starts at or below the
		// screen's bottom edge.
		run( () -> { engine.keyPressed( '1' ); engine.keyPressed( '#' ); assertTrue( item( 0 ).getTop() >= GameCanvas.screenHeight ); } );
		// A zero mask counts nothing; the 80 paints only advance the rows' animators.
		frame( () -> {}, 80, 0, 1 );

		// Once settled, the first item's top is 12, the next item is 8 below it and each later row
		// 2 below the one before.
		assertEquals( 12, item( 0 ).getTop() );
		assertEquals( item( 0 ).getBottom() + 8, item( 1 ).getTop() );
		for( int i = 2; i < 6; i++ )
		{
			assertEquals( item( i - 1 ).getBottom() + 2, item( i ).getTop() );
		}

		keys( "x" );
		assertTrue( shown().startsWith( "|Easy" ) );
		run( () -> engine.closeNameEntry() );
		run( () -> engine.pointerPressed( 0, 0 ) );
		assertTrue( shown().startsWith( "|Easy" ) );
	}

	@Test
	public void tableAndNameLoadFromTheRecordElseFromMinimumScores() throws Exception
	{
		deleteRecord();
		// With no record both categories start from their defaults, 300 down to 100 and 600 down
		// to 200, and 250 then pushes 200 out of category 1.
		save( new HighscoreScreen( engine, 2, 5 ), 1, 250, "Min" );

		DataInputStream record = record();

		assertEquals( "Min", record.readUTF() );
		for( int score : new int[]{ 300, 250, 200, 150, 100, 600, 500, 400, 300, 250 } )
		{
			assertEquals( score, record.readInt() );
			record.readUTF();
		}
		assertEquals( 250, new HighscoreScreen( engine, 2, 5 ).getFirstScore( 1 ) );
	}

	@Test
	public void tableRules() throws Exception
	{
		deleteRecord();

		HighscoreScreen table = new HighscoreScreen( engine, 1, 3 );

		// 100 ties the lowest default row and does not beat it; 101 does.
		assertFalse( table.hasLowerScore( 0, 100 ) );
		assertTrue( table.hasLowerScore( 0, 101 ) );
		assertEquals( 0, table.getFirstScore( 0 ) );

		save( table, 0, 150, "Tie" );
		save( table, 0, 50, "Low" );
		// Before any save getFirstScore gave 0; after saving 150 it gives 150 while the default
		// 200 stays on top.
		assertEquals( 150, table.getFirstScore( 0 ) );

		DataInputStream record = record();

		assertEquals( "Low", record.readUTF() );
		// The tie 150 lands above the default 150, while 50 beats no row but still becomes the
		// stored last name.
		for( String row : new String[]{ "200maturus", "150Tie", "150maturus" } )
		{
			assertEquals( row, record.readInt() + record.readUTF() );
		}

		// A record cut short keeps the names read, and every score starts again from the minimum.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );

		out.writeUTF( "Zed" );
		out.writeInt( 999 );
		out.writeUTF( "Kim" );
		Engine.writeRecord( "highscore_agent", bytes.toByteArray() );
		assertEquals( 200, new HighscoreScreen( engine, 1, 3 ).getFirstScore( 0 ) );
	}

	@Test
	public void trailDrawsInFourQuadrantsAndEndsBothWays() throws Exception
	{
		// Both the menu's trail and the round's trail, made with 10, must end within 100 paints
		// and leave trail pixels in all four quadrants.
		for( TrailAnimation trail : new TrailAnimation[]{ new TrailAnimation(), new TrailAnimation( 10 ) } )
		{
			Image image = Image.createImage( 200, 200 );
			Graphics g = image.getGraphics();
			int paints = 0;

			while( trail.paint( g, 100, 100 ) )
			{
				assertTrue( ++paints < 100 );
			}
			for( int quadrant : new int[]{ 1, 2, 3, 6 } )
			{
				assertTrue( count( image, 0xFFFF, TRAIL, quadrant ) > 0 );
			}
		}
	}
}
