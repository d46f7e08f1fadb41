/*
 * Checks Splash's tick counting and its painted bar. The MIDlet test presses Hide and compares the
 * alerted count with a later Hide. The painting test lets bare Splash objects tick for 300 ms,
 * paints each into an image and counts the red pixels of the bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Runs SplashMIDlet in MicroEmulator's headless host and paints Splash into an image.
 */
public class SplashTest
{
	private static final int RED = 0x640000;

	/** Counts the bar's red pixels in its top row, which must start at the bar's left edge. */
	private static int barWidth(Splash splash)
	{
		// wh is a fifteenth of the width. The row read lies at (height - wh) / 2, and each red
		// pixel must follow the last, starting at (width - 3 * wh) / 9.
		int width = splash.getWidth(), height = splash.getHeight(), wh = width / 15;
		Image image = Image.createImage(width, height);
		splash.paint(image.getGraphics());
		int[] row = new int[width];
		image.getRGB(row, 0, width, 0, (height - wh) / 2, width, 1);
		int red = 0;
		for (int x = 0; x < width; ++x)
		{
			if ((row[x] & 0xFFFFFF) == RED)
			{
				assertEquals((width - 3 * wh) / 9 + red, x);
				++red;
			}
		}
		return red;
	}

	@Test
	public void hideStopsTheTicksAndTheCommandShowsTheCount() throws Exception
	{
		MIDlet midlet = Phone.start("SplashMIDlet");
		Splash splash = (Splash) Phone.current(midlet, Splash.class);
		Thread.sleep(300);

		Phone.press(midlet, "Hide");

		int count = Integer.parseInt(((Alert) Phone.current(midlet, Alert.class)).getString());
		assertTrue(count > 0);
		Thread.sleep(200);
		// A second Hide 200 ms later returns the same count, showing that ticking stopped.
		assertEquals(count, splash.Hide());
	}

	/** Lets the splash tick for 300 ms, then hides it and returns its count. */
	private static int ticks(Splash splash) throws InterruptedException
	{
		splash.Show();
		Thread.sleep(300);
		int count = splash.Hide();
		Thread.sleep(100);
		return count;
	}

	@Test
	public void theBarGrowsWithTheCountUpToItsFullWidthAndIsNotDrawnForNoMaximum() throws Exception
	{
		Phone.start("SplashMIDlet");
		Splash splash = new Splash(20);
		// The full bar is twelve fifteenths of the width, and with 20 the bar should be full *
		// (count - 1) / 20; on a 240-wide screen with count 6 that is 192 * 5 / 20 = 48.
		int full = splash.getWidth() / 15 * 2 * 6;
		int count = ticks(splash);
		int bar = barWidth(splash);
		assertEquals(full * (count - 1) / 20, bar);
		assertTrue(bar > 0);

		// With 2, the expected bar after 300 ms is exactly the full width, and a Splash of 0
		// should paint no red pixel at all.
		splash = new Splash(2);
		ticks(splash);
		assertEquals(full, barWidth(splash));

		assertEquals(0, barWidth(new Splash(0)));
	}
}
