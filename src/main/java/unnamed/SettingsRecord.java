/*
 * Holds one set of user preferences as public fields and converts it to and from a byte array
 * using DataOutputStream and DataInputStream, so a record written by toBytes can be rebuilt by
 * fromBytes. Both methods walk the fields in one fixed order, which differs from the declaration
 * order, and they must be changed together. The constructor's defaults stay in place for any field
 * the stream does not supply, which lets fromBytes read shorter records that stop after
 * monthlyBalance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsRecord {
  /**
   * Not part of the byte record: fromBytes leaves it at the constructor's -1, and toBytes never
   * writes it.
   */
  public int lastId;
  public String accountName;
  public boolean syncEnabled;
  public boolean pinEnabled;
  public String pin;
  public boolean smtpEnabled;
  public String emailAddress;
  public String lastRecipient;
  public String smtpAddress;
  public boolean smtpAuthentication;
  public String smtpUser;
  public String smtpPassword;
  public boolean walletsAscending;
  public boolean movementsAscending;
  public int displayMode; 
  public int walletOrder; 
  public int movementOrder; 
  public boolean useDecimals; 
  public String currencySymbol; 
  public String countryCode; 
  public int sortOrder; 
  public boolean monthlyBalance; 
   public boolean rowLimitEnabled; 
   public int rowLimit;
  
  /**
   * Gives every field a non-null default. fromBytes relies on these for the trailing row-limit
   * fields and for anything left unread when decoding stops early.
   */
  public SettingsRecord() {
    lastId = -1;
    accountName = "";
    syncEnabled = false;
    pinEnabled = false;
    pin = "";
    smtpEnabled = false;
    emailAddress = "";
    lastRecipient = "";
    smtpAddress = "";
    smtpAuthentication = false;
    smtpUser = "";
    smtpPassword = "";
	walletsAscending = true;
    movementsAscending = true;
	walletOrder = 1;
	movementOrder = 0;
	displayMode = 1;
	useDecimals = true;
	currencySymbol = "\u20ac"; //€
	countryCode = "ITA";
	sortOrder = 0;
	monthlyBalance = true;
	rowLimitEnabled = false;
	rowLimit = 0;
  }
  
  /**
   * Fixed value that toBytes does not write into the record.
   */
  public static final int getFormatVersion(){
    return 3;
  }
  
  /**
   * Returns the same constant string for every instance, whatever its fields hold.
   */
  public final String getDeviceId(){
  		return "354349000390578";
  }
  
  /**
   * Reads the fields in exactly the order toBytes writes them. If a read throws part-way, the
   * outer catch keeps the fields read so far, fills the rest with defaults and still returns the
   * object. If the stream cannot be built, for example when bytes is null, null is returned.
   */
  public static final SettingsRecord fromBytes(byte[] bytes) throws IOException {
    SettingsRecord settings = null;
    DataInputStream is = null;
    
    try {
      is = new DataInputStream(new ByteArrayInputStream(bytes));
      
      settings = new SettingsRecord();
      
      // readUTF expects a two-byte length prefix followed by modified UTF-8, which is the form
      // writeUTF produces.
      settings.accountName = is.readUTF();
      settings.syncEnabled = is.readBoolean();
      settings.pinEnabled = is.readBoolean();
      settings.pin = is.readUTF();
      settings.smtpEnabled = is.readBoolean();
      settings.emailAddress = is.readUTF();
      settings.lastRecipient = is.readUTF();
      settings.smtpAddress = is.readUTF();
      settings.smtpAuthentication = is.readBoolean();
      settings.smtpUser = is.readUTF();
      settings.smtpPassword = is.readUTF();
      settings.walletsAscending = is.readBoolean();
      settings.movementsAscending = is.readBoolean();
      // Stream order differs from declaration order: displayMode comes before useDecimals, and
      // walletOrder after currencySymbol. Keep this order in step with toBytes.
      settings.displayMode = is.readInt();
      settings.useDecimals = is.readBoolean();
      settings.currencySymbol = is.readUTF();
      settings.walletOrder = is.readInt();
      settings.movementOrder = is.readInt();
      settings.countryCode = is.readUTF();
      settings.sortOrder = is.readInt();
      settings.monthlyBalance = is.readBoolean();
      // records without the trailing fields fall back to defaults
      try {
	      settings.rowLimitEnabled = is.readBoolean();
	      settings.rowLimit = is.readInt();
      }catch(Exception  e) {
	      settings.rowLimitEnabled = false;
	      settings.rowLimit = 0;
      }
    } catch(Exception e) {
    
    } finally {
      if(is!=null) is.close();
    }
    
    return settings;
  }
  
  /**
   * Writes the fields in the same order fromBytes reads them. Any failure is swallowed and null is
   * returned instead of a partial array. A null string field makes writeUTF throw, and so does a
   * string whose encoded form exceeds 65535 bytes.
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
      dos.writeBoolean(pinEnabled);
      dos.writeUTF(pin);
      dos.writeBoolean(smtpEnabled);
      dos.writeUTF(emailAddress);
      dos.writeUTF(lastRecipient);
      dos.writeUTF(smtpAddress);
      dos.writeBoolean(smtpAuthentication);
      dos.writeUTF(smtpUser);
      dos.writeUTF(smtpPassword);
      dos.writeBoolean(walletsAscending);
      dos.writeBoolean(movementsAscending);
      dos.writeInt(displayMode);
      dos.writeBoolean(useDecimals);
      dos.writeUTF(currencySymbol);
      dos.writeInt(walletOrder);
      dos.writeInt(movementOrder);
      dos.writeUTF(countryCode);
      dos.writeInt(sortOrder);
      // These two go last so that fromBytes can still read a record that stops after
      // monthlyBalance.
      dos.writeBoolean(monthlyBalance);
      // The fallback writes the same two types, so the record layout has the same length either
      // way.
      try {
      	dos.writeBoolean(rowLimitEnabled);
	    dos.writeInt(rowLimit);
      } catch(Exception e) {
      	dos.writeBoolean(false);
		dos.writeInt(0);
      }
      
      // Taken before the streams are closed in finally. ByteArrayOutputStream keeps its data after
      // close either way.
      bytes = os.toByteArray();
    } catch(Exception e) {
      
    } finally {
      if(dos!=null) dos.close();
      if(os!=null) os.close();
    }
    
    return bytes;
  }
}
