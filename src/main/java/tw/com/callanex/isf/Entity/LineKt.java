package tw.com.callanex.isf.Entity;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.MyFavoriteState;

public final class LineKt {
   // Accepts either the numeric line id or the line code; unknown values give an empty line.
   public static final Line getLineInfoByLidOrCode(String mValue) {
      Intrinsics.checkParameterIsNotNull(mValue, "mValue");
      // Needs a non-null application context to resolve colours. A null context throws at the next
      // line instead of returning a Line.
      Context context = MyFavoriteState.getAppContext();
      Intrinsics.checkNotNullExpressionValue(context, "MyFavoriteState.getContext()");
      // Each case pairs the hash of the numeric id with that of the code. "1" hashes to 49, and
      // "BR" to 31*66 + 82 = 2128. The equals check after each case is still needed, because other
      // strings can share those hashes.
      switch(mValue.hashCode()) {
      case 49:
      case 2128:
         if (mValue.equals("1") || mValue.equals("BR")) {
            return new Line("1", "BR", ContextCompat.getColor(context, R.color.line_br), "文湖線", "Wenhu Line");
         }
         break;
      case 50:
      case 82:
         if (mValue.equals("2") || mValue.equals("R")) {
            return new Line("2", "R", ContextCompat.getColor(context, R.color.line_r), "淡水信義線", "Tamsui-Xinyi Line");
         }
         break;
      case 51:
      case 71:
         if (mValue.equals("3") || mValue.equals("G")) {
            return new Line("3", "G", ContextCompat.getColor(context, R.color.line_g), "松山新店線", "Songshan-Xindian Line");
         }
         break;
      case 52:
      case 79:
         if (mValue.equals("4") || mValue.equals("O")) {
            return new Line("4", "O", ContextCompat.getColor(context, R.color.line_o), "中和新蘆線", "Zhonghe-Xinlu Line");
         }
         break;
      case 53:
      case 2122:
         if (mValue.equals("5") || mValue.equals("BL")) {
            return new Line("5", "BL", ContextCompat.getColor(context, R.color.line_bl), "板南線", "Bannan Line");
         }
         break;
      case 54:
      case 89:
         if (mValue.equals("6") || mValue.equals("Y")) {
            return new Line("6", "Y", ContextCompat.getColor(context, R.color.line_y), "環狀線", "Circular Line");
         }
         break;
      // "LG" hashes to 31*76 + 71 = 2427 and "P" to 80.
      case 55:
      case 2427:
         if (mValue.equals("7") || mValue.equals("LG")) {
            return new Line("7", "LG", ContextCompat.getColor(context, R.color.line_lg), "小碧潭支線", "Xiaobitan Line");
         }
         break;
      case 56:
      case 80:
         if (mValue.equals("8") || mValue.equals("P")) {
            return new Line("8", "P", ContextCompat.getColor(context, R.color.line_pk), "新北投支線", "Xinbeito Line");
         }
         break;
      default:
         break;
      }
      // Fallback for any unknown value: lid "0", empty code and names, colour white. Callers never
      // receive null.
      return new Line("0", "", ContextCompat.getColor(context, R.color.white), "", "");
   }
}
