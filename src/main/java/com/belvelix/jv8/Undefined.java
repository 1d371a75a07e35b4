package com.belvelix.jv8;

/**
* This class represents the JavaScript "undefined" keyword. Undefined
* is represented as a singleton in jv8.
*/
public class Undefined {
   public static Undefined instance = new Undefined();
   /**
    * The private constructor keeps instance the only value, so callers can test it with ==.
    */
   private Undefined() {}
}
