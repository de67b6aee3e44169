/*
 * Defines a record holding a name, a note and an amount. It is serialized as two UTF strings
 * followed by a long, in that order, and id is not part of the bytes. New records take the current
 * currency symbol from the settings as their name and start with an amount of 1. toString joins
 * the name, two spaces, the note, ": " and the amount formatted with 2 as its second argument.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

public final class CategoryRecord {

  /** Indirizzo record id del database di memorizzazione */
  public int id;

  public String name;

  public String note;

  public long amount;

  /**
   * Reads the settings through MoneyManager2, so construction, and therefore fromBytes, needs that
   * instance and its settings to be available.
   */
  public CategoryRecord() {
    id = -1;
    note = "";
    name = MoneyManager2.getInstance().getImpostazione().currencySymbol;
    amount = 1L;
  }

  /**
   * Reads the fields in the same order toBytes writes them. Truncated data returns a partly filled
   * record: bytes holding only the name leave note and amount at their constructor defaults.
   */
  public static final CategoryRecord fromBytes(byte abyte0[])
      throws IOException {
    CategoryRecord categoryrecord = null;
    DataInputStream datainputstream = null;
    try {
      datainputstream = new DataInputStream(new ByteArrayInputStream(
          abyte0));
      categoryrecord = new CategoryRecord();
      categoryrecord.name = datainputstream.readUTF();
      categoryrecord.note = datainputstream.readUTF();
      categoryrecord.amount = datainputstream.readLong();
    } catch (Exception exception) {
    } finally {
      if (datainputstream != null)
        datainputstream.close();
    }
    return categoryrecord;
  }

  /**
   * Changing the write order breaks fromBytes for records already stored. A null name or note
   * makes writeUTF throw, and null is returned.
   */
  public final byte[] toBytes() throws IOException {
    byte abyte0[] = null;
    ByteArrayOutputStream bytearrayoutputstream = null;
    DataOutputStream dataoutputstream = null;
    try {
      bytearrayoutputstream = new ByteArrayOutputStream();
      dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeUTF(name);
      dataoutputstream.writeUTF(note);
      dataoutputstream.writeLong(amount);
      abyte0 = bytearrayoutputstream.toByteArray();
    } catch (Exception exception) {
    } finally {
      if (dataoutputstream != null)
        dataoutputstream.close();
      if (bytearrayoutputstream != null)
        bytearrayoutputstream.close();
    }
    return abyte0;
  }

  public final String toString() {
    return new StringBuffer().append(name).append("  ")
        .append(note).append(": ").append(FixedPoint.formatRounded(amount, 2))
        .toString();
  }
}
