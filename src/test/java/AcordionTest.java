/*
 * Tests the accordion applet by building it through AppletViewer, which runs init() and start(),
 * then dispatching mouse and action events to it and reading its fields and back buffer. Each test
 * gets a new viewer, and open() waits on the applet's thread so the deal is finished before
 * anything is read. Helpers turn slot numbers into screen points from the applet's layout fields,
 * and table() replaces the deal with chosen cards. The settings dialog is opened from its own
 * thread, and that thread is joined once a button press has closed the dialog.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the applet, started by the stand-in host, with the events that a user gives. */
public class AcordionTest
{
	AppletViewer viewer;
	acordion a;
	/**
	 * Thread that pressed the settings button; set by settings() and joined once the dialog is
	 * gone.
	 */
	Thread opener;

	@Before
	public void open() throws Exception
	{
		viewer = new AppletViewer();
		a = viewer.applet;
		join();
	}

	/** Waits for the applet's thread, if one runs. */
	void join() throws InterruptedException
	{
		Thread t = a.th;
		if (t != null)
			t.join();
	}

	@After
	public void close()
	{
		// Dispose rather than send a closing event, whose listener in AppletViewer calls
		// System.exit and would end the whole test run.
		viewer.frame.dispose();
	}

	void mouse(int id, int x, int y, int button)
	{
		a.dispatchEvent(new MouseEvent(a, id, 0, 0, x, y, 1, false, button));
	}

	void click(int x, int y, int button)
	{
		// Press, release, then click, so a listener that acts on any one of the three sees it.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, button);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, button);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, button);
	}

	/**
	 * Centre x of slot i in rows of 9, each slot cdw wide plus a gap w. cardy gives the first row
	 * only, so clicks land right for slots 0 to 8.
	 */
	int cardx(int i) { return a.zx + a.bax + (a.cdw + a.w) * (i % 9) + a.cdw / 2; }

	int cardy() { return a.zy + a.bay + a.cdh / 2; }

	void click(int i) { click(cardx(i), cardy(), MouseEvent.BUTTON1); }

	void clickStock() { click(a.zx + a.tex + a.cdw / 2, cardy(), MouseEvent.BUTTON1); }

	void hintClick() { click(a.allx + 12, 5, MouseEvent.BUTTON3); }

	void press(Component c) { c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")); }

	/** Lays the table out with these cards (1 to 52: suit (n-1)/13, rank (n-1)%13+1), the stock empty. */
	void table(int... cards)
	{
		// Zero the whole row first so cards left from the deal past cards.length are not read as
		// live.
		Arrays.fill(a.ba, 0);
		System.arraycopy(cards, 0, a.ba, 0, cards.length);
		a.banum = cards.length;
		a.tenum = 0;
		a.playgame(a.gbf);
	}

	/** Moves the card at from onto the one at to, by two clicks or by a drag; true if it moved. */
	boolean move(boolean drag, int from, int to, int... cards)
	{
		table(cards);
		if (drag){
			mouse(MouseEvent.MOUSE_PRESSED, cardx(from), cardy(), MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_DRAGGED, cardx(to), cardy(), MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_RELEASED, cardx(to), cardy(), MouseEvent.BUTTON1);
		}else{
			click(from);
			click(to);
		}
		// A move puts one card on another and leaves one fewer, so a shorter row means it moved.
		return a.banum < cards.length;
	}

	boolean redMessage()
	{
		BufferedImage img = (BufferedImage) a.imgbf;
		// Looks for an opaque pure-red pixel in an 80 by 45 box below the stock.
		for (int x = a.tex; x < a.tex + 80; x++)
			for (int y = a.tey + a.cdh + 100; y < a.tey + a.cdh + 145; y++)
				if (img.getRGB(x, y) == 0xffff0000)
					return true;
		return false;
	}

	SetAcd settings() throws Exception
	{
		opener = new Thread(() -> press(a.setbt));
		opener.start();
		// Polls every 50 ms with no timeout, so a dialog that never shows hangs the test.
		while (true){
			for (Window w : Window.getWindows())
				if (w instanceof SetAcd && w.isShowing())
					return (SetAcd) w;
			Thread.sleep(50);
		}
	}

	void press(SetAcd d, String label) throws Exception
	{
		// A label may name a button, which is pressed, or a checkbox, which is ticked; setState
		// fires no item event.
		for (Component c : d.getComponents()){
			if (c instanceof Button && ((Button) c).getLabel().equals(label))
				press(c);
			if (c instanceof Checkbox && ((Checkbox) c).getLabel().equals(label))
				((Checkbox) c).setState(true);
		}
		if (!d.isShowing())
			opener.join();
	}

	@Test
	public void loadsAndDeals() throws Exception
	{
		a.stop();
		a.start();
		join();
		assertEquals(2, a.mtnum);
		assertEquals(72, acordion.cdw);
		assertEquals(96, acordion.cdh);
		assertEquals(4, acordion.backmax);
		assertEquals(1, a.banum);
		assertEquals(51, a.tenum);
		// Counting every number in stock and row checks that each of the 52 cards is dealt once;
		// index 0 collects the empty slots.
		int[] all = new int[53];
		for (int i = 0; i < 52; i++){
			all[a.te[i]]++;
			all[a.ba[i]]++;
		}
		for (int n = 1; n <= 52; n++)
			assertEquals(1, all[n]);
	}

	@Test
	public void startDealsAnew()
	{
		clickStock();
		click(0);
		assertTrue(a.chofl);
		press(a.trybt);
		assertEquals(1, a.banum);
		assertEquals(51, a.tenum);
		assertFalse(a.chofl);
	}

	@Test
	public void stockDealsFromItsEnd()
	{
		// With 51 in the stock, slot 50 is its end: that card goes to the row and the slot is
		// zeroed.
		int top = a.te[50];
		clickStock();
		assertEquals(top, a.ba[1]);
		assertEquals(0, a.te[50]);
		assertEquals(50, a.tenum);
		// With 2 left and stpnum 6, a click deals just the 2 there are: banum goes from 2 to 4.
		a.tenum = 2;
		a.stpnum = 6;
		clickStock();
		assertEquals(4, a.banum);
		assertEquals(0, a.tenum);
	}

	@Test
	public void stockNeverFillsPast48()
	{
		acordion.stnum = 4;
		press(a.trybt);
		for (int i = 0; i < 8; i++)
			clickStock();
		assertEquals(48, a.banum);
		assertEquals(4, a.tenum);
	}

	@Test
	public void clickMoveSelectsThenMoves()
	{
		table(1, 2, 3);
		click(1);
		assertTrue(a.chofl);
		assertEquals(1, a.bfx);
		int x = cardx(1) - a.zx, y = cardy() - a.zy;
		// A blue of 0x7f is 0xff halved, which shows the selected card was drawn darkened.
		assertEquals(0x7f, ((BufferedImage) a.imgbf).getRGB(x, y) & 0xff);
		click(0);
		assertFalse(a.chofl);
		assertEquals(2, a.banum);
		assertArrayEquals(new int[] {2, 3, 0}, Arrays.copyOf(a.ba, 3));
		// Card 15 shares neither suit nor rank with card 1, so the selection ends with nothing
		// moved.
		table(1, 15);
		click(1);
		click(0);
		assertFalse(a.chofl);
		assertEquals(2, a.banum);
	}

	@Test
	public void dragMoveGoesLeftOnly()
	{
		assertTrue(move(true, 1, 0, 1, 2));
		assertEquals(2, a.ba[0]);
		assertFalse(move(true, 0, 1, 1, 2));
	}

	@Test
	public void cardsMatchBySuitOrRank()
	{
		for (boolean drag : new boolean[] {false, true}){
			assertTrue(move(drag, 1, 0, 1, 14));
			assertFalse(move(drag, 1, 0, 1, 15));
		}
	}

	@Test
	public void baflSetsTheDistances()
	{
		for (boolean drag : new boolean[] {false, true}){
			acordion.bafl = 0;
			// Card 2 matches card 1 by suit; the fillers put it two, three or four slots away.
			// bafl 0 allows three, 1 allows two, 2 both, and none allows four.
			assertFalse(move(drag, 2, 0, 1, 20, 2));
			assertTrue(move(drag, 3, 0, 1, 20, 30, 2));
			acordion.bafl = 1;
			assertTrue(move(drag, 2, 0, 1, 20, 2));
			assertFalse(move(drag, 3, 0, 1, 20, 30, 2));
			acordion.bafl = 2;
			assertTrue(move(drag, 2, 0, 1, 20, 2));
			assertTrue(move(drag, 3, 0, 1, 20, 30, 2));
			assertFalse(move(drag, 4, 0, 1, 20, 30, 40, 2));
		}
	}

	@Test
	public void rlflSetsTheDirection()
	{
		// By clicks under rlfl 0 the right card stays; rlfl 1 keeps the left card and drags only
		// rightward, and rlfl 2 drags both ways.
		move(false, 0, 1, 1, 2);
		assertArrayEquals(new int[] {2, 0}, Arrays.copyOf(a.ba, 2));
		acordion.rlfl = 1;
		move(false, 1, 0, 1, 2);
		assertArrayEquals(new int[] {1, 0}, Arrays.copyOf(a.ba, 2));
		assertTrue(move(true, 0, 1, 1, 2));
		assertFalse(move(true, 1, 0, 1, 2));
		acordion.rlfl = 2;
		move(false, 1, 0, 1, 2);
		assertArrayEquals(new int[] {2, 0}, Arrays.copyOf(a.ba, 2));
		assertTrue(move(true, 1, 0, 1, 2));
		assertTrue(move(true, 0, 1, 1, 2));
	}

	@Test
	public void settingsRunWritesTheChoicesAndDeals() throws Exception
	{
		SetAcd d = settings();
		// select() fires no item event, so the listener is called by hand for each Choice set to
		// index 4.
		for (Component c : d.getComponents())
			if (c instanceof Choice){
				((Choice) c).select(4);
				d.itemStateChanged(new ItemEvent((Choice) c, ItemEvent.ITEM_STATE_CHANGED, "6", ItemEvent.SELECTED));
			}
		// Labels pick up to three back, both directions and no message; one back press from
		// backnum 0 later gives 3, a wrap within backmax 4.
		press(d, "三つ前まで");
		press(d, "左右へ");
		press(d, "表示しない");
		press(d, "進　む");
		press(d, "進　む");
		press(d, "進　む");
		press(d, "実　　　行");
		assertEquals(2, acordion.bafl);
		assertEquals(2, acordion.rlfl);
		assertFalse(acordion.msgfl);
		assertEquals(0, acordion.backnum);
		assertEquals(4, acordion.stnum);
		assertEquals(6, a.banum);
		assertEquals(46, a.tenum);
		d = settings();
		press(d, "戻　る");
		press(d, "実　　　行");
		assertEquals(3, acordion.backnum);
	}

	@Test
	public void settingsDefaultsCancelAndClose() throws Exception
	{
		// The copied row proves that neither cancel nor closing the window dealt again.
		int[] ba = a.ba.clone();
		SetAcd d = settings();
		press(d, "隣と二つ前");
		press(d, "キャンセル");
		d = settings();
		press(d, "左右へ");
		press(d, "進　む");
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		opener.join();
		assertEquals(0, acordion.bafl);
		assertEquals(0, acordion.rlfl);
		assertEquals(1, acordion.backnum);
		assertArrayEquals(ba, a.ba);
		acordion.bafl = 1;
		acordion.stnum = 2;
		acordion.rlfl = 2;
		acordion.msgfl = false;
		acordion.backnum = 3;
		press(settings(), "既定値");
		assertEquals(0, acordion.bafl);
		assertEquals(0, acordion.rlfl);
		assertEquals(1, acordion.backnum);
		assertEquals(0, acordion.stnum);
		assertTrue(acordion.msgfl);
		assertEquals(1, a.banum);
	}

	@Test
	public void hintNeedsTwoRightClicksWithoutAMove()
	{
		table(20, 1, 14);
		hintClick();
		// A mouse move between right-clicks drops the first one, so the next right-click counts as
		// a first again.
		mouse(MouseEvent.MOUSE_MOVED, 500, 300, MouseEvent.NOBUTTON);
		hintClick();
		assertFalse(a.chofl);
		hintClick();
		assertTrue(a.chofl);
		assertEquals(2, a.bfx);
	}

	@Test
	public void endCheckLooksAsFarAsBaflAllows()
	{
		// Card 2 is two slots from card 1 and 16 matches neither, so a move exists only when bafl
		// allows distance two.
		table(1, 16, 2);
		assertFalse(a.cardcheck());
		acordion.bafl = 1;
		assertTrue(a.cardcheck());
		acordion.bafl = 2;
		assertTrue(a.cardcheck());
		hintClick();
		hintClick();
		assertEquals(2, a.bfx);
		table(1, 16, 30, 2);
		acordion.bafl = 1;
		assertFalse(a.cardcheck());
	}

	@Test
	public void noMoreMovesShowsTheMessage()
	{
		// Cards 1, 15 and 30 share no suit or rank, so the failed move leaves no moves; with msgfl
		// set the red message shows and the game is not yet finished.
		move(false, 1, 0, 1, 15, 30);
		assertFalse(a.finishfl);
		assertTrue(redMessage());
		acordion.msgfl = false;
		move(false, 1, 0, 1, 15, 30);
		assertTrue(a.finishfl);
		assertFalse(redMessage());
	}

	@Test
	public void lastCardWins() throws Exception
	{
		// Cards 1 and 2 merge into one, which ends the game; joining waits for what the applet's
		// thread does after the win.
		move(false, 1, 0, 1, 2);
		assertTrue(a.finishfl);
		join();
		assertEquals(17, a.mtnum);
	}
}
