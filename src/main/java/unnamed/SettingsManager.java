/*
 * Manages a single application-wide record store with a fixed name that holds settings records.
 * open() must be called before any read or write. Each record's lastId carries its record id, so
 * updateSettings rewrites the record that readSettings or insertSettings last bound. Every failure
 * is swallowed.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SettingsManager {

  private static SettingsManager instance;

  private RecordStore store;

  private SettingsManager() {
  }

  public static final SettingsManager getInstance() {
    if (instance == null)
      instance = new SettingsManager();
    return instance;
  }

  /**
   * Returns null on failure; on success, lastId is set so that a later update targets the same
   * record.
   */
  public final SettingsRecord readSettings(int i) {
    SettingsRecord settingsrecord = null;
    try {
      if ((settingsrecord = SettingsRecord.fromBytes(store.getRecord(i))) != null)
        settingsrecord.lastId = i;
    } catch (Exception exception) {
    }
    return settingsrecord;
  }

  public final void insertSettings(
      SettingsRecord settingsrecord) {
    try {
      byte abyte0[] = settingsrecord.toBytes();
      // The next id is read before addRecord so that lastId equals the id the store assigns.
      settingsrecord.lastId = store.getNextRecordID();
      store.addRecord(abyte0, 0, abyte0.length);
    } catch (Exception exception) {
    }
  }

  public final void updateSettings(
      SettingsRecord settingsrecord) {
    try {
      byte abyte0[] = settingsrecord.toBytes();
      store.setRecord(settingsrecord.lastId, abyte0, 0, abyte0.length);
    } catch (Exception exception) {
    }
  }

  public final void open() {
    try {
      store = RecordStore.openRecordStore("8_MoneyManager2_Impostazione", true);
    } catch (Exception exception) {
    }
  }

  public final void close() {
    try {
      if (store != null)
        store.closeRecordStore();
    } catch (Exception exception) {
    }
  }

  /**
   * Returns true whenever getNumRecords throws, for example when the store has not been opened,
   * because the flag starts true.
   */
  public final boolean isEmpty() {
    boolean flag = true;
    try {
      if (store.getNumRecords() > 0)
        flag = false;
    } catch (Exception exception) {
    }
    return flag;
  }
}
