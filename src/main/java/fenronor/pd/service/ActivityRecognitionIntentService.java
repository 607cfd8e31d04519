package fenronor.pd.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * IntentService whose work handler is empty, so every delivered intent is dropped. Its worker
 * thread is named by a string rebuilt from the label table.
 */
public class ActivityRecognitionIntentService extends IntentService{
   /**
    * The system creates services through a public no-argument constructor, so this one must stay.
    */
   public ActivityRecognitionIntentService()
   {
        super (decodeString(encodedLabel[21], encodedLabel[21], encodedLabel[21]).intern());
   }

   public ActivityRecognitionIntentService(String name)
   {
       super (name);
   }


   // Rebuilds a string from a start value and the byte steps stored in the table.
   private static String decodeString(byte chave2, int indice, byte ppos) {
       byte[] arrEnc = encodedLabel;
       int position = 4 - indice * 4;
       int current = 65 - ppos * 2;
       int length = 32 - chave2 * 3;
       byte[] str = new byte[length];
       int count;
       int next;
       if (arrEnc == null) {
           int flowLvl = sequenceMarker + 71;
           sequenceIndex = flowLvl % 128;
           count = 0;
           next = position + 1;
           current = position + current - 1;
       } else {
           next = position;
           count = 0;
       }
       while (true) {
           str[count] = (byte) current;
           count++;
           if (count == length) {
               return new String(str, 0);
           }
           byte step = arrEnc[next];
           next++;
           current = step + current - 1;
       }
   }
   private static int sequenceMarker = 0;
   private static final byte[] encodedLabel = {5, 11, -93, 13, 35, 18, -10, 14, -12, 12, 6, -38, 20, -1, 13, -7, 8, -4, 12, -10, 7, 0, -36, 38, 7, -14, 10, 7, -32, 19, 14, 5, -12, -5, 3};
   private static int sequenceIndex = 1;
   private static int labelKey = 233;


   @Override
   protected void onHandleIntent(Intent intent) {
    }
}
