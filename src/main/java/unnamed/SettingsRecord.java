package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Settings record stored as bytes. The format is the field order of toBytes, and fromBytes must
 * read the same types in exactly that order.
 */
public final class SettingsRecord {
  public int lastId;
  public String accountName;
  public boolean syncEnabled;
  public boolean firstRun;
  public String backupPath;
  public boolean trialMode;
  public String currencyCode;
  public String dateFormat;
  public String timeFormat;
  public boolean showTutorial;
  public String themeName;
  public String localeName;
  public boolean showCents;
  public boolean autoBackup;
  public int displayMode; 
  public int precision; 
  public int roundingMode; 
  public boolean showSummary; 
  public String currencySymbol; 
  public String countryCode; 
  public int sortOrder; 
  public boolean notifications; 
   public boolean pinEnabled; 
   public int securityLevel;
  
  /**
   * These defaults are what a new record holds. lastId is never written by toBytes, so after a
   * round trip through bytes it is back to -1.
   */
  public SettingsRecord() {
    lastId = -1;
    accountName = "";
    syncEnabled = false;
    firstRun = false;
    backupPath = "";
    trialMode = false;
    currencyCode = "";
    dateFormat = "";
    timeFormat = "";
    showTutorial = false;
    themeName = "";
    localeName = "";
	showCents = true;
    autoBackup = true;
	precision = 1;
	roundingMode = 0;
	displayMode = 1;
	showSummary = true;
	currencySymbol = "\u20ac"; //€
	countryCode = "ITA";
	sortOrder = 0;
	notifications = true;
	pinEnabled = false;
	securityLevel = 0;
  }
  
  public static final int getFormatVersion(){
    return 3;
  }
  
  public final String getDeviceId(){
  		return "354349000390578";
  }
  
  /**
   * readUTF expects the 2-byte length prefix that writeUTF writes. Booleans take one byte and ints
   * take four, big-endian.
   */
  public static final SettingsRecord fromBytes(byte[] bytes) throws IOException {
    SettingsRecord settings = null;
    DataInputStream is = null;
    
    try {
      is = new DataInputStream(new ByteArrayInputStream(bytes));
      
      settings = new SettingsRecord();
      
      settings.accountName = is.readUTF();
      settings.syncEnabled = is.readBoolean();
      settings.firstRun = is.readBoolean();
      settings.backupPath = is.readUTF();
      settings.trialMode = is.readBoolean();
      settings.currencyCode = is.readUTF();
      settings.dateFormat = is.readUTF();
      settings.timeFormat = is.readUTF();
      settings.showTutorial = is.readBoolean();
      settings.themeName = is.readUTF();
      settings.localeName = is.readUTF();
      settings.showCents = is.readBoolean();
      settings.autoBackup = is.readBoolean();
      // Stream order differs from declaration order: displayMode comes before showSummary, and
      // precision after currencySymbol. Keep this order in step with toBytes.
      settings.displayMode = is.readInt();
      settings.showSummary = is.readBoolean();
      settings.currencySymbol = is.readUTF();
      settings.precision = is.readInt();
      settings.roundingMode = is.readInt();
      settings.countryCode = is.readUTF();
      settings.sortOrder = is.readInt();
      settings.notifications = is.readBoolean();
      // records without the trailing fields fall back to defaults
      try {
	      settings.pinEnabled = is.readBoolean();
	      settings.securityLevel = is.readInt();
      }catch(Exception  e) {
	      settings.pinEnabled = false;
	      settings.securityLevel = 0;
      }
    } catch(Exception e) {
    
    } finally {
      // Closing the DataInputStream also closes the ByteArrayInputStream it wraps.
      if(is!=null) is.close();
    }
    
    return settings;
  }
  
  /**
   * Every String field must be non-null, because writeUTF throws on null. Each string may take at
   * most 65535 bytes once encoded.
   */
  public final byte[] toBytes() throws IOException {
    byte[] bytes = null;
    ByteArrayOutputStream os = null;
    DataOutputStream dos = null;
    
    try {
      os = new ByteArrayOutputStream();
      dos = new DataOutputStream(os);
      
      dos.writeUTF(accountName);
      dos.writeBoolean(syncEnabled);
      dos.writeBoolean(firstRun);
      dos.writeUTF(backupPath);
      dos.writeBoolean(trialMode);
      dos.writeUTF(currencyCode);
      dos.writeUTF(dateFormat);
      dos.writeUTF(timeFormat);
      dos.writeBoolean(showTutorial);
      dos.writeUTF(themeName);
      dos.writeUTF(localeName);
      dos.writeBoolean(showCents);
      dos.writeBoolean(autoBackup);
      dos.writeInt(displayMode);
      dos.writeBoolean(showSummary);
      dos.writeUTF(currencySymbol);
      dos.writeInt(precision);
      dos.writeInt(roundingMode);
      dos.writeUTF(countryCode);
      dos.writeInt(sortOrder);
      // These two go last so that fromBytes can still read a record that stops after
      // notifications.
      dos.writeBoolean(notifications);
      try {
      	dos.writeBoolean(pinEnabled);
	    dos.writeInt(securityLevel);
      } catch(Exception e) {
      	dos.writeBoolean(false);
		dos.writeInt(0);
      }
      
      // DataOutputStream writes straight into os without its own buffer, so the array is complete
      // before close.
      bytes = os.toByteArray();
    } catch(Exception e) {
      
    } finally {
      // Closing dos also closes os. Closing a ByteArrayOutputStream has no effect on bytes already
      // taken.
      if(dos!=null) dos.close();
      if(os!=null) os.close();
    }
    
    return bytes;
  }
}
