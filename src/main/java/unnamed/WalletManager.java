/*
 * Keeps wallets in their own RMS record store and converts records to and from Portfolio objects,
 * in the same way CategoryList does for currencies. openStore must be called first; before that
 * every method fails silently, reads give null or an empty vector, and writes do nothing.
 * addWallet also reports the new record id, which callers use to set up the wallet's movements.
 * getWallets sorts with a RecordSorter built from the requested mode and direction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/**
 * Gestione database portafogli. Singleton che gestisce record store portafogli
 */
public final class WalletManager {

    /**
     * Record store
     */
    private RecordStore store;

    /**
     * Riferimento a istanza singleton
     */
    private static WalletManager instance;

    /**
     * Costruttore chiuso
     */
    private WalletManager() {
    }

    /**
     * Restituisce istanza singleton
     *
     * @return istanza classe
     */
    public static final WalletManager getInstance() {
        // Created on first call and shared, with its store, by every caller.
        if (instance == null) {
            instance = new WalletManager();
        }
        return instance;
    }

    /**
     * Recupera portafoglio per ID
     *
     * @param recordId ID portafoglio
     * @return oggetto Portfolio
     */
    public final Transaction getWallet(int recordId) {
        Transaction wallet = null;
        try {
            byte[] data = store.getRecord(recordId);
            // The record id is applied after decoding, so the wallet carries its key; any failure
            // returns null.
            if ((wallet = Transaction.fromBytes(data)) != null) {
                wallet.id = recordId;
            }
        } catch (Exception exe) {
        }

        return wallet;
    }

    /**
     * Aggiunge portafoglio a database
     *
     * @param w Portfolio da aggiungere
     */
    public final int addWallet(Transaction w) {
        int id = -1;

        try {
            byte[] data = w.toBytes();
            // getNextRecordID names the id the next add will use, so w.id matches the stored
            // record. The value returned is addRecord's own result, or -1 if any step fails.
            w.id = store.getNextRecordID();
            id = store.addRecord(data, 0, data.length);
        } catch (Exception exe) {
        }

        return id;
    }

    /**
     * Aggiorna portafoglio in database
     *
     * @param w Portfolio da aggiornare
     */
    public final void updateWallet(Transaction w) {
        try {
            byte[] data = w.toBytes();
            // w.id must name an existing record, or setRecord fails and nothing changes.
            store.setRecord(w.id, data, 0, data.length);
        } catch (Exception exe) {
        }
    }

    /**
     * Elimina portafoglio da database
     *
     * @param w Portfolio da eliminare
     */
    public final void deleteWallet(Transaction w) {
        try {
            store.deleteRecord(w.id);
        } catch (Exception exe) {
        }
    }

    /**
     * Recupera tutti i portafogli
     *
     * @param mode parametro ordinamento
     * @param ascending true ascendente, false discendente
     * @return Vector con portafogli
     */
    public final Vector getWallets(int mode, boolean ascending) {
        Vector v = null;
        try {
            // mode and ascending go straight to RecordSorter, which is closed after the
            // enumeration has been read.
            RecordSorter comparator = new RecordSorter(mode, ascending);
            v = enumerateWallets(null, comparator);
            comparator.close();
        } catch (Exception exe) {
        }

        return v;
    }

    private Vector enumerateWallets(RecordFilter filter, RecordComparator comparator) {
        Vector v = new Vector();
        try {
            // A snapshot that does not track later changes; each id is read again through
            // getWallet, so a record that fails to decode adds null.
            RecordEnumeration re = store.enumerateRecords(filter, comparator, false);
            int recordId;
            while (re.hasNextElement()) {
                recordId = re.nextRecordId();
                v.addElement(getWallet(recordId));
            }
            re.destroy();
        } catch (Exception exe) {
        }

        return v;
    }

    /**
     * Apre record store portafogli
     */
    public final void openStore() {
        try {
            // The store is created if it does not exist yet.
            store = RecordStore.openRecordStore("8_MoneyManager2_Portafoglio", true);
        } catch (Exception exe) {
        }
    }

    /**
     * Chiude record store portafogli
     */
    public final void closeStore() {
        try {
            // The null check covers a store that was never opened.
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception exe) {
        }
    }
}
