/*
 * RMS record comparator that orders score records, each a UTF name followed by an int, by the int
 * alone.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

final class ScoreComparator
  implements RecordComparator
{
  public final int compare(byte record1[], byte record2[])
  {
    int score1 = 0;
    int score2 = 0;

    try
    {
      ByteArrayInputStream s1i = new ByteArrayInputStream(record1);
      DataInputStream s1 = new DataInputStream(s1i);

      s1.readUTF();
      score1 = s1.readInt();
      s1i.close();s1.close();
 
      ByteArrayInputStream s2i = new ByteArrayInputStream(record2);
      DataInputStream s2 = new DataInputStream(s2i);

      s2.readUTF();
      score2 = s2.readInt();
      s2i.close();s2.close();

    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }

    if(score1 == score2) return 0;
   
    // Returns 1 (FOLLOWS) when the first score is larger, so an enumeration using it yields the
    // lowest score first. A record that fails to parse counts as 0.
    return score1 >= score2 ? 1 : -1;
  }

  ScoreComparator()
  {
  }
}
