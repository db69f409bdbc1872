/*
 * Wraps one named RMS record store of strings, opening or creating it on construction. Strings are
 * stored as default-encoding bytes and read back with new String. addTrackedRecord and readAll
 * collect record ids in the list getIds returns.
 */
package de.pritavio.GameAPI;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreHelper {

	private RecordStore store;
	private String name;
	private Vector ids = new Vector();
	
	public RecordStoreHelper(String name) {
		this.name = name;
		
		try {
		    // On failure the error is printed and store stays null.
		    store = RecordStore.openRecordStore(name, true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public Vector getIds() {
		return ids;
	}
	
	public Vector readAll() {
		Vector data = new Vector();
        // x is the record id tried, starting at 1 where ids begin; y counts records read.
        int x=1,y=0;
		
		try {
			if(store.getNumRecords() != 0) {
				
				// Deleted ids throw and are skipped, e.g. ids 1 and 3 of two records read both and
				// record 1 and 3. ids is not cleared, so each call appends again.
				while(y <= store.getNumRecords()) {
					try {
						data.addElement(new String(store.getRecord(x)));
						
                        ids.addElement(new Integer(x));
						y++;
						if(y==store.getNumRecords()) break;
                        x++;
					} catch(RecordStoreFullException ex) {
					}
					 catch(NullPointerException e) {
						break;
					} catch (RecordStoreException e) {
						// record id no longer exists, try the next one
						x++;
					}
				}
			}
		} catch (RecordStoreNotOpenException e) {
		}
		
		return data;
	}
	
	public void delete() {
		try {
			store.closeRecordStore();
			RecordStore.deleteRecordStore(name);
		} catch(Exception e) {
		}
	}
	
	public int addRecord(String str) {
		try {
			byte[] bytes = str.getBytes();
			// Returns the new record id, or -1 on any failure.
			return store.addRecord(bytes,0,bytes.length);
		} catch(Exception e) {
			return -1;
		}
	}
	
	public void updateRecord(int id, String data) {
		try {
			byte[] bytes = data.getBytes();
			store.setRecord(id,bytes,0,bytes.length);
		} catch(Exception e) {
		}
	}
	
	public int addTrackedRecord(String data) {
		int id=-1;
		
		try {
			byte[] bytes = data.getBytes();
			id = store.addRecord(bytes,0,bytes.length);
			// Reached only when addRecord succeeded, so a failure leaves ids unchanged.
			ids.addElement(new Integer(id));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
}
