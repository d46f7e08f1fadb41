/*
 * Test helper shared by both test classes. start launches a MIDlet class in MicroEmulator's
 * headless host and returns the MIDlet the bridge reports as current. current polls until the
 * display shows a screen of a given type. press finds a command by label on the current screen's
 * UI and fires it. Tests call start first, then alternate press and current.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts a MIDlet of the suite in MicroEmulator's headless host and works its screen as a user does.
 */
class Phone
{
	static MIDlet start(String midletClass)
	{
		// Runs with the system class loader, records in memory, the file-system implementation for
		// card paths, and properties from RMSBackup.jad; the MIDlet class name comes last.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--impl", "org.microemu.cldc.file.FileSystem", "--propertiesjad", "RMSBackup.jad", midletClass });
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Waits for the display to show a screen of the given type and returns what it shows. */
	static Displayable current(MIDlet midlet, Class<?> type) throws InterruptedException
	{
		// Polls every 20 ms for at most 100 tries, about two seconds. On timeout it still returns
		// whatever screen is current, so callers that cast the result can fail there.
		for (int i = 0; i < 100 && !type.isInstance(Display.getDisplay(midlet).getCurrent()); ++i)
			Thread.sleep(20);
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Presses the command of that label on the current screen, as the emulator's soft keys do. */
	static void press(MIDlet midlet, String label)
	{
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		for (Object ui : access.getCurrentUI().getCommandsUI())
		{
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label))
			{
				access.commandAction(command, access.getCurrent());
				return;
			}
		}
		// Reached only when no command on the current UI has that label; when labels repeat, the
		// first match is pressed.
		throw new AssertionError("no command " + label);
	}
}
