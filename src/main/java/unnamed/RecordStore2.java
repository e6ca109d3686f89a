/*
 * Keeps one UTF-8 string in the record store of the given name. Each call opens the store,
 * creating it when absent, works on its first enumerated record and closes the store again. Errors
 * are printed and swallowed.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/*------------------------------------------------------------------------------
 *  One string kept in a record store of its own
 *-----------------------------------------------------------------------------
 */
final class RecordStore2 {
	private String name;

	RecordStore2(String name) {
		this.name = name;
	}

	final boolean exists() {
		// A read error counts as no value.
		return read() != null;
	}

	// the stored string, or null when there is none
	final String read() {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			String value = null;
			if (store.getNumRecords() > 0) {
				byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
				value = new String(data, "UTF-8");
			}
			store.closeRecordStore();
			return value;
		} catch (Exception e) {
			System.out.println("RecordStore2 read " + name + ": " + e);
			return null;
		}
	}

	final void write(String value) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes("UTF-8");
			// Replacing the existing record keeps the store at one record; a record is added only
			// to an empty store.
			if (store.getNumRecords() > 0)
				store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("RecordStore2 write " + name + ": " + e);
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ignored) {
			}
		}
	}
}
