/*
 * Keeps a wallet's movements as serialized Transaction2 records in an RMS record store and answers
 * queries over them. getInstance keeps a registry of store objects, and reads go through
 * readMovement. The listing, summing and grouping queries each build a DateRangeFilter and a
 * SortComparator, enumerate the matching records and then close both. groupRecords folds runs of
 * equal titles into summary records, which sortMovements orders through compareMovements according
 * to the grouping mode.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One instance per account id, each backed by its own record store. open() must run before any
 * read or write. Until then store is null: insertMovement and updateMovement throw, and every
 * other call silently does nothing or returns null, zero or an empty Vector.
 */
public final class MovementStore
{
    /**
     * The store most recently returned by getInstance; each call overwrites it.
     */
    private static MovementStore instance;
    private RecordStore store;
    private String storeName;
    public int accountId;
    /**
     * Registry of every store object created so far. It is created on the first getInstance call
     * and searched by accountId on later calls.
     */
    private static Vector instances = null;

    private MovementStore(int accountId)
    {
        this.accountId = accountId;
        // The account id is appended to a fixed prefix, so each account id gets its own record
        // store name.
        storeName = "8_MoneyManager2_Mov".concat(Integer.toString(accountId));
    }

    public static final MovementStore getInstance(int i)
    {
        if(instances != null)
        {
            MovementStore movementstore = null;
            boolean flag = false;
            // Linear search. A match makes that object current, so repeated calls for the same id
            // return the same store.
            for(int j = 0; j < instances.size(); j++)
                if((movementstore = (MovementStore)instances.elementAt(j)).accountId == i)
                {
                    flag = true;
                    instance = movementstore;
                    break;
                }

            // An unknown id gets a new, still unopened store object, which is registered so that
            // later calls reuse it.
            if(!flag)
            {
                instance = new MovementStore(i);
                instances.addElement(instance);
            }
        } else
        {
            instances = new Vector();
            instance = new MovementStore(i);
            instances.addElement(instance);
        }
        return instance;
    }
//leggo un record in particolare
    public final Transaction2 readMovement(int i)
    {
        Transaction2 transaction2 = null;
        byte data[];
        try
        {
            // Returns null when getRecord throws, for example on an unknown id or an unopened
            // store. Otherwise the record id is copied in so later updates and deletes address the
            // same record.
            if((transaction2 = Transaction2.fromBytes(data = store.getRecord(i))) != null)
                transaction2.recordId = i;
        }
        catch(Exception exception) { }
        return transaction2;
    }
//inserisco un record
    public final void insertMovement(Transaction2 transaction2) throws IOException, RecordStoreException
    {
        byte data[] = transaction2.toBytes();
        // The caller's object carries the id the new record is stored under.
        // updateMovement and deleteMovement need that id. A failure reaches the caller.
        transaction2.recordId = store.addRecord(data, 0, data.length);
    }
//aggiorno un record
    public final void updateMovement(Transaction2 transaction2) throws IOException, RecordStoreException
    {
        byte data[] = transaction2.toBytes();
        // Overwrites whatever record recordId names. The movement must therefore carry an id set
        // by insertMovement or readMovement, and an unknown id makes setRecord throw to the
        // caller.
        store.setRecord(transaction2.recordId, data, 0, data.length);
    }
//cancello un record
    public final void deleteMovement(Transaction2 transaction2)
    {
        try
        {
            // Failures are ignored, and recordId keeps its value whether or not the delete
            // happened.
            store.deleteRecord(transaction2.recordId);
        }
        catch(Exception exception) { }
    }
//calcolo il totale movimenti in un range temporale
    public final long sumMovements(DateRangeFilter daterangefilter, SortComparator sortcomparator)
    {
        long l = 0L;
        try
        {
            // sumRecords catches its own errors, so the filter and comparator are still closed
            // after a failed sum.
            l = sumRecords(daterangefilter, sortcomparator);
            if(daterangefilter != null)
                daterangefilter.close();
            if(sortcomparator != null)
                sortcomparator.close();
        }
        catch(Exception exception) { }
        return l;
    }
//creo una lista di movimenti in base ad un range di data, il sort field e ordine di crescita/decrescita
    public final Vector listMovements(Calendar calendar, int i, int j, boolean flag)
    {
        Vector vector = null;
        try
        {
            SortComparator sortcomparator = new SortComparator(j, flag);
            DateRangeFilter daterangefilter = new DateRangeFilter(calendar, i);
            vector = readAll(daterangefilter, sortcomparator);
            daterangefilter.close();
            sortcomparator.close();
        }
        catch(Exception exception) { }
        return vector;
    }

    public final Vector queryGrouped(MovementQuery movementquery)
    {
        Vector vector = null;
        try
        {
            // Without useDateRange, startDate is ignored and the filter is built from endDate
            // alone, with the same constructor form that listMovements uses.
            DateRangeFilter daterangefilter = movementquery.useDateRange ? new DateRangeFilter(movementquery.startDate, movementquery.endDate) : new DateRangeFilter(movementquery.endDate, 1);
            // groupRecords merges only records with equal titles that arrive one after another, so
            // the groups depend on the order this comparator gives.
            SortComparator sortcomparator = new SortComparator(1, true);
            vector = groupRecords(daterangefilter, sortcomparator, movementquery.groupMode);
            daterangefilter.close();
            sortcomparator.close();
        }
        catch(Exception exception) { }
        return vector;
    }

    public final Vector queryMovements(MovementQuery movementquery)
    {
        Vector vector = null;
        try
        {
            DateRangeFilter daterangefilter = movementquery.useDateRange ? new DateRangeFilter(movementquery.startDate, movementquery.endDate) : new DateRangeFilter(movementquery.endDate, 1);
            SortComparator sortcomparator = new SortComparator(0, true);
            vector = readAll(daterangefilter, sortcomparator);
            daterangefilter.close();
            sortcomparator.close();
        }
        catch(Exception exception) { }
        return vector;
    }
//enumerate all records, lista movimenti
    private Vector readAll(RecordFilter recordfilter, RecordComparator recordcomparator)
    {
        Vector vector = new Vector();
        try
        {
            // keepUpdated is false, so records added or deleted during the walk do not change this
            // enumeration.
            RecordEnumeration recordenumeration = store.enumerateRecords(recordfilter, recordcomparator, false);
            while(recordenumeration.hasNextElement())
                vector.addElement(readMovement(recordenumeration.nextRecordId()));
            recordenumeration.destroy();
        }
        catch(Exception exception) { }
        return vector;
    }
//raggruppo i movimenti consecutivi con lo stesso titolo
    private Vector groupRecords(RecordFilter recordfilter, RecordComparator recordcomparator, int i)
    {
        Vector vector = new Vector();
        try
        {
            RecordEnumeration recordenumeration = store.enumerateRecords(recordfilter, recordcomparator, false);
            // s is the title of the current run, j its record count and l its amount total.
            // Example with titles A, A, B and amounts 10, 20, 5: the two A records build j=2,
            // l=30. At B, the A run is emitted and a new run starts with j=1, l=5, which is
            // emitted after the loop.
            String s = "";
            int j = 0;
            long l = 0L;
            Transaction2 transaction2 = null;
            Transaction2 record = null;
            while(recordenumeration.hasNextElement())
            {
                record = readMovement(recordenumeration.nextRecordId());
                if(!s.equals(record.title) && !s.equals(""))
                {
                    transaction2 = new Transaction2();
                    // Mode 0 emits the run total, mode 1 the total with the count appended to the
                    // title, as in "A(2)", and mode 2 the average. In every mode kind carries the
                    // count, and any other mode adds a Transaction2 left at its defaults.
                    switch(i)
                    {
                    case 0:
                        transaction2.amount = l;
                        transaction2.title = s;
                        transaction2.kind = j;
                        break;

                    case 1:
                        transaction2.amount = l;
                        transaction2.title = s.concat("(").concat(Integer.toString(j)).concat(")");
                        transaction2.kind = j;
                        break;

                    case 2:
                        // Integer division truncates the average, so with l=31 and j=2 the result
                        // is 15. The zero check keeps the division from failing.
                        transaction2.amount = l / (long)(j == 0 ? 1 : j);
                        transaction2.title = s;
                        transaction2.kind = j;
                        break;
                    }
                    vector.addElement(transaction2);
                    s = record.title;
                    j = 1;
                    l = record.amount;
                } else
                {
                    s = record.title;
                    j++;
                    l += record.amount;
                }
            }
            // The last run is never followed by a title change, so it is emitted here. The check
            // skips this step when the filter matched no records.
            if(recordenumeration.numRecords() > 0)
            {
                transaction2 = new Transaction2();
                switch(i)
                {
                case 0:
                    transaction2.amount = l;
                    transaction2.title = s;
                    transaction2.kind = j;
                    break;

                case 1:
                    transaction2.amount = l;
                    transaction2.title = s.concat("(").concat(Integer.toString(j)).concat(")");
                    transaction2.kind = j;
                    break;

                case 2:
                    transaction2.amount = l / (long)(j == 0 ? 1 : j);
                    transaction2.title = s;
                    transaction2.kind = j;
                    break;
                }
                vector.addElement(transaction2);
            }
            recordenumeration.destroy();
        }
        catch(Exception exception) { }
        // The groups are sorted by the same mode number, so modes 0 and 2 order them by amount and
        // mode 1 by count.
        return sortMovements(i, vector);
    }
//sum records of a particular filter
    private long sumRecords(RecordFilter recordfilter, RecordComparator recordcomparator)
    {
        long l = 0L;
        RecordEnumeration recordenumeration;
        try
        {
            recordenumeration = store.enumerateRecords(recordfilter, recordcomparator, false);
            Transaction2 transaction2 = null;
            while(recordenumeration.hasNextElement())
            {
                transaction2 = readMovement(recordenumeration.nextRecordId());
                // A null read throws here, and the catch then returns the sum gathered up to that
                // record.
                l += transaction2.amount;
            }
            recordenumeration.destroy();
        }
        catch(Exception exception) { }
        return l;
    }
//open movement store
    public final void open()
    {
        try
        {
            // The true argument creates the record store when it does not exist yet.
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch(Exception exception) { }
    }
//close movement store
    public final void close()
    {
        try
        {
            if(store != null)
                store.closeRecordStore();
        }
        catch(Exception exception) { }
    }
//delete movement store
    public final void destroy()
    {
        try
        {
            if(store != null)
            {
                // Removes the store object held in instance from the registry, then closes the
                // record store and deletes it by name. This runs only when a store was opened.
                instances.removeElement(instance);
                store.closeRecordStore();
                RecordStore.deleteRecordStore(storeName);
            }
        }
        catch(Exception exception) { }
    }
//sort movements record
    public final Vector sortMovements(int i, Vector vector)
    {
        // Bubble sort that swaps only when compareMovements returns a positive value, so groups
        // that compare equal keep their order. Example amounts 30, 5, 12 become 5, 12, 30.
        int j = vector.size();
        for(int k = 0; k < j - 1; k++)
        {
            for(int l = 0; l < j - k - 1; l++)
            {
                Object first = vector.elementAt(l);
                Object second = vector.elementAt(l + 1);
                if(compareMovements(i, first, second) > 0)
                {
                    vector.setElementAt(second, l);
                    vector.setElementAt(first, l + 1);
                }
            }

        }

        return vector;
    }
// comparo due movimenti per importo o per numero di movimenti raggruppati
    public final int compareMovements(int i, Object first, Object second)
    {
        try
        {
            Transaction2 transaction2 = (Transaction2)first;
            Transaction2 other = (Transaction2)second;
            switch(i)
            {
            // Modes 0 and 2 give ascending amount. Mode 1 inverts the sign, so a larger kind sorts
            // first: kinds 3 and 5 give k=-2, which returns 1 and moves 3 after 5.
            case 0:
                long l;
                if((l = transaction2.amount - other.amount) == 0L)
                    return 0;
                // Only the sign of the long difference is returned, which avoids cutting a large
                // difference down to an int.
                return l >= 0L ? 1 : -1;

            case 1:
                int k;
                if((k = transaction2.kind - other.kind) == 0)
                    return 0;
                return k <= 0 ? 1 : -1;

            case 2:
                long l1;
                if((l1 = transaction2.amount - other.amount) == 0L)
                    return 0;
                return l1 >= 0L ? 1 : -1;
            }
        }
        catch(Exception exception) { }
        return 0;
    }
}
