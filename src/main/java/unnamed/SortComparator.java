/*
 * Orders RMS records by one field of their serialized form. Each record is read with
 * DataInputStream as an int, two UTF strings and two longs, and compare decodes both byte arrays
 * up to the field chosen by sortField: 0 the second long, 1 the second string, 2 the first long.
 * The result is -1, 0 or 1, which match the RecordComparator PRECEDES, EQUIVALENT and FOLLOWS
 * values, and the order is reversed when ascending is false. The last stream opened stays in a
 * field so that close can release it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

public final class SortComparator implements RecordComparator {

   /**
    * Stream of the most recently decoded record; each compare replaces it twice.
    */
   private DataInputStream reader = null;
   private int sortField = 0;
   private boolean ascending = true;
   /**
    * This field and those below are scratch values that every compare call overwrites.
    */
   private String leftName = null;
   private String rightName = null;
   private long leftNum  = 0L;
   private long rightNum  = 0L;
   private long leftStamp  = 0L;
   private long rightStamp  = 0L;
   private long difference  = 0L;

   public SortComparator( int sortField, boolean ascending ) {
      this.sortField = sortField;
      this.ascending  = ascending;
   }

   /**
    * Default ordering is by the second string, ascending.
    */
   public SortComparator() {
      this.sortField = 1;
      this.ascending  = true;
   }

   public final int compare( byte as[], byte bs[] ) {
      try {
         switch ( sortField ) {
         case 0:
            reader = new DataInputStream( new ByteArrayInputStream( as ) );
            // The fields before the target must be read in order, because the stream can only be
            // read forward.
            reader.readInt();
            reader.readUTF();
            reader.readUTF();
            reader.readLong();
            leftStamp = reader.readLong();
            reader = new DataInputStream( new ByteArrayInputStream( bs ) );
            reader.readInt();
            reader.readUTF();
            reader.readUTF();
            reader.readLong();
            rightStamp = reader.readLong();
            difference = leftStamp - rightStamp;
            if ( (  difference == 0L ) ) {
               return 0;
            }
            if ( (  ascending ) ) {
               if ( (  difference < 0L ) ) {
                  return -1;
               } else {
                  return 1;
               }
            } else {
               if ( (  difference < 0L ) ) {
                  return 1;
               } else {
                  return -1;
               }
            }
         case 1:
            reader = new DataInputStream( new ByteArrayInputStream( as ) );
            reader.readInt();
            reader.readUTF();
            leftName = reader.readUTF();
            reader = new DataInputStream( new ByteArrayInputStream( bs ) );
            reader.readInt();
            reader.readUTF();
            rightName = reader.readUTF();
            int i;
            if ( (  ascending ) ) {
               // String.compareTo orders by UTF-16 code unit, so letter case affects placement;
               // descending order swaps the operands instead of negating the result.
               if ( (  ( i = leftName.compareTo( rightName ) ) < 0 ) ) {
                  return -1;
               } else if ( (  i == 0 ) ) {
                  return 0;
               } else {
                  return 1;
               }
            } else {
               if ( (  ( i = rightName.compareTo( leftName ) ) < 0 ) ) {
                  return -1;
               } else if ( (  i == 0 ) ) {
                  return 0;
               } else {
                  return 1;
               }
            }
         case 2:
            reader = new DataInputStream( new ByteArrayInputStream( as ) );
            reader.readInt();
            reader.readUTF();
            reader.readUTF();
            leftNum = reader.readLong();
            reader = new DataInputStream( new ByteArrayInputStream( bs ) );
            reader.readInt();
            reader.readUTF();
            reader.readUTF();
            rightNum = reader.readLong();
            difference = leftNum - rightNum;
            if ( (  difference == 0L ) ) {
               return 0;
            }
            if ( (  ascending ) ) {
               if ( (  difference < 0L ) ) {
                  return -1;
               } else {
                  return 1;
               }
            } else {
               if ( (  difference < 0L ) ) {
                  return 1;
               } else {
                  return -1;
               }
            }
         }
      } catch ( Exception e ) {
      }
      // An unknown sortField, or any read error such as a record too short for the chosen field,
      // makes the pair compare as equal.
      return 0;
   }

   /**
    * Closes only the stream of the last record compared and rethrows any failure.
    */
   public final void close() throws Exception {
      try {
         if ( (  reader != null ) ) {
            reader.close();
         }
      } catch ( Exception e ) {
         throw e;
      }
   }
}
