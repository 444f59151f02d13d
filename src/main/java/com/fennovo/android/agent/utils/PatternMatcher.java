/*
 * Pairs a pattern string with an int match type taken from the nested MatchType constants. The
 * single-argument constructor defaults the type to EXACT, and no matching logic is done here.
 */
package com.fennovo.android.agent.utils;

/**
 * Holds a pattern together with the way it is to be matched.
 */
public final class PatternMatcher {

   private String pattern;
   private int matchType;
   
   public static final class MatchType {
      public static final int UNKNOWN      =  1;
      public static final int BEGINS_WITH  =  2;
      public static final int ENDS_WITH    =  3;
      public static final int EXACT        =  4;
      public static final int REGEX        =  5;

      /**
       * The comparison is case-sensitive, so "beginswith" yields UNKNOWN. A null argument also
       * yields UNKNOWN without throwing, because each literal is the receiver of equals.
       */
      public static int fromString(String s) {
         if ("BEGINSWITH".equals(s)) {
            return BEGINS_WITH;
         }
         else if ("ENDSWITH".equals(s)) {
            return ENDS_WITH;
         }
         else if ("EXACT".equals(s)) {
            return EXACT;
         }
         else if ("REGEXPR".equals(s)) {
            return REGEX;
         }
         else {
            return UNKNOWN;
         }
      }
      
      protected MatchType() {
      }
   }
   
   /**
    * Match exact
    */
   public PatternMatcher(String pattern) {
	   this(pattern, MatchType.EXACT);
   }
   public PatternMatcher(String pattern, int matchType) {
      this.pattern = pattern;
      this.matchType = matchType;
   }
   
}
