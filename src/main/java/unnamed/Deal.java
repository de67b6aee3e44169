/*
 * Holds one money entry, turns it into a fixed binary record and back, and renders it as a
 * one-line summary. serialize writes the fields with DataOutputStream and deserialize reads them
 * back in exactly the same order, so any field added, removed or reordered must be changed in both
 * methods together. parentId is not part of the record, and toString reads the global decimals
 * setting to format the amount.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.braviNix.MoneyManager2;

public final class Deal {

  /**
   * Not written by serialize, so a deserialized Deal always has -1 here.
   */
  public int parentId = -1;

  public int dealId = -1;

  public String note = "";

  public String categoryName = "";

  public long amount = 0;

  public long dateMillis = System.currentTimeMillis();

  public int quantity = 1;

  public String currencySymbol = "руб.";

  public String reference = "";

  public String description = "";

  /**
   * Reads int dealId, UTF note, UTF categoryName, long amount, long dateMillis, int quantity, then
   * three UTF strings. A shorter or reordered byte array makes a later read fail or misalign
   * silently.
   */
  public static final Deal deserialize(byte[] bytes) throws IOException
  {
    DataInputStream dis = null;
    Deal deal = null;
    try
    {
      dis = new DataInputStream(new ByteArrayInputStream(bytes));
      deal = new Deal();
      deal.dealId = dis.readInt();
      deal.note = dis.readUTF();
      deal.categoryName = dis.readUTF();
      deal.amount = dis.readLong();
      deal.dateMillis = dis.readLong();
      deal.quantity = dis.readInt();
      deal.currencySymbol = dis.readUTF();
      deal.reference = dis.readUTF();
      deal.description = dis.readUTF();
    }
    catch (Exception e) {
      // on a read failure the partially filled deal is returned
    }
    finally
    {
      if (dis != null) {
        dis.close();
      }
    }

    return deal;
  }

  public final byte[] serialize()
    throws IOException
  {
    ByteArrayOutputStream baos = null;

    DataOutputStream dos = null;
    byte[] bytes = null;
    try
    {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      dos.writeInt(this.dealId);
      // writeUTF throws on a null string, so any String field set to null makes the whole call
      // fall into the catch and return null.
      dos.writeUTF(this.note);
      dos.writeUTF(this.categoryName);
      dos.writeLong(this.amount);
      dos.writeLong(this.dateMillis);
      dos.writeInt(this.quantity);
      dos.writeUTF(this.currencySymbol);
      dos.writeUTF(this.reference);
      dos.writeUTF(this.description);
      bytes = baos.toByteArray();
    }
    catch (Exception e)
    {
      // on a write failure null is returned
    }
    finally {
      if (dos != null) {
        dos.close();
      }
      if (baos != null) {
        baos.close();
      }
    }
    return bytes;
  }

  public final String toString()
  {
    String amountString = "";
    String ret = "";
    MoneyManager2 mm = MoneyManager2.getInstance();
    if (mm.getImpostazione().useDecimals)
      amountString = FixedPoint.formatRounded(this.amount, 2);
    else {
      amountString = FixedPoint.formatWhole(this.amount);
    }
    // Non-negative amounts get an explicit plus sign. For example, a formatted "12.50" becomes
    // "+12.50", giving "Food: руб. +12.50", while "-3" stays "-3".
    if (!StringUtils.truncate(amountString, 1).equals("-"))
      amountString = "+" + amountString;
    ret = ret + this.categoryName + 
      ": " + this.currencySymbol + " " + 
      amountString;
    return ret;
  }
}
