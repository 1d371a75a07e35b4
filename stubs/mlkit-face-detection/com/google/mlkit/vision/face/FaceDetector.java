// Stand-in for com.google.mlkit.vision.face.FaceDetector of ML Kit face detection, which no
// registry here serves. Written from its callers (the com.ixsafen capture factories), which only
// pass a detector on and call none of its members.
package com.google.mlkit.vision.face;

public interface FaceDetector {
}
