package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

final class ScoreComparator
  implements RecordComparator
{
  public final int compare(byte abyte0[], byte abyte1[])
  {
    int skip1 = 0;
    int skip2 = 0;

    try
    {
      ByteArrayInputStream s1i = new ByteArrayInputStream(abyte0);
      DataInputStream s1 = new DataInputStream(s1i);

      String name1 = s1.readUTF();
      skip1 = s1.readInt();
      s1i.close();s1.close();
 
      ByteArrayInputStream s2i = new ByteArrayInputStream(abyte1);
      DataInputStream s2 = new DataInputStream(s2i);

      String name2 = s2.readUTF();
      skip2 = s2.readInt();
      s2i.close();s2.close();

    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }

    if(skip1 == skip2) return 0;
   
    return skip1 >= skip2 ? 1 : -1;
  }

  ScoreComparator()
  {
  }
}
