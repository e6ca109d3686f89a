/*
 * Stores the application's settings in MIDP record stores, with one store for each group of
 * related values, and mirrors them in static fields that other code reads directly. Each group has
 * three methods: a check that reports whether its store holds any record, a writer that serializes
 * the values into a single record with DataOutputStream, and a reader that decodes that record
 * back into the static fields. Constructing an instance seeds every empty store with defaults,
 * raises the stored connection counter by one, and loads the upgrade, force-update, authorization
 * and buy-option groups. Fields of the other groups keep their initializers until their reader is
 * called. All state is static, so every instance and every caller share it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class AppSettings
{
    /**
     * Set only by readAuthorizedDB, together with authorizedDate. It stays false until a stored
     * record is read.
     */
    public static boolean authorized = false;    
    /**
     * Filled by readBuyAppDB, together with buyAppOptionName.
     */
    public static boolean buyAppOption = false;
    /**
     * Filled by readFreeAppsDB. The initializer of freeAppsTitle equals the title seeded by the
     * constructor, so the label is the same before and after the first read of a fresh store.
     */
    public static boolean freeAppsOption = false;
    public static boolean upgradeEnabled = false;
    /**
     * Filled by readForceUpdateDB along with the name, count, limit and date fields below.
     */
    public static boolean forceUpdateEnabled = false;
    /**
     * The three buy-option values, filled by readBuyOptionDB in stored order: first, second,
     * third. A fresh store is seeded with 0, 0, 0.
     */
    public static int buyOptionFirst=0;
    public static int buyOptionSecond=0;
    public static int buyOptionThird=0;
    
    public static String freeAppsTitle = "Free Apps" ;
    public static String buyAppOptionName= "";
    /**
     * After seeding and the constructor's read, this holds the four-character text "null", not a
     * null reference.
     */
    public static String forceUpdateName= "";
    public static String upgradeName= "";
    
    
    /**
     * Null until readServerDB completes. After that it is a new three-element array in stored
     * order. A read that fails leaves the previous array in place.
     */
    public static String[] serverHosts;
    
    /**
     * The initializer equals the mode the constructor seeds, so the value is 1 whether or not
     * readServerDB has run on a fresh store.
     */
    public static int serverMode=1;
    
    public static int forceUpdateLimit=0;
    
    /**
     * The only instance state. The constructor uses it just to read mode when it chooses the
     * default for rdbEnabled's store.
     */
    private AdEngine config;
    
    /**
     * Raised by one on each construction. Example: a stored 4 becomes 5 in both the store and this
     * field.
     */
    public static int connectionCount=0;
    
    /**
     * The store is seeded with a count of 15, so after the constructor runs on a fresh store this
     * field reads 15, not 0.
     */
    public static int forceUpdateCount=0;
    
    /**
     * The store is seeded with a count of 5, so this field reads 5 after the first construction.
     */
    public static int upgradeCount=0;
    
    public static int upgradeLimit=0;
    
    /**
     * Stays 0 until readInstallDB runs. The stored value is the milliseconds since the epoch at
     * the first construction.
     */
    public static long installDate=0L;
    
    /**
     * The initializer matches the value 2 that the constructor seeds, so an unread field and a
     * freshly seeded record agree.
     */
    public static long authorizedDate=2L;
    
    /**
     * Matches the seeded force-update date of 1.
     */
    public static long forceUpdateDate=1L;
    
    /**
     * Matches the seeded upgrade date of 1.
     */
    public static long upgradeDate=1L;
    
    /**
     * Set only by readRdbDB. Its stored default depends on the engine mode chosen in the
     * constructor.
     */
    public static boolean rdbEnabled=false;
    
    /**
     * Set only by readFcDB. A fresh store is seeded with false.
     */
    public static boolean fcEnabled=false;
    
    /**
     * Set only by readRegistrationDB. A fresh store is seeded with false.
     */
    public static boolean registered=false;


    /**
     * Seeding comes before the reads, so each read below finds a record and replaces the field
     * initializers with stored values.
     */
    protected AppSettings(AdEngine engine){
    	config = engine;
    	// One try block covers every step. An exception that escapes a helper skips all later
    	// steps, including the counter increment. The writers and readers catch everything
    	// themselves, but the has methods catch only RecordStoreException.
    	try {
            // Each check-then-write pair writes defaults only into an empty store, so values
            // written later by other code survive restarts.
            if (!hasAuthorizedRecords()) {
                writeAuthorizedDB(false,2L);
            }
    		if (!hasBuyAppRecords()) {
                writeBuyAppDB(false,"bango");
            }

            if (!hasFreeAppsRecords()) {
                writeFreeAppsDB(true,"Free Apps");
            }

            if (!hasForceUpdateRecords()) {
                // Arguments are enabled, name, count, limit, date, so 15 is the count and 0 the
                // limit. The name is the literal text "null" because writeUTF needs a real string.
                writeForceUpdateDB(false,"null",15,0,1L);
            }

            if (!hasUpgradeRecords()) {
                // Same layout as the force-update defaults, with count 5, limit 0 and date 1.
                writeUpgradeDB(false,"null",5,0,1L);
            }
            if (!hasConnectionRecords()) {
                writeConnectionDB(0);
            }
            
            if (!hasInstallRecords()) {
                // Written only while the store is empty, so the stored time stays the moment of
                // the first construction.
                Date d=new Date();
                writeInstallDB(d.getTime());
            }
            
            if (!hasFsRecords()) {
                // Builds three zero fields, each followed by '*', giving "0*0*0*". It is stored as
                // a UTF string, which takes 8 bytes: a 2-byte length plus 6 characters.
                String s="0"+"*"+"0"+"*"+"0"+"*";
                writeFsDB(s);
            }
            
            if(!hasRdbRecords()){
                // The default is true unless mode is "1" or "2". For example, "3" gives true and
                // "2" gives false. A null mode makes equals throw, and the catch below then skips
                // every remaining step.
                if(!(config.mode.equals("1")||config.mode.equals("2"))){
                    writeRdbDB(true);
                }else{
                    writeRdbDB(false);
                }
            }
            
            if (!hasFcRecords()) {
                writeFcDB(false);
            }

            if (!hasServerRecords()) {
                // The default server record is mode 1 and three host strings, with the same string
                // in the first and third slots.
                writeServerDB(1,"http://updates.vendor.example","http://updates2.vendor.example",
                        "http://updates.vendor.example");
            }
            
            if (!hasRegistrationRecords()) {
                // Each empty string is written as a zero 2-byte length, so this record is 5 bytes:
                // 1 boolean byte plus two lengths.
                writeRegistrationDB(false,"","");
            }
            
            if (!hasBuyOptionRecords()) {
                // Three ints make a 12-byte record.
                writeBuyOptionDB(0,0,0);
            }
            
            
            // The method reads, writes the value plus one, then reads again. Example: 4 is read, 5
            // is written, 5 is read. The second read keeps the field equal to what is actually
            // stored: if the write fails silently, the field stays 4. At Integer.MAX_VALUE the
            // increment wraps to Integer.MIN_VALUE.
            readConnectionDB();
            writeConnectionDB(connectionCount+1);
            readConnectionDB();
  		    // Only these four groups are loaded here. Their fields are current once the
  		    // constructor returns.
  		    readUpgradeDB();
  		    readForceUpdateDB();
  		    readAuthorizedDB();
  		    readBuyOptionDB();
            // Only requests a collection of the temporary streams and buffers the steps above
            // created.
            System.gc();
		} catch (Exception e) {
            // The error is printed and swallowed, so construction always completes, and fields
            // keep whatever values were loaded before the failure.
            e.printStackTrace();
		}
    }
    
    
    /**
     * Opens with create set to true, so on a fresh install this creates the empty store and
     * returns false. A RecordStoreException also returns false, which makes the constructor try to
     * seed the store.
     */
    private static boolean hasRegistrationRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migURDB0010101", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Writes the values in a fixed order that readRegistrationDB must decode in the same order: a
     * 1-byte boolean, then each string as a 2-byte length followed by its encoded bytes. This does
     * not update the static fields, so a read is needed afterward to see the change.
     */
    protected static void writeRegistrationDB(boolean yesNo,String email,String imei){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migURDB0010101", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeUTF(email);
               outs.writeUTF(imei);
               outs.flush();
               byte[] b = baos.toByteArray();
               // An add happens only when the store is empty, so the store normally holds one
               // record. The loop ends on that record's id, and setRecord replaces it in place.
               // For a new store, the first call adds id 1 and later calls overwrite id 1.
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               // Exceptions are printed and dropped, including a string whose encoding exceeds the
               // 65535-byte limit of writeUTF. The caller is not told whether the write happened.
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Keeps only the boolean. The two strings are read and discarded. The whole record must fit
     * the 1000-byte buffer, which means 5 plus the encoded lengths of both strings.
     */
    protected static void readRegistrationDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migURDB0010101", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           // Reads record ids 1 through the count. bais.reset returns to position 0, the default
           // mark, so each record is decoded from the start of the buffer. If there are several
           // records, the last one decides the fields. An empty store leaves the fields untouched.
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               // Copies the record into the buffer at offset 0. A record longer than the buffer
               // makes this throw, and the catch then leaves the fields as they were.
               recordStore.getRecord(i, b, 0);
               registered = ins.readBoolean();
               ins.readUTF();
               ins.readUTF();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Same check as the other has methods, for the server group. A false result makes the
     * constructor seed the server defaults.
     */
    private static boolean hasServerRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("miglvDB00111", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    
    /**
     * Record layout: a 4-byte mode, then three UTF strings, for a total of 4 plus three times (2
     * plus the encoded length).
     */
    protected static void writeServerDB(int iMode,String appUrl1,String appUrl2,String appUrl3){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("miglvDB00111", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeInt(iMode);
               outs.writeUTF(appUrl1);
               outs.writeUTF(appUrl2);
               outs.writeUTF(appUrl3);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * The locals start as empty strings. An empty store therefore leaves serverMode unchanged and
     * yields three empty hosts. The record must fit 3000 bytes.
     */
    protected static void readServerDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "miglvDB00111", true );
           byte[] b = new byte[3000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           String server1="";
           String server2="";
           String server3="";
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               serverMode = ins.readInt();
               server1=ins.readUTF();
               server2=ins.readUTF();
               server3=ins.readUTF();
               bais.reset();
           }
           // The array is built after the loop from the last record decoded. Each call creates a
           // new array, so code holding an earlier reference does not see later reads.
           serverHosts=new String[3];
           serverHosts[0] = server1;
           serverHosts[1] = server2;
           serverHosts[2] = server3;
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    
    
    /**
     * Reports whether the store for fcEnabled holds any record. A false result makes the
     * constructor seed false.
     */
    private static boolean hasFcRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migfcDB00101", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    
    /**
     * The record is a single 1-byte boolean, replaced in place on every call after the first.
     */
    protected static void writeFcDB(boolean yesNo){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migfcDB00101", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Decodes the one boolean into fcEnabled. An empty store leaves the field false.
     */
    protected static void readFcDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migfcDB00101", true );
           byte[] b = new byte[100];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               fcEnabled = ins.readBoolean();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    
    
    /**
     * Reports whether the store for rdbEnabled holds any record. The constructor seeds the store
     * only when this returns false, so the mode-based default is chosen just once.
     */
    private static boolean hasRdbRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migRDB0091", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Writes one 1-byte boolean. The static field changes only after readRdbDB runs.
     */
    protected static void writeRdbDB(boolean yesNo){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migRDB0091", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Decodes the boolean into rdbEnabled. The field stays false until this runs.
     */
    protected static void readRdbDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migRDB0091", true );
           byte[] b = new byte[100];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               rdbEnabled = ins.readBoolean();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    
    /**
     * Reports whether the string store holds any record. False causes the constructor to seed
     * "0*0*0*".
     */
    private static boolean hasFsRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migFSDB0081", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Stores the string as given, without parsing it. The record length is 2 plus the string's
     * encoded length.
     */
    protected static void writeFsDB(String data){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migFSDB0081", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeUTF(data);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
               System.gc();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    
    
    
    /**
     * Checks the install-time store. Within this class only the constructor uses it.
     */
    private static boolean hasInstallRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migInsdDB0071", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Stores an 8-byte long. It is private and only the constructor calls it, so the install time
     * is written once per empty store.
     */
    private static void writeInstallDB(long longDbData){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migInsdDB0071", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeLong(longDbData);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Decodes the long into installDate. An empty store leaves 0.
     */
    protected static void readInstallDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migInsdDB0071", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               installDate = ins.readLong();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Checks the connection-counter store. Only the constructor uses it.
     */
    private static boolean hasConnectionRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migUConDB0061", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Stores a 4-byte int. Within this class it is called only by the constructor, for seeding and
     * for the increment.
     */
    private static void writeConnectionDB(int intDbData){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migUConDB0061", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeInt(intDbData);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Decodes the int into connectionCount. The constructor relies on this both before and after
     * writing the incremented value.
     */
    protected static void readConnectionDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migUConDB0061", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               connectionCount = ins.readInt();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    
    
    
    /**
     * Reports whether the upgrade store holds any record. False makes the constructor seed the
     * upgrade defaults.
     */
    private static boolean hasUpgradeRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migUADB0051", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * The name parameter hides the static upgradeName, so only the argument is stored. Layout: 1 +
     * (2 + name length) + 4 + 4 + 8 bytes. With "null" that comes to 23 bytes. Count is written
     * before limit.
     */
    protected static void writeUpgradeDB(boolean yesNo,String upgradeName,int count,int limit,long date){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migUADB0051", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeUTF(upgradeName);
               outs.writeInt(count);
               outs.writeInt(limit);
               outs.writeLong(date);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Fields are decoded in the writer's order: enabled, name, count, limit, date. Swapping any of
     * them would misread every later value.
     */
    protected static void readUpgradeDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migUADB0051", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               upgradeEnabled = ins.readBoolean();
               upgradeName = ins.readUTF();
               upgradeCount = ins.readInt();
               upgradeLimit = ins.readInt();
               upgradeDate = ins.readLong();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readUpgradeAppDB="+ e);
        }
    }
    
    /**
     * Reports whether the force-update store holds any record. False makes the constructor seed
     * the force-update defaults.
     */
    private static boolean hasForceUpdateRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migFUDB0041", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Uses the same layout as writeUpgradeDB: boolean, UTF name, count, limit, long date. The
     * seeded record is 23 bytes.
     */
    protected static void writeForceUpdateDB(boolean yesNo,String updateName,int count,int limit,long date){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migFUDB0041", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeUTF(updateName);
               outs.writeInt(count);
               outs.writeInt(limit);
               outs.writeLong(date);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInForceUpdateDB="+ e);
        }
    }
    
    /**
     * Decodes in the writer's order into the force-update fields. The record must fit the
     * 2000-byte buffer.
     */
    protected static void readForceUpdateDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migFUDB0041", true );
           byte[] b = new byte[2000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               forceUpdateEnabled = ins.readBoolean();
               forceUpdateName = ins.readUTF();
               forceUpdateCount = ins.readInt();
               forceUpdateLimit = ins.readInt();
               forceUpdateDate = ins.readLong();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readForceUpdatenDB="+ e);
        }
    }
    
    /**
     * Reports whether the free-apps store holds any record. False makes the constructor seed
     * enabled with the title "Free Apps".
     */
    private static boolean hasFreeAppsRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migFADB0031", true);
            int numRecords = recordStore.getNumRecords();
            recordStore.closeRecordStore();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Stores a 1-byte boolean followed by the UTF title.
     */
    protected static void writeFreeAppsDB(boolean yesNo,String title){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migFADB0031", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeUTF(title);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInFreeAppDB="+ e);
        }
    }
    
        /**
         * The 300-byte buffer leaves room for a title of up to 297 encoded bytes, after 1 boolean
         * byte and 2 length bytes. A longer record makes getRecord throw, and the fields are kept.
         */
        protected static void readFreeAppsDB(){
        	try {
           RecordStore recordStore = RecordStore.openRecordStore( "migFADB0031", true );
           byte[] b = new byte[300];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               freeAppsOption = ins.readBoolean();
               freeAppsTitle = ins.readUTF();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
           System.gc();
        } catch( Exception e ) {
           System.out.println("Problen in readFreeAppsOptionDB="+ e);
        }
    }
    
        
    
  
        
    
    
    /**
     * Reports whether the buy-app store holds any record. False makes the constructor seed
     * disabled with a default name.
     */
    private static boolean hasBuyAppRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migBDB0021", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Stores a 1-byte boolean followed by the UTF name. The static fields change only after
     * readBuyAppDB runs.
     */
    protected static void writeBuyAppDB(boolean yesNo,String buyName){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migBDB0021", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeUTF(buyName);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInBuyAppOptionDB="+ e);
        }
    }
    
        /**
         * Decodes the boolean and name into buyAppOption and buyAppOptionName.
         */
        protected static void readBuyAppDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migBDB0021", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               buyAppOption = ins.readBoolean();
               buyAppOptionName = ins.readUTF();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readBuyAppOptionDB="+ e);
        }
    }
        
        
        
        /**
         * Reports whether the three-int store holds any record. False makes the constructor seed
         * zeros.
         */
        private static boolean hasBuyOptionRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migACUDB0010101", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
    
    /**
     * Writes the three ints in argument order as a 12-byte record.
     */
    protected static void writeBuyOptionDB(int bofirst,int bosecond,int bothird){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migACUDB0010101", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeInt(bofirst);
               outs.writeInt(bosecond);
               outs.writeInt(bothird);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInBuyAppOptionDB="+ e);
        }
    }
    
        /**
         * Decodes the three ints in the written order into buyOptionFirst, buyOptionSecond and
         * buyOptionThird.
         */
        protected static void readBuyOptionDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migACUDB0010101", true );
           byte[] b = new byte[1000];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               buyOptionFirst = ins.readInt();
               buyOptionSecond = ins.readInt();
               buyOptionThird = ins.readInt();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readBuyAppOptionDB="+ e);
        }
    }
        
    
    /**
     * Reports whether the authorization store holds any record. False makes the constructor seed
     * false with date 2.
     */
    private static boolean hasAuthorizedRecords(){
        boolean blRet = false;
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore("migADB0011", true);
            int numRecords = recordStore.getNumRecords();
            if (numRecords <= 0) {
                blRet = false;
            } else {
                blRet = true;
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            blRet = false;
        }
        return blRet;
    }
        
        /**
         * The authorizedDate parameter hides the static field, so the argument is stored and the
         * field is unchanged until readAuthorizedDB runs. The record is 9 bytes: a boolean plus a
         * long.
         */
        protected static void writeAuthorizedDB(boolean yesNo,long authorizedDate){
        try {
               RecordStore recordStore = RecordStore.openRecordStore("migADB0011", true );
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream outs = new DataOutputStream(baos);
               outs.writeBoolean(yesNo);
               outs.writeLong(authorizedDate);
               outs.flush();
               byte[] b = baos.toByteArray();
               if (recordStore.getNumRecords() >=1) {
                    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
                    int id = 1;
                    while ( re.hasNextElement() ) {
                       id = re.nextRecordId();
                    }
                    recordStore.setRecord(id, b, 0, b.length);
               } else {
                    recordStore.addRecord(b,0,b.length);
               }
               baos.reset();
               baos.close();
               outs.close();
               recordStore.closeRecordStore();
        } catch( Exception e ) {
               System.out.println("Problen in writeInAuthorizedDB="+ e);
        }
    }
    
  
    
        /**
         * Decodes the 9-byte record into authorized and authorizedDate. The 100-byte buffer is far
         * larger than needed.
         */
        protected static void readAuthorizedDB(){
        try {
           RecordStore recordStore = RecordStore.openRecordStore( "migADB0011", true );
           byte[] b = new byte[100];
           ByteArrayInputStream bais = new ByteArrayInputStream(b);
           DataInputStream ins = new DataInputStream(bais);
           for ( int i = 1; i <= recordStore.getNumRecords(); i++ ) {
               recordStore.getRecord(i, b, 0);
               authorized = ins.readBoolean();
               authorizedDate = ins.readLong();
               bais.reset();
           }
           bais.close();
           ins.close();
           recordStore.closeRecordStore();
        } catch( Exception e ) {
           System.out.println("Problen in readAuthorizedDB="+ e);
        }
    }
    
}
