/*
 * Keeps one shared handle to a record store of Category records, with the same read, add, update,
 * delete and list operations as the portfolio store, keyed by the id copied into each Category.
 * open() must run first; before it store is null, and the caught exception makes reads return null
 * and listings come back empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public final class ValutaStore {
	// Protos de gestione dello store dei valute
	private static ValutaStore instance = null;
    private RecordStore store;

	private ValutaStore(){}

    public static final ValutaStore getInstance() {
        if(instance==null) instance = new ValutaStore();
        return instance;
    }

    public final Category readCurrency(int id) {
		Category valuta = null;
		try {
			byte b[] = this.store.getRecord(id);
			// id is set only when decoding succeeds; on any failure the result is null.
			if((valuta = Category.fromBytes(b)) != null) {
				valuta.id = id;
			}
		}
		catch(Exception e){}
		return valuta;
	}

	public final void addCurrency(Category currency) {
		try {
			byte[] bytes = currency.toBytes();
			// The next record id is taken before addRecord so currency.id matches the new record;
			// unlike addPortfolio, no id is returned.
			currency.id = this.store.getNextRecordID();
			this.store.addRecord(bytes, 0, bytes.length);
		}
		catch(Exception e){}
	}
	
	public final void updateCurrency(Category currency) {
		try {
			byte[] bytes = currency.toBytes();
			this.store.setRecord(currency.id, bytes, 0, bytes.length);
		}
		catch(Exception e){}
	}

	public final void deleteCurrency(Category currency) {
		try {
			this.store.deleteRecord(currency.id);
		}
		catch(Exception e){}
	}
    
    public final Vector getAllCurrencies() {
        Vector currencies = null;
        try {
            // Records are ordered by the first UTF string each holds, compared case-sensitively.
            StringRecordComparator2 comparator = new StringRecordComparator2();
            currencies = this.queryRecords(null, comparator);
            comparator.close();
        }
        catch(Exception e) {}
        return currencies;
    }
	
	private Vector queryRecords(RecordFilter filter, RecordComparator comparator) {
		Vector vValute = new Vector();
		RecordEnumeration enumRecords = null;
		int valutaId = -1;
		try {
			// Proietto le info delle valute per sort e filtering
			enumRecords = this.store.enumerateRecords(filter, comparator, false);
			while (enumRecords.hasNextElement()) {
				valutaId = enumRecords.nextRecordId();
				// An undecodable record adds a null element.
				vValute.addElement(this.readCurrency(valutaId));
			}
			enumRecords.destroy();
		}
		catch(Exception e){}
		return vValute;
	}

	public final void open(){
		try {
			this.store = RecordStore.openRecordStore("8_MoneyManager2_Valuta", true);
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
