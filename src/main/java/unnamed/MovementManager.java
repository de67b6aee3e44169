/*
 * Keeps one manager per account id, each wrapping its own record store of serialized movements.
 * The store is named after the account id and is opened only by open(), so callers must call
 * open() before any read, write or query, and close() afterwards. Queries enumerate the store
 * through a MovementFilter and a MovementComparator and read each record with readMovement. The
 * results are then collected into a vector, summed, or merged into per-category totals. A
 * failed add or update reaches the caller; every other failure is swallowed, so callers get null,
 * 0 or a partial vector instead of an exception.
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

import org.braviNix.MoneyManager2;

public final class MovementManager {

  /**
   * Holds the manager most recently returned by getInstance for any account, so each call
   * overwrites it.
   */
  private static MovementManager instance;

  private RecordStore store;

  private String storeName;

  /** Portafoglio cui si riferiscono i movimenti */
  public int accountId;

  /**
   * Created on the first getInstance call and only ever grows, holding at most one manager per
   * distinct accountId.
   */
  private static Vector instances = null;

  private MovementManager(int accountId2) {
    this.accountId = accountId2;
    // For example, account 3 gives the store name "8_MoneyManager2_Mov3". The store itself stays
    // null until open() is called.
    this.storeName = new StringBuffer().append("8_MoneyManager2_Mov")
        .append(Integer.toString(accountId2)).toString();
  }

  /**
   * Does a linear search of the cache by accountId, so the same id always yields the same object;
   * an unknown id creates a manager and caches it. There is no synchronization.
   */
  public static final MovementManager getInstance(int accountId2) {
    if (instances != null) {
      MovementManager movementmanager = null;
      boolean flag = false;
      for (int i = 0; i < instances.size(); i++) {
        movementmanager = (MovementManager) instances.elementAt(i);
        if (movementmanager.accountId != accountId2)
          continue;
        flag = true;
        instance = movementmanager;
        break;
      }

      if (!flag) {
        instance = new MovementManager(accountId2);
        instances.addElement(instance);
      }
    } else {
      instances = new Vector();
      instance = new MovementManager(accountId2);
      instances.addElement(instance);
    }
    return instance;
  }

  /**
   * Returns null when the record is missing, the store is not open or fromBytes fails; only a
   * successfully decoded movement gets its recordId and walletId set.
   */
  public final Movement readMovement(int recordId) {
    Movement movement = null;
    try {
      if ((movement = Movement.fromBytes(store.getRecord(recordId))) != null) {
        movement.recordId = recordId;
        movement.walletId = accountId;
      }
    } catch (Exception exception) {
    }
    return movement;
  }

  /**
   * A failure reaches the caller and leaves the movement's recordId as it was.
   */
  public final void addMovement(Movement movement) throws IOException, RecordStoreException {
    byte data[] = movement.toBytes();
    // The movement's recordId is the id the store assigns to the new record.
    movement.recordId = store.addRecord(data, 0, data.length);
  }

  /**
   * Overwrites the record at movement.recordId in place; if that id is not a stored record, the
   * store is unchanged and the exception reaches the caller.
   */
  public final void updateMovement(Movement movement) throws IOException, RecordStoreException {
    byte data[] = movement.toBytes();
    store.setRecord(movement.recordId, data, 0,
        data.length);
  }

  public final void deleteMovement(Movement movement) {
    try {
      store.deleteRecord(movement.recordId);
    } catch (Exception exception) {
    }
  }

  /**
   * The total does not depend on the comparator, which only orders the enumeration; a null filter
   * sums every record in the store. Both helpers are released only if non-null.
   */
  public final long sumAmount(DateRangeFilter movementfilter, SortComparator movementcomparator) {
    long l = 0;
    try {
      l = sumMovements(movementfilter, movementcomparator);
      if (movementfilter != null)
        movementfilter.close();
      if (movementcomparator != null)
        movementcomparator.close();
    } catch (Exception exception) {
    }
    return l;
  }

  public final Vector queryByDate(Calendar date, int granularity, int sortField, boolean ascending) {
    Vector vector = null;
    try {
      // The comparator is built from sortField and ascending, the filter from date and granularity.
      SortComparator movementcomparator = new SortComparator(sortField, ascending);
      DateRangeFilter movementfilter = new DateRangeFilter(date, granularity);
      vector = collectMovements(movementfilter, movementcomparator);
      movementfilter.close();
      movementcomparator.close();
    } catch (Exception exception) {
    }
    return vector;
  }

  /**
   * The comparator is null, so the results come back in the store's unspecified enumeration order.
   */
  public final Vector queryByText(String category, int granularity) {
    Vector vector = null;
    try {
      DateRangeFilter movementfilter = new DateRangeFilter(category, granularity);
      vector = collectMovements(movementfilter, null);
      movementfilter.close();
    } catch (Exception exception) {
    }
    return vector;
  }

  public final Vector queryGrouped(MovementQuery movementquery) {
    Vector vector = null;
    try {
      DateRangeFilter movementfilter;
      // Chooses a date range filter when useDateRange is set; otherwise it builds the filter from
      // endDate with granularity 1.
      if (movementquery.useDateRange)
        movementfilter = new DateRangeFilter(movementquery.startDate,
            movementquery.endDate);
      else
        movementfilter = new DateRangeFilter(movementquery.endDate, 1);
      // groupMovements merges only consecutive records with equal categories, so this
      // comparator's order decides which records end up in the same group.
      SortComparator movementcomparator = new SortComparator(1, true);
      vector = groupMovements(movementfilter, movementcomparator,
          movementquery.groupMode);
      movementfilter.close();
      movementcomparator.close();
    } catch (Exception exception) {
    }
    return vector;
  }

  public final Vector queryFiltered(MovementQuery movementquery) {
    Vector vector = null;
    try {
      DateRangeFilter movementfilter;
      if (movementquery.useDateRange)
        movementfilter = new DateRangeFilter(movementquery.startDate,
            movementquery.endDate);
      else
        movementfilter = new DateRangeFilter(movementquery.endDate, 1);
      SortComparator movementcomparator = new SortComparator(0, true);
      vector = collectMovements(movementfilter, movementcomparator);
      movementfilter.close();
      movementcomparator.close();
    } catch (Exception exception) {
    }
    return vector;
  }

  /**
   * When the row limit is on, returns at most rowLimit movements. For example, a limit of 5
   * stops after the fifth match. A record that fails to decode adds a null entry, and an exception
   * returns whatever has been gathered so far.
   */
  private Vector collectMovements(RecordFilter recordfilter,
      RecordComparator recordcomparator) {
    Vector vector = new Vector();
    try {
      RecordEnumeration recordenumeration = store.enumerateRecords(
          recordfilter, recordcomparator, false);
      int i = 0;
      Movement movement = null;
      while (recordenumeration.hasNextElement()) {
        movement = readMovement(recordenumeration.nextRecordId());
        if (MoneyManager2.getInstance().getImpostazione().rowLimitEnabled) {
          i++;
          if (i <= MoneyManager2.getInstance().getImpostazione().rowLimit)
            vector.addElement(movement);
          else
            break;
        } else {
          vector.addElement(movement);
        }
      }
      recordenumeration.destroy();
    } catch (Exception exception) {
    }
    return vector;
  }

  /**
   * Merges each run of consecutive movements that share a category into one summary Movement
   * whose quantity holds the run length. Mode 0 stores the run total, mode 1 the total with
   * "(count)" appended to the category, and mode 2 the integer average. The result is then sorted
   * with the same mode.
   */
  private Vector groupMovements(RecordFilter recordfilter, RecordComparator recordcomparator, int i) {
    Vector vector = new Vector();
    try {
      RecordEnumeration recordenumeration = store.enumerateRecords(recordfilter,
          recordcomparator, false);
      String s = "";
      int j = 0;
      long l = 0L;
      Movement movement = null;
      Movement movement1 = null;
      while (recordenumeration.hasNextElement()) {
        movement = readMovement(recordenumeration
            .nextRecordId());
        // s is "" only before the first record, so the first record starts a run instead of
        // emitting one. For example, A(10), A(20), B(5) emits A with total 30 and count 2 when B
        // arrives, and B is emitted after the loop.
        if (!s.equals(movement.category) && !s.equals("")) {
          movement1 = new Movement();
          switch (i) {
          case 0:
            movement1.amount = l;
            movement1.category = s;
            movement1.quantity = j;
            break;
          case 1:
            movement1.amount = l;
            movement1.category = 
                new StringBuffer().append(s).append("(")
                    .append(j).append(")")
                    .toString();
            movement1.quantity = j;
            break;
          case 2:
            movement1.amount = l
                / (j != 0 ? j : 1);
            movement1.category = s;
            movement1.quantity = j;
            break;
          default:
            break;
          }
          vector.addElement(movement1);
          s = movement.category;
          // Starts a new run that already contains the current movement.
          j = 1;
          l = movement.amount;
          continue;
        }
        s = movement.category;
        j++;
        l += movement.amount;
      }
      // Emits the final run, which is still open after the loop whenever at least one record
      // matched.
      if (recordenumeration.numRecords() > 0) {
        movement1 = new Movement();
        switch (i) {
        case 0:
          movement1.amount = l;
          movement1.category = s;
          movement1.quantity = j;
          break;
        case 1:
          movement1.amount = l;
          movement1.category = new StringBuffer().append(s).append("(")
              .append(j).append(")").toString();
          movement1.quantity = j;
          break;
        case 2:
          movement1.amount = l
              / (j != 0 ? j : 1);
          movement1.category = s;
          movement1.quantity = j;
          break;
        default:
          break;
        }
        vector.addElement(movement1);
      }
      recordenumeration.destroy();
    } catch (Exception exception) {
    }
    return sortMovements(i, vector);
  }

  /**
   * A record that fails to decode makes movement null, and the resulting exception is caught, so
   * the sum returned is the partial sum up to that point.
   */
  private long sumMovements(RecordFilter recordfilter, RecordComparator recordcomparator)
  {
    long l = 0L;
    try
    {
      RecordEnumeration recordenumeration = store.enumerateRecords(recordfilter, recordcomparator, false);
      Movement movement = null;
      while (recordenumeration.hasNextElement())
      {
        movement = readMovement(recordenumeration.nextRecordId());
        l += movement.amount;
      }
      recordenumeration.destroy();
    } catch(Exception exception) { }
    return l;
  }

  public final void open() {
    try {
      // The true flag creates the store if it does not exist; on failure, store keeps its previous
      // value, so later operations fail silently.
      store = RecordStore.openRecordStore(storeName, true);
    } catch (Exception e) {
    }
  }

  public final void close() {
    try {
      if (store != null)
        store.closeRecordStore();
    } catch (Exception e) {
    }
  }

  /**
   * Sorts the vector in place with a bubble sort and returns the same vector. Elements swap only
   * when the comparison is > 0, so equal elements keep their order.
   */
  public final Vector sortMovements(int i, Vector vector) {
    int j = vector.size();
    for (int k = 0; k < j - 1; k++) {
      for (int i1 = 0; i1 < (j - k) - 1; i1++) {
        Object obj = vector.elementAt(i1);
        Object obj1 = vector.elementAt(i1 + 1);
        if (compareMovements(i, obj, obj1) > 0) {
          vector.setElementAt(obj1, i1);
          vector.setElementAt(obj, i1 + 1);
        }
      }

    }
    return vector;
  }

  /**
   * Modes 0 and 2 order by amount ascending, while mode 1 orders by quantity descending because
   * its sign is inverted. For example, quantities 3 and 5 give j = -2, which returns 1, so 5 moves
   * first. An unknown mode or a non-Movement object returns 0.
   */
  public final int compareMovements(int i, Object obj, Object obj1) {
    try {
      Movement movement = (Movement) obj;
      Movement movement1 = (Movement) obj1;
      long l = 0L;
      int j = 0;
      switch (i) {
      case 0:
        if ((l = movement.amount - movement1.amount) == 0L)
          return 0;
        return l >= 0L ? 1 : -1;

      case 1:
        if ((j = movement.quantity - movement1.quantity) == 0)
          return 0;
        return j <= 0 ? 1 : -1;

      case 2:
        if ((l = movement.amount - movement1.amount) == 0L)
          return 0;
        return l >= 0L ? 1 : -1;
      }
    } catch (Exception exception) {
    }
    return 0;
  }
}
