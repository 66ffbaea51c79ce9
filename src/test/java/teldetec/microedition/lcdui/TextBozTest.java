/*
 * Starts headless MicroEmulator once with the example MIDlet, so that LCDUI items and record
 * stores have a running MIDlet to work in. Each test then builds its own TextBoz, drives it by
 * invoking the emulator's item selection on its buttons, and checks the items and text that
 * result. The "font" record store is deleted before every test, because a TextBoz reads and writes
 * a stored selection there.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import teldetec.microedition.lcdui.example.TextBozExample;

/**
 * Runs TextBoz in MicroEmulator, started once for the run with the example MIDlet, and presses
 * its buttons the way the emulator does.
 */
public class TextBozTest {

		/**
		 * Order matters: assertEditor expects the button for BUTTONS[n] at item 2 + n.
		 */
		private static final String[] BUTTONS = { "Links", "Bold", "Line", "Italic", "Empty",
				"Underline", "Characters", "Small print", "Pictures", "About" };

		@BeforeClass
		public static void startEmulator() throws Exception {
			// Set before the emulator starts, so AWT opens no windows.
			System.setProperty("java.awt.headless", "true");
			// The options ask for in-memory record stores and the system class loader, and the
			// last argument names the MIDlet to start.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					TextBozExample.class.getName() });
			// the example MIDlet is started in another thread: wait until it shows its TextBoz
			for (int n = 0; n < 100 && (MIDletBridge.getCurrentMIDlet() == null
					|| Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null); n++) {
				// Waits at most 100 × 100 ms, that is 10 seconds.
				Thread.sleep(100);
			}
			assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof TextBoz);
		}

		@Before
		public void deleteStore() {
			// Deletion throws when the store does not exist; that is ignored, since either way the
			// test starts with no stored selection.
			try {
				RecordStore.deleteRecordStore("font");
			} catch (Exception e) {
			}
		}

		private static void press(Item item) throws Exception {
			// select is not public, so it is looked up on Item and made accessible; the press must
			// return true.
			Method select = Item.class.getDeclaredMethod("select");
			select.setAccessible(true);
			assertTrue(((Boolean) select.invoke(item)).booleanValue());
		}

		/**
		 * Returns the first StringItem whose text matches, and fails the test when there is none.
		 */
		private static Item button(TextBoz tbz, String text) {
			for (int n = 0; n < tbz.size(); n++) {
				Item item = tbz.get(n);
				if (item instanceof StringItem && text.equals(((StringItem) item).getText())) {
					return item;
				}
			}
			throw new AssertionError("no button " + text);
		}

		/**
		 * Editor layout: main TextField at 0, helper field labelled "Assistant function" at 1,
		 * then the ten buttons.
		 */
		private static void assertEditor(TextBoz tbz, String text) {
			assertEquals(2 + BUTTONS.length, tbz.size());
			assertEquals(text, ((TextField) tbz.get(0)).getString());
			assertEquals("Assistant function", tbz.get(1).getLabel());
			for (int n = 0; n < BUTTONS.length; n++) {
				assertEquals(BUTTONS[n], ((StringItem) tbz.get(2 + n)).getText());
			}
		}

		private static String readStore() throws Exception {
			// false means the store is not created, so this throws when nothing was saved.
			RecordStore rs = RecordStore.openRecordStore("font", false);
			String data = new String(rs.getRecord(1));
			rs.closeRecordStore();
			return data;
		}

		@Test
		public void opensEditorWithHelperAndButtons() {
			assertEditor(new TextBoz("Post", "hello", 100, TextField.ANY), "hello");
		}

		@Test
		public void tagButtonsAppendWrappedHelperText() throws Exception {
			TextBoz tbz = new TextBoz("Post", "a", 500, TextField.ANY);
			((TextField) tbz.get(1)).setString("T");
			// Each button appends its tag around the helper text "T" to the main text, for example
			// Bold turns "a" into "a(b)T(/b)"; Line appends "//" and ignores the helper.
			String[][] tags = { { "Links", "(url=T)Click on the link(/url)" }, { "Bold", "(b)T(/b)" },
					{ "Line", "//" }, { "Italic", "(i)T(/i)" }, { "Underline", "(u)T(/u)" },
					{ "Characters", "(big)T(/big)" }, { "Small print", "(small)T(/small)" },
					{ "Pictures", "(img)T(/img)" } };
			String expected = "a";
			for (int n = 0; n < tags.length; n++) {
				press(button(tbz, tags[n][0]));
				expected += tags[n][1];
				assertEquals(tags[n][0], expected, tbz.getString());
			}
		}

		@Test
		public void emptyClearsOnlyTheHelper() throws Exception {
			TextBoz tbz = new TextBoz("Post", "main", 100, TextField.ANY);
			((TextField) tbz.get(1)).setString("helper");
			press(button(tbz, "Empty"));
			assertEquals("", ((TextField) tbz.get(1)).getString());
			assertEquals("main", tbz.getString());
		}

		@Test
		public void aboutShowsPageAndBackRebuildsEditor() throws Exception {
			TextBoz tbz = new TextBoz("Post", "kept", 100, TextField.ANY);
			press(button(tbz, "About"));
			// About swaps the editor for an image, a text, a separator and a Back button.
			assertEquals(4, tbz.size());
			assertTrue(tbz.get(0) instanceof ImageItem);
			assertTrue(((StringItem) tbz.get(1)).getText().startsWith("Forum Assistant Posts"));
			assertEquals("\n---------------------------\n", ((StringItem) tbz.get(2)).getText());
			press(button(tbz, "Back"));
			assertEditor(tbz, "kept");
			// a second visit gets a new Back command, which still leads back
			press(button(tbz, "About"));
			press(button(tbz, "Back"));
			assertEditor(tbz, "kept");
		}

		@Test
		public void getStringSavesSelectionForTheNextTextBoz() throws Exception {
			assertEquals("result", new TextBoz("Post", "result", 100, TextField.ANY).getString());
			// getString also saved the selection "0" as record 1.
			assertEquals("0", readStore());
			assertEditor(new TextBoz("Post", "next", 100, TextField.ANY), "next");
		}

		@Test
		public void storedSelectionFallsBackToZero() throws Exception {
			// a missing store: getf opens it without creating it
			new TextBoz("Post", "", 100, TextField.ANY);
			// listRecordStores returns null when no store exists, so building a TextBoz created
			// none.
			assertNull(RecordStore.listRecordStores());
			// a non-numeric record, which getString then overwrites
			RecordStore rs = RecordStore.openRecordStore("font", true);
			rs.addRecord(new byte[] { 'x' }, 0, 1);
			rs.closeRecordStore();
			assertEquals("", new TextBoz("Post", "", 100, TextField.ANY).getString());
			assertEquals("0", readStore());
		}

		@Test
		public void textBoxCallsReachTheMainField() {
			// MicroEmulator's TextField.insert drops the character after a position inside the
			// text, so both inserts append at the end
			TextBoz tbz = new TextBoz("Post", "", 10, TextField.ANY);
			tbz.setString("ab");
			tbz.insert("cd", 2);
			assertEquals("abcd", tbz.getString());
			// Inserts one character, 'e', from offset 1 at position 4, the end of "abcd".
			tbz.insert(new char[] { 'x', 'e', 'y' }, 1, 1, 4);
			assertEquals("abcde", tbz.getString());
			// Removes two characters from index 1, "bc" of "abcde".
			tbz.delete(1, 2);
			assertEquals("ade", tbz.getString());
			tbz.setChars(new char[] { 'x', 'f', 'g' }, 1, 2);
			assertEquals("fg", tbz.getString());
			assertEquals(((TextField) tbz.get(0)).getCaretPosition(), tbz.getCaretPosition());
			tbz.setConstraints(TextField.NUMERIC);
			assertEquals(TextField.NUMERIC, tbz.getConstraints());
			// setMaxSize returns the size it actually set.
			assertEquals(20, tbz.setMaxSize(20));
			assertEquals(20, tbz.getMaxSize());
		}

		@Test
		public void replaceWithoutOverlapsOrNull() {
			// The arguments are search text, replacement and source: "aabab" is scanned left to
			// right to "a", "x", "x".
			assertEquals("axx", TextBoz.replace("ab", "x", "aabab"));
			// Matches do not overlap: the first "aa" of "aaa" becomes "b" and the last "a" stays.
			assertEquals("ba", TextBoz.replace("aa", "b", "aaa"));
			// A null in any argument gives null.
			assertNull(TextBoz.replace(null, "x", "a"));
			assertNull(TextBoz.replace("a", null, "a"));
			assertNull(TextBoz.replace("a", "x", null));
		}
}
