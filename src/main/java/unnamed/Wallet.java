/*
 * Holds a wallet's name, note and balance and converts them to and from the bytes kept in a record
 * store. toBytes writes name, note and balance in that order and fromBytes reads them back in the
 * same order, so the two must change together. id is not part of the bytes. toString shows the
 * balance with two decimals.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

public final class Wallet
{
    public int id;
    public String note;
    public String name;
    public long balance;

    public Wallet()
    {
        // The id stays -1 until a caller assigns one, and fromBytes does not set it.
        id = -1;
        note = "";
        // A new wallet is named after the currency symbol from the current settings.
        name = MoneyManager2.getInstance().getImpostazione().currencySymbol;
        balance = 1L;
    }

    public static final Wallet fromBytes(byte data[]) throws IOException
    {
        Wallet wallet = null;
        DataInputStream datainputstream = null;
        try
        {
            datainputstream = new DataInputStream(new ByteArrayInputStream(data));
            (wallet = new Wallet()).name = datainputstream.readUTF();
            wallet.note = datainputstream.readUTF();
            wallet.balance = datainputstream.readLong();
        }
        catch(Exception exception) { }
        finally
        {
            if(datainputstream != null)
                datainputstream.close();
        }
        return wallet;
    }

    public final byte[] toBytes()
        throws IOException
    {
        byte data[] = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            (dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeUTF(name);
            dataoutputstream.writeUTF(note);
            dataoutputstream.writeLong(balance);
            // When a write fails, data stays null and null is returned.
            data = bytearrayoutputstream.toByteArray();
        }
        catch(Exception exception) { }
        finally
        {
            if(dataoutputstream != null)
                dataoutputstream.close();
            if(bytearrayoutputstream != null)
                bytearrayoutputstream.close();
        }
        return data;
    }

    public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(name).append("  ").append(note).append(": ").append(FixedPoint.formatRounded(balance, 2));
        return stringbuffer.toString();
    }
}
