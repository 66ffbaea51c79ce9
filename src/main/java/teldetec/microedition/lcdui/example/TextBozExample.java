/*
 * MIDlet that builds one TextBoz with an OK command on first start and shows it, and on OK prints
 * the TextBoz's current text to standard output.
 */
package teldetec.microedition.lcdui.example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import teldetec.microedition.lcdui.TextBoz;

/**
 * Shows a TextBoz where a MIDlet would show a TextBox, and prints its text on OK.
 */
public class TextBozExample extends MIDlet implements CommandListener {

		private TextBoz tbz;
		private Command cok;

		protected void startApp() {
			// startApp runs again after a pause, so the guard keeps the same TextBoz and its text
			// instead of building a new one.
			if (tbz == null) {
				tbz = new TextBoz("TextBoz", "", 1000, TextField.ANY);
				cok = new Command("OK", Command.OK, 1);
				tbz.addCommand(cok);
				tbz.setCommandListener(this);
			}
			Display.getDisplay(this).setCurrent(tbz);
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}

		public void commandAction(Command command, Displayable displayable) {
			if (command == cok) {
				System.out.println(tbz.getString());
			}
		}
}
