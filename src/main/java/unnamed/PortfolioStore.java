/*
 * Keeps one shared handle to a record store of Transaction records and maps read, add, update,
 * delete and sorted listing onto it. open() must run before the other methods: until then store is
 * null, the resulting exception is caught, reads give null, addPortfolio gives -1 and listings
 * come back empty or null. Each decoded record gets its record id copied into the object, and
 * update and delete use that id as the key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public final class PortfolioStore {
	// Protos de gestione del datastore
	private static PortfolioStore instance = null;
    private RecordStore store;

	private PortfolioStore(){}

    public static final PortfolioStore getInstance() {
        if(instance==null) instance = new PortfolioStore();
        return instance;
    }

    public final Transaction readPortfolio(int id){
		Transaction mov = null;
		try {
			byte[] data = this.store.getRecord(id);
			// The record id is set only on a decoded object; if getRecord or decoding fails, the
			// method returns null.
			if((mov = Transaction.fromBytes(data)) != null) mov.id = id;
		}
		catch(Exception e){}
		return mov;
	}

    public final int addPortfolio(Transaction portfolio) {
		int retId = -1;
		try {
			byte[] bytes = portfolio.toBytes();
			// Taking the next record id before addRecord makes portfolio.id match the id addRecord
			// returns, e.g. both are 5 when the store's next id is 5.
			portfolio.id = this.store.getNextRecordID();
			retId = this.store.addRecord(bytes, 0, bytes.length);
		}
		catch(Exception e){}
		return retId;
	}
	
	public final void updatePortfolio(Transaction portfolio) {
		try {
			byte[] bytes = portfolio.toBytes();
			this.store.setRecord(portfolio.id, bytes, 0, bytes.length);
		}
		catch(Exception e){}
	}

	public final void deletePortfolio(Transaction portfolio) {
		try {
			this.store.deleteRecord(portfolio.id);
		}
		catch(Exception e){}
	}
    
    public final Vector queryPortfolios(int field, boolean ascending) {
        Vector portfolios = null;
        try {
            RecordSorter comparator = new RecordSorter(field, ascending);
            portfolios = this.queryRecords(null, comparator);
            comparator.close();
        }
        catch(Exception e) {}
        return portfolios;
    }

	private Vector queryRecords(RecordFilter filter, RecordComparator comparator) {
		Vector portfolios = new Vector();
		RecordEnumeration enumRecords = null;
		int portfolioId = -1;
		try {
			// keepUpdated false gives a snapshot and a null filter takes every record. Elements
			// can be null where a record fails to decode, and an exception mid-loop returns the
			// entries gathered so far.
			enumRecords = this.store.enumerateRecords(filter, comparator, false);
			while (enumRecords.hasNextElement()) {
				portfolioId = enumRecords.nextRecordId();
				portfolios.addElement(this.readPortfolio(portfolioId));
			}
			enumRecords.destroy();
		}
		catch(Exception e){}
		return portfolios;
	}

	public final void open() {
		try {
			// Passing true creates the store on first use.
			this.store = RecordStore.openRecordStore("8_MoneyManager2_Portafoglio", true);
		}
		catch(Exception e){}
	}

	public final void close() {
		try {
			if(this.store != null) this.store.closeRecordStore();
		}
		catch(Exception e){}
	}
}
