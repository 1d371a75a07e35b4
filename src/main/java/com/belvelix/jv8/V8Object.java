package com.belvelix.jv8;

/**
* This class is used as the parent class of each V8 usertype that
* is returned to the Java application. V8 usertypes do not contain
* their data; they serve as wrappers for V8 references.
*/
class V8Object {
   /**
    * Protected, so only subclasses wrapping a V8 reference are created.
    */
   protected V8Object() { }
}
