/*
 * A splash canvas with a progress bar and date text drawn over a black background. Show() paints
 * it and starts a ProgressBar thread that raises Count and cycles active about every 40 ms,
 * repainting each time. Hide() stops that thread and returns how far Count got. paint() scales the
 * bar from Count against max and writes the current date and a label for the day of the week.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Splash extends Canvas
{
private ProgressBar Bar;
	/**
	 * Layout values are computed once from the canvas size: WH is the unit size, L and BT are the
	 * bar's left edge and top.
	 */
	private int Width, Height, L, T, WH, BT, active;
	private volatile int Count;
	private static final int num = 6;
	private int max, height=80;
private int currentFace = Font.FACE_SYSTEM; 
public int month;
	
	/**
	 * For a 240-pixel width: WH = 16 and L = (240 - 48) / 9 = 21, giving a full bar width of
	 * WH*2*num = 192.
	 */
	public Splash(int maxCount)
	{
		Width = getWidth();
		Height = getHeight();
		WH = Width / 15;
		L = (Width - 3 * WH) / 9;
		T = 6*(Height - WH) / 10;
		BT = (Height - WH) /2;
		
		active = 0; Count = 0;
		
		max = maxCount;
	}
	
	public void Show()
	{
		repaint();
		Bar = new ProgressBar(this);
		Bar.start();
	}
	
	/**
	 * Only clears the thread's flag, so the thread ends after its current sleep; the returned
	 * count may still rise by one.
	 */
	public int Hide()
	{Bar.loading = false;
		return Count;
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Width, Height);
		
		// With max of zero or less, no bar is drawn, which also avoids dividing by max below.
		if (max > 0)
		{
			
			g.setColor(50, 50, 50);
			g.fillRect(L-1, BT-1, WH*2*num+2, WH/2+2);
			
			g.setColor(91, 90, 90);
			g.fillRect(L, BT, WH*2*num, WH/9);
			g.setColor(100, 0,0);
			// Raising max once Count passes it keeps the bar from growing beyond its full width.
			if (Count-1 > max)
				max = Count-1;
			
			// With a full width of 192, Count = 51 and max = 100 gives 192 * 50 / 100 = 96, half
			// the bar.
			int barWidth = WH*2*num*(Count-1)/max;
			
			g.fillRect(L, BT, barWidth, WH/2);
		}
		

		for (int i = 0; i < num; ++i)
		{
                            
			// The date is read from the calendar on each pass, so the text follows the device
			// clock at every repaint.
			Calendar cal = Calendar.getInstance(); 
            // Calendar.MONTH is 0–11, so month holds 1–12.
            if( cal.get( Calendar.MONTH)>=0 && cal.get( Calendar.MONTH)<=11 ) month=cal.get( Calendar.MONTH)+1;     
if( cal.get( Calendar.MONTH)==12)month=1;                                                         
							                                               
			if (i == active)
				g.setColor(0,0,0);
			else
			{
				g.setFont(Font.getFont(currentFace, Font.STYLE_ITALIC, Font.SIZE_LARGE));
			}
			g.setColor(0,0,0);
			g.drawString("mxIRC", 7,7 , Graphics.LEFT|Graphics.TOP);			g.setFont( Font.getFont(currentFace, Font.STYLE_PLAIN, Font.SIZE_LARGE) );
			g.setColor(80,20,10);
			g.drawString("mxIRC", 10+Width/3,Height/5 , Graphics.LEFT|Graphics.TOP);			
			g.setFont( Font.getFont(currentFace, Font.STYLE_BOLD, Font.SIZE_LARGE) ); 
			g.setColor(50,50,1);
			g.drawString("MX", Width/4-13,Height/3 , Graphics.LEFT|Graphics.TOP);			
			g.setFont( Font.getFont(currentFace, Font.STYLE_PLAIN, Font.SIZE_SMALL) );
			g.setColor(50,50,1); 
                  g.drawString( (cal.get( Calendar.DATE)+" . "+month+" ."+
                  cal.get( Calendar.YEAR)),75,200, Graphics.LEFT|Graphics.TOP);                  g.setColor(80,20,10); 
                  // Exactly one of these seven checks matches, so one weekday label is drawn at
                  // the same spot.
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
                  g.drawString("Minggu(liburan ah..)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
                  g.drawString("Senin(kerja woy)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
                  g.drawString("Selasa(kangen ma dia)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
                  g.drawString("Rabu(jalan-jalan)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
                  g.drawString("Kamis(dzikir ntar mlm jumat)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
                  g.drawString("Jumat(sholat jumat oy)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
                  if(cal.get( Calendar.DAY_OF_WEEK)==Calendar.SATURDAY)
                  g.drawString("Sabtu(siap-siap malam minggu)",Width/3-10,Height/10 , Graphics.LEFT|Graphics.TOP); 
		}
	}
	
	
	
	/**
	 * A worker thread that drives the animation. It changes the Splash's fields directly and asks
	 * for repaints, which paint() then reads on the UI thread.
	 */
	private static class ProgressBar extends Thread
	{
		private final Splash splash;
		public volatile boolean loading;
		
		public ProgressBar(Splash splash)
		{
			this.splash = splash;
			loading = true;
		}
		
		public void run()
		{
			while (loading)
			{
				splash.Count++;
				
				splash.active++;
				// active cycles through 0 to num-1.
				if (splash.active >= num)
					splash.active = 0;
				
				splash.repaint();
				
				try
				{
					// At about 40 ms per tick, Count grows by roughly 25 per second.
					sleep(40);
				}
				catch (InterruptedException e) {}
			}
		}
	}
}
