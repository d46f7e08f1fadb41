/*
 * A MIDlet that copies every RMS record store of its suite into one file and writes them back from
 * that file. The path comes from a text field on a form, and the form's commands run backup,
 * restore, an info alert or exit. store() writes a header int, a store count, then each store's
 * name, its next record ID and one entry per ID; restore() reads the same layout back in the same
 * order. Both quit the MIDlet on success and show the exception message on the form on failure.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class RMSBackup extends MIDlet implements CommandListener
{
	private Display display;

	private Form form;

	private Command commandExit = new Command("Выход", Command.BACK, 0);
	private Command commandAbout = new Command("Читать", Command.ITEM, 0);
	private Command commandBackup = new Command("сохранить", Command.ITEM, 0);
	private Command commandRepair = new Command("восстановить", Command.ITEM, 0);

	private TextField archive;
	
	public RMSBackup()
	{
		display = Display.getDisplay(this);
		form = new Form("RMSBackup");
		form.addCommand(commandExit);
		form.addCommand(commandAbout);
		form.addCommand(commandBackup);
		form.addCommand(commandRepair);
		form.setCommandListener(this);

		archive = new TextField("Archive:", "/c:/other/" + getAppProperty("MIDlet-Name") + ".rar", 255, TextField.ANY);
		
		form.append(archive);
	}
	
	public  void startApp() { display.setCurrent(form); }
	public  void pauseApp() {  }
	public  void destroyApp(boolean unconditional)  {  }
	
	/**
	 * store() and restore() both call this on success, so a finished backup or restore also closes
	 * the application.
	 */
	private void quitApp() { destroyApp(false); notifyDestroyed(); }
	
	/**
	 * Commands are matched by identity against the four fields added to the form in the
	 * constructor.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == commandExit)
		{
			quitApp();
		}
		else if (command == commandBackup)
		{
			store();
		}
		else if (command == commandRepair)
		{
			restore();
		}
		else if (command == commandAbout)
		{
			Alert alert = new Alert("Читать"); alert.setTimeout(Alert.FOREVER);
			alert.setString("?????????????? ???? ??????????" + "\r\n" +
					"http://site.example" + "\r\n" +
					"10.07.2009" + "\r\n" + "\r\n" + "\r\n" +
					"????????? ?????????-(?????????)" + "\r\n" + "\r\n" + "\r\n" +
					"???????????? ?????????-(???????????)" + "\r\n" + "\r\n");
			
			display.setCurrent(alert, form);
		}
	}
	
	private void store()
	{
		FileConnection archiveFile = null; DataOutputStream os = null; RecordStore rs = null;
		try
		{
			archiveFile = (FileConnection) Connector.open("file://" + archive.getString(), Connector.READ_WRITE);

			// Deleting first and then creating means no bytes from an older, longer archive are
			// left behind.
			if (archiveFile.exists())
				archiveFile.delete();
			
			archiveFile.create();
			os = archiveFile.openDataOutputStream();
			
			// restore() compares this header int and restores nothing if it differs.
			os.writeInt(0x524D5300);
			
			String[]  rmsList =  RecordStore.listRecordStores();
			
			// A null list means there are no stores, and a zero count makes restore() skip its
			// loop.
			if (rmsList != null)
			{
				int countRecordStores = rmsList.length;
				os.writeInt(countRecordStores);
				
				for (int i = 0; i < countRecordStores; ++i)
				{
					rs = RecordStore.openRecordStore(rmsList[i], false);
					
					os.writeUTF(rs.getName());
					
					// Every ID from 1 to nextRecordId-1 gets an entry. For example, with records 1
					// and 3 and next ID 4, the entries are 1 '+', 2 '-', 3 '+'.
					int nextRecordId = rs.getNextRecordID();
					
					os.writeInt(nextRecordId);
					
					for (int j= 1; j < nextRecordId; ++j)
					{
						try
						{
							// For an ID with no record, getRecordSize throws, so the catch below
							// writes a '-' entry instead.
							byte[] data = new byte[rs.getRecordSize(j)];
							rs.getRecord(j, data, 0);
							
							os.writeInt(j);
							os.writeChar('+');
							os.writeInt(data.length);
							os.write(data);
							
							data = null;
						}
						catch (Exception e)
						{
							//fill non exist records to save numbering
							
							os.writeInt(j);
							// A '-' entry has no length or data, and restore() reads none for it.
							os.writeChar('-');
						}
					}
					
					rs.closeRecordStore();
				}
			}
			else
				os.writeInt(0);

			os.close();
			archiveFile.close();
			
			quitApp();
		}
		
		catch (Exception ex)
		{
			// Whatever is still open is closed; a store that is already closed throws and is skipped.
			try	{ rs.closeRecordStore(); } catch (Exception e) {}
			try	{ os.close(); } catch (Exception e) {}
			try	{ archiveFile.close(); } catch (Exception e) {}
			Alert alert = new Alert("Exception:"); alert.setTimeout(Alert.FOREVER);
			alert.setString(ex.getMessage());
			display.setCurrent(alert, form);
		}
	}
	
	private void restore()
	{
		FileConnection archiveFile = null; DataInputStream is = null; RecordStore rs = null;
		try
		{
			archiveFile = (FileConnection) Connector.open("file://" + archive.getString(), Connector.READ);
			is = archiveFile.openDataInputStream();
			
			// With a wrong header nothing is restored, yet the streams are still closed and the
			// MIDlet quits.
			if (is.readInt() == 0x524D5300)
			{
				int countRecordStores = is.readInt();
			
				for (int i = 0; i < countRecordStores; ++i)
				{
					String rmsName = is.readUTF();
					
					//trying to delete record store, if already exist
					try	{ RecordStore.deleteRecordStore(rmsName); } catch (Exception ex) {}
					
					rs = RecordStore.openRecordStore(rmsName, true);
					
					int nextRecordId = is.readInt();
					
					for (int j = 1; j < nextRecordId; ++j)
					{
						// The ID is implied by the loop position, because each entry adds exactly
						// one record.
						is.readInt(); //skip stored record id
						char isExist = is.readChar();
						
						// Each entry adds a record so the IDs line up with the archive. A '-'
						// entry's placeholder is then deleted, so in the example 2 stays missing
						// and the next ID is again 4.
						int id = rs.addRecord(null, 0, 0);
						
						if (isExist == '+')
						{
							int dataSize = is.readInt();
							byte[] data = new byte[dataSize];
							is.readFully(data);
							rs.setRecord(id, data, 0, data.length);
						}
						else
							rs.deleteRecord(id); //delete record to save numbering
					}
					
					rs.closeRecordStore();
				}
			}
			
			is.close();
			archiveFile.close();

			quitApp();
        }
		catch (Exception ex)
		{
			// If the failure came before any store was opened, rs is null; the
			// NullPointerException is caught and ignored.
			try	{ rs.closeRecordStore(); } catch (Exception e) {}
			try	{ is.close(); } catch (Exception e) {}
			try	{ archiveFile.close(); } catch (Exception e) {}
			Alert alert = new Alert("Exception:"); alert.setTimeout(Alert.FOREVER);
			alert.setString(ex.getMessage());
			display.setCurrent(alert, form);
		}
	}
}
