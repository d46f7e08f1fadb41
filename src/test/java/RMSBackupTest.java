/*
 * Drives RMSBackup through its form commands, with in-memory record stores and a card folder under
 * user.home. It checks the archive bytes it writes, the stores it rebuilds, its alerts and when it
 * destroys itself. Each test starts a fresh MIDlet after deleting the archive. notesArchive builds
 * the expected archive byte by byte, and makeStore seeds stores so that their record IDs match it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Runs RMSBackup in MicroEmulator's headless host, with its memory card under the test's user.home.
 */
public class RMSBackupTest
{
	/**
	 * Host folder behind the emulated path /c:/other, which is the folder in the form's default
	 * archive path.
	 */
	private static final File OTHER = new File(System.getProperty("user.home"), ".microemulator/filesystem/c:/other");
	private static final File ARCHIVE = new File(OTHER, "RMSBackup.rar");

	private MIDlet midlet;

	@Before
	public void start() throws Exception
	{
		// The folder must exist for the backup to create its file, and deleting the archive keeps
		// one test's output from feeding the next.
		OTHER.mkdirs();
		ARCHIVE.delete();
		midlet = Phone.start("RMSBackup");
		// Waits for the form so that commands are pressed on it and not on a screen still loading.
		Phone.current(midlet, Form.class);
	}

	private boolean destroyed()
	{
		// The bridge keeps no context for a destroyed MIDlet; these tests expect that after a
		// successful backup, a restore or exit.
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** Store "notes" with records 1 "one", 2 deleted, 3 "three", 4 deleted: its next record ID is 5. */
	private static byte[] notesArchive(int header) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bytes);
		// Layout: int header, int store count, UTF name, int next record ID, then for each ID
		// below that an int ID followed by '+' with an int length and the bytes, or by '-' for a
		// deleted ID.
		os.writeInt(header);
		os.writeInt(1);
		os.writeUTF("notes");
		os.writeInt(5);
		os.writeInt(1); os.writeChar('+'); os.writeInt(3); os.write("one".getBytes());
		os.writeInt(2); os.writeChar('-');
		os.writeInt(3); os.writeChar('+'); os.writeInt(5); os.write("three".getBytes());
		os.writeInt(4); os.writeChar('-');
		return bytes.toByteArray();
	}

	private static void makeStore(String name, String... records) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(name, true);
		// A new store numbers records from 1, so the arguments get IDs 1, 2, 3 in order; the
		// inputs are ASCII, so char count equals byte count.
		for (int i = 0; i < records.length; ++i)
			rs.addRecord(records[i].getBytes(), 0, records[i].length());
		rs.closeRecordStore();
	}

	private static void assertAlert(Displayable screen)
	{
		assertTrue(screen instanceof Alert);
		assertEquals("Exception:", screen.getTitle());
		assertEquals(Alert.FOREVER, ((Alert) screen).getTimeout());
	}

	@Test
	public void startShowsTheFormWithTheArchivePathFromTheDescriptor() throws Exception
	{
		Form form = (Form) Phone.current(midlet, Form.class);
		assertEquals("RMSBackup", form.getTitle());
		TextField archive = (TextField) form.get(0);
		assertEquals("Archive:", archive.getLabel());
		assertEquals("/c:/other/RMSBackup.rar", archive.getString());
		StringBuffer labels = new StringBuffer();
		for (Object ui : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI())
			labels.append(((CommandUI) ui).getCommand().getLabel()).append(' ');
		// Labels in the order the current UI lists its commands, each followed by a space.
		assertEquals("Выход Читать сохранить восстановить ", labels.toString());
	}

	@Test
	public void backupWritesEveryStoreWithItsNumberingAndExits() throws Exception
	{
		makeStore("notes", "one", "two", "three", "four");
		RecordStore rs = RecordStore.openRecordStore("notes", false);
		// Deleting 2 and 4 leaves the next record ID at 5, matching the '-' entries the archive
		// must carry.
		rs.deleteRecord(2);
		rs.deleteRecord(4);
		rs.closeRecordStore();

		Phone.press(midlet, "сохранить");

		// Backup must write exactly the bytes notesArchive builds and then exit.
		assertArrayEquals(notesArchive(0x524D5300), Files.readAllBytes(ARCHIVE.toPath()));
		assertTrue(destroyed());
	}

	@Test
	public void restoreRebuildsStoresWithTheSameRecordIdsAndExits() throws Exception
	{
		// Six old records give next ID 7. After the restore only IDs 1 and 3 exist and the next ID
		// is 5, so the store is rebuilt rather than merged.
		makeStore("notes", "old", "old", "old", "old", "old", "old");
		Files.write(ARCHIVE.toPath(), notesArchive(0x524D5300));

		Phone.press(midlet, "восстановить");

		assertTrue(destroyed());
		RecordStore rs = RecordStore.openRecordStore("notes", false);
		assertEquals(2, rs.getNumRecords());
		assertEquals(5, rs.getNextRecordID());
		assertEquals("one", new String(rs.getRecord(1)));
		assertEquals("three", new String(rs.getRecord(3)));
		rs.closeRecordStore();
	}

	@Test
	public void aboutStaysUntilDismissedThenTheFormAgain() throws Exception
	{
		Phone.press(midlet, "Читать");
		Alert about = (Alert) Phone.current(midlet, Alert.class);
		assertEquals("Читать", about.getTitle());
		assertEquals(Alert.FOREVER, about.getTimeout());

		Phone.press(midlet, "OK");
		assertTrue(Phone.current(midlet, Form.class) instanceof Form);
	}

	@Test
	public void exitDestroysTheMIDlet()
	{
		Phone.press(midlet, "Выход");
		assertTrue(destroyed());
	}

	@Test
	public void aMissingFolderOrFileShowsTheExceptionAndAnotherHeaderRestoresNothing() throws Exception
	{
		makeStore("notes", "old");
		TextField archive = (TextField) ((Form) Phone.current(midlet, Form.class)).get(0);
		// On a folder that does not exist, both backup and restore show the exception alert and
		// the MIDlet stays alive.
		archive.setString("/c:/missing/RMSBackup.rar");

		Phone.press(midlet, "сохранить");
		assertAlert(Phone.current(midlet, Alert.class));
		Phone.press(midlet, "OK");
		Phone.current(midlet, Form.class);
		Phone.press(midlet, "восстановить");
		assertAlert(Phone.current(midlet, Alert.class));
		assertTrue(!destroyed());

		Phone.press(midlet, "OK");
		Phone.current(midlet, Form.class);
		archive.setString("/c:/other/RMSBackup.rar");
		// Same records under a header that differs only in its last byte: the restore still exits,
		// but the store keeps its one old record and next ID 2.
		Files.write(ARCHIVE.toPath(), notesArchive(0x524D5301));

		Phone.press(midlet, "восстановить");

		assertTrue(destroyed());
		RecordStore rs = RecordStore.openRecordStore("notes", false);
		assertEquals("old", new String(rs.getRecord(1)));
		assertEquals(2, rs.getNextRecordID());
		rs.closeRecordStore();
	}
}
