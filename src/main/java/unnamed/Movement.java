/*
 * Holds one transaction and converts it to and from the byte form kept in a record store. toBytes
 * and fromBytes write and read the same fields in the same fixed order with DataOutputStream and
 * DataInputStream, so any change to the field list must be made in both at the same position.
 * walletId is not part of the bytes and has to be set by the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

/**
 * Movimento finanziario: singola transazione con importo, descrizione e data.
 */
public final class Movement {

    /**
     * Not serialized, so it stays -1 after fromBytes.
     */
    public int walletId;
    public int recordId;
    public String walletName;
    public String category;
    public long amount;
    public long timestamp;
    public int quantity;
    public String currencySymbol;
    public String notes;
    public String payee;

    /**
     * Costruttore movimento
     */
    public Movement() {
        // Both ids start at -1, the timestamp is the creation time, quantity is 1 and the symbol is
        // the euro sign. fromBytes keeps these defaults for any field it fails to read.
        walletId = -1;
        recordId = -1;
        walletName = "";
        category = "";
        amount = 0;
        timestamp = System.currentTimeMillis();
        quantity = 1;
        currencySymbol = "\u20ac";
        notes = "";
        payee = "";
    }

    /**
     * Converte bytes in Movement
     * @param data
     * @return Movement oggetto
     * @throws IOException
     */
    public static final Movement fromBytes(byte[] data) throws IOException {
        Movement movement = null;
        DataInputStream input = null;

        // A truncated record stops reading at the failing field, and the movement is still
        // returned with the fields read so far. Null data fails before the movement is created, so
        // the result is null.
        try {
            input = new DataInputStream(new ByteArrayInputStream(data));
            movement = new Movement();

            // Order must match toBytes exactly: int id, two UTF strings, two longs, int quantity,
            // then three UTF strings.
            movement.recordId = input.readInt();
            movement.walletName = input.readUTF();
            movement.category = input.readUTF();
            movement.amount = input.readLong();
            movement.timestamp = input.readLong();
            movement.quantity = input.readInt();
            movement.currencySymbol = input.readUTF();
            movement.notes = input.readUTF();
            movement.payee = input.readUTF();
        } catch (Exception exe) {
        } finally {
            if (input != null) {
                input.close();
            }
        }

        return movement;
    }

    /**
     * Converte Movement in bytes
     * @return array bytes
     * @throws IOException
     */
    public final byte[] toBytes() throws IOException {
        byte[] data = null;
        ByteArrayOutputStream buffer = null;
        DataOutputStream output = null;

        try {
            // If any string field is null, writeUTF throws, the exception is swallowed and the
            // method returns null.
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);

            output.writeInt(recordId);
            output.writeUTF(walletName);
            output.writeUTF(category);
            output.writeLong(amount);
            output.writeLong(timestamp);
            output.writeInt(quantity);
            output.writeUTF(currencySymbol);
            output.writeUTF(notes);
            output.writeUTF(payee);

            data = buffer.toByteArray();
        } catch (Exception exe) {
        } finally {
            if (output != null) {
                output.close();
            }

            if (buffer != null) {
                buffer.close();
            }
        }

        return data;
    }

    public final String toString() {
        // Uses two decimals or the compact form depending on the useDecimals setting, and adds "+"
        // only when the text does not start with "-", so "Rent" at "-3.00" gives "Rent: € -3.00".
        String signed = (MoneyManager2.getInstance().getImpostazione().useDecimals) ? FixedPoint.formatRounded(amount, 2) : FixedPoint.formatWhole(amount);
        String sign = (!StringUtils.truncate(signed, 1).equals("-")) ? "+" : "";
        return category + ": " + currencySymbol + " " + sign + signed;
    }
}
