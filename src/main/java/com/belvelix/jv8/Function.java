/*
 * Wraps a V8 function through two native handle values, which stay zero unless the second
 * constructor sets them; finalization hands release to the native dispose.
 */
package com.belvelix.jv8;

/**
* This class represents a JavaScript closure.
*/
public class Function extends V8Object {
   private long handle = 0;
   private long runnerHandle = 0;
   protected Function() { }
   protected Function(long runnerHandle, long handle) {
      this.runnerHandle = runnerHandle;
      this.handle = handle;
   }
   public boolean isLinked() { return handle != 0; }
   protected native void dispose();
   protected void finalize() throws Throwable { this.dispose(); }
}
