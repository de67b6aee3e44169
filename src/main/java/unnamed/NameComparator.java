/*
 * Orders RMS records by the UTF string each one begins with, for sorted enumerations such as the
 * currency list. Each compare call decodes both records again into fields kept on the instance,
 * and close releases the last stream it opened.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 * Comparatore per ordinamento record per nome
 */
public final class NameComparator implements RecordComparator {

    /**
     * Holds the stream for the most recent record read, so close can release it.
     */
    private DataInputStream input = null;
    /**
     * Set to 1 and never changed, so compare always takes the name branch.
     */
    private int mode = 1;
    private String firstName = null;
    private String secondName = null;

    /**
     * Costruttore che inizializza la modalità di ordinamento
     */
    public NameComparator() {
        this.mode = 1;
    }

    /**
     * Confronta due record
     */
    public final int compare(byte[] rec1, byte[] rec2) {
        try {
            switch (mode) {
                case 1:
                    input = new DataInputStream(new ByteArrayInputStream(rec1));
                    firstName = input.readUTF();
                    input = new DataInputStream(new ByteArrayInputStream(rec2));
                    secondName = input.readUTF();
                    // Plain String.compareTo, so the order is case-sensitive by UTF-16 code unit,
                    // and its sign picks PRECEDES, EQUIVALENT or FOLLOWS.
                    int result = firstName.compareTo(secondName);
                    return result < 0 ? RecordComparator.PRECEDES
                            : result == 0 ? RecordComparator.EQUIVALENT : RecordComparator.FOLLOWS;

                default:
                    return RecordComparator.FOLLOWS;
            }
        } catch (Exception exe) {
        }
        // Records that cannot be decoded count as equivalent.
        return RecordComparator.EQUIVALENT;
    }

    /**
     * Chiude lo stream di input
     * @throws java.lang.Exception
     */
    public final void close() throws Exception {
        try {
            // Only the stream for the last record compared is still referenced, so only that one
            // is closed.
            if (input != null) {
                input.close();
            }
        } catch (Exception exe) {
            throw exe;
        }
    }
}
