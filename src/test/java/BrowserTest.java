/*
 * Tests the Browser MIDlet on MicroEmulator's headless runner by acting on its form the way a user
 * would. Before each test, start() either boots the runner or, when the MIDlet is still alive,
 * clears the "HandlerSave" store and the engine statics and calls startApp again. The helpers
 * pick, press and saveCustom work on the form held in ui. saved() reopens the store so a test can
 * check what Ok wrote. All tests share one MIDlet and the ShiangtaoUI and Browser statics, so
 * start() has to reset them every time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the Browser MIDlet on MicroEmulator's headless runner as a phone would: entries are
 * picked on the form, text is typed into its field and its commands are pressed.
 */
public class BrowserTest {
	/**
	 * The tests only store this address and compare it as text; they never connect to it.
	 */
	static final String SERVER = "http://127.0.0.1:8080/";

	Browser midlet;
	ShiangtaoUI ui;

	@Before
	public void start() throws Exception {
		// These statics outlive a test, so they are cleared here; otherwise a later Ok would find
		// an engine already set up.
		Browser.initialized = false;
		Browser.engine = null;
		// The runner is started afresh when no MIDlet exists yet, or when the MIDlet has lost its
		// context, as it does after exitDropsTheMidlet.
		if (ShiangtaoUI.AppMidlet == null || MIDletBridge.getMIDletContext(ShiangtaoUI.AppMidlet) == null) {
			// Starts the runner, with an empty memory record store, and the MIDlet in it.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Browser" });
		} else {
			// The store is opened with create set before it is deleted, so the delete finds it
			// even when nothing was saved; deleteRecordStore throws RecordStoreNotFoundException
			// for a missing store.
			RecordStore.openRecordStore("HandlerSave", true).closeRecordStore();
			RecordStore.deleteRecordStore("HandlerSave");
			// startApp after a pause keeps the current screen, as
			// engineStartsOncePauseIsClearedAndDestroyResets shows, so paused is cleared to get a
			// fresh form.
			ShiangtaoUI.AppMidlet.paused = false;
			ShiangtaoUI.AppMidlet.startApp();
		}
		midlet = ShiangtaoUI.AppMidlet;
		ui = midlet.ui;
	}

	void pick(int index) {
		ui.OpChoice.setSelectedIndex(index, true);
		// setSelectedIndex alone does not notify the form, so the change is passed on here as a
		// user's pick would be.
		ui.OpChoice.notifyStateChanged();
	}

	void press(String label) {
		ui.commandAction(new Command(label, Command.SCREEN, 1), ui.Frm);
	}

	void saveCustom(int index, String server) {
		pick(index);
		ui.TfCustom.setString(server);
		press("Ok");
	}

	RecordStore saved() throws Exception {
		// Create is false, so this throws if Ok never made the store.
		return RecordStore.openRecordStore("HandlerSave", false);
	}

	void restart() {
		// A start without a pause builds a new form, so ui is fetched again.
		midlet.startApp();
		ui = midlet.ui;
	}

	@Test
	public void startShowsTheFormWithLockedFieldAndCommands() throws Exception {
		assertEquals("MobileWap.example", ui.Frm.getTitle());
		assertSame(ui.OpChoice, ui.Frm.get(0));
		assertSame(ui.TfCustom, ui.Frm.get(1));
		assertEquals(11, ui.OpChoice.size());
		for (int i = 0; i < 11; i++)
			assertNotNull("image of entry " + i, ui.OpChoice.getImage(i));
		assertEquals(0, ui.OpChoice.getSelectedIndex());
		assertEquals("", ui.TfCustom.getString());
		assertEquals(TextField.UNEDITABLE, ui.TfCustom.getConstraints());
		// The host keeps a form's commands to itself.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(ui.Frm);
		assertEquals(2, commands.size());
		assertEquals("Ok", ((Command) commands.elementAt(0)).getLabel());
		assertEquals("Exit", ((Command) commands.elementAt(1)).getLabel());
	}

	@Test
	public void pickingEntriesUnlocksCustomSlotsAndKeepsTheirText() {
		pick(7);
		assertEquals(TextField.ANY, ui.TfCustom.getConstraints());
		assertEquals(ui.Holder[1], ui.TfCustom.getString());
		ui.TfCustom.setString(SERVER);
		pick(2);
		assertEquals("", ui.TfCustom.getString());
		assertEquals(TextField.UNEDITABLE, ui.TfCustom.getConstraints());
		pick(7);
		assertEquals(SERVER, ui.TfCustom.getString());
	}

	@Test
	public void okSavesTheCustomServerAndStartsTheEngine() throws Exception {
		saveCustom(7, SERVER);
		assertEquals(SERVER, ShiangtaoUI.Handler[0]);
		assertEquals(SERVER, ShiangtaoUI.Handler[1]);
		RecordStore store = saved();
		// Record 1 holds the picked index as one byte, and record 3 holds the text of entry 7;
		// record 4 holds entry 8, as the last test shows.
		assertEquals(6, store.getNumRecords());
		assertArrayEquals(new byte[] { 7 }, store.getRecord(1));
		assertEquals(SERVER, new String(store.getRecord(3)));
		assertEquals(1, ui.Frm.size());
		assertTrue(((StringItem) ui.Frm.get(0)).getText().startsWith("Please wait..."));
		assertNotNull(Browser.engine);
	}

	@Test
	public void nextStartRestoresTheSavedCustomEntry() {
		saveCustom(7, SERVER);
		restart();
		assertEquals(7, ui.OpChoice.getSelectedIndex());
		assertEquals(SERVER, ui.TfCustom.getString());
		assertEquals(TextField.ANY, ui.TfCustom.getConstraints());
	}

	@Test
	public void exitDropsTheMidlet() {
		press("Exit");
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void engineStartsOncePauseIsClearedAndDestroyResets() {
		press("Ok");
		// The engine is kept so the second Ok below can be shown to reuse it while initialized
		// stays set.
		o engine = Browser.engine;
		// A resume keeps the engine's screen instead of covering it with a new form.
		midlet.pauseApp();
		midlet.startApp();
		assertSame(ui, midlet.ui);
		assertFalse(midlet.paused);
		restart();
		press("Ok");
		assertSame(engine, Browser.engine);

		Browser.initialized = false;
		Browser.engine = null;
		midlet.pauseApp();
		// With the flags cleared and paused set, the first call only clears paused, and the second
		// call starts the engine.
		midlet.Shiangtao();
		assertFalse(midlet.paused);
		assertNull(Browser.engine);
		midlet.Shiangtao();
		assertNotNull(Browser.engine);

		midlet.destroyApp(false);
		assertFalse(Browser.initialized);
	}

	@Test
	public void secondSaveOverwritesRecordsAndOutOfRangeIndexRestoresEntryZero() throws Exception {
		saveCustom(7, SERVER);
		restart();
		saveCustom(8, "http://127.0.0.1:8081/");
		RecordStore store = saved();
		assertEquals(6, store.getNumRecords());
		assertArrayEquals(new byte[] { 8 }, store.getRecord(1));
		assertEquals(SERVER, new String(store.getRecord(3)));
		assertEquals("http://127.0.0.1:8081/", new String(store.getRecord(4)));

		// (byte) 200 is -56, which lies outside entries 0 to 10, so the restart falls back to
		// entry 0 with the field locked.
		store.setRecord(1, new byte[] { (byte) 200 }, 0, 1);
		restart();
		assertEquals(0, ui.OpChoice.getSelectedIndex());
		assertEquals(TextField.UNEDITABLE, ui.TfCustom.getConstraints());
	}
}
