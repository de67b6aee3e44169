/*
 * Holds one money movement and converts it to and from a byte array with DataOutputStream and
 * DataInputStream. Both directions handle the same nine fields in the same order, so that order is
 * the record format and must change on both sides together. recordId is not part of the bytes.
 * toString builds a one-line label from title, currency symbol and a signed formatted amount.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

public final class Transaction2 {
	public int recordId, portfolioId;
	public String category, title;
	public long amount, date;
	public int kind;
	public String currencySymbol;
	public String notes, reference;

	/**
	 * Defaults are ids -1, empty strings, zero amount, kind 1, the euro sign and the creation time
	 * in milliseconds; encoded as is, this gives 37 bytes (4+2+2+8+8+4+5+2+2, with the euro sign
	 * taking three bytes in modified UTF-8).
	 */
	public Transaction2() {
		this.recordId = -1;
		this.portfolioId = -1;
		this.category = "";
		this.title = "";
		this.amount = 0L;
		this.date = System.currentTimeMillis();
		this.kind = 1;
		this.currencySymbol = "\u20AC";
		this.notes = "";
		this.reference = "";
	}
    
    public final static Transaction2 fromBytes(byte[] bytes) throws IOException {
        DataInputStream dis = null;
        Transaction2 mov = null;
        try {
            // A null array throws before mov exists and null is returned. A truncated array stops
            // at the first failing read and returns the object with defaults for the rest, e.g.
            // bytes ending after title leave amount 0 and date at the decode time.
            dis = new DataInputStream(new ByteArrayInputStream(bytes));
            mov = new Transaction2();
            /* Ordine di registrazione dati:
            * - id portafoglio
            * - categoria
            * - titolo
            * - importo
            * - data
            * - tipo
            * - valuta
            * - note
            * - riferimento
            */
            mov.portfolioId = dis.readInt();
            mov.category = dis.readUTF();
            mov.title = dis.readUTF();
            mov.amount = dis.readLong();
            mov.date = dis.readLong();
            mov.kind = dis.readInt();
            mov.currencySymbol = dis.readUTF();
            mov.notes = dis.readUTF();
            mov.reference = dis.readUTF();
        }
        catch(Exception e) {}
        finally {
            if(dis != null) dis.close();
        }
        return mov;
    }

    public final byte[] toBytes() throws IOException {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            /* Ordine di registrazione dati:
            * - id portafoglio
            * - categoria
            * - titolo
            * - importo
            * - data
            * - tipo
            * - valuta
            * - note
            * - riferimento
            */
            dos.writeInt(this.portfolioId);
            // writeUTF throws on a null string or on one longer than 65535 encoded bytes; the
            // catch then leaves bytes null, so null is returned.
            dos.writeUTF(this.category);
            dos.writeUTF(this.title);
            dos.writeLong(this.amount);
            dos.writeLong(this.date);
            dos.writeInt(this.kind);
            dos.writeUTF(this.currencySymbol);
            dos.writeUTF(this.notes);
            dos.writeUTF(this.reference);
            
            bytes = baos.toByteArray();
        }
        catch(Exception e){}
        finally {
            if(dos != null) dos.close();
            if(baos != null) baos.close();
        }
        return bytes;
    }

	public final String toString() {
        // The useDecimals setting chooses between rounding to two decimals and showing whole
        // units.
        String value = MoneyManager2.getInstance().getImpostazione().useDecimals ? FixedPoint.formatRounded(this.amount, 2) : FixedPoint.formatWhole(this.amount);
        if(!StringUtils.truncate(value, 1).equals("-")) value = "+" + value;
        return this.title + ": " + this.currencySymbol + " " + value;
	}
}
