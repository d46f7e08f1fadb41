/*
 * Shows a Splash built with 100 and started while the MIDlet is constructed. Its Hide command
 * calls Splash.Hide and puts the returned number in an Alert that stays until dismissed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows the splash screen until its command hides it and shows the ticks it counted.
 */
public class SplashMIDlet extends MIDlet implements CommandListener
{
	private Display display;

	private Splash splash;

	private Command commandHide = new Command("Hide", Command.STOP, 0);

	public SplashMIDlet()
	{
		display = Display.getDisplay(this);
		splash = new Splash(100);
		splash.addCommand(commandHide);
		splash.setCommandListener(this);
		// Show runs in the constructor, before startApp makes the splash current, so counting has
		// begun by the time the screen appears.
		splash.Show();
	}

	public  void startApp() { display.setCurrent(splash); }
	public  void pauseApp() {  }
	public  void destroyApp(boolean unconditional)  {  }

	public void commandAction(Command command, Displayable displayable)
	{
		Alert alert = new Alert("Count:"); alert.setTimeout(Alert.FOREVER);
		alert.setString(String.valueOf(splash.Hide()));
		// Passing splash as the second argument makes the display return to the splash once the
		// alert is dismissed.
		display.setCurrent(alert, splash);
	}
}
