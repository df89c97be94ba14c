/*
 * Immutable value for one metro line, holding its numeric id, code, display colour and Chinese and
 * English names; LineKt creates these, and every getter only returns a field set once in the
 * constructor.
 */
package tw.com.callanex.isf.Entity;

import kotlin.jvm.internal.Intrinsics;

public final class Line {
   private final int color;
   private final String lid;
   private final String code;
   private final String chiName;
   private final String engName;

   /**
    * Each string argument goes through the Kotlin runtime's null check, which throws on null;
    * color is already a resolved colour int, as ContextCompat.getColor returns, not a resource id.
    */
   public Line(String lid, String code, int color, String chiName, String engName) {
      Intrinsics.checkParameterIsNotNull(lid, "lid");
      Intrinsics.checkParameterIsNotNull(code, "code");
      Intrinsics.checkParameterIsNotNull(chiName, "chiName");
      Intrinsics.checkParameterIsNotNull(engName, "engName");
      this.lid = lid;
      this.code = code;
      this.color = color;
      this.chiName = chiName;
      this.engName = engName;
   }

   public final int getColor() {
      return this.color;
   }

   public final String getLid() {
      return this.lid;
   }

   public final String getCode() {
      return this.code;
   }

   public final String getChiName() {
      return this.chiName;
   }

   public final String getEngName() {
      return this.engName;
   }
}
