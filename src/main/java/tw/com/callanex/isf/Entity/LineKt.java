/*
 * Turns either a line's numeric id or its letter code into a Line, taking the colour from app
 * resources through the shared application Context. Any unmatched value still returns a non-null
 * placeholder Line, so callers never need a null check.
 */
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
      // Colour lookup needs a Context; if the shared one is null, the check throws before any case
      // is tried.
      Context context = MyFavoriteState.getAppContext();
      Intrinsics.checkNotNullExpressionValue(context, "MyFavoriteState.getContext()");
      // Each case pairs the numeric id with the code.
      switch (mValue) {
      // Example: both "3" and "G" yield the same Line, with lid "3", code "G" and the line_g
      // colour.
      case "1":
      case "BR":
         return new Line("1", "BR", ContextCompat.getColor(context, R.color.line_br), "文湖線", "Wenhu Line");
      case "2":
      case "R":
         return new Line("2", "R", ContextCompat.getColor(context, R.color.line_r), "淡水信義線", "Tamsui-Xinyi Line");
      case "3":
      case "G":
         return new Line("3", "G", ContextCompat.getColor(context, R.color.line_g), "松山新店線", "Songshan-Xindian Line");
      case "4":
      case "O":
         return new Line("4", "O", ContextCompat.getColor(context, R.color.line_o), "中和新蘆線", "Zhonghe-Xinlu Line");
      case "5":
      case "BL":
         return new Line("5", "BL", ContextCompat.getColor(context, R.color.line_bl), "板南線", "Bannan Line");
      case "6":
      case "Y":
         return new Line("6", "Y", ContextCompat.getColor(context, R.color.line_y), "環狀線", "Circular Line");
      case "7":
      case "LG":
         return new Line("7", "LG", ContextCompat.getColor(context, R.color.line_lg), "小碧潭支線", "Xiaobitan Line");
      // Code "P" uses the line_pk resource, so codes and colour resource names do not always
      // match.
      case "8":
      case "P":
         return new Line("8", "P", ContextCompat.getColor(context, R.color.line_pk), "新北投支線", "Xinbeito Line");
      default:
         break;
      }
      // Fallback for anything unmatched, including "" and lowercase codes like "br", because
      // String switch is case-sensitive: lid "0", empty code and names, and the white colour.
      return new Line("0", "", ContextCompat.getColor(context, R.color.white), "", "");
   }
}
