/*
 * Reads and writes application settings as SettingsRecord entries in a single fixed-name record
 * store through a singleton created on first use. open must run before any other call.
 * readSettings and insertSettings record the record id in lastId so that updateSettings rewrites
 * that same record. isEmpty reports true both for an empty store and on any failure, including an
 * unopened store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SettingsStore
{
    private static SettingsStore instance;
    private RecordStore store;

    private SettingsStore()
    {
    }

    public static final SettingsStore getInstance()
    {
        if(instance == null)
            instance = new SettingsStore();
        return instance;
    }

    public final SettingsRecord readSettings(int i)
    {
        SettingsRecord appsettings = null;
        byte data[];
        try
        {
            if((appsettings = SettingsRecord.fromBytes(data = store.getRecord(i))) != null)
                appsettings.lastId = i;
        }
        catch(Exception exception) { }
        return appsettings;
    }

    public final void insertSettings(SettingsRecord appsettings)
    {
        try
        {
            byte data[] = appsettings.toBytes();
            // The next id is read before addRecord, so lastId holds the id the new record is about
            // to receive.
            appsettings.lastId = store.getNextRecordID();
            store.addRecord(data, 0, data.length);
        }
        catch(Exception exception) { }
    }

    public final void updateSettings(SettingsRecord appsettings)
    {
        try
        {
            byte data[] = appsettings.toBytes();
            store.setRecord(appsettings.lastId, data, 0, data.length);
        }
        catch(Exception exception) { }
    }

    public final void open()
    {
        try
        {
            store = RecordStore.openRecordStore("8_MoneyManager2_Impostazione", true);
        }
        catch(Exception exception) { }
    }

    public final void close()
    {
        try
        {
            if(store != null)
                store.closeRecordStore();
        }
        catch(Exception exception) { }
    }

    public final boolean isEmpty()
    {
        boolean flag = true;
        try
        {
            if(store.getNumRecords() > 0)
                flag = false;
        }
        catch(Exception exception) { }
        return flag;
    }
}
