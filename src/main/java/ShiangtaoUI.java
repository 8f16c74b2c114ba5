/*
 * Shows a form where the user picks one of eleven server choices, six preset and five custom, and
 * starts the browser engine with it. The constructor opens a record store, restores the saved
 * choice and custom servers, and selects that choice. itemStateChanged keeps the custom text field
 * and the Holder slots in step while the user switches choices. On Ok, ChangeOperator fills
 * Handler and idx, write saves them, and Browser.Shiangtao starts the engine; Exit closes the
 * store and ends the MIDlet.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ShiangtaoUI implements CommandListener, ItemStateListener {
	/**
	 * Selected choice: read from record 1, set by ChangeOperator, and saved back as a single byte.
	 */
	int idx = 0;
	/**
	 * Choice shown before the current change, so its custom text can be saved when the user moves
	 * away from it.
	 */
	int LastIdx = 0;
	static Browser AppMidlet;
	/**
	 * Server pair set on Ok; in every case shown both entries get the same string.
	 */
	public static String[] Handler;
	Form Frm;
	ChoiceGroup OpChoice;
	TextField TfCustom;
	Image[] logos;
	/**
	 * Custom server text for choices 6 to 10, stored at index choice minus 6.
	 */
	String[] Holder;
	RecordStore recordStore;
	
	boolean open() {
	    try {
	      recordStore = RecordStore.openRecordStore("HandlerSave", true);
	      return true;
	    }
	    catch (RecordStoreException rse) {
	      return false;
	    }
	  }

	  /**
	   * Keeps record 1 as the idx byte and records 2 to 6 as Holder[0] to Holder[4]; the first
	   * loop overwrites the records that already exist.
	   */
	  boolean write() {
	    try {
	      byte[] raw = {0};
	      
	      raw[0] = (byte)(0xFF & idx);
	      
	      boolean rewrite = false;
	      for(int i=1;i<=recordStore.getNumRecords();i++) {
	        if(i==1) {
	          recordStore.setRecord(i, raw, 0, raw.length);
	        } else {
	          raw = Holder[i-2].getBytes();
	          recordStore.setRecord(i, raw, 0, raw.length);
	        }
	      }
	      System.out.println(recordStore.getNumRecords());
	      // Adds any missing records up to six; with an empty store i=0 adds the idx byte as
	      // record 1, then i=1 to 5 add Holder[0] to Holder[4], while a full store of six skips
	      // this loop.
	      for(int i=recordStore.getNumRecords();i<=5;i++) {
	        if(i==0) {
	          recordStore.addRecord(raw, 0, raw.length);
	        } else {
	          raw = Holder[i-1].getBytes();
	          System.out.println("Saving:"+Holder[i-1]);
	          recordStore.addRecord(raw, 0, raw.length);
	        }
	      }
	      System.out.println(recordStore.getNumRecords());
	      return true;
	    } catch (RecordStoreException rse) {
	    	rse.printStackTrace();
	      return false;
	    }
	  }

	  boolean read() {
	    try {
	      idx = 0;
	      for (int i = 1; i <= recordStore.getNumRecords(); i++) {
	    	byte[] tmpb = recordStore.getRecord(i);
	        // The byte is signed, so a stored value above 127 reads back negative and the
	        // constructor then resets it to 0.
	        if (i==1) idx = (tmpb[0]);
	        else {
	          try {
	        	Holder[i-2] = new String(tmpb);
	        	System.out.println("Loading:"+Holder[i-2]);
	          } catch (Exception e) {}
	        }
	      }
	      System.out.println(recordStore.getNumRecords());
	      return true;
	    } catch (RecordStoreException rse) {
	    	rse.printStackTrace();
	      return false;
	    }
	  }

	  void closeRecord() {
	    try {
	      if (recordStore != null) {
	        recordStore.closeRecordStore();
	      }
	    } catch (RecordStoreException rse) {
	    	rse.printStackTrace();
	    }
	  }

	public ShiangtaoUI(MIDlet midlet)
	{
		AppMidlet = (Browser) midlet;
		Handler = new String[2];
		Holder = new String[5];
		// Default custom servers, kept unless read() loads saved ones.
		for (int i = 0; i < Holder.length; i++)
			Holder[i] = "http://203.0.113.10.server4.operamini.com/";
		recordStore = null;
		Command cmdOk = new Command("Ok", Command.OK, 1);
		Command cmdExit = new Command("Exit", Command.EXIT, 2);
		Frm = new Form("MobileWap.example");
		Frm.addCommand(cmdOk);
		Frm.addCommand(cmdExit);
		Frm.setCommandListener(this);
		Frm.setItemStateListener(this);
		logos = new Image[6];
		String[] names = { "../i.png", "3.jpg", "axis.jpg", "isat.jpg",
				"tsel.jpg", "xl.jpg" };
		// A logo that fails to load stays null, and the choice entry then shows only its text.
		for (int i = 0; i < logos.length; i++)
			try {
				logos[i] = Image.createImage("/logo/" + names[i]);
			} catch (Exception e) {
			}

		OpChoice = new ChoiceGroup("Operator:", ChoiceGroup.POPUP);
		OpChoice.append("MobileWap.example", logos[0]);
		OpChoice.append("MobileWap.example", logos[1]);
		OpChoice.append("MobileWap.example", logos[2]);
		OpChoice.append("MobileWap.example", logos[3]);
		OpChoice.append("MobileWap.example", logos[4]);
		OpChoice.append("MobileWap.example", logos[5]);
		// Entries 6 to 10 are the editable custom slots, mapped to Holder[0] to Holder[4].
		OpChoice.append("MobileWap.example", logos[0]);
		OpChoice.append("MobileWap.example", logos[0]);
		OpChoice.append("MobileWap.example", logos[0]);
		OpChoice.append("MobileWap.example", logos[0]);
		OpChoice.append("MobileWap.example", logos[0]);

		// Starts uneditable because choice 0 is a preset.
		TfCustom = new TextField("Custom Server:", "",100, TextField.UNEDITABLE);
		Frm.append(OpChoice);
		Frm.append(TfCustom);
		Frm.append("microedition.http_proxy:"
				+ System.getProperty("microedition.http_proxy"));
		Display.getDisplay(AppMidlet).setCurrent(Frm);
		if (open()){
			read();
			// Guards against a corrupt or negative saved index before it is used to select an
			// entry.
			if(idx >= OpChoice.size() || idx < 0) idx = 0;
			OpChoice.setSelectedIndex(idx, true);
			// Calls itemStateChanged so the custom field matches the restored choice; LastIdx is
			// still 0, so no slot is overwritten.
			OpChoice.notifyStateChanged();
		}
	}

	public void ChangeOperator(int idx)
	{
		switch(idx)
        {
            case 0:
                Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = "http://203.0.113.10.server4.operamini.com/";
                break;
            case 1:
                Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = Handler[0];
                break;
            case 2:
            	Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = Handler[0];
                break;
            case 3:
            	Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = Handler[0];
                break;
            case 4:
                Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = Handler[0];
                break;
            case 5:
            	Handler[0] = "http://203.0.113.10.server4.operamini.com/";
                Handler[1] = Handler[0];
                break;
            default: // Custom
                Handler[0] = TfCustom.getString();
                // Copies the field into its slot so write() saves what the user typed.
                Holder[idx-6] = Handler[0];
                Handler[1] = Handler[0];
                break;
        }
		this.idx = idx;
	}

	public void itemStateChanged(Item item) {
		if (item instanceof ChoiceGroup){
			ChoiceGroup cg = (ChoiceGroup) item;
			int idx = cg.getSelectedIndex();
			// Must run before setString below, or the text typed for the previous custom choice
			// would be lost.
			if(LastIdx > 5) Holder[LastIdx-6] = TfCustom.getString();
            if(idx > 5) {
                // Custom entry: make the server field editable
                TfCustom.setConstraints(TextField.ANY);
                TfCustom.setString(Holder[idx-6]);
            } else {
                TfCustom.setString("");
                TfCustom.setConstraints(TextField.UNEDITABLE);
            }
            LastIdx = idx;
		}
	}

	public void commandAction(Command c,Displayable d)
	  {
	    final String label = c.getLabel();
	    if (label == "Ok")
	    {
	    	// ChangeOperator runs first so idx and Holder hold the final values that write()
	    	// saves; the store is closed before the form is cleared.
	    	ChangeOperator(OpChoice.getSelectedIndex());
	    	write();
	    	closeRecord();
	    	OpChoice.deleteAll();
	    	Frm.deleteAll();
	    	Frm.append("Please wait... You're using Opera Mini 5 beta 2 Multi Operator Mod by MobileWap.example");
	    	for (int i = 0; i < logos.length; i++) logos[i] = null;
	    	// Starts the engine; the form stays current, showing the wait message.
	    	AppMidlet.Shiangtao();
	    }
	    else if (label =="Exit"){
	    	closeRecord();
	    	AppMidlet.notifyDestroyed();
	    }
	  }
}
