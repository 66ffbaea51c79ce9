/*
 * A form that wraps a main text field, and beneath it a helper field plus buttons that append
 * bracket-style markup (bold, italic, underline, links, images and more) to the end of the main
 * text. Button presses arrive in commandAction, which tells the buttons apart by their command
 * objects. The About button swaps the form's contents for an about screen, and its back button
 * restores the editing layout through finish. The selected index of one popup is kept in the
 * "font" record store: getf reads it at construction and savef writes it each time getString is
 * called.
 */
package teldetec.microedition.lcdui;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class TextBoz extends Form implements ItemCommandListener {
		
		/**
		 * Index values compared against group's selection and held in change; getString handles
		 * only gb.
		 */
		private static final int gb = 0;
		private static final int gb2gbk = 1;
		private static final int gb2hx = 2;
		private static final int gbk2gb = 3;
		private static final int gbk2hx = 4;   
		private static final int hx2gb = 5;
		private static final int hx2gbk = 6;

		
		/**
		 * Index values for group2's selection, held in br.
		 */
		private static final int normal=0;
		private static final int lexun=1;
		private static final int other=2;
		/**
		 * Selected index of group, restored from the record store at construction and refreshed in
		 * getString before it is saved again.
		 */
		private int change;
		
		private int br;
		
		private TextField tbx;
		private String[]  list={""};
		private String[]  list2={""};
		private ChoiceGroup group;
		private ChoiceGroup group2;
		
		private TextField	helper;
		private Item url,jb,e,i,u,del,img,big,small;
		private Item about1,back1;
		private Command cback,cabout;
		private Command curl,cb,ce,curl1,cdel,cdel1,cu,ci,cimg,cbig,csmall;

		
		/**
		 * Finds the first occurrence of from and appends the prefix before it plus to, then
		 * repeats on the rest of source; for example replace("a", "x", "banana") yields "bxnxnx".
		 * Returns null if any argument is null.
		 */
		public static String replace(String from, String to, String source) {
			if (source == null || from == null || to == null) {
				return null;
			}
			StringBuffer bf = new StringBuffer();
			int index = -1;
			while ((index = source.indexOf(from)) != -1) {
				bf.append(source.substring(0, index) + to);
				source = source.substring(index + from.length());
				index = -1;
			}
			bf.append(source);
			return bf.toString();
		}
		
		public TextBoz(String title, String text, int maxSize, int constraints) {
			super(title);
			
			tbx = new TextField("", text, maxSize, constraints);

			// getf returns the stored index, or 0 when nothing readable is stored.
			change=getf();
			br=normal;
			group=new ChoiceGroup("", Choice.POPUP, list, null);
			group2=new ChoiceGroup("", Choice.POPUP, list2, null);
			// Selects the popup entry matching the restored index.
			switch (change) {
			case gb:
				group.setSelectedIndex(0, true);
				break;
			case gb2gbk:
				group.setSelectedIndex(1, true);
				break;
			case gb2hx:
				group.setSelectedIndex(2, true);
				break;
			default:
				group.setSelectedIndex(change, true);
				break;
			}
			
			

			append(tbx);
			
			helper=new TextField("Assistant function", "", 5000, TextField.ANY);	
			append(helper);


			// Each button is a StringItem whose default command is its own OK command, with this
			// form as listener, so commandAction can identify the button by command reference.
			url=new StringItem("", "Links", Item.BUTTON);
			curl=new Command("Links", Command.OK, 1);
			append(url);
			url.setDefaultCommand(curl);
			url.setItemCommandListener(this);
		 
			 jb =new StringItem("", "Bold", Item.BUTTON);
			 cb=new Command("Bold", Command.OK, 1);
			append(jb);
			jb.setDefaultCommand(cb);
			jb.setItemCommandListener(this);
		 
			 e =new StringItem("", "Line", Item.BUTTON);
			 ce=new Command("Line", Command.OK, 1);
			append(e);
			e.setDefaultCommand(ce);
			e.setItemCommandListener(this);
			
			 i =new StringItem("", "Italic", Item.BUTTON);
			 ci=new Command("Italic", Command.OK, 1);
			append(i);
			i.setDefaultCommand(ci);
			i.setItemCommandListener(this);
			
			del =new StringItem("", "Empty", Item.BUTTON);
			cdel=new Command("Empty", Command.OK, 1);
			append(del);
			del.setDefaultCommand(cdel);
			del.setItemCommandListener(this);
			
		
			 u =new StringItem("", "Underline", Item.BUTTON);
			 cu=new Command("Underline", Command.OK, 1);
			append(u);
			u.setDefaultCommand(cu);
			u.setItemCommandListener(this);


			 big =new StringItem("", "Characters", Item.BUTTON);
			 cbig=new Command("Characters", Command.OK, 1);
			append(big);
			big.setDefaultCommand(cbig);
			big.setItemCommandListener(this);
			
			
			 small =new StringItem("", "Small print", Item.BUTTON);
			 csmall=new Command("Small print", Command.OK, 1);
			append(small);
			small.setDefaultCommand(csmall);
			small.setItemCommandListener(this);
			
			 img =new StringItem("", "Pictures", Item.BUTTON);
			 cimg=new Command("Pictures", Command.OK, 1);
			append(img);
			img.setDefaultCommand(cimg);
			img.setItemCommandListener(this);
			
			 about1 =new StringItem("", "About", Item.BUTTON);
			 cabout=new Command("About", Command.OK, 1);
			append(about1);
			about1.setDefaultCommand(cabout);
			about1.setItemCommandListener(this);
			
			 // back1 is only appended by about, which also assigns its command.
			 back1 =new StringItem("", "Back", Item.BUTTON);


			tbx.insert(helper.getString(), tbx.getString().length());
			
			
			
		}
		/**
		 * Rebuilds the editing layout after the about screen, re-appending the items in the same
		 * order as the constructor but without back1.
		 */
		public void finish(){
			deleteAll();
			append(tbx);
			append(helper);
			
			append(url);
			
			 append(jb);
			
			 append(e);
			
			 append(i);
			
			append(del);
			
			append(u);

			 append(big);
		
			append(small);
			append(img);
			

			append(about1);
			
			
			
		}
		/**
		 * Replaces the form's contents with the /alex.png image, the given text, a divider line
		 * and the back button. If the image cannot be read, the exception is printed and the rest
		 * is still shown.
		 */
		private void about(String ab){
			deleteAll();
			 try{
				 Image img=Image.createImage("/alex.png");
				append(img);
			 }catch(IOException e) {
				e.printStackTrace();
			}
			append(ab);
			append("\n---------------------------\n");
			// A new cback is made on each call. commandAction compares by reference, so the back
			// button must carry this same instance.
			cback =new Command("", Command.OK, 1);
			append(back1);
			back1.setDefaultCommand(cback);
			back1.setItemCommandListener(this);
		}
	
		
		
		public void commandAction(Command command, Item item) {
		
		 // Each test below is a separate if, not an else-if, and matches the command by reference.
		 if(command==cback)
				finish();
			if (command==cabout){
				about("Forum Assistant Posts: is a post to the auxiliary tool. Pickle Post Assistant Version: 1.0 of: Alex Sample QQ: 123456789");
			
			}
						
				if(command==curl|command==curl1){

					// Markup is always appended at the end of the current text, not at the caret;
					// with helper "abc" this adds "(url=abc)Click on the link(/url)".
					tbx.insert("(url=" + helper.getString() + ")Click on the link(/url)", tbx.getString().length());

				}			 
			
				
				if(command==cdel|command==cdel1){
					// Clears only the helper field; the main text is left as it is.
					helper.setString("");
				}
				
				
				if(command==ce){

					tbx.insert("//", tbx.getString().length());

				}
				
				if(command==cb){

					// With helper "hi" this appends "(b)hi(/b)"; with an empty helper it appends
					// "(b)(/b)".
					tbx.insert("(b)" + helper.getString() + "(/b)", tbx.getString().length());

				}
			
				if(command==ci){

					tbx.insert("(i)" + helper.getString() + "(/i)", tbx.getString().length());

				}
		
				if(command==cu){

					tbx.insert("(u)" + helper.getString() + "(/u)", tbx.getString().length());

				}
		
				
				if(command==cbig){

					tbx.insert("(big)" + helper.getString() + "(/big)", tbx.getString().length());

				}
				
				if(command==csmall){

					tbx.insert("(small)" + helper.getString() + "(/small)", tbx.getString().length());

				}
				if(command==cimg){

					tbx.insert("(img)" + helper.getString() + "(/img)", tbx.getString().length());

				}
				
		}
		
		
		
		
		/**
		 * Reads both popups' selections into change and br and persists change through savef
		 * before building the result. Only when change is gb is the main text copied in; for any
		 * other index news stays the empty string.
		 */
		public String getString() {
			String news=new String();
			change=group.getSelectedIndex();
			br=group2.getSelectedIndex();
			
			savef();
			switch (change) {
			case gb: {				
				news=tbx.getString();break;
			}
		
			
			}
			// For lexun and other, the text is passed through replace; for normal it is returned
			// as built above.
			switch (br) {
			case lexun: {				
				news=TextBoz.replace("", "", news);break;
			}
			case other: {				
				news=TextBoz.replace("", "", news);break;
			}	
			
			}
			return news;
		}
		public void setString(String str){
			tbx.setString(str);
		}

		public void delete(int offset, int length) {
			tbx.delete(offset, length);
		}
		
		
		/**
		 * Stores group's index as the bytes of its decimal string in the "font" record store,
		 * creating the store if needed. On an empty store the record is first added, receiving ID
		 * 1, and then overwritten by setRecord. Any exception is swallowed, so a failed save
		 * leaves the previous value in place.
		 */
		private void savef() {

				byte[] fontbyte = String.valueOf(group.getSelectedIndex()).getBytes();
				RecordStore rs = null;
				try {
					rs = RecordStore.openRecordStore("font", true);

					if (rs.getNumRecords() < 1) {
						rs.addRecord(fontbyte, 0, fontbyte.length);
					}

					rs.setRecord(1, fontbyte, 0, fontbyte.length);
					rs.closeRecordStore();
				} catch (Exception e) {

				}

			}


		/**
		 * Opens "font" without creating it and parses record 1 as an integer. A missing store, a
		 * missing record or non-numeric content all give 0. Sets the change field as well as
		 * returning it.
		 */
		private int getf() {
			RecordStore rs=null;
			try{
				rs=RecordStore.openRecordStore("font", false);
				byte[] data=rs.getRecord(1);
				change = Integer.parseInt(new String(data));
				rs.closeRecordStore();
			}catch(Exception e){
				change=0;
			}
			rs=null;
			return change;
		}

		/**
		 * 获取光标位置
		 */
		public int getCaretPosition(){
			
			return tbx.getCaretPosition();
		}
		
		/**
		 * 获取设置的模式
		 */
		public int getConstraints(){
			
			return tbx.getConstraints();
		}
		
		/**
		 * 内容可以容纳的最多字符数
		 */
		public int getMaxSize(){
			
			return tbx.getMaxSize();
		}
		
		/**
		 * Forwards to tbx; positions and offsets refer to the main text field only, not to the
		 * helper field.
		 */
		public void insert(char[] data, int offset, int length, int position){
			tbx.insert(data, offset, length, position);
		}
		
		public void insert(String src,int position){
			tbx.insert(src,position);
		}
		
		/**
		 * 内容可以容纳的最多字符数
		 */
		public int setMaxSize(int maxSize){
			
			return tbx.setMaxSize(maxSize);
		}
		
		/**
		 * 设置内容的模式
		 */
		public void setConstraints(int constraints){
			
			tbx.setConstraints(constraints);
		}
		
		/**
		 * 设置内容
		 */
			public void setChars(char[] data, int offset, int length){
			tbx.setChars(data, offset, length);
		}


}
