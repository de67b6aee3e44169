/*
 * Defines a category name that is persisted as a single length-prefixed UTF string. The id is not
 * part of the bytes, so fromBytes never restores it and a caller must set it from the record it
 * read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Category {

  /** Indirizzo record id del database di memorizzazione */
  public int id;

  /** Nome della categoria */
  public String text;

  /**
   * The id starts at -1, and nothing in this class changes it.
   */
  public Category() {
    id = -1;
    text = "";
  }

  public Category(String s) {
    id = -1;
    text = s;
  }

  /**
   * A null array throws before the Category exists, so it returns null. A readUTF failure returns
   * a Category that still holds its default text.
   */
  public static final Category fromBytes(byte abyte0[])
      throws IOException {
    Category category = null;
    DataInputStream datainputstream = null;
    try {
      datainputstream = new DataInputStream(new ByteArrayInputStream(
          abyte0));
      category = new Category();
      category.text = datainputstream.readUTF();
    } catch (Exception exception) {
    } finally {
      if (datainputstream != null)
        datainputstream.close();
    }
    return category;
  }

  /**
   * Returns null if writing fails, for example when text is null or encodes to more than 65535
   * bytes, which writeUTF cannot store.
   */
  public final byte[] toBytes() throws IOException {
    byte abyte0[] = null;
    ByteArrayOutputStream bytearrayoutputstream = null;
    DataOutputStream dataoutputstream = null;
    try {
      bytearrayoutputstream = new ByteArrayOutputStream();
      dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeUTF(text);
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
    return text;
  }
}
