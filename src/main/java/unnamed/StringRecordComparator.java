/*
 * Orders RMS records by the UTF string at the start of each record's bytes, for use as a
 * comparator in enumerateRecords. mode is always 1, so compare reads that leading string from both
 * arrays and maps String.compareTo to -1, 0 or 1. Bytes that cannot be read compare as equal.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

public final class StringRecordComparator
    implements RecordComparator
{
    private DataInputStream input;
    private int mode;

    public StringRecordComparator()
    {
        input = null;
        mode = 1;
        mode = 1;
    }

    public final int compare(byte first[], byte second[])
    {
        try
        {
            switch(mode)
            {
            case 1:
                input = new DataInputStream(new ByteArrayInputStream(first));
                String s = input.readUTF();
                input = new DataInputStream(new ByteArrayInputStream(second));
                int i;
                if((i = s.compareTo(input.readUTF())) >= 0)
                    return i != 0 ? 1 : 0;
                return -1;

            case 0:
                return 0;
            }
        }
        catch(Exception exception)
        {
            return 0;
        }
        return 0;
    }

    /**
     * Closes only the stream left from the last compare call, and passes any failure on to the
     * caller.
     */
    public final void close()
        throws Exception
    {
        try
        {
            if(input != null)
                input.close();
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }
}
