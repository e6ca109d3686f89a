/*
 * Keeps score strings in the record store named HighScore. saveScore appends one record per call,
 * loadScores walks all records and keeps the last one read, and clearHistory deletes every record.
 * Each method opens the store itself, creating it if missing, and closes it through
 * HighScores.closeStore in a finally block, so no handle stays open between calls.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore {

    private RecordStore store;
    private String recordName;//Name of the record store
    /**
     * Shared across instances; loadScores resets it to empty before reading, so it stays empty
     * when the store has no records.
     */
    public static String highScore;
    private int recordCount = 0;

    ScoreStore() {
        recordName = "HighScore";
        countRecords();

    }

    /**
     * The string is written with writeUTF, so loadScores must read it back with readUTF. A failure
     * is only logged, and the store is still closed.
     */
    public void saveScore(String highScore) {
        store = null;
        try {
            store = RecordStore.openRecordStore(recordName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream os;
            os = new DataOutputStream(baos);
            os.writeUTF(highScore);
            os.flush();

            byte[] b = baos.toByteArray();
            store.addRecord(b, 0, b.length);
            baos.reset();

            baos.close();
            os.close();
        } catch (Exception e) {
            System.out.println("Exception in saving record into RMS.");
        } finally {
            HighScores.closeStore(store);
        }
    }

    /**
     * Each record overwrites highScore, so after the loop it holds whichever record the
     * enumeration returned last.
     */
    public void loadScores() {//Method to Read/load the highScore		
        int id;
        ByteArrayInputStream bais;
        DataInputStream is;
        store = null;
        try {
            store = RecordStore.openRecordStore(recordName, true);
            RecordEnumeration re = store.enumerateRecords(null, null, true);
            highScore = "";

            System.out.println("no of records are**************/" + store.getNumRecords());
            while (re.hasNextElement()) {
                id = re.nextRecordId();
                bais = new ByteArrayInputStream(store.getRecord(id));
                is = new DataInputStream(bais);
                highScore = is.readUTF();
                System.out.println("high sbore is****************/" + highScore);
            }
        } catch (Exception e) {
            System.out.println("Exception in reading record into RMS." + e);
        } finally {
            HighScores.closeStore(store);
        }
    }

    /**
     * Returns recordCount, which is left unchanged if reading the count throws.
     */
    private int countRecords() {
        try {
            recordCount = store.getNumRecords();
        } catch (Exception e) {
        }
        return recordCount;
    }

    /**
     * Deletes each enumerated record by its id. The enumeration was created with keepUpdated true,
     * so it follows the deletions, and the loop also stops once numRecords reaches zero.
     */
    public void clearHistory() {
        store = null;
        try {
            store = RecordStore.openRecordStore(recordName, true);
            RecordEnumeration re = store.enumerateRecords(null, null, true);
            int id;
          
          
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    if(re.numRecords()<=0)
                    {
                       break; 
                    }
                    id = re.nextRecordId();

                    store.deleteRecord(id);
                }
            }
        } catch (Exception e) {
            System.out.println("Problen in delete histroy DB=" + e);
        } finally {
            HighScores.closeStore(store);
        }
    }
}
