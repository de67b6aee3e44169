/*
 * Orders record store entries for a RecordComparator, ascending when sortDirection is true and
 * descending otherwise. Mode 1 compares the UTF string each record begins with. Mode 2 compares
 * the long total that MoneyManager2 computes for the EntryRecord decoded from each record. The
 * last stream opened in compare stays in input so that close can release it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

import org.braviNix.MoneyManager2;

public final class RecordSorter implements RecordComparator
{
	public RecordSorter(int mSortMode, boolean mSortDirection)
	{
		sortMode = mSortMode;
		sortDirection = mSortDirection;
	}
	
	public RecordSorter()
	{
		// The no-argument form sorts by the leading string, ascending.
		sortMode = 1;
		sortDirection = true;
	}
	
	public final int compare(byte record1[], byte record2[])
	{
		int retVal = 0;
		
		try
		{
			int i1;
			switch(sortMode)
			{
				// sort by the leading UTF string of each record
				case 1:
					input = new DataInputStream(new ByteArrayInputStream(record1));
					first = input.readUTF();
					input = new DataInputStream(new ByteArrayInputStream(record2));
					second = input.readUTF();
					if(sortDirection)
					{
						// The size of the compareTo result is reduced to -1, 0 or 1, the values
						// RecordComparator uses for PRECEDES, EQUIVALENT and FOLLOWS.
						if((i1 = first.compareTo(second)) < 0)
							return -1;
						if(i1 == 0)
							retVal = 0;
						else
							retVal = 1;
						break;
					}
					// Descending swaps the operands: with first "b" and second "a",
					// "a".compareTo("b") is negative, so "b" precedes.
					if((i1 = second.compareTo(first)) < 0)
					{
						return -1;
					}
					if(i1 == 0)
					{
						retVal = 0;
						break;
					}
					retVal = 1;
					break;

				// sort by the wallet total of each record
				case 2:
					Transaction r1 = Transaction.fromBytes(record1);
					long totaleE1 = MoneyManager2.getInstance().getTotalePortafoglio(r1);

					Transaction r2 = Transaction.fromBytes(record2);
					long totaleE2 = MoneyManager2.getInstance().getTotalePortafoglio(r2);

					long i2 = totaleE1 - totaleE2;
					// Equal totals return 0 before the direction is applied.
					if (i2 == 0)
						return 0;

					if (sortDirection) {
						if (i2 < 0)
							retVal = -1;
						else
							retVal = 1;
					} else {
						if (i2 < 0)
							retVal = 1;
						else
							retVal = -1;
					}
					break;
			}
		}
		catch(Exception exception)
		{
			// compare cannot throw checked exceptions, so a record that fails to read or decode
			// compares equal to the other. Any other sortMode also leaves retVal at 0.
			return 0;
		}
		return retVal;
	}
	
	public final void close() throws Exception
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
	
	private DataInputStream input;
	private int sortMode;
	private String first;
	private String second;
	private boolean sortDirection;
	
	{
		input = null;
		sortMode = 1;
		first = null;
		second = null;
		sortDirection = true;
	}
}
