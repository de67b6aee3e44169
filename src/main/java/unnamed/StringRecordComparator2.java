/*
 * Orders record-store records by the modified UTF-8 string at the start of each byte array, for
 * use as a RecordComparator.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 * @see RecordComparator
 */
public final class StringRecordComparator2 implements RecordComparator {
	// Protos del comparatore per la stringa
	private DataInputStream dis = null;
	/**
	 * Only mode 1 is handled; any other value makes every pair compare as FOLLOWS.
	 */
	private int compareMode = 1;

	public StringRecordComparator2() {
		this.compareMode = 1;
	}

	public final int compare(byte[] a, byte[] b) {
		try {
			switch(this.compareMode) {
				case 1: // compara la prima stringa dei due record
					this.dis = new DataInputStream(new ByteArrayInputStream(a));
					String A1_s = this.dis.readUTF();
					this.dis = new DataInputStream(new ByteArrayInputStream(b));
					String B1_s = this.dis.readUTF();
					// compareTo goes by UTF-16 code unit, so the order is case-sensitive: "Zeta"
					// precedes "alpha".
					int result = A1_s.compareTo(B1_s);
					return result < 0 ? RecordComparator.PRECEDES
							: result == 0 ? RecordComparator.EQUIVALENT : RecordComparator.FOLLOWS;
			}
			return RecordComparator.FOLLOWS;
		}
		catch(Exception e) {
			// A record too short or malformed to read compares as EQUIVALENT.
			return RecordComparator.EQUIVALENT;
		}
	}

    public final void close() throws Exception {
        try {
            if(this.dis != null) this.dis.close();
        }
        catch(Exception e) {
            throw e;
        }
    }
}
