/*
 * A mutable record holding a description, an optional limit, a currency symbol and stored and
 * computed amounts, with conversion to and from a byte array. toBytes writes description,
 * limitEnabled, limit, currencySymbol, storedAmount and syncDate in that order through
 * DataOutputStream, and fromBytes reads them back in the same order, so the two methods must
 * change together. id and computedAmount are not in the bytes, so a decoded record keeps -1 and 0
 * from the constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

public final class Transaction {
    public Transaction() {
        id = -1;
        description = "";
        limitEnabled = false;
        limit = 0L;
        // The symbol comes from the app settings, so the MoneyManager2 instance must be ready
        // before a Transaction is built.
        currencySymbol = MoneyManager2.getInstance().getImpostazione().currencySymbol;
        storedAmount = 0L;
        computedAmount = 0L;
        syncDate = 0L;
    }

    public final byte[] toBytes() throws IOException {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // writeUTF throws on a null string; the catch then leaves data null, and that null is
            // returned.
            dos.writeUTF(description);
            dos.writeBoolean(limitEnabled);
            dos.writeLong(limit);
            dos.writeUTF(currencySymbol);
            dos.writeLong(storedAmount);
            dos.writeLong(syncDate);
            data = baos.toByteArray();
        } catch (Exception e) {}
        finally {
            if (dos != null) dos.close();
            if (baos != null) baos.close();
        }
        
        return data;
    }

    public static final Transaction fromBytes(byte[] data) throws IOException {
        Transaction transaction = null;
        DataInputStream dis = null;
        
        try {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // If reading fails partway, the record is still returned, and the fields not yet read
            // keep the constructor defaults.
            transaction = new Transaction();
            transaction.description = dis.readUTF();
            transaction.limitEnabled = dis.readBoolean();
            transaction.limit = dis.readLong();
            transaction.currencySymbol = dis.readUTF();
            transaction.storedAmount = dis.readLong();
            transaction.syncDate = dis.readLong();
        } catch (Exception e) {}
        finally {
            if (dis != null) dis.close();
        }
        
        return transaction;
    }

    /**
     * -1 from the constructor and not part of the serialized bytes.
     */
    public int id;
    public String description;
    public boolean limitEnabled;
    public long limit;
    public long storedAmount;
    /**
     * Not serialized; it is always 0 after fromBytes.
     */
    public long computedAmount;
    public long syncDate;
    public String currencySymbol;
}
