/*
 * Keeps the high-score table held in one RMS record store, where each record is a UTF name
 * followed by an int score. Construction loads the table only when the store already has records,
 * so until a load succeeds the arrays stay null. loadScores fills the parallel names and scores
 * arrays and sorts them highest first. clearScoreDB deletes every record and empties the arrays.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores {

  int[] scores;
  String[] names;

  private int[] recId;
  private int temp2;
  private String temp1;

  String storeName = "";
 	
  /**
   * Opening with create set to true makes the store if it is absent. The method returns false for
   * an empty store or any store error, and the finally block closes the store on every path.
   */
  private static boolean hasRecords() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(
        "Score_DB_Easy_#&&22", true);			
      if (rs.getNumRecords() <= 0) {
        return false;
      }
    }
    catch (RecordStoreException exception) {
      System.out.println(exception);
      exception.printStackTrace();
      return false;
    }
    finally {
      closeStore(rs);
    }
    return true;
  }

  // closes a record store opened here, also after a failed read or write
  static void closeStore(RecordStore rs) {
    try {
      if (rs != null) {
        rs.closeRecordStore();
      }
    }
    catch (RecordStoreException exception) {
    }
  }
  
 
  public HighScores() {
    if (hasRecords()) { 
      loadScores();
    }
  }

  protected final void loadScores() {
		
    RecordStore rs = null;
    try {
        storeName = "Score_DB_Easy_#&&22";
      	
        rs = RecordStore.openRecordStore(storeName, true);
        
        // No filter or comparator is given, so records arrive in store order and sortByScore
        // orders them afterwards.
        final RecordEnumeration re = rs.enumerateRecords(null, null, true);
       
        final int length = rs.getNumRecords();
	 
        recId = new int[length];
        names = new String[length];
        scores = new int[length];

	int index = 0;
        while (re.hasNextElement()) {
          int id = re.nextRecordId() ;
           
          final ByteArrayInputStream a = new ByteArrayInputStream(rs.getRecord(id));
          final DataInputStream b = new DataInputStream(a);
          
          recId[index] = id;
          names[index] = b.readUTF();
          scores[index] = b.readInt();
          ++index;
          a.reset();
          a.close();
          b.close();
        }

	sortByScore();
    }
    catch(Exception s1)
    {
     System.out.println("Problen in Read Scheduled ... DB="+s1);
    }	
    finally {
      closeStore(rs);
    }
  }
	

  /**
   * storeName is set only by loadScores, so a load must come before a clear. The in-memory arrays
   * are emptied whether or not the deletion succeeded.
   */
  protected final void clearScoreDB() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(storeName, true);
      final RecordEnumeration re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        rs.deleteRecord(re.nextRecordId());
      }
    }
    catch(Exception s1)
    {
     System.out.println("Problen in clear Scores DB="+s1);
    }
    finally {
      closeStore(rs);
    }
    recId = new int[0];
    names = new String[0];
    scores = new int[0];
  }

  /**
   * Exchange sort, descending, that moves each name with its score. For example, [3, 7, 5] becomes
   * [7, 3, 5] after the first swap and [7, 5, 3] after the second.
   */
  private void sortByScore() {
	for (int i=0;i<scores.length;i++){
        for (int j=i+1;j<scores.length;j++){
            if (scores[i]< scores[j]){
     temp2 = scores[j];
        		temp1 = names[j];
        		scores[j] = scores[i];
        		names[j] = names[i];
        		scores[i] = temp2;
        		names[i] = temp1;
         }
        }
    }
  }
}
